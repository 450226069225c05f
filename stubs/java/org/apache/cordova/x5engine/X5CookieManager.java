// Stand-in for the Cordova X5 engine plug-in (org.apache.cordova.x5engine, not a Maven artifact): Cordova's
// cookie access, over the X5 cookie store.
package org.apache.cordova.x5engine;

import com.tencent.smtt.sdk.CookieManager;

import org.apache.cordova.ICordovaCookieManager;

class X5CookieManager implements ICordovaCookieManager {

    @Override
    public void setCookiesEnabled(boolean accept) {
        CookieManager.getInstance().setAcceptCookie(accept);
    }

    @Override
    public void setCookie(String url, String value) {
        CookieManager.getInstance().setCookie(url, value);
    }

    @Override
    public String getCookie(String url) {
        return CookieManager.getInstance().getCookie(url);
    }

    @Override
    public void clearCookies() {
        CookieManager.getInstance().removeAllCookie();
    }

    @Override
    public void flush() {
        CookieManager.getInstance().flush();
    }
}
