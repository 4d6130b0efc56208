/*
 * Shows a full-screen interstitial ad at most once per timed window. init builds the ad, loads the
 * first one and starts a three-minute timer, and show() forwards to the handler only after that
 * timer has fired. Closing an ad loads the next one and restarts the timer, so the gap counts from
 * the close. showNow skips the timer check. init must run before any show message is handled,
 * since the handler reads interstitialAd.
 */
package com.garretec.game;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class AdMobInterstitial implements AdMob {

    private final String id;
    InterstitialAd interstitialAd;

    private final int SHOW_AD = 1;
    private final int HIDE_AD = 0;

    private boolean isShowAds = false;
    private boolean isShowRate = false;
    private boolean isAdTimer = false;

    /**
     * 3 * 60 * 1000 = 180000 ms between the timer starting and ads being allowed again.
     */
    private int SPLASH_TIME_OUT = 3 * 60 * 1000; //3min

    private final String TEST_DEVICE1 = "5F889A343E36D59BAC331A46B4A59B85";
    private final String TEST_DEVICE2 = "CD144B76C175342B0EB0C8660E12F3E5";

    public AdMobInterstitial(final String id) {
        this.id = id;
    }

    public void init(Context context) {
        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(id);
        // The close callback drives the cycle: the next ad loads while the new wait runs, so one
        // is usually ready when show() is next allowed.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                requestNewInterstitial();
                startAdTimer();
            }
        });

        requestNewInterstitial();

        startAdTimer();
    }

    private void requestNewInterstitial() {
        // Skips the request while an ad is already loaded, so repeated calls do not replace a
        // ready ad.
        if (!isAdLoaded()) {
            AdRequest adRequest = new AdRequest.Builder()
                    .build();
            interstitialAd.loadAd(adRequest);
        }
    }

    private boolean isAdLoaded() {
        return interstitialAd.isLoaded();
    }

    @Override
    public void show() {
        // Before the timer fires, calls are dropped rather than queued.
        if (isShowAds)
            handler.sendEmptyMessage(SHOW_AD);
    }

    @Override
    public void showNow() {
        handler.sendEmptyMessage(SHOW_AD);
    }

    @Override
    public void hide() {
        handler.sendEmptyMessage(HIDE_AD);
    }

    private void startAdTimer() {
        // The flag allows only one pending timer. A second call before it fires does not add a
        // second delay.
        if (!isAdTimer) {
            isAdTimer = true;

            // The Handler binds to the calling thread's looper, so that thread must have one.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    isShowAds = true;
                    isAdTimer = false;
                    isShowRate = true;
                }
            }, SPLASH_TIME_OUT);

        }
    }

    /**
     * Created during construction, so show messages run on the thread that built this object,
     * whatever thread calls show().
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SHOW_AD:
                    if (interstitialAd.isLoaded()) {
                        interstitialAd.show();
                        // Reset only after an ad actually showed; if none was loaded, a new one is
                        // asked for, such as after a failed load, and the next show() tries again.
                        isShowAds = false;
                    } else {
                        requestNewInterstitial();
                    }
                    break;

            }
        }
    };
}
