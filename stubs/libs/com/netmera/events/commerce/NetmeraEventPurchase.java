// Stand-in for com.netmera (Netmera SDK, not served by the registry): keeps what it is sent.
package com.netmera.events.commerce;

import com.netmera.NetmeraEvent;
import java.util.List;

public class NetmeraEventPurchase extends NetmeraEvent {
    public final double subTotal, grandTotal;
    public final List<NetmeraLineItem> lineItems;

    public NetmeraEventPurchase(double subTotal, double grandTotal, List<NetmeraLineItem> lineItems) {
        this.subTotal = subTotal;
        this.grandTotal = grandTotal;
        this.lineItems = lineItems;
    }

    @Override
    protected String eventCode() {
        return "purchase";
    }
}
