package com.peldetro.base.retrofit.model;

/**
 * Reply carrying only a success flag.
 */
public class ResponseAddIntegral {
    private boolean success;

    public boolean isSuccess() {
        return success;
    }

    @Override
    public String toString() {
        return "ResponseAddIntegral{success=" + success + '}';
    }
}
