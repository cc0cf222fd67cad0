package com.huawei.hms.app;

import android.content.Context;

/**
 * Stand-in for com.huawei.hms.app.CoreApplication (HMS Core base, not served by the registry):
 * holds the application context the application hands it at start.
 */
public class CoreApplication {
    private static Context coreBaseContext;

    public static void setCoreBaseContext(Context context) {
        coreBaseContext = context.getApplicationContext();
    }

    public static Context getCoreBaseContext() {
        return coreBaseContext;
    }
}
