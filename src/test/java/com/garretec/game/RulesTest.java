/*
 * Checks game rules through Tube, AssetLoader and the stage, using the GameHarness helpers to
 * reach the menu, touch buttons, start and crash a run, set the score and run frames. Tube tests
 * call reposition with a score and read the tube's speed, gap and coin counters. Screen tests
 * search the stage root for the plane image, stars, labels and buttons they expect. The tests
 * change shared static values such as GameWorld.isScroll, plane prices, the plane limit and the ad
 * state.
 */
package com.garretec.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.garretec.game.gameWorld.GameWorld;
import com.garretec.game.sprites.Tube;
import com.garretec.game.tools.AssetLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The rules the jobs rest on: tube speeds, modes, coins and bonuses, the shop's arrows, plane
 * prices, and the game over stars and ad states.
 */
@RunWith(RobolectricTestRunner.class)
public class RulesTest extends GameHarness {

    /**
     * True only when the space between the bottom tube's top edge and the top tube's y is exactly
     * Tube.TUBE_CAP, which the test reads as the up-and-down mode.
     */
    private static boolean upAndDown(Tube tube) {
        // upAndDown keeps an 80 gap; pressTube's gap is 0 to 58.
        return tube.getPosTopTube().y - tube.getPosBotTube().y - tube.getTube().getRegionHeight() == Tube.TUBE_CAP;
    }

    @Test
    public void tubeSpeedAndModeFollowTheScore() {
        Tube tube = new Tube(500);
        // Each row is score, expected vertical speed and expected mode, where 1 means up-and-down,
        // 0 means not, and -1 skips the mode check; for example, score 8 expects speed 135 and the
        // up-and-down gap, while scores 88 and 121 check only the speed.
        int[][] scoreSpeedMode = {{0, 125, 0}, {4, 130, 0}, {8, 135, 1}, {13, 140, 1}, {22, 145, 0}, {33, 150, 0},
                {44, 150, 1}, {57, 150, 0}, {64, 150, 1}, {72, 150, 0}, {88, 155, -1}, {121, 160, -1}};
        for (int[] row : scoreSpeedMode) {
            tube.reposition(500, row[0]);
            // The absolute value allows the tube to move either way, and the delta of 0 demands an
            // exact speed.
            assertEquals("score " + row[0], row[1], Math.abs(tube.getVelocity().y), 0);
            if (row[2] >= 0)
                assertEquals("score " + row[0], row[2] == 1, upAndDown(tube));
        }
    }

    @Test
    public void coinsComeAtScoresOneSevenThirteen() {
        Tube tube = new Tube(500);
        tube.onRestart();
        List<Integer> shown = new ArrayList<>();
        for (int score = 0; score <= 14; score++) {
            tube.reposition(500, score);
            if (tube.isShowCoin())
                shown.add(score);
            // Clearing the coin after every pass means each score counts only a coin that its own
            // reposition showed.
            tube.hideCoin();
        }
        // Of the scores 0 to 14, only 1, 7 and 13 may show a coin.
        assertEquals(Arrays.asList(1, 7, 13), shown);
    }

    @Test
    public void coinBonusesGrowInTurnAndGoToTheRewardOnceScrollingStops() {
        Tube tube = new Tube(500);
        tube.onRestart();
        // Each pass collects one coin and then repositions, so the totals after one to six coins
        // must read 35, 50, 60, 75, 85 and 95, with the reward count matching each time.
        for (int expected : new int[]{35, 50, 60, 75, 85, 95}) {
            tube.incrementCoinsCount();
            tube.reposition(500, 0);
            assertEquals(expected, Tube.coinsCount);
            assertEquals(expected, Tube.rewardCoinsCount);
        }
        // With scrolling stopped, one more coin followed by an update and a reposition leaves
        // coinsCount at 95 but lifts rewardCoinsCount to 110, so only the reward receives the 15.
        GameWorld.isScroll = false;
        tube.incrementCoinsCount();
        tube.update(0.02f);
        tube.reposition(500, 0);
        assertEquals(95, Tube.coinsCount);
        assertEquals(110, Tube.rewardCoinsCount);
    }

    /**
     * Gives the index of the first plane image found on the stage, matched by identity, or -1 when
     * no plane is shown.
     */
    private int shownPlane() {
        for (int i = 0; i < AssetLoader.imagePlanes.size; i++) {
            Image plane = AssetLoader.imagePlanes.get(i);
            if (find(stage().getRoot(), a -> a == plane) != null)
                return i;
        }
        return -1;
    }

