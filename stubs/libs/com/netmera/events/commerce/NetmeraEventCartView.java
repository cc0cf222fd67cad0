// Stand-in for com.netmera (Netmera SDK, not served by the registry): keeps what it is sent.
package com.netmera.events.commerce;

import com.netmera.NetmeraEvent;

public class NetmeraEventCartView extends NetmeraEvent {
    public final double subTotal;
    public final int itemCount;

    public NetmeraEventCartView(double subTotal, int itemCount) {
        this.subTotal = subTotal;
        this.itemCount = itemCount;
    }

    @Override
    protected String eventCode() {
        return "cartView";
    }
}
