// Stand-in for Google Analytics (play-services-analytics): the only served version, 8.4.0, cannot run
// beside the Play services basement that Firebase and OneSignal need. Trackers keep the hits they send.
package com.google.android.gms.analytics.ecommerce;

import java.util.HashMap;
import java.util.Map;

public class Promotion {
    public final Map<String, String> params = new HashMap<>();

    public Promotion setId(String id) {
        params.put("id", id);
        return this;
    }

    public Promotion setName(String name) {
        params.put("nm", name);
        return this;
    }

    public Promotion setCreative(String creative) {
        params.put("cr", creative);
        return this;
    }
}
