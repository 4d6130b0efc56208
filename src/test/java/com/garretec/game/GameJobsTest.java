/*
 * Plays the game end to end as a user would, through GameHarness: timed frames, touches at screen
 * points or on actors found in the current scene by predicate, and the BACK key. Results are read
 * from the GameWorld state, the scene stages, the static AssetLoader settings and scores, the
 * sound names recorded after spySounds(), and the stub Games records. Most tests start with
 * toMenu() or startRun() and end a run with crash(), which jams the first tube onto the plane. The
 * restart test relaunches the activity inside one test to show that saved settings are read back.
 */
package com.garretec.game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.garretec.game.gameWorld.GameRenderer;
import com.garretec.game.gameWorld.GameWorld;
import com.garretec.game.scenes.LoadingScene;
import com.garretec.game.scenes.RunScene;
import com.garretec.game.sprites.Tube;
import com.garretec.game.tools.AssetLoader;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.function.Predicate;

/**
 * The game, played as a user plays it: frames, touches on the screen and the BACK key.
 */
@RunWith(RobolectricTestRunner.class)
public class GameJobsTest extends GameHarness {

    /**
     * Matches a Label whose whole text equals the given string, so "1" does not match "10".
     */
    private static Predicate<Actor> label(String text) {
        return a -> a instanceof Label && ((Label) a).getText().toString().equals(text);
    }

    /**
     * Matches by identity, to find the exact Image object AssetLoader holds.
     */
    private static Predicate<Actor> image(Image image) {
        return a -> a == image;
    }

    @Test
    public void loadingShowsForThreeSecondsThenTheMenu() {
        // Starting values: three planes, plane 1 costs 750, and sound and music are on.
        assertEquals(3, AssetLoader.getPlaneLimit());
        assertEquals(750, AssetLoader.getPriceOfPlane(1));
        assertTrue(AssetLoader.isSound() && AssetLoader.isMusic());
        GameRenderer renderer = world().getRenderer();
        // Clearing first makes the first recorded matrix come from this frame's drawing.
        projections.clear();
        frame(1000);
        // The world is drawn through the camera from the first frame on, and the logo bobs above
        // the middle.
        assertArrayEquals(renderer.camera.combined.val, projections.get(0), 0);
        frame(1000);
        LoadingScene loading = (LoadingScene) field(renderer, GameRenderer.class, "loadingScene");
        Actor logo = find(loading.getStage().getRoot(), a -> a instanceof Image);
        // The logo's stage origin is above half the stage height two seconds into loading.
        assertTrue(logo.localToStageCoordinates(new Vector2()).y > loading.getStage().getHeight() / 2);
        assertTrue(world().isLoading());
        // After 2000 ms the scene is still loading; toMenu() adds 20 × 170 ms and two more frames,
        // taking it past its three seconds.
        toMenu();
        assertTrue(world().isMenu());
        AssetLoader.dispose();
    }

    @Test
    public void playThenATapStartsTheRun() {
        toMenu();
        // Play leads to the ready state and a tap starts the run, with music on and the banner
        // gone.
        touch(button(AssetLoader.buttonPlayStyle));
        assertTrue(world().isReady());
        touch(240, 400);
        assertTrue(world().isRunning());
        assertTrue(AssetLoader.music.isPlaying());
        assertEquals(android.view.View.GONE, banner().getVisibility());
    }

    @Test
    public void tubesScrollAndHittingOneEndsTheRun() {
        startRun();
        spySounds();
        Tube tube = world().getTubes().first();
        float x = tube.getPosTopTube().x;
        // Five 20 ms frames move the tube left. crash() then kills the plane, stops scrolling,
        // plays "lose" and ends the run.
        frames(5);
        assertTrue(tube.getPosTopTube().x < x);
        assertNotNull(find(hud(), label("0")));
        crash();
        assertFalse(world().getPlane().isAlive());
        assertFalse(GameWorld.isScroll);
        assertTrue(played.contains("lose"));
        assertTrue(world().isGameOver());
    }

    @Test
    public void aPassedTubeScoresAndItsCoinCounts() {
        startRun();
        Tube tube = world().getTubes().first();
        // The tube is reset and moved to x 60, with its gap opened around the plane and its coin,
        // and with a vertical velocity of 125 as set here.
        tube.onRestart();
        tube.reposition(60, 1);
        // The gap open around the plane and its coin while a tap speeds the tube past.
        tube.getPosTopTube().y = 260;
        tube.getPosBotTube().y = -300;
        tube.getVelocity().y = 125;
        frames(1);
        touch(240, 400);
        // Up to 60 frames of 20 ms are allowed for the pass to score.
        for (int i = 0; i < 60 && world().getScore() == 0; i++)
            frame(20);
        assertEquals(1, (int) world().getScore());
        // Passing the tube collects its coin: the world counts Tube.coinsCount and the coin is
        // hidden.
        assertEquals(Tube.coinsCount, world().getCollectedCoins());
        assertFalse(tube.isShowCoin());
        frames(1);
        assertNotNull(find(hud(), label("1")));
        // The HUD shows the score as a label and the coin count as button text.
        assertNotNull(find(hud(), button("" + Tube.coinsCount)));
        int collected = world().getCollectedCoins();
        crash();
        // Ending the run adds the coins collected in it to the saved total, and the game-over
        // scene shows them as "+n".
        assertEquals(collected, AssetLoader.getCoins());
        assertNotNull(find(stage().getRoot(), label("+" + collected)));
    }

