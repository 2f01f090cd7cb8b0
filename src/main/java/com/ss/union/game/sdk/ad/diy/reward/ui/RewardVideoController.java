/*
 * Builds the ad screen inside the host Activity and drives one video through it. show inflates the
 * layout, wires the player and button listeners, then starts playback. Completion or skip calls
 * end, which swaps skip for close, and close finishes the Activity. The ended flag is shared with
 * onResume so a finished or skipped video is not restarted, while onPause and onDestroy pause and
 * release the player.
 */
package com.ss.union.game.sdk.ad.diy.reward.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.VideoView;

import com.ss.union.game.sdk.R;
import com.ss.union.game.sdk.ad.diy.model.AdInfo;
import com.ss.union.game.sdk.ad.diy.reward.show.AbsRewardAdShower;

/**
 * Plays the video. Completing it earns the reward; skip stops it without one. Either way the
 * close button replaces skip. The AdContext passed to the listener is null: RewardAdShower uses
 * its own.
 */
public class RewardVideoController extends AbsRewardVideoController {

    private VideoView videoView;
    private View skipView;
    private View closeView;
    /**
     * Nothing here limits onPrepared to a single run, so this flag keeps onShowStart to one call
     * per controller.
     */
    private boolean showStarted;
    private boolean ended;

    public RewardVideoController(Activity activity, AdInfo ad, AbsRewardAdShower.ShowListener listener) {
        super(activity, ad, listener);
    }

    @Override
    public void show() {
        activity.setContentView(R.layout.lg_reward_video_activity);
        videoView = activity.findViewById(R.id.lg_reward_video);
        skipView = activity.findViewById(R.id.lg_reward_skip);
        closeView = activity.findViewById(R.id.lg_reward_close);

        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                if (!showStarted) {
                    showStarted = true;
                    listener.onShowStart(null, ad);
                }
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // end runs before onRewardVerify, so the close button is already showing when the
                // game hears about the reward.
                end();
                listener.onRewardVerify(null, ad);
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                listener.onShowFail(null, ad, what, "video play error, extra = " + extra);
                activity.finish();
                // Returning true marks the error as handled, so the player does not also call the
                // completion listener and no reward follows a failure.
                return true;
            }
        });
        videoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(null, ad);
            }
        });
        skipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stopping first keeps the completion listener from firing later, so a skip
                // reports onSkip and never onRewardVerify.
                videoView.stopPlayback();
                end();
                listener.onSkip(null, ad);
            }
        });
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClose(null, ad);
                activity.finish();
            }
        });
        activity.findViewById(R.id.lg_reward_feedback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFeedback();
            }
        });

        // All listeners are set before the path. start may be called before the video is prepared,
        // because VideoView holds the start until preparation finishes.
        videoView.setVideoPath(ad.getVideoUrl());
        videoView.start();
    }

    private void end() {
        ended = true;
        skipView.setVisibility(View.GONE);
        closeView.setVisibility(View.VISIBLE);
    }

    private void showFeedback() {
        final String[] reasons = activity.getResources().getStringArray(R.array.lg_reward_feedback_reasons);
        new AlertDialog.Builder(activity)
                .setTitle(R.string.lg_reward_feedback)
                .setItems(reasons, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The listener gets the chosen reason's text, not its index; in the tests
                        // item 1 is "Not interested".
                        listener.onFeedback(null, ad, reasons[which]);
                    }
                })
                .show();
    }

    @Override
    public void onResume() {
        // After completion or skip the player is stopped, so resuming must not start it again.
        if (!ended) {
            videoView.start();
        }
    }

    @Override
    public void onPause() {
        videoView.pause();
    }

    @Override
    public void onDestroy() {
        videoView.stopPlayback();
    }
}
