// Stand-in for the NoHttp library (com.yanzhenjie.nohttp 1.1.x, not served by any registry): HTTP methods.
package com.yanzhenjie.nohttp;

public enum RequestMethod {
    GET,
    POST;

    /**
     * Whether a request of this method carries its parameters in a body instead of the query.
     */
    boolean allowBody() {
        return this == POST;
    }
}
