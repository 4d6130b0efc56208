/*
 * Starts the game on Android and hosts the banner ad. onCreate builds the interstitial, rewarded,
 * device and Play Games services and passes them, with the activity itself as the banner
 * controller, into FasterPlane. It then stacks the returned game view and a bottom-centred AdView
 * in one RelativeLayout. The Play Games connection follows the activity lifecycle, and sign-in
 * results are forwarded to it. Banner show and hide requests become Handler messages, so the view
 * changes on the main thread whichever thread asks.
 */
package com.garretec.game;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

/**
 * The activity Android starts. It makes the platform services, hands them to the game, and is
 * itself the banner AdMob: the banner sits under the game's view.
 */
public class AndroidLauncher extends AndroidApplication implements AdMob {
    private static final String BANNER_ID = "banner-ad-unit";
    private static final String INTERSTITIAL_ID = "interstitial-ad-unit";
    private static final String REWARD_ID = "reward-ad-unit";

    private final int SHOW_AD = 1;
    private final int HIDE_AD = 0;

    private AdView adView;
    private GPGSImpl gpgs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both ads are set up with this activity before the game exists, because FasterPlane
        // receives them in its constructor.
        AdMobInterstitial adMobInterstitial = new AdMobInterstitial(INTERSTITIAL_ID);
        adMobInterstitial.init(this);
        AdMobReward adMobReward = new AdMobReward(REWARD_ID);
        adMobReward.init(this);
        AndroidFunctions androidFunctions = new AndroidFunctions(this);
        gpgs = new GPGSImpl();
        gpgs.init(this);

        // The banner starts loading at once and is visible by default; the game hides it from its
        // first frame until the menu appears.
        adView = new AdView(this);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(BANNER_ID);
        adView.loadAd(new AdRequest.Builder().build());

        AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();
        // initializeForView returns the GL view without making it the content view, so it can
        // share a layout with the banner.
        View gameView = initializeForView(
                new FasterPlane(this, adMobReward, adMobInterstitial, androidFunctions, gpgs), config);

        RelativeLayout layout = new RelativeLayout(this);
        // The game view is added first and the banner second, so the banner is drawn over the
        // bottom of the game.
        layout.addView(gameView);
        RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        adParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        adParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layout.addView(adView, adParams);
        setContentView(layout);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Connecting on each start is what asks for the sign-in screen (request code 9001) when
        // the player isn't signed in.
        gpgs.connect();
    }

    @Override
    protected void onStop() {
        super.onStop();
        gpgs.disconnect();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // GPGSImpl needs the sign-in screen's result to finish or report the connection.
        gpgs.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Called by AndroidFunctions on this thread.
     */
    public void share(int score) {
        // For score 42 the shared text is "My score in ", the app name, then ": 42"; the chooser
        // has no title.
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, "My score in " + getString(R.string.app_name) + ": " + score);
        startActivity(Intent.createChooser(intent, null));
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
     * Created while the activity is built on the main thread, so it runs on the main looper;
     * message 1 shows the banner, 0 removes it from layout, other values are ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SHOW_AD:
                    adView.setVisibility(View.VISIBLE);
                    break;
                case HIDE_AD:
                    adView.setVisibility(View.GONE);
                    break;
            }
        }
    };
}
