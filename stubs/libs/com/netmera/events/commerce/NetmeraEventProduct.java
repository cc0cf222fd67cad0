// Stand-in for com.netmera (Netmera SDK, not served by the registry): keeps what it is sent.
package com.netmera.events.commerce;

import com.netmera.NetmeraEvent;

public abstract class NetmeraEventProduct extends NetmeraEvent {
    public final NetmeraProduct product;

    protected NetmeraEventProduct(NetmeraProduct product) {
        this.product = product;
    }
}