    @Test
    public void shopArrowsWrapWithinTheLimitAndTheSecretPlane() {
        toMenu();
        touch(button(AssetLoader.buttonShopStyle));
        List<Integer> seen = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            touch(button(AssetLoader.buttonArrowRightStyle));
            seen.add(shownPlane());
        }
        // Within the starting limit, right arrows show planes 1 and 2, then the secret plane 6,
        // and then wrap to 0.
        assertEquals(Arrays.asList(1, 2, 6, 0), seen);
        // Going left from plane 0 wraps to the secret plane, and its hint label must be on the
        // stage.
        touch(button(AssetLoader.buttonArrowLeftStyle));
        assertEquals(6, shownPlane());
        assertNotNull(find(stage().getRoot(), a -> a instanceof Label
                && ((Label) a).getText().toString().equals("OPEN PREVIOUS PLANES")));
        touch(button(AssetLoader.buttonArrowLeftStyle));
        assertEquals(2, shownPlane());
        // Once the planes within the limit are bought, the next arrow widens it by one.
        AssetLoader.setPriceOfPlane(1, 0);
        AssetLoader.setPriceOfPlane(2, 0);
        touch(button(AssetLoader.buttonArrowRightStyle));
        // Right from plane 2, with planes 1 and 2 priced at 0, raises the limit from 3 to 4 and
        // shows plane 3 with a 4500 price button.
        assertEquals(4, AssetLoader.getPlaneLimit());
        assertEquals(3, shownPlane());
        assertNotNull(find(stage().getRoot(), button("4500")));
    }

    @Test
    public void planePricesFallBackAndLimitsStayInRange() {
        // Plane 6 reports -1 and stays at -1 after setting its price to 0, while plane 7 falls
        // back to 1000.
        assertEquals(-1, AssetLoader.getPriceOfPlane(6));
        assertEquals(1000, AssetLoader.getPriceOfPlane(7));
        AssetLoader.setPriceOfPlane(6, 0);
        assertEquals(-1, AssetLoader.getPriceOfPlane(6));
        assertTrue(AssetLoader.isPlanesBuyed(1));
        assertFalse(AssetLoader.isPlanesBuyed(2));
        // A limit of 8 is refused and the limit stays 3; a limit of 7 is accepted.
        AssetLoader.setPlaneLimit(8);
        assertEquals(3, AssetLoader.getPlaneLimit());
        AssetLoader.setPlaneLimit(7);
        assertEquals(7, AssetLoader.getPlaneLimit());
    }

    private int stars() {
        List<Actor> stars = new ArrayList<>();
        // The predicate adds each star image to the list and then returns false, because
        // ArrayList.add returns true; find therefore never stops on a match, and the list size
        // gives the number of stars on the stage.
        find(stage().getRoot(), a -> a instanceof Image && ((Image) a).getDrawable() instanceof TextureRegionDrawable
                && ((TextureRegionDrawable) ((Image) a).getDrawable()).getRegion() == AssetLoader.star && !stars.add(a));
        return stars.size();
    }

    @Test
    public void gameOverStarsFollowTheScore() {
        startRun();
        crash();
        // The score at index i must show i stars, so 2 shows none, 17 shows two and 121 shows
        // five.
        int[] scores = {2, 3, 17, 49, 81, 121};
        for (int i = 0; i < scores.length; i++) {
            setScore(scores[i]);
            // The game-over panel is rebuilt after each score change, so the star count follows
            // the new score.
            world().getRenderer().updateGameOver();
            assertEquals("score " + scores[i], i, stars());
        }
        touch(button("RETRY"));
        startRun();
        crash();
        // After a retry and a fresh crash with no score set, no stars from the previous run may
        // remain.
        assertEquals(0, stars());
    }

    @Test
    public void theRewardButtonShowsOncePerRunAndGoesWithTheAd() {
        startRun();
        crash();
        // The button label is twice the reward coins, so a reward of 110 gives "+220".
        String reward = "+" + Tube.rewardCoinsCount * 2;
        AssetLoader.setAdState(AssetLoader.AdState.LOADED);
        // Twenty frames give the game-over screen time to react to the loaded ad.
        frames(20);
        assertNotNull(find(stage().getRoot(), button(reward)));
        AssetLoader.setAdState(AssetLoader.AdState.FAILED);
        frames(2);
        assertNull(find(stage().getRoot(), button(reward)));
        // A failed ad both removes the button and resets the state to NONE.
        assertEquals(AssetLoader.AdState.NONE, AssetLoader.getAdState());
        AssetLoader.setAdState(AssetLoader.AdState.LOADED);
        frames(20);
        // A second load in the same run must not bring the button back.
        assertNull(find(stage().getRoot(), button(reward)));
        touch(button("RETRY"));
        startRun();
        crash();
        frames(20);
        // A new run shows the button again, and its label is recomputed because the reward count
        // may have changed.
        assertNotNull(find(stage().getRoot(), button("+" + Tube.rewardCoinsCount * 2)));
    }
}
