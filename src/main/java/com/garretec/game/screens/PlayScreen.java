/*
 * Joins a GameWorld and its GameRenderer, which hold each other, and each frame updates the world
 * before drawing it with the total time elapsed.
 */
package com.garretec.game.screens;

import com.badlogic.gdx.Screen;
import com.garretec.game.FasterPlane;
import com.garretec.game.gameWorld.GameRenderer;
import com.garretec.game.gameWorld.GameWorld;

/**
 * The one screen of the game: joins GameWorld and GameRenderer and drives both each frame.
 */
public class PlayScreen implements Screen {
    private GameWorld world;
    private GameRenderer renderer;
    private float runTime;

    public PlayScreen(FasterPlane game) {
        world = new GameWorld(game);
        renderer = new GameRenderer(world);
        // The renderer needs the world first, so the link back is set only once both exist.
        world.setRenderer(renderer);
        runTime = 0;
    }

    @Override
    public void show() {
    }

    @Override
    public void render(float delta) {
        // runTime sums every delta since the screen was made, so time-based drawing keeps going
        // across frames.
        runTime += delta;
        world.update(delta);
        renderer.render(delta, runTime);
    }

    @Override
    public void resize(int width, int height) {
        renderer.resize(width, height);
    }

    @Override
    public void pause() {
        // Only pausing is passed on; resume does nothing here, so the world leaves its pause
        // through its own update.
        world.setPause();
    }

    @Override
    public void resume() {
    }

    @Override
    public void hide() {
    }

    @Override
    public void dispose() {
        renderer.dispose();
    }
}
