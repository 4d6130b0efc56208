/*
 * Shows rewarded video ads and reports their progress to the game through AssetLoader's shared
 * static state. init takes the SDK's rewarded-video instance, registers this object as its
 * listener and starts the first load. show() posts to the handler, which plays the video only if
 * one is loaded. Each listener callback records a state in AssetLoader, and most of them also
 * request the next video. A failed load retries after a minute.
 */
package com.garretec.game;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.garretec.game.tools.AssetLoader;

/**
 * Acts both as the ad control the game calls and as the listener the SDK calls back.
 */
public class AdMobReward implements RewardedVideoAdListener, AdMob {


    private final int SHOW_AD = 1;
    private final int HIDE_AD = 0;
    private RewardedVideoAd rewardedVideoAd;
    private String id;

    public AdMobReward(final String id) {
        this.id = id;
    }

    public void init(Context context) {
        // init must run before show, since loadAd and the handler use this field.
        rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(context);
        rewardedVideoAd.setRewardedVideoAdListener(this);

        loadAd();

    }

    private void loadAd() {
        // A load is requested only when no video is ready, so the repeated loadAd calls from the
        // callbacks never drop one that is waiting.
        if(!rewardedVideoAd.isLoaded()){
            rewardedVideoAd.loadAd(id,
                    new AdRequest.Builder()
                            .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                            .build()
            );
        }
    }

    @Override
    public void show() {
        handler.sendEmptyMessage(SHOW_AD);
    }

    @Override
    public void showNow() {

    }

    @Override
    public void hide() {
        handler.sendEmptyMessage(HIDE_AD);
    }

    /**
     * The handler runs on the constructing thread. Without a loaded video, a show request is
     * ignored and nothing is queued.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SHOW_AD:
                    if (rewardedVideoAd.isLoaded()) {
                        rewardedVideoAd.show();
                    }
                    break;

            }
        }
    };


    @Override
    public void onRewardedVideoAdLoaded() {
        // The game reads these states from AssetLoader to learn what the ad is doing, for example
        // LOADED before offering a video.
        AssetLoader.setAdState(AssetLoader.AdState.LOADED);
    }

    @Override
    public void onRewardedVideoAdOpened() {
        AssetLoader.setAdState(AssetLoader.AdState.OPENED);
        loadAd();
    }

    @Override
    public void onRewardedVideoStarted() {
        AssetLoader.setAdState(AssetLoader.AdState.STARTED);
        loadAd();
    }

    @Override
    public void onRewardedVideoAdClosed() {
        AssetLoader.setAdState(AssetLoader.AdState.CLOSED);
        loadAd();
    }

    @Override
    public void onRewarded(RewardItem rewardItem) {
        // The reward is stored as a flag for the game to pick up. It is separate from the CLOSED
        // state, which arrives whether or not a reward was earned.
        AssetLoader.setRewarded(true);
        loadAd();
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {

    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int i) {
        AssetLoader.setAdState(AssetLoader.AdState.FAILED);
        // Tries again a minute later, so one failure, such as offline at start, doesn't leave
        // videos off for the session.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadAd();
            }
        }, 60 * 1000);
    }

}
