// Stand-in for com.netmera (Netmera SDK, not served by the registry): keeps what it is sent.
package com.netmera.events.commerce;

public class NetmeraEventProductView extends NetmeraEventProduct {
    public NetmeraEventProductView(NetmeraProduct product) {
        super(product);
    }

    @Override
    protected String eventCode() {
        return "productView";
    }
}
