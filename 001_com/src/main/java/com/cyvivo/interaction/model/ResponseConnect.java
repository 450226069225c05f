package com.cyvivo.interaction.model;

/**
 * Result of an MQTT connect request: res 1 success, 0 failure.
 */
public class ResponseConnect {
    private int res = -1;

    public ResponseConnect(int res) {
        this.res = res;
    }

    public int getRes() {
        return res;
    }
}
