/*
 * Stand-in for the analytics SDK's AppLog, which no registry here serves. It holds the A/B values
 * that the analytics server would send, and writes each event with its params to Logcat under
 * the tag "AppLog".
 */
package com.bytedance.applog;

import android.util.Log;

import org.json.JSONObject;

public class AppLog {

    private static JSONObject abConfig = new JSONObject();

    /**
     * Takes the A/B values as the analytics server sends them: one JSON object, key to value.
     */
    public static void setAbConfig(JSONObject config) {
        abConfig = config == null ? new JSONObject() : config;
    }

    public static String getAbConfig(String key, String defaultValue) {
        return abConfig.optString(key, defaultValue);
    }

    public static void onEvent(String event, JSONObject params) {
        Log.i("AppLog", event + " " + params);
    }
}
