package com.huawei.hms.framework.network.grs;

import android.content.Context;

/**
 * Stand-in for com.huawei.hms.framework.network.grs.GrsApp (HMS GRS SDK, not served by the registry):
 * the issue country is the country of the device's configured locale.
 */
public class GrsApp {
    private static final GrsApp INSTANCE = new GrsApp();

    public static GrsApp getInstance() {
        return INSTANCE;
    }

    @SuppressWarnings("deprecation")
    public String getIssueCountryCode(Context context) {
        String country = context.getResources().getConfiguration().locale.getCountry();
        return country.isEmpty() ? "UNKNOWN" : country;
    }
}
