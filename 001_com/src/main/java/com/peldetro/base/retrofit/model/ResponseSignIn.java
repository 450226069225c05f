package com.peldetro.base.retrofit.model;

/**
 * Reply carrying only a success flag.
 */
public class ResponseSignIn {
    private boolean success;

    public boolean isSuccess() {
        return success;
    }

    @Override
    public String toString() {
        return "ResponseSignIn{success=" + success + '}';
    }
}
