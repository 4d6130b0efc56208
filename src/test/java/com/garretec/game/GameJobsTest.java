package com.garretec.game;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.garretec.game.tools.AssetLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GameJobsTest extends GameHarness {

    @Test
    public void loadingShowsForThreeSecondsThenTheMenu() {
        frames(5);
        assertTrue(world().isLoading());
        toMenu();
        assertTrue(world().isMenu());
        touch(a -> a instanceof ImageButton && ((ImageButton) a).getStyle() == AssetLoader.buttonPlayStyle);
        assertTrue(world().isReady());
    }
}
