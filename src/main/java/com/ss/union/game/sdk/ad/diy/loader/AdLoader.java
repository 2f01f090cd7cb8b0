/*
 * Fetches one ad over HTTP and hands it back as an AdInfo. load reads the URL resource and the
 * timeout on the caller's thread, then starts a new thread that runs request, which returns the
 * whole response body as text. That thread parses the body and ends in exactly one onSuccess or
 * onFail call. Every outcome, including the missing-URL case, reaches the callback on that worker
 * thread, not the main thread.
 */
package com.ss.union.game.sdk.ad.diy.loader;

import android.text.TextUtils;

import com.ss.union.game.sdk.ad.diy.log.AdLog;
import com.ss.union.game.sdk.ad.diy.model.AdInfo;
import com.ss.union.game.sdk.common.util.ResourceUtils;
import com.ss.union.game.sdk.core.base.config.LGOptAdConfigManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Asks the ad server, at the app's lg_diy_ad_url, for one ad. The answer is
 * {"code": 0, "message": "...", "data": {"video_url": "..."}}.
 */
public class AdLoader {

    /** The app declares no lg_diy_ad_url. */
    public static final int ERROR_URL_NOT_SET = -99990;
    /** The request failed, or its answer is not the JSON above. */
    public static final int ERROR_REQUEST = -99991;

    public interface LoaderCallback {
        void onSuccess(AdInfo ad);

        void onFail(int errorCode, String errorMsg);
    }

    /**
     * Loads off the main thread and calls the callback from that thread. A non-zero server code
     * and its message reach onFail unchanged.
     */
    public static void load(final LoaderCallback callback) {
        final String url = ResourceUtils.getString("lg_diy_ad_url", "");
        // The config timeout is multiplied by 1000 into milliseconds and applied separately to
        // connecting and to reading; the test config's 5 gives 5000 ms for each.
        final int timeoutMillis = LGOptAdConfigManager.getInstance().getAdTimeOut() * 1000;
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(url)) {
                    callback.onFail(ERROR_URL_NOT_SET, "ad url is not set (lg_diy_ad_url)");
                    return;
                }
                String videoUrl;
                try {
                    JSONObject answer = new JSONObject(request(url, timeoutMillis));
                    // getInt throws when code is absent or not numeric, and the catch turns that
                    // into ERROR_REQUEST. A server code such as 40001 with message "no ad" goes
                    // straight to onFail.
                    int code = answer.getInt("code");
                    if (code != 0) {
                        callback.onFail(code, answer.optString("message"));
                        return;
                    }
                    // A missing data object throws and fails the load. optString, however, lets an
                    // ad without video_url through with an empty URL, which the show step then
                    // rejects.
                    videoUrl = answer.getJSONObject("data").optString("video_url");
                } catch (IOException | JSONException e) {
                    AdLog.log("AdLoader request failure " + e);
                    callback.onFail(ERROR_REQUEST, e.getMessage());
                    return;
                }
                AdInfo ad = new AdInfo();
                ad.setVideoUrl(videoUrl);
                callback.onSuccess(ad);
            }
        }, "lg_diy_ad_load").start();
    }

    private static String request(String url, int timeoutMillis) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(timeoutMillis);
        connection.setReadTimeout(timeoutMillis);
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }
}
