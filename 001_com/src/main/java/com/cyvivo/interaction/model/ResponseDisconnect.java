package com.cyvivo.interaction.model;

/**
 * Result of an MQTT disconnect request: res 1 success, 0 failure.
 */
public class ResponseDisconnect {
    private int res = -1;

    public ResponseDisconnect(int res) {
        this.res = res;
    }

    public int getRes() {
        return res;
    }
}
