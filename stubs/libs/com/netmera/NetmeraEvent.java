// Stand-in for com.netmera (Netmera SDK, not served by the registry): keeps what it is sent.
package com.netmera;

public abstract class NetmeraEvent {
    protected abstract String eventCode();
}
