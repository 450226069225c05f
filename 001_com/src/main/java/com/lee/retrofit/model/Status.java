package com.lee.retrofit.model;

/**
 * State of a {@link Resource}: the request succeeded, failed, or is still running.
 */
public enum Status {
    SUCCESS,
    ERROR,
    LOADING
}
