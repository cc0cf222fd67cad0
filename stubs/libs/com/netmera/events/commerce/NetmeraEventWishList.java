// Stand-in for com.netmera (Netmera SDK, not served by the registry): keeps what it is sent.
package com.netmera.events.commerce;

public class NetmeraEventWishList extends NetmeraEventProduct {
    public NetmeraEventWishList(NetmeraProduct product) {
        super(product);
    }

    @Override
    protected String eventCode() {
        return "wishList";
    }
}
