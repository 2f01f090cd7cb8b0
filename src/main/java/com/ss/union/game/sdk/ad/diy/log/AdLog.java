/*
 * Writes the ad module's logs through LogUtils under the single tag LG_DIY_AD.
 */
package com.ss.union.game.sdk.ad.diy.log;

import com.ss.union.game.sdk.common.util.logger.LogUtils;

public class AdLog {

    private static final String TAG = "LG_DIY_AD";

    public static void log(String msg) {
        LogUtils.log(TAG, msg);
    }
}