    private com.badlogic.gdx.scenes.scene2d.Group hud() {
        // The run scene is a private field of the renderer, so it is read by reflection.
        return ((RunScene) field(world().getRenderer(), GameRenderer.class, "runScene")).getStage().getRoot();
    }

    @Test
    public void aNewBestIsSavedAndSubmitted() {
        // Signed in, a best of 50 is saved, sent to the leaderboard and shown.
        signIn();
        startRun();
        setScore(50);
        crash();
        assertTrue(world().isHighScore());
        assertEquals(50, AssetLoader.getHighScore());
        assertEquals(Long.valueOf(50), Games.Leaderboards.scores.get("CgkIj4bL5J4aEAIQAQ"));
        assertNotNull(find(stage().getRoot(), label("50")));

        touch(button("RETRY"));
        startRun();
        setScore(20);
        // A later run scoring 20 ends as a plain game over and leaves the best at 50.
        crash();
        assertTrue(world().isGameOver());
        assertEquals(50, AssetLoader.getHighScore());
    }

    @Test
    public void retryAsksForAnInterstitialAndGoesToTheMenu() {
        // Three minutes pass first, so the interstitial's wait is over by the time RETRY asks for
        // it.
        frame(3 * 60 * 1000);
        startRun();
        crash();
        touch(button("RETRY"));
        // The ad is shown and so no longer loaded; one frame later the menu is up with the score
        // back at 0.
        assertFalse(((AdMobInterstitial) game.adMobInterstitial).interstitialAd.isLoaded());
        frames(1);
        assertTrue(world().isMenu());
        assertEquals(0, (int) world().getScore());
    }

