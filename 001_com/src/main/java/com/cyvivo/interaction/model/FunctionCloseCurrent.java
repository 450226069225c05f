package com.cyvivo.interaction.model;

import java.util.List;

/**
 * Local event: the running interactions with these dialog codes were closed to open a new one.
 */
public class FunctionCloseCurrent {
    private List<Integer> codes;

    public FunctionCloseCurrent(List<Integer> codes) {
        this.codes = codes;
    }

    public List<Integer> getCodes() {
        return codes;
    }
}
