package com.cyvivo.idealclass.plugin;

import android.app.Activity;

import com.cyvivo.idealclass.lee.MainActivity;
import com.cyvivo.idealclass.lee.WebViewActivity;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * The app's entry points for the platform's pages (registered as "IdealClass" in res/xml/config.xml):
 * startClass(entry) and startScan() of the home screen, webViewFinish() of the home screen and of WebViewActivity.
 * Each runs on the activity's UI thread.
 */
public class IdealClassPlugin extends CordovaPlugin {

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        Activity activity = cordova.getActivity();
        Runnable call;
        if ("startClass".equals(action) && activity instanceof MainActivity) {
            String entry = args.getString(0);
            call = () -> ((MainActivity) activity).startClass(entry);
        } else if ("startScan".equals(action) && activity instanceof MainActivity) {
            call = ((MainActivity) activity)::startScan;
        } else if ("webViewFinish".equals(action) && activity instanceof MainActivity) {
            call = ((MainActivity) activity)::webViewFinish;
        } else if ("webViewFinish".equals(action) && activity instanceof WebViewActivity) {
            call = ((WebViewActivity) activity)::webViewFinish;
        } else {
            return false;
        }
        activity.runOnUiThread(call);
        callbackContext.success();
        return true;
    }
}
