// Stand-in for com.netmera (Netmera SDK, not served by the registry): keeps what it is sent.
package com.netmera.events.commerce;

public class NetmeraEventCartRemoveProduct extends NetmeraEventProduct {
    public final int count;

    public NetmeraEventCartRemoveProduct(NetmeraProduct product, int count) {
        super(product);
        this.count = count;
    }

    @Override
    protected String eventCode() {
        return "cartRemoveProduct";
    }
}
