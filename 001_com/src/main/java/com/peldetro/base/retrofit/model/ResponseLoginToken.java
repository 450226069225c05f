package com.peldetro.base.retrofit.model;

import com.peldetro.base.suzhou.LoginResult;

/**
 * Token reply of the old platform's token endpoint; same shape as the new platform's LoginResult
 * (token, expire).
 */
public class ResponseLoginToken extends LoginResult {
}
