package com.ss.union.game.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.VideoView;

import com.ss.union.game.sdk.ad.diy.model.AdContext;
import com.ss.union.game.sdk.ad.diy.model.AdInfo;
import com.ss.union.game.sdk.ad.diy.reward.load.AbsRewardAdLoader;
import com.ss.union.game.sdk.ad.diy.reward.load.RewardAdLoader;
import com.ss.union.game.sdk.ad.diy.reward.show.AbsRewardAdShower;
import com.ss.union.game.sdk.ad.diy.reward.ui.DIYRewardVideoAdPortraitActivity;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import adserver.AdServer;

/**
 * The host's part in tests: the stand-in ad server, the main looper and the ad screen.
 */
public final class AdHost {

    /** The port of lg_diy_ad_url in src/test/res. */
    public static final int AD_SERVER_PORT = 18765;

    /** Starts the stand-in ad server on lg_diy_ad_url's port, serving the ads of a JSON array. */
    public static HttpServer startAdServer(String adsJson) throws Exception {
        File file = File.createTempFile("ads", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), adsJson.getBytes(StandardCharsets.UTF_8));
        return AdServer.start(AD_SERVER_PORT, file.getPath());
    }

    /** Runs the main looper until done holds, for 10 seconds at most. */
    public static void idleUntil(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        shadowOf(Looper.getMainLooper()).idle();
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Loads one reward ad for the game as a game does; the recorder and the reports then hold no event. */
    public static AbsRewardAdShower loadAd(Activity game, Recorder recorder) throws InterruptedException {
        new RewardAdLoader(new AdContext(game)).load(recorder);
        idleUntil(() -> recorder.shower != null);
        recorder.events.clear();
        ShadowLog.clear();
        return recorder.shower;
    }

    /** Launches the ad screen that the SDK started from the game's Activity. */
    public static DIYRewardVideoAdPortraitActivity launchAdScreen(Activity game) {
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(game).getNextStartedActivity();
        return Robolectric.buildActivity(DIYRewardVideoAdPortraitActivity.class, intent).setup().get();
    }

    public static ShadowVideoView video(Activity adScreen) {
        return shadowOf((VideoView) adScreen.findViewById(R.id.lg_reward_video));
    }

    /** The events sent to the analytics SDK stand-in, as "event params". */
    public static List<String> reports() {
        List<String> reports = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AppLog")) {
            reports.add(item.msg);
        }
        return reports;
    }

    /** A game's listener that records each callback it gets. */
    public static class Recorder implements AbsRewardAdLoader.LoadListener, AbsRewardAdShower.ShowListener {
        public final List<String> events = new ArrayList<>();
        public AbsRewardAdShower shower;

        @Override
        public void onLoadStart(AdContext context) {
            events.add("onLoadStart");
        }

        @Override
        public void onLoadSuccess(AdContext context, AbsRewardAdShower shower) {
            this.shower = shower;
            events.add("onLoadSuccess " + shower.getAd().getAdType() + " " + shower.getAd().getVideoUrl());
        }

        @Override
        public void onLoadFail(AdContext context, int errorCode, String errorMsg) {
            events.add("onLoadFail " + errorCode + " " + errorMsg);
        }

        @Override
        public void onShowStart(AdContext context, AdInfo ad) {
            events.add("onShowStart");
        }

        @Override
        public void onShowFail(AdContext context, AdInfo ad, int errorCode, String errorMsg) {
            events.add("onShowFail " + errorCode + " " + errorMsg);
        }

        @Override
        public void onFeedback(AdContext context, AdInfo ad, String message) {
            events.add("onFeedback " + message);
        }

        @Override
        public void onClick(AdContext context, AdInfo ad) {
            events.add("onClick");
        }

        @Override
        public void onClose(AdContext context, AdInfo ad) {
            events.add("onClose");
        }

        @Override
        public void onRewardVerify(AdContext context, AdInfo ad) {
            events.add("onRewardVerify");
        }

        @Override
        public void onSkip(AdContext context, AdInfo ad) {
            events.add("onSkip");
        }
    }
}
