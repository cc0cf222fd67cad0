package com.huawei.wisesecurity.kfs.grs;

import android.content.Context;
import android.util.Log;

import com.huawei.hms.app.CoreApplication;
import com.huawei.hms.framework.network.grs.GrsApp;
import com.huawei.hms.framework.network.grs.IQueryUrlCallBack;
import com.huawei.hms.hwid.inner.CloudAccountInnerAPI;
import com.huawei.hms.hwid.inner.CloudAccountInnerCallback;
import com.huawei.hms.hwid.inner.entity.GetServiceTokenReq;
import com.huawei.hms.hwid.inner.entity.GetServiceTokenResult;
import com.huawei.wisesecurity.kfs.exception.KfsException;
import com.huawei.wisesecurity.kfs.util.GrsUtil;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * KfsGrs class
 */
public class KfsGrs {
    /**
     * Log tag
     */
    public static final String TAG = "KfsGrs";

    /**
     * Thread name
     */
    public static final String THREAD_NAME = "wisesecurity-kfs-grs";

    /**
     * Country codes returned by GrsApp that are treated as a failure
     */
    public static final List<String> GRS_ERROR_COUNTRY_CODE =
            Collections.unmodifiableList(Arrays.asList("normal", "UNKNOWN"));

    /**
     * Get country code directly from GrsApp.
     *
     * @return the value of country code
     * @throws KfsException that country code is error
     */
    public static String getCountryCode() throws KfsException {
        // Only "normal" and "UNKNOWN" are rejected here; any other value, including codes longer
        // than two characters, is returned unchanged.
        String countryCode = GrsApp.getInstance().getIssueCountryCode(CoreApplication.getCoreBaseContext());
        if (GRS_ERROR_COUNTRY_CODE.contains(countryCode)) {
            throw new KfsException("get country code fail");
        }
        return countryCode;
    }

    /**
     * Get the value of country code without throwing exception.
     * If there are any exceptions, or the code is longer than two characters, an empty string will be returned.
     *
     * @return the value of country code
     */
    public static String getCountryCodeWithEmpty() {
        String countryCode = "";
        try {
            countryCode = getCountryCode();
            // Only codes of at most two characters are kept; a three-character value becomes "",
            // the same result as a failed lookup.
            if (countryCode.length() > 2) {
                countryCode = "";
            }
        } catch (KfsException e) {
            Log.e(TAG, "Get country code error.");
        }
        return countryCode;
    }

    /**
     * Async get url with the country code from GrsApp
     *
     * @param context     android context
     * @param appName     application name
     * @param serviceName service name
     * @param keyName     key name
     * @param callback    callback for the query result
     * @throws KfsException that country code is error
     */
    public static void hmsAsyncGetUrl(Context context, String appName, String serviceName, String keyName,
                                      IQueryUrlCallBack callback) throws KfsException {
        // The country code is read on the caller's thread before any worker starts, so a rejected
        // code throws here and no thread is created.
        hmsAsyncGetUrl(context, appName, getCountryCode(), serviceName, keyName, callback);
    }

    /**
     * Async get url on a separate thread
     *
     * @param context     android context
     * @param appName     application name
     * @param countryCode user's country code
     * @param serviceName service name
     * @param keyName     key name
     * @param callback    callback for the query result
     */
    public static void hmsAsyncGetUrl(final Context context, final String appName, final String countryCode,
                                      final String serviceName, final String keyName,
                                      final IQueryUrlCallBack callback) {
        // Each call starts a new thread named THREAD_NAME and returns at once; the result arrives
        // only through the callback.
        new Thread(new Runnable() {
            @Override
            public void run() {
                GrsUtil.grsAsyncGetUrl(context, countryCode, appName, serviceName, keyName, callback);
            }
        }, THREAD_NAME).start();
    }

