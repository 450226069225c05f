package com.peldetro.base.retrofit.model;

/**
 * Reply of the in-net check; a parsable reply means the inside address is reachable.
 */
public class ResponseCheckInNet {
}
