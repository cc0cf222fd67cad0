package com.huawei.hms.framework.network.grs;

/**
 * Stand-in for com.huawei.hms.framework.network.grs.GrsBaseInfo (HMS GRS SDK, not served by the registry):
 * the app and service country a lookup is made for.
 */
public class GrsBaseInfo {
    private String appName;
    private String serCountry;

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getSerCountry() {
        return serCountry;
    }

    public void setSerCountry(String serCountry) {
        this.serCountry = serCountry;
    }
}