    /**
     * Get url by hms service
     * This method uses asynchronous requests. The service token is requested through CloudAccountInnerAPI
     * to obtain the country code; if that fails, the country code is chosen according to backstops.
     *
     * @param context     android context
     * @param backstops   fallback used when the service token cannot be obtained
     * @param appName     application name
     * @param hmsApiUrl   value passed to CloudAccountInnerAPI
     * @param serviceName service name
     * @param keyName     key name
     * @param callback    callback for the query result
     */
    public static void hmsGetUrlByHwid(final Context context, final int backstops, final String appName,
                                       String hmsApiUrl, final String serviceName, final String keyName,
                                       final KfsGrsCallback callback) {
        // Adapts the GRS callback to KfsGrsCallback, passing response codes and URLs through
        // unchanged.
        final IQueryUrlCallBack queryUrlCallBack = new IQueryUrlCallBack() {
            @Override
            public void onCallBackFail(int responseCode) {
                callback.onFail(responseCode);
            }

            @Override
            public void onCallBackSuccess(String url) {
                callback.onSuccess(url);
            }
        };

        String packageName = context.getPackageName();
        GetServiceTokenReq getServiceTokenReq = new GetServiceTokenReq(packageName);
        CloudAccountInnerAPI cloudAccountInnerAPI = new CloudAccountInnerAPI(hmsApiUrl);
        // The country code for the query depends on this token request, so the URL lookup always
        // starts inside this callback.
        cloudAccountInnerAPI.getServiceToken(getServiceTokenReq, new CloudAccountInnerCallback<GetServiceTokenResult>() {
            @Override
            public void onResult(int returnCode, GetServiceTokenResult result) {
                // Only a negative return code counts as failure; zero or positive with token info
                // present takes the token path. A null result or null token info also selects the
                // backstops path.
                if ((returnCode < 0) || (result == null) || (result.getServiceTokenInfo() == null)) {
                    String countryCode;
                    // Only the three BACKSTOPS values (IP = 1, PERSET_INFO = 2, ALL = 3) are
                    // handled; any other value fails without a URL query.
                    switch (backstops) {
                        case BACKSTOPS_ALL:
                            Log.w(TAG, "getServiceToken failed, get grs by all");
                            // ALL never fails at this point: an unusable preset code becomes "",
                            // so the query runs as if IP had been chosen.
                            countryCode = getCountryCodeWithEmpty();
                            break;
                        case BACKSTOPS_PERSET_INFO:
                            Log.w(TAG, "getServiceToken failed, get grs by perset information");
                            try {
                                // PERSET_INFO requires a valid country code; if it is rejected, no
                                // query is made and the caller gets GET_CODE_BY_PERSET_ERROR.
                                hmsAsyncGetUrl(context, appName, serviceName, keyName, queryUrlCallBack);
                            } catch (KfsException e) {
                                Log.w(TAG, "get grs by perset information fail : " + e.getMessage());
                                callback.onFail(GET_CODE_BY_PERSET_ERROR);
                            }
                            // Returning here keeps the shared query below from running a second
                            // time for this path.
                            return;
                        case BACKSTOPS_IP:
                            Log.w(TAG, "getServiceToken failed, get grs by IP");
                            // An empty country code is passed on instead of a lookup.
                            countryCode = "";
                            break;
                        default:
                            Log.w(TAG, "error backStops: " + backstops);
                            // The caller is told through onFail; nothing is thrown from this
                            // callback.
                            callback.onFail(BACKSTOPS_ERROR);
                            return;
                    }
                    // Reached only by the ALL and IP paths, each of which has set countryCode
                    // above.
                    hmsAsyncGetUrl(context, appName, countryCode, serviceName, keyName, queryUrlCallBack);
                } else {
                    Log.i(TAG, "getServiceToken OK");
                    // The token's service country code is used as given, without the checks
                    // applied to codes from GrsApp.
                    String countryCode = result.getServiceTokenInfo().getServiceCountryCode();
                    hmsAsyncGetUrl(context, appName, countryCode, serviceName, keyName, queryUrlCallBack);
                }
            }
        });
    }

