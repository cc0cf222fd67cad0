package com.huawei.hms.framework.network.grs;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.util.Scanner;

/**
 * Stand-in for com.huawei.hms.framework.network.grs.GrsClient (HMS GRS SDK, not served by the registry):
 * looks urls up in the app's route asset, {app: {service: {country or "default": {key: url}}}}.
 * The entry of the service country is used, else the "default" one; the async form answers on the calling thread.
 */
public class GrsClient {
    private static final String ROUTE_CONFIG = "grs_sdk_global_route_config.json";
    private static final String DEFAULT_GROUP = "default";
    private static final int URL_NOT_FOUND = -1;

    private final Context context;
    private final GrsBaseInfo baseInfo;

    public GrsClient(Context context, GrsBaseInfo baseInfo) {
        this.context = context;
        this.baseInfo = baseInfo;
    }

    public String synGetGrsUrl(String serviceName, String key) {
        try (InputStream in = context.getAssets().open(ROUTE_CONFIG)) {
            JSONObject service = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next())
                    .getJSONObject(baseInfo.getAppName()).getJSONObject(serviceName);
            JSONObject group = service.optJSONObject(baseInfo.getSerCountry());
            return (group != null ? group : service.getJSONObject(DEFAULT_GROUP)).getString(key);
        } catch (IOException | JSONException e) {
            return "";
        }
    }

    public void asyncGetGrsUrl(String serviceName, String key, IQueryUrlCallBack callback) {
        String url = synGetGrsUrl(serviceName, key);
        if (url.isEmpty()) {
            callback.onCallBackFail(URL_NOT_FOUND);
        } else {
            callback.onCallBackSuccess(url);
        }
    }
}