    @Test
    public void shareHandsTheScoreToTheDevice() {
        startRun();
        setScore(12);
        crash();
        // SHARE on the game-over scene starts the chooser with the score 12 in its text.
        touch(button("SHARE"));
        Intent chooser = shadowOf(launcher).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("12"));
    }

    @Test
    public void aWatchedVideoAddsItsCoins() {
        startRun();
        // The extra second lets the rewarded video load, and 20 frames after the crash let its
        // button appear.
        frame(1000);
        crash();
        frames(20);
        // The button and the label afterwards read "+" followed by twice Tube.rewardCoinsCount,
        // which is the amount added to the coins.
        String reward = "+" + Tube.rewardCoinsCount * 2;
        int coins = AssetLoader.getCoins();
        touch(button(reward));
        frames(50);
        assertEquals(coins + Tube.rewardCoinsCount * 2, AssetLoader.getCoins());
        assertNotNull(find(stage().getRoot(), label(reward)));
        assertNull(find(stage().getRoot(), button(reward)));
    }

    @Test
    public void theShopBuysAndSelectsPlanes() {
        spySounds();
        // With 1000 coins, buying the 750 plane leaves 250 and sets its price to 0, which marks it
        // as owned.
        AssetLoader.addCoins(1000);
        toMenu();
        touch(button(AssetLoader.buttonShopStyle));
        assertTrue(world().isShop());
        assertNotNull(find(stage().getRoot(), button("1000")));
        touch(button(AssetLoader.buttonArrowRightStyle));
        assertNotNull(find(stage().getRoot(), image(AssetLoader.imagePlanes.get(1))));
        touch(button("750"));
        assertEquals(250, AssetLoader.getCoins());
        assertEquals(0, AssetLoader.getPriceOfPlane(1));
        // Selecting sets plane index 1 and makes the renderer draw that plane's animation.
        touch(button(AssetLoader.buttonSelectStyle));
        assertEquals(1, AssetLoader.getCurrentIndexPlane());
        assertSame(AssetLoader.planeAnimation.get(1), field(world().getRenderer(), GameRenderer.class, "planeAnimation"));

        touch(button(AssetLoader.buttonArrowRightStyle));
        // The next plane costs 1500, more than the 250 left, so the coins don't change and the
        // "notEnough" sound plays.
        touch(button("1500"));
        assertEquals(250, AssetLoader.getCoins());
        assertTrue(played.contains("notEnough"));

        touch(button(AssetLoader.buttonBackStyle));
        assertTrue(world().isMenu());
        touch(button(AssetLoader.buttonShopStyle));
        // Reopening the shop still shows the selected plane 1, now with the checked button style.
        assertNotNull(find(stage().getRoot(), image(AssetLoader.imagePlanes.get(1))));
        assertNotNull(find(stage().getRoot(), button(AssetLoader.buttonCheckedStyle)));
    }

    @Test
    public void soundAndMusicSwitchesAreSavedAndObeyed() {
        toMenu();
        spySounds();
        // Both switches start on, so one touch on each turns them off and the change shows in
        // AssetLoader.
        touch(button(AssetLoader.buttonSoundOnStyle));
        touch(button(AssetLoader.buttonMusicOnStyle));
        assertFalse(AssetLoader.isSound());
        assertFalse(AssetLoader.isMusic());
        touch(button(AssetLoader.buttonPlayStyle));
        touch(240, 400);
        assertTrue(world().isRunning());
        assertFalse(AssetLoader.music.isPlaying());
        crash();
        // With sound off no sound is recorded, not even the losing one.
        assertTrue(played.isEmpty());
        touch(button("RETRY"));
        // Switching sound back on records exactly one sound, played after the switch.
        touch(button(AssetLoader.buttonSoundOffStyle));
        assertEquals(1, played.size());
    }

    @Test
    public void backGoesBackFromEveryScene() {
        toMenu();
        touch(button(AssetLoader.buttonPlayStyle));
        // BACK from the ready state and from the shop returns to the menu.
        pressBack();
        assertTrue(world().isMenu());
        touch(button(AssetLoader.buttonShopStyle));
        pressBack();
        assertTrue(world().isMenu());
        touch(button(AssetLoader.buttonPlayStyle));
        touch(240, 400);
        // BACK in a running game returns to the menu and shows the interstitial that had a second
        // to load, so it is no longer loaded.
        frame(1000);
        pressBack();
        assertTrue(world().isMenu());
        assertFalse(((AdMobInterstitial) game.adMobInterstitial).interstitialAd.isLoaded());
        frame(1000);
        touch(button(AssetLoader.buttonPlayStyle));
        touch(240, 400);
        crash();
        // BACK after game over returns to the menu, and BACK at the menu finishes the activity,
        // with the interstitial again shown.
        pressBack();
        assertTrue(world().isMenu());
        pressBack();
        frames(1);
        assertTrue(launcher.isFinishing());
        assertFalse(((AdMobInterstitial) game.adMobInterstitial).interstitialAd.isLoaded());
    }

    @Test
    public void leaderboardAndAchievementsOpenTheirScreens() {
        signIn();
        toMenu();
        touch(button(AssetLoader.buttonLeaderboardStyle));
        // Leaderboards open with request code 9003 and achievements with 9002, each with its own
        // action on GamesScreen.
        ShadowActivity.IntentForResult leaderboard = shadowOf(launcher).getNextStartedActivityForResult();
        assertEquals(GamesScreen.LEADERBOARD, leaderboard.intent.getAction());
        assertEquals(9003, leaderboard.requestCode);
        touch(button(AssetLoader.buttonAchievementsStyle));
        ShadowActivity.IntentForResult achievements = shadowOf(launcher).getNextStartedActivityForResult();
        assertEquals(GamesScreen.ACHIEVEMENTS, achievements.intent.getAction());
        assertEquals(9002, achievements.requestCode);
    }

    @Test
    public void reachingAScoreUnlocksItsAchievement() {
        signIn();
        Games.Achievements.unlocked.clear();
        startRun();
        // Setting the score to 20 and running two frames unlocks the ID that
        // unlockIncrementAchievement(1, 2) reported in AndroidLauncherTest.
        setScore(20);
        frames(2);
        assertTrue(Games.Achievements.unlocked.contains("CgkIj4bL5J4aEAIQAw"));
    }

    @Test
    public void progressSurvivesARestart() throws InterruptedException {
        // Each setting is changed away from its default before the activity is stopped, destroyed
        // and launched again.
        AssetLoader.setHighScore(42);
        AssetLoader.addCoins(300);
        AssetLoader.setCurrentIndexPlane(2);
        AssetLoader.setPlaneLimit(4);
        AssetLoader.setPriceOfPlane(3, 0);
        AssetLoader.setSound(false);
        AssetLoader.setMusic(false);
        // Pausing first lets the GL thread finish passing the pause to the game before the stop.
        pause();
        controller.stop().destroy();
        launch();
        assertEquals(42, AssetLoader.getHighScore());
        assertEquals(300, AssetLoader.getCoins());
        assertEquals(2, AssetLoader.getCurrentIndexPlane());
        assertEquals(4, AssetLoader.getPlaneLimit());
        assertEquals(0, AssetLoader.getPriceOfPlane(3));
        assertFalse(AssetLoader.isSound() || AssetLoader.isMusic());
        // After relaunch every value reads back, and the renderer draws the animation of plane 2.
        assertSame(AssetLoader.planeAnimation.get(2), field(world().getRenderer(), GameRenderer.class, "planeAnimation"));
    }

    @Test
    public void aPauseLastsUntilTheNextUpdate() throws InterruptedException {
        startRun();
        pause();
        assertTrue(world().isPause());
        // After resume, a single frame is enough for the world to leave its pause and run again.
        controller.resume();
        frames(1);
        assertTrue(world().isRunning());
    }
}
