/*
 * Builds the main-menu screen as a scene2d Stage that shares the caller's SpriteBatch: a
 * top-aligned table holds the logo, and a second table stacks a row with the play button and two
 * smaller buttons above a row with the sound toggle, the shop button and the music toggle. Click
 * listeners forward play, shop, leaderboard and achievements requests to the GameWorld and its
 * game services. The sound and music toggles write the AssetLoader settings and swap themselves
 * for their opposite button in place. Each draw call moves both tables along a sine curve around Y
 * values recorded at construction before the stage acts and renders.
 */
package com.garretec.game.scenes;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.viewport.ExtendViewport;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.garretec.game.gameWorld.GameWorld;
import com.garretec.game.tools.AssetLoader;

public class MenuScene {

    private Viewport viewport;

    private Stage stage;
    private Table table;
    private Table tableTop;
    private Table tableInnerTop;
    private Table tableInnerBottom;

    private Image logo;
    private Animation<TextureRegion> planeAnimation;

    private ImageButton buttonPlay, buttonShop, buttonLeaderboard, buttonAchievements;
    private ImageButton buttonSoundOn, buttonSoundOff, buttonMusicOn, buttonMusicOff;

    /**
     * Base positions for the bobbing in draw; they are read before the tables join the stage and
     * are never updated afterwards.
     */
    private float tableTopOriginalY;
    private float tableOriginalY;

