/*
 * Runs the libGDX game. It holds the screen's size and play constants and the platform services
 * passed in from outside. create loads the assets and then opens the PlayScreen with this game,
 * and each frame clears the screen before the active screen draws.
 */
package com.garretec.game;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.garretec.game.screens.PlayScreen;
import com.garretec.game.tools.AssetLoader;

public class FasterPlane extends Game {
    public static final String TITLE = "Faster Plane";
    public static final int WIDTH = 480;
    public static final int HEIGHT = 800;

    /**
     * The speed, tube and spacing values are public constants that other game classes read. The
     * game logic that uses them is outside this class.
     */
    public static final int GROUND_Y_OFFSET = -50;

    public static final int SPEED_LIMIT = -300;
    public static final int SPEED_SLOW = -7;
    public static final int SPEED_FAST = -15;

    public static final int TUBE_COUNT = 4;
    public static final int TUBE_SPACING = 125;

    public static final int SPACE_ON_START = 320;

    public final AdMob adMob;
    public final AdMob adMobReward;
    public final AdMob adMobInterstitial;

    public final Device device;
    public final GPGS gpgs;


    /**
     * The game core sees every service only through these interfaces. The three ad slots can hold
     * different AdMob implementations, and all of them are fixed for the game's lifetime.
     */
    public FasterPlane(AdMob adMob, AdMob adMobReward, AdMob adMobInterstitial, Device device, GPGS gpgs) {
        this.gpgs = gpgs;
        this.adMob = adMob;
        this.adMobReward = adMobReward;
        this.adMobInterstitial = adMobInterstitial;
        this.device = device;
    }

    @Override
    public void create() {
        // The assets are loaded before the first screen is built.
        AssetLoader.load();
        setScreen(new PlayScreen(this));

    }

    @Override
    public void render() {
        // Clearing happens before super.render(), which draws the current screen, so nothing is
        // left over from the previous frame.
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        super.render();
    }

    @Override
    public void dispose() {
        super.dispose();
    }


}
