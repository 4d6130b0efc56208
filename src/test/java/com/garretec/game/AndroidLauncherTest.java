/*
 * Checks the Android launcher under Robolectric, working through GameHarness frames, which first
 * run the due main-looper work and then draw one game frame. It tests how the launcher wires its
 * services and views into the game, the banner's visibility, interstitial and rewarded ad loading,
 * the share intent, and the Play Games connection lifecycle. The Play Games tests also cover which
 * records are sent and how failed connections are resolved. Ad load failures are caused by
 * removing the device's network through the shadow ConnectivityManager.
 */
package com.garretec.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;

import com.garretec.game.tools.AssetLoader;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.games.Games;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The Android start and the platform services it hands to the game.
 */
@RunWith(RobolectricTestRunner.class)
public class AndroidLauncherTest extends GameHarness {

    /** Takes the device's network away, and gives back what it had. */
    private NetworkInfo offline() {
        // Clearing the active network makes the next ad requests fail; the previous NetworkInfo is
        // returned so online() can put it back.
        ConnectivityManager connectivity = (ConnectivityManager) launcher.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        return network;
    }

    private void online(NetworkInfo network) {
        shadowOf((ConnectivityManager) launcher.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(network);
    }

    @Test
    public void theLauncherHandsItsServicesToTheGame() {
        // The launcher itself is the game's banner controller.
        assertSame(launcher, game.adMob);
        assertTrue(game.adMobReward instanceof AdMobReward);
        assertTrue(game.adMobInterstitial instanceof AdMobInterstitial);
        assertTrue(game.device instanceof AndroidFunctions);
        assertNotNull(((GPGSImpl) game.gpgs).client);
        // The content view's only child is the launcher's RelativeLayout, with the game view at
        // index 0 and the banner at index 1.
        ViewGroup layout = (ViewGroup) ((ViewGroup) launcher.findViewById(android.R.id.content)).getChildAt(0);
        assertSame(graphics.getView(), layout.getChildAt(0));
        assertTrue(layout.getChildAt(1) instanceof AdView);
    }

    @Test
    public void theBannerFollowsTheGameState() {
        // One frame in the loading scene hides the banner; reaching the menu shows it again.
        frames(1);
        assertEquals(View.GONE, banner().getVisibility());
        toMenu();
        assertEquals(View.VISIBLE, banner().getVisibility());
    }

    @Test
    public void theInterstitialWaitsThreeMinutesUnlessShownNow() {
        AdMobInterstitial ad = (AdMobInterstitial) game.adMobInterstitial;
        // A second of time loads the ad. show() within three minutes leaves it loaded. After 3 ×
        // 60 × 1000 ms show() displays it, so it is no longer loaded. One second later a new ad is
        // loaded, and show() skips it again while showNow() displays it at once.
        frame(1000);
        assertTrue(ad.interstitialAd.isLoaded());
        ad.show();
        // frame(0) only runs main-looper work that is already due, which is where the ad calls
        // take effect.
        frame(0);
        assertTrue(ad.interstitialAd.isLoaded());
        frame(3 * 60 * 1000);
        ad.show();
        frame(0);
        assertFalse(ad.interstitialAd.isLoaded());
        frame(1000);
        ad.show();
        frame(0);
        assertTrue(ad.interstitialAd.isLoaded());
        ad.showNow();
        frame(0);
        assertFalse(ad.interstitialAd.isLoaded());
    }

    @Test
    public void anInterstitialThatFailedToLoadIsAskedForAgain() {
        AdMobInterstitial ad = (AdMobInterstitial) game.adMobInterstitial;
        NetworkInfo network = offline();
        // Offline, the ad fails and stays unloaded; back online, showNow() requests it again and a
        // second later it is loaded.
        frame(1000);
        assertFalse(ad.interstitialAd.isLoaded());
        online(network);
        ad.showNow();
        frame(1000);
        assertTrue(ad.interstitialAd.isLoaded());
    }

    @Test
    public void aRewardedVideoReportsToAssetLoader() {
        // The reward state moves from NONE to LOADED, then to CLOSED with the reward granted once
        // the video is shown, then back to LOADED for the next video.
        assertEquals(AssetLoader.AdState.NONE, AssetLoader.getAdState());
        frame(1000);
        assertEquals(AssetLoader.AdState.LOADED, AssetLoader.getAdState());
        game.adMobReward.show();
        frame(0);
        assertTrue(AssetLoader.isRewarded());
        assertEquals(AssetLoader.AdState.CLOSED, AssetLoader.getAdState());
        frame(1000);
        assertEquals(AssetLoader.AdState.LOADED, AssetLoader.getAdState());
    }

    @Test
    public void aRewardedVideoThatFailedToLoadIsAskedForAgain() {
        NetworkInfo network = offline();
        // A failed load is not repeated at once; after a minute and then one more second back
        // online, a video has loaded again.
        frame(1000);
        assertEquals(AssetLoader.AdState.FAILED, AssetLoader.getAdState());
        online(network);
        frame(60 * 1000);
        frame(1000);
        assertEquals(AssetLoader.AdState.LOADED, AssetLoader.getAdState());
    }

    @Test
    public void shareOpensAChooserOnTheUiThread() throws InterruptedException {
        shadowOf(launcher).clearNextStartedActivities();
        // share() is called from a separate thread standing in for the GL thread, and nothing
        // starts until the main looper runs in frame(0).
        Thread glThread = new Thread(() -> game.device.share(42));
        glThread.start();
        glThread.join();
        assertNull(shadowOf(launcher).peekNextStartedActivity());
        frame(0);
        Intent chooser = shadowOf(launcher).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the ACTION_SEND intent, whose text contains the score.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("42"));
    }

