// Stand-in for com.netmera (Netmera SDK, not served by the registry): keeps what it is sent.
package com.netmera;

import java.util.ArrayList;
import java.util.List;

public final class Netmera {
    private static final List<NetmeraEvent> sentEvents = new ArrayList<>();
    private static NetmeraUser user;

    private Netmera() {
    }

    public static synchronized <T extends NetmeraEvent> void sendEvent(T event) {
        sentEvents.add(event);
    }

    public static synchronized <T extends NetmeraUser> void updateUser(T netmeraUser) {
        user = netmeraUser;
    }

    public static synchronized List<NetmeraEvent> getSentEvents() {
        return new ArrayList<>(sentEvents);
    }
}
