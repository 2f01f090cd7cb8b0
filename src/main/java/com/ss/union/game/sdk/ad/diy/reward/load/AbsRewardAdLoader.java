/*
 * Loads a reward ad and reports the outcome to a listener on the main thread. load posts a
 * runnable that stores the listener, reports the start, calls onLoadStart and then calls the
 * subclass's doLoad. The subclass ends the load through onLoadSuccess or onLoadFail, which may be
 * called from any thread. Each of these logs first, then posts its report and listener call to the
 * main looper. The handler runs posts in order, so an outcome posted after load's runnable sees
 * the listener that load stored.
 */
package com.ss.union.game.sdk.ad.diy.reward.load;

import android.os.Handler;
import android.os.Looper;

import com.ss.union.game.sdk.ad.diy.report.AdReport;
import com.ss.union.game.sdk.ad.diy.model.AdContext;
import com.ss.union.game.sdk.ad.diy.log.AdLog;
import com.ss.union.game.sdk.ad.diy.reward.show.AbsRewardAdShower;

public abstract class AbsRewardAdLoader {

    /**
     * The construction-time context, passed to doLoad and to every listener callback.
     */
    private final AdContext context;
    private LoadListener loadListener;
    /**
     * Bound to the main looper in the constructor, so the loader can be built on any thread.
     */
    private Handler handler;

    public interface LoadListener {
        void onLoadSuccess(AdContext context, AbsRewardAdShower shower);
        void onLoadFail(AdContext context, int errorCode, String errorMsg);
        void onLoadStart(AdContext context);
    }

    public AbsRewardAdLoader(AdContext context) {
        this.context = context;
        handler = new Handler(Looper.getMainLooper());
    }

    public final void load(final LoadListener listener) {
        AdLog.log("AbsDIYRewardAdLoad start load ad");
        postToMain(new Runnable() {
            @Override
            public void run() {
                // The listener is written only inside this posted runnable, so every read and
                // write stays on the main thread. Calling load again replaces the listener for any
                // outcome still pending.
                loadListener = listener;
                AdReport.reportLoadStart("reward");
                if (loadListener != null) {
                    loadListener.onLoadStart(context);
                }
                doLoad(context);
            }
        });
    }

    // Listener callbacks are always delivered on the main thread.
    protected void postToMain(Runnable runnable) {
        handler.post(runnable);
    }

    protected void onLoadSuccess(final AbsRewardAdShower shower) {
        AdLog.log("AbsDIYRewardAdLoad load ad success");
        postToMain(new Runnable() {
            @Override
            public void run() {
                // The shower must be non-null, since its ad is what gets reported.
                AdReport.reportLoadSuccess(shower.getAd());
                if (loadListener != null) {
                    loadListener.onLoadSuccess(context, shower);
                }
            }
        });
    }

    protected void onLoadFail(final int code, final String msg) {
        AdLog.log("AbsDIYRewardAdLoad start load fail code = " + code + " msg = " + msg);
        postToMain(new Runnable() {
            @Override
            public void run() {
                AdReport.reportLoadFail("reward", code, msg);
                if (loadListener != null) {
                    loadListener.onLoadFail(context, code, msg);
                }
            }
        });
    }

    /**
     * Runs on the main thread after onLoadStart. The listener hears an outcome only if the
     * subclass later calls onLoadSuccess or onLoadFail.
     */
    protected abstract void doLoad(AdContext context);
}
