/*
 * Turns each ad lifecycle step into one analytics event. Its params carry the ad type and, for
 * failures, the error code and message. Every public method funnels into report, so the payload
 * shape is defined in one place.
 */
package com.ss.union.game.sdk.ad.diy.report;

import com.bytedance.applog.AppLog;
import com.ss.union.game.sdk.ad.diy.model.AdInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends the ad's load and show events to the analytics SDK, one event named after each method.
 */
public class AdReport {

    public static void reportLoadStart(String adType) {
        report("load_start", adType, null, null);
    }

    public static void reportLoadSuccess(AdInfo ad) {
        report("load_success", ad.getAdType(), null, null);
    }

    public static void reportLoadFail(String adType, int code, String msg) {
        report("load_fail", adType, code, msg);
    }

    public static void reportShowSuccess(AdInfo ad) {
        report("show_success", ad.getAdType(), null, null);
    }

    public static void reportShowFail(AdInfo ad, int code, String msg) {
        report("show_fail", ad.getAdType(), code, msg);
    }

    public static void reportClose(AdInfo ad) {
        report("close", ad.getAdType(), null, null);
    }

    public static void reportSkip(AdInfo ad) {
        report("skip", ad.getAdType(), null, null);
    }

    public static void reportRewardVerify(AdInfo ad) {
        report("reward_verify", ad.getAdType(), null, null);
    }

    private static void report(String event, String adType, Integer code, String msg) {
        JSONObject params = new JSONObject();
        try {
            params.put("ad_type", adType);
            // JSONObject.put with a null value removes the key. Success events therefore carry
            // only ad_type, e.g. load_start {"ad_type":"reward"}, and a null adType is left out
            // the same way.
            params.put("error_code", code);
            params.put("error_msg", msg);
        } catch (JSONException e) {
            // The keys are fixed and not null, so put does not throw here.
        }
        AppLog.onEvent(event, params);
    }
}
