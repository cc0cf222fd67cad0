// Stand-in for com.netmera (Netmera SDK, not served by the registry): keeps what it is sent.
package com.netmera.events.commerce;

import java.util.List;

public class NetmeraProduct {
    public final String id, name, brandName;
    public final double price;
    public final List<String> categoryNames;

    private NetmeraProduct(Builder builder) {
        id = builder.id;
        name = builder.name;
        price = builder.price;
        brandName = builder.brandName;
        categoryNames = builder.categoryNames;
    }

    public static class Builder {
        private final String id, name;
        private final double price;
        private String brandName;
        private List<String> categoryNames;

        public Builder(String id, String name, double price) {
            this.id = id;
            this.name = name;
            this.price = price;
        }

        public Builder setBrandName(String brandName) {
            this.brandName = brandName;
            return this;
        }

        public Builder setCategoryNames(List<String> categoryNames) {
            this.categoryNames = categoryNames;
            return this;
        }

        public NetmeraProduct build() {
            return new NetmeraProduct(this);
        }
    }
}
