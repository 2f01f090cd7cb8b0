/*
 * Base for the ad screen's player. It holds the Activity, the ad and the game's ShowListener, and
 * a subclass builds the screen in show(). Every lifecycle hook here does nothing, so subclasses
 * override only the ones they need.
 */
package com.ss.union.game.sdk.ad.diy.reward.ui;

import android.app.Activity;

import com.ss.union.game.sdk.ad.diy.model.AdInfo;
import com.ss.union.game.sdk.ad.diy.reward.show.AbsRewardAdShower;

/**
 * Plays the ad on DIYRewardVideoAdPortraitActivity, which forwards its lifecycle here.
 */
public abstract class AbsRewardVideoController {

    protected final Activity activity;
    protected final AdInfo ad;
    protected final AbsRewardAdShower.ShowListener listener;

    public AbsRewardVideoController(Activity activity, AdInfo ad, AbsRewardAdShower.ShowListener listener) {
        this.activity = activity;
        this.ad = ad;
        this.listener = listener;
    }

    public abstract void show();

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }
}
