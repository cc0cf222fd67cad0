// Stand-in for com.netmera (Netmera SDK, not served by the registry): keeps what it is sent.
package com.netmera.events;

import com.netmera.NetmeraEvent;

public class NetmeraEventSearch extends NetmeraEvent {
    public final String query;
    public final int resultCount;

    public NetmeraEventSearch(String query, int resultCount) {
        this.query = query;
        this.resultCount = resultCount;
    }

    @Override
    protected String eventCode() {
        return "search";
    }
}
