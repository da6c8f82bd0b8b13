// Stand-in for the Fetch2 download library (com.tonyodev.fetch2, not served): the network a request
// may use. The replacement downloads over any network.
package com.tonyodev.fetch2;

public enum NetworkType {
    GLOBAL_OFF(-1), ALL(0), WIFI_ONLY(1), UNMETERED(2);

    private final int value;

    NetworkType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
