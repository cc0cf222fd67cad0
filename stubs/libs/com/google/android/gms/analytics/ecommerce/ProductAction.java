// Stand-in for Google Analytics (play-services-analytics): the only served version, 8.4.0, cannot run
// beside the Play services basement that Firebase and OneSignal need. Trackers keep the hits they send.
package com.google.android.gms.analytics.ecommerce;

import java.util.HashMap;
import java.util.Map;

public class ProductAction {
    public final Map<String, String> params = new HashMap<>();

    public ProductAction(String action) {
        params.put("pa", action);
    }

    public ProductAction setCheckoutStep(int step) {
        params.put("cos", String.valueOf(step));
        return this;
    }

    public ProductAction setTransactionId(String transactionId) {
        params.put("ti", transactionId);
        return this;
    }

    public ProductAction setTransactionShipping(double shipping) {
        params.put("ts", String.valueOf(shipping));
        return this;
    }

    public ProductAction setProductActionList(String listName) {
        params.put("pal", listName);
        return this;
    }
}
