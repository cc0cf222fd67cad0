// Stand-in for com.netmera (Netmera SDK, not served by the registry): keeps what it is sent.
package com.netmera.events.commerce;

public class NetmeraEventCartAddProduct extends NetmeraEventProduct {
    public final int count;
    public final double basketTotal;

    public NetmeraEventCartAddProduct(NetmeraProduct product, int count, double basketTotal) {
        super(product);
        this.count = count;
        this.basketTotal = basketTotal;
    }

    @Override
    protected String eventCode() {
        return "cartAddProduct";
    }
}
