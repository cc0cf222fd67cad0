/*
 * Looks up a service URL through the HMS GRS client by app name and country, either with a
 * callback or synchronously. Both paths go through client(), which builds a fresh client for each
 * call, so no client or state is shared between lookups.
 */
package com.huawei.wisesecurity.kfs.util;

import android.content.Context;

import com.huawei.hms.framework.network.grs.GrsBaseInfo;
import com.huawei.hms.framework.network.grs.GrsClient;
import com.huawei.hms.framework.network.grs.IQueryUrlCallBack;
import com.huawei.wisesecurity.kfs.exception.KfsException;

/**
 * Url lookups through the GRS client
 */
public class GrsUtil {
    public static void grsAsyncGetUrl(Context context, String countryCode, String appName, String serviceName,
                                      String keyName, IQueryUrlCallBack callback) {
        client(context, countryCode, appName).asyncGetGrsUrl(serviceName, keyName, callback);
    }

    public static String grsSyncGetUrl(Context context, String countryCode, String appName, String serviceName,
                                       String keyName) throws KfsException {
        String url = client(context, countryCode, appName).synGetGrsUrl(serviceName, keyName);
        // An empty URL is turned into a KfsException naming app, service, key and country, so
        // callers never get an empty string back.
        if (url.isEmpty()) {
            throw new KfsException("no url for " + appName + "/" + serviceName + "/" + keyName
                    + " in country [" + countryCode + "]");
        }
        return url;
    }

    private static GrsClient client(Context context, String countryCode, String appName) {
        // Only the app name and service country are set on the base info; every other GrsBaseInfo
        // field keeps its default.
        GrsBaseInfo baseInfo = new GrsBaseInfo();
        baseInfo.setAppName(appName);
        baseInfo.setSerCountry(countryCode);
        return new GrsClient(context, baseInfo);
    }
}
