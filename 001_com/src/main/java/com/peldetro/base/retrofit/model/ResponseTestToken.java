package com.peldetro.base.retrofit.model;

/**
 * Reply of the token test endpoint; only its arrival is checked.
 */
public class ResponseTestToken {
}
