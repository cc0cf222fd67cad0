// Stand-in for Google Analytics (play-services-analytics): the only served version, 8.4.0, cannot run
// beside the Play services basement that Firebase and OneSignal need. Trackers keep the hits they send.
package com.google.android.gms.analytics;

import com.google.android.gms.analytics.ecommerce.Product;
import com.google.android.gms.analytics.ecommerce.ProductAction;
import com.google.android.gms.analytics.ecommerce.Promotion;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {

    public static class HitBuilder<T extends HitBuilder<T>> {
        private final Map<String, String> hit = new HashMap<>();
        private int products;
        private int promotions;
        private int impressions;

        @SuppressWarnings("unchecked")
        protected T set(String key, String value) {
            hit.put(key, value);
            return (T) this;
        }

        @SuppressWarnings("unchecked")
        private T setAll(String prefix, Map<String, String> values) {
            for (Map.Entry<String, String> entry : values.entrySet()) hit.put(prefix + entry.getKey(), entry.getValue());
            return (T) this;
        }

        public T addProduct(Product product) {
            return setAll("&pr" + (++products), product.params);
        }

        /**
         * Every impression goes into list 1, and each call overwrites that list's name, so
         * impressions added under two list names end up in one list under the last name. Google
         * Analytics instead gives each distinct list name its own index (&il1, &il2, ...).
         */
        public T addImpression(Product product, String listName) {
            set("&il1nm", listName);
            return setAll("&il1pi" + (++impressions), product.params);
        }

        public T addPromotion(Promotion promotion) {
            return setAll("&promo" + (++promotions), promotion.params);
        }

        public T setPromotionAction(String action) {
            return set("&promoa", action);
        }

        public T setProductAction(ProductAction action) {
            return setAll("&", action.params);
        }

        public Map<String, String> build() {
            return new HashMap<>(hit);
        }
    }

    public static class ScreenViewBuilder extends HitBuilder<ScreenViewBuilder> {
        public ScreenViewBuilder() {
            set("&t", "screenview");
        }
    }

    public static class EventBuilder extends HitBuilder<EventBuilder> {
        public EventBuilder() {
            set("&t", "event");
        }

        public EventBuilder setCategory(String category) {
            return set("&ec", category);
        }

        public EventBuilder setAction(String action) {
            return set("&ea", action);
        }

        public EventBuilder setLabel(String label) {
            return set("&el", label);
        }
    }
}