    @Test
    public void signInConnectsOnStartAndDisconnectsOnStop() throws InterruptedException {
        GPGSImpl gpgs = (GPGSImpl) game.gpgs;
        // Setup alone already asked for the sign-in screen with request code 9001, and the client
        // stays unconnected until that screen answers.
        assertEquals(9001, shadowOf(launcher).peekNextStartedActivityForResult().requestCode);
        assertFalse(gpgs.isConnected());
        signIn();
        assertTrue(gpgs.isConnected());
        // The pause must reach the game through its GL thread before the activity stops.
        pause();
        controller.stop();
        frame(0);
        assertFalse(gpgs.isConnected());
        controller.start();
        frame(0);
        assertTrue(gpgs.isConnected());
        // After signing out, connect() asks for the sign-in screen again rather than connecting
        // silently.
        gpgs.signOut();
        assertFalse(gpgs.isConnected());
        gpgs.connect();
        frame(0);
        assertEquals(9001, shadowOf(launcher).getNextStartedActivityForResult().requestCode);
    }

    @Test
    public void aCanceledSignInShowsTheConnectError() {
        Intent signIn = shadowOf(launcher).getNextStartedActivityForResult().intent;
        // A cancelled sign-in screen shows the connect_error text in a dialog and leaves the
        // client unconnected.
        shadowOf(launcher).receiveResult(signIn, Activity.RESULT_CANCELED, null);
        assertEquals(launcher.getString(R.string.connect_error),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertFalse(game.gpgs.isConnected());
    }

    @Test
    public void recordsReachPlayGamesOnlyWhileConnected() {
        // The Games recorders are static, so they are emptied first; calls made before sign-in
        // must add nothing.
        Games.Achievements.unlocked.clear();
        Games.Achievements.increments.clear();
        Games.Leaderboards.scores.clear();
        game.gpgs.unlockAchievement(0);
        game.gpgs.unlockIncrementAchievement(1, 2);
        game.gpgs.submitScore(5);
        assertTrue(Games.Achievements.unlocked.isEmpty());
        assertTrue(Games.Achievements.increments.isEmpty());
        assertTrue(Games.Leaderboards.scores.isEmpty());
        signIn();
        game.gpgs.unlockAchievement(0);
        game.gpgs.unlockIncrementAchievement(1, 2);
        game.gpgs.submitScore(5);
        // Index 22 adds nothing, so exactly one achievement is unlocked, the incremental one
        // counts 2, and the leaderboard holds 5 as a long.
        game.gpgs.unlockAchievement(22);
        assertEquals(1, Games.Achievements.unlocked.size());
        assertTrue(Games.Achievements.unlocked.contains("CgkIj4bL5J4aEAIQAg"));
        assertEquals(Integer.valueOf(2), Games.Achievements.increments.get("CgkIj4bL5J4aEAIQAw"));
        assertEquals(Long.valueOf(5), Games.Leaderboards.scores.get("CgkIj4bL5J4aEAIQAQ"));
    }

    @Test
    public void failedConnectionsAreResolvedOrReported() {
        GPGSImpl gpgs = (GPGSImpl) game.gpgs;
        // No resolution: the fallback message in a dialog.
        assertFalse(BaseGameUtils.resolveConnectionFailure(launcher, gpgs.client,
                new ConnectionResult(ConnectionResult.SIGN_IN_REQUIRED, null, "no way"), 9001, "no way"));
        assertEquals("no way", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        // A resolution that can't start: connect again.
        signIn();
        gpgs.client.disconnect();
        // A resolution whose start throws makes the helper reconnect the client, so it is
        // connected again even though false is returned.
        ConnectionResult unstartable = new ConnectionResult(ConnectionResult.SIGN_IN_REQUIRED, new Intent(), null) {
            @Override
            public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException {
                throw new IntentSender.SendIntentException();
            }
        };
        assertFalse(BaseGameUtils.resolveConnectionFailure(launcher, gpgs.client, unstartable, 9001, null));
        assertTrue(gpgs.isConnected());
        // Results of other screens leave the connection alone.
        gpgs.client.disconnect();
        // Request code 9003 is not the sign-in code 9001, so the disconnected client stays
        // disconnected.
        gpgs.onActivityResult(9003, Activity.RESULT_OK, null);
        assertFalse(gpgs.isConnected());
    }
}