    public MenuScene(final GameWorld world, SpriteBatch sb) {
        // ExtendViewport keeps at least 240x400 world units visible and extends one axis to match
        // the screen's aspect ratio, so the pixel sizes and paddings below are in these units.
        viewport = new ExtendViewport(240, 400, new OrthographicCamera());
        stage = new Stage(viewport, sb);

        table = new Table();
        // Both tables fill the whole stage and overlap, so alignment and padding alone keep the
        // logo above the buttons.
        table.setFillParent(true);

        tableTop = new Table();
        tableTop.setFillParent(true);
        tableTop.top();

        tableInnerTop = new Table();
        tableInnerBottom = new Table();

        logo = new Image(AssetLoader.logo);
        planeAnimation = AssetLoader.planeAnimation.get(AssetLoader.getCurrentIndexPlane());
        planeAnimation.setPlayMode(Animation.PlayMode.LOOP_PINGPONG);

        buttonPlay = new ImageButton(AssetLoader.buttonPlayStyle);
        buttonShop = new ImageButton(AssetLoader.buttonShopStyle);
        buttonLeaderboard = new ImageButton(AssetLoader.buttonLeaderboardStyle);
        buttonAchievements = new ImageButton(AssetLoader.buttonAchievementsStyle);

        buttonSoundOn = new ImageButton(AssetLoader.buttonSoundOnStyle);
        buttonSoundOff = new ImageButton(AssetLoader.buttonSoundOffStyle);
        buttonMusicOn = new ImageButton(AssetLoader.buttonMusicOnStyle);
        buttonMusicOff = new ImageButton(AssetLoader.buttonMusicOffStyle);

        buttonPlay.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                Gdx.app.log("PLAY", "BUTTON");
                // The GameWorld decides what follows from ready(); this scene only forwards the
                // click and plays the click sound when sound is enabled.
                world.ready();
                if (AssetLoader.isSound())
                    AssetLoader.buttonClickSound.play(0.5f);
            }
        });

        buttonShop.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // The interstitial is requested first, then the shop data is refreshed with
                // updateShop before the world switches to the shop.
                world.game.adMobInterstitial.show();
                Gdx.app.log("SHOP", "BUTTON");
                world.updateShop();

                world.shop();
                if (AssetLoader.isSound())
                    AssetLoader.buttonClickSound.play(0.5f);
            }
        });

        buttonLeaderboard.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                world.game.gpgs.showLeaderboard();
            }
        });

        buttonAchievements.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y){
                world.game.gpgs.showAchievements();
            }
        });

        buttonSoundOn.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // The flag is written before the click-sound check below, so turning sound off is
                // silent and turning it back on plays the click.
                AssetLoader.setSound(false);
                // Only one button of each pair sits in a cell at a time; getCell returns null for
                // the one not in the table, and then no swap happens.
                if(tableInnerBottom.getCell(buttonSoundOn) != null)
                tableInnerBottom.getCell(buttonSoundOn).setActor(buttonSoundOff);

                if (AssetLoader.isSound())
                    AssetLoader.buttonClickSound.play(0.5f);
            }
        });

        buttonSoundOff.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                AssetLoader.setSound(true);
                if(tableInnerBottom.getCell(buttonSoundOff) != null)
                tableInnerBottom.getCell(buttonSoundOff).setActor(buttonSoundOn);

                if (AssetLoader.isSound())
                    AssetLoader.buttonClickSound.play(0.5f);
            }
        });

        buttonMusicOn.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // The click sound after a music toggle depends on the sound flag, not the music
                // flag.
                AssetLoader.setMusic(false);
                if(tableInnerBottom.getCell(buttonMusicOn) != null)
                tableInnerBottom.getCell(buttonMusicOn).setActor(buttonMusicOff);

                if (AssetLoader.isSound())
                    AssetLoader.buttonClickSound.play(0.5f);
            }
        });

        buttonMusicOff.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                AssetLoader.setMusic(true);
                if(tableInnerBottom.getCell(buttonMusicOff) != null)
                tableInnerBottom.getCell(buttonMusicOff).setActor(buttonMusicOn);

                if (AssetLoader.isSound())
                    AssetLoader.buttonClickSound.play(0.5f);
            }
        });

        // The 60-unit top padding places the logo below the top edge of the stage.
        tableTop.add(logo).padTop(60);

        // The 20-unit top padding on the 45x45 side buttons sets them lower than the play button,
        // which keeps its style's natural size.
        tableInnerTop.add(buttonAchievements).size(45, 45).padRight(20).padTop(20);
        tableInnerTop.add(buttonPlay);
        tableInnerTop.add(buttonLeaderboard).size(45, 45).padLeft(20).padTop(20);

        // The toggle first placed in each slot follows the stored setting, so the menu opens
        // showing the current state.
        if (AssetLoader.isSound()) {
            tableInnerBottom.add(buttonSoundOn).size(45,45).padRight(15);
        } else {
            tableInnerBottom.add(buttonSoundOff).size(45,45).padRight(15);
        }

        tableInnerBottom.add(buttonShop).size(45,45).padTop(35);

        if (AssetLoader.isMusic()) {
            tableInnerBottom.add(buttonMusicOn).size(45,45).padLeft(15);
        } else {
            tableInnerBottom.add(buttonMusicOff).size(45,45).padLeft(15);
        }

        // The top padding shrinks the area in which the centered button block sits, which moves it
        // down and away from the logo.
        table.padTop(75);
        table.add(tableInnerTop);
        table.row();
        table.add(tableInnerBottom);

        tableTopOriginalY = tableTop.getY();
        tableOriginalY = table.getY();

        stage.addActor(tableTop);
        stage.addActor(table);
    }

    public Stage getStage() {
        return stage;
    }

    /**
     * Any Y that a caller sets on the table is overwritten on the next draw, because draw
     * positions it absolutely from this base.
     */
    public float getTableOriginalY(){
        return tableOriginalY;
    }

    public Table getTable(){
        return table;
    }

    public void draw(float dt, float runTime){
        // gentle vertical bobbing of the logo and the button tables
        tableTop.setY(5*((float)Math.sin(3*runTime))+tableTopOriginalY);
        table.setY(1.5f*((float)Math.sin(3*runTime))+tableOriginalY);
        // The positions are set before act and draw so that this frame renders the new offsets.
        stage.act(dt);
        stage.draw();
    }

    public void resize(int width, int height){
        // Passing true recenters the camera on the new virtual size, so the layout stays centered
        // after rotation or a window change.
        stage.getViewport().update(width, height, true);
    }

    /**
     * The Stage did not create the SpriteBatch it was given, so disposing the Stage leaves that
     * batch to its owner.
     */
    public void dispose(){
        stage.dispose();
    }
}