    /**
     * Get hms url by hms service with IP backstops
     *
     * @param context     android context
     * @param appName     application name
     * @param hmsApiUrl   value passed to CloudAccountInnerAPI
     * @param serviceName service name
     * @param keyName     key name
     * @param callback    callback for the query result
     */
    public static void hmsGetUrlByHwidAndIp(Context context, String appName, String hmsApiUrl, String serviceName,
                                            String keyName, KfsGrsCallback callback) {
        hmsGetUrlByHwid(context, BACKSTOPS_IP, appName, hmsApiUrl, serviceName, keyName, callback);
    }

    /**
     * Get hms url by hms service with perset information backstops
     *
     * @param context     android context
     * @param appName     application name
     * @param hmsApiUrl   value passed to CloudAccountInnerAPI
     * @param serviceName service name
     * @param keyName     key name
     * @param callback    callback for the query result
     */
    public static void hmsGetUrlByHwidAndPersetInfo(Context context, String appName, String hmsApiUrl,
                                                    String serviceName, String keyName, KfsGrsCallback callback) {
        hmsGetUrlByHwid(context, BACKSTOPS_PERSET_INFO, appName, hmsApiUrl, serviceName, keyName, callback);
    }

    /**
     * Get hms url by hms service with IP and perset information backstops
     *
     * @param context     android context
     * @param appName     application name
     * @param hmsApiUrl   value passed to CloudAccountInnerAPI
     * @param serviceName service name
     * @param keyName     key name
     * @param callback    callback for the query result
     */
    public static void hmsGetUrlByHwidAndPersetInfoWithIPBackstops(Context context, String appName,
                                                                   String hmsApiUrl, String serviceName,
                                                                   String keyName, KfsGrsCallback callback) {
        hmsGetUrlByHwid(context, BACKSTOPS_ALL, appName, hmsApiUrl, serviceName, keyName, callback);
    }

    /**
     * Synchronous get url with IP backstops
     *
     * @param context     android context
     * @param appName     application name
     * @param serviceName service name
     * @param keyName     key name
     * @return URL of the service
     * @throws KfsException that synchronous get url is error
     */
    public static String hmsGetUrlByPersetInfoWithIPBackstops(Context context, String appName,
                                                              String serviceName, String keyName) throws KfsException {
        // The country code never causes an exception here because a rejected code becomes "";
        // grsSyncGetUrl may still throw.
        return hmsSyncGetUrl(context, appName, getCountryCodeWithEmpty(), serviceName, keyName);
    }

    /**
     * Synchronous get url, this function will get country code and then call the interface
     * hmsSyncGetUrl(Context,String,String,String,String) to get the hms service address
     *
     * @param context     android context
     * @param appName     application name
     * @param serviceName service name
     * @param keyName     key name
     * @return URL of the service
     * @throws KfsException that get country code is error
     */
    public static String hmsSyncGetUrl(Context context, String appName, String serviceName,
                                       String keyName) throws KfsException {
        // Throws before any query when GrsApp returns a rejected country code.
        return hmsSyncGetUrl(context, appName, getCountryCode(), serviceName, keyName);
    }

    /**
     * Synchronous get url
     *
     * @param context     android context
     * @param appName     application name
     * @param countryCode user's country code
     * @param serviceName service name
     * @param keyName     key name
     * @return URL of the service
     * @throws KfsException that synchronous get url is error
     */
    public static String hmsSyncGetUrl(Context context, String appName, String countryCode, String serviceName,
                                       String keyName) throws KfsException {
        return GrsUtil.grsSyncGetUrl(context, countryCode, appName, serviceName, keyName);
    }

    /**
     * Get urlByHwid and then query IP address
     */
    public static final int BACKSTOPS_IP = 1;

    /**
     * Get urlByHwid and then query country code according to perset information
     */
    public static final int BACKSTOPS_PERSET_INFO = 1 << 1;

    /**
     * Get urlByHwid and then query with the country code from perset information, or empty if unavailable
     */
    public static final int BACKSTOPS_ALL = BACKSTOPS_IP | BACKSTOPS_PERSET_INFO;

    /**
     * Error backStops
     */
    public static final int BACKSTOPS_ERROR = -201;

    /**
     * Get country code by perset information error
     */
    public static final int GET_CODE_BY_PERSET_ERROR = -200;
}
