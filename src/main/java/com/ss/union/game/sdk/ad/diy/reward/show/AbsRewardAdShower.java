/*
 * Shows a loaded reward ad and relays its events to a listener on the main thread. show posts a
 * runnable that stores the listener and then calls the subclass's doShow with the context and ad
 * saved at construction. The subclass reports events through the protected hooks, which may run on
 * any thread. Each hook logs on the calling thread, then on the main thread reports through
 * AdReport, except for click and feedback, which are only forwarded. It then calls the listener if
 * one is set. The hooks take their own ad argument, which can differ from the stored ad that getAd
 * returns.
 */
package com.ss.union.game.sdk.ad.diy.reward.show;

import android.os.Handler;
import android.os.Looper;

import com.ss.union.game.sdk.ad.diy.report.AdReport;
import com.ss.union.game.sdk.ad.diy.model.AdContext;
import com.ss.union.game.sdk.ad.diy.model.AdInfo;
import com.ss.union.game.sdk.ad.diy.log.AdLog;

public abstract class AbsRewardAdShower {
    private final AdContext context;
    private final AdInfo ad;
    private Handler handler;
    /**
     * Null until show's runnable runs. Until then, hooks still report but notify nobody.
     */
    private ShowListener listener;

    public interface ShowListener {
        void onShowStart(AdContext context, AdInfo ad);

        void onShowFail(AdContext context, AdInfo ad, int errorCode, String errorMsg);

        void onFeedback(AdContext context, AdInfo ad, String message);

        void onClick(AdContext context, AdInfo ad);

        void onClose(AdContext context, AdInfo ad);

        void onRewardVerify(AdContext context, AdInfo ad);

        void onSkip(AdContext context, AdInfo ad);
    }

    public AbsRewardAdShower(AdContext context, AdInfo ad) {
        this.context = context;
        this.ad = ad;
        handler = new Handler(Looper.getMainLooper());
    }

    public final void show(final ShowListener listener) {
        AdLog.log("AbsDIYRewardAdShow start show ad");
        postToMain(new Runnable() {
            @Override
            public void run() {
                // The listener is stored before doShow, so events that doShow posts afterwards
                // find it, because the handler runs posts in order.
                AbsRewardAdShower.this.listener = listener;
                doShow(context, ad);
            }
        });
    }

    // Listener callbacks are always delivered on the main thread.
    protected void postToMain(Runnable runnable) {
        handler.post(runnable);
    }

    /**
     * A successful show reaches the listener as onShowStart.
     */
    protected void onShowSuccess(final AdInfo ad) {
        AdLog.log("AbsDIYRewardAdShow ad show success");
        postToMain(new Runnable() {
            @Override
            public void run() {
                AdReport.reportShowSuccess(ad);
                if (listener != null) {
                    listener.onShowStart(context, ad);
                }
            }
        });
    }

    /**
     * Whatever ad is passed here is reported. A caller with no ad of its own can pass getAd().
     */
    protected void onShowFail(final AdInfo ad, final int code, final String message) {
        AdLog.log("AbsDIYRewardAdShow ad show fail code = " + code + " message = " + message);
        postToMain(new Runnable() {
            @Override
            public void run() {
                AdReport.reportShowFail(ad, code, message);
                if (listener != null) {
                    listener.onShowFail(context, ad, code, message);
                }
            }
        });
    }

    /**
     * Click is only forwarded. Unlike most hooks, it makes no AdReport call.
     */
    protected void onClick(final AdInfo ad) {
        AdLog.log("AbsDIYRewardAdShow ad click");
        postToMain(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onClick(context, ad);
                }
            }
        });
    }

    protected void onClose(final AdInfo ad) {
        AdLog.log("AbsDIYRewardAdShow ad close");
        postToMain(new Runnable() {
            @Override
            public void run() {
                AdReport.reportClose(ad);
                if (listener != null) {
                    listener.onClose(context, ad);
                }
            }
        });
    }

    protected void onSkip(final AdInfo ad) {
        AdLog.log("AbsDIYRewardAdShow ad skip");
        postToMain(new Runnable() {
            @Override
            public void run() {
                AdReport.reportSkip(ad);
                if (listener != null) {
                    listener.onSkip(context, ad);
                }
            }
        });
    }

    /**
     * Reports the reward verification and forwards it. No ordering against close or skip is
     * enforced here.
     */
    protected void onRewardVerify(final AdInfo ad) {
        AdLog.log("AbsDIYRewardAdShow ad reward verify");
        postToMain(new Runnable() {
            @Override
            public void run() {
                AdReport.reportRewardVerify(ad);
                if (listener != null) {
                    listener.onRewardVerify(context, ad);
                }
            }
        });
    }

    /**
     * Feedback is forwarded with its message and is not reported.
     */
    protected void onFeedback(final AdInfo ad, final String message) {
        AdLog.log("AbsDIYRewardAdShow ad user select feedback " + message);
        postToMain(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onFeedback(context, ad, message);
                }
            }
        });
    }

    /**
     * Called on the main thread from show's runnable. The stored context and ad are passed in.
     */
    protected abstract void doShow(AdContext context, AdInfo ad);

    /**
     * Returns the ad given at construction. The loader's success report reads it.
     */
    public AdInfo getAd() {
        return ad;
    }
}
