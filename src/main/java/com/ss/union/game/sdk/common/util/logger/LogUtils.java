package com.ss.union.game.sdk.common.util.logger;

import android.util.Log;

public class LogUtils {

    /**
     * Set by the game. Logs are written to Logcat only while it is true.
     */
    public static boolean isDebug = false;

    public static void log(String tag, String msg) {
        if (isDebug) {
            Log.d(tag, msg);
        }
    }
}
