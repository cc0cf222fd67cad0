// Stand-in for com.netmera (Netmera SDK, not served by the registry): keeps what it is sent.
package com.netmera.events;

import com.netmera.NetmeraEvent;

public class NetmeraEventLogin extends NetmeraEvent {
    public final String userId;

    public NetmeraEventLogin(String userId) {
        this.userId = userId;
    }

    @Override
    protected String eventCode() {
        return "login";
    }
}
