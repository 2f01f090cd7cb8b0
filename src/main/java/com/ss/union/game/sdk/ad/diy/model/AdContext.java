package com.ss.union.game.sdk.ad.diy.model;

import android.app.Activity;

/**
 * The game's side of an ad: the Activity that loads and shows it.
 */
public class AdContext {

    public final Activity activity;

    public AdContext(Activity activity) {
        this.activity = activity;
    }
}
