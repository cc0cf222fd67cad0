// Stand-in for Google Analytics (play-services-analytics): the only served version, 8.4.0, cannot run
// beside the Play services basement that Firebase and OneSignal need. Trackers keep the hits they send.
package com.google.android.gms.analytics.ecommerce;

import java.util.HashMap;
import java.util.Map;

public class Product {
    public final Map<String, String> params = new HashMap<>();

    private Product put(String key, Object value) {
        params.put(key, String.valueOf(value));
        return this;
    }

    public Product setId(String id) {
        return put("id", id);
    }

    public Product setName(String name) {
        return put("nm", name);
    }

    public Product setCategory(String category) {
        return put("ca", category);
    }

    public Product setBrand(String brand) {
        return put("br", brand);
    }

    public Product setPrice(double price) {
        return put("pr", price);
    }

    public Product setQuantity(int quantity) {
        return put("qt", quantity);
    }
}
