/*
 * Shows a static screen of three images (the ready title, a tap hint and a finger icon) stacked
 * down the middle of a top-aligned, full-screen table on its own 240x400 ExtendViewport stage.
 */
package com.garretec.game.scenes;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.viewport.ExtendViewport;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.garretec.game.gameWorld.GameWorld;
import com.garretec.game.tools.AssetLoader;

public class ReadyScene {

    private Viewport viewport;

    private Stage stage;
    private Table table;

    private Image readyText;
    private Image tapText;
    private Image tapFinger;

    public ReadyScene(GameWorld world, SpriteBatch sb) {
        viewport = new ExtendViewport(240, 400, new OrthographicCamera());
        stage = new Stage(viewport, sb);

        table = new Table();
        table.setFillParent(true);
        table.top();

        readyText = new Image(AssetLoader.ready);
        tapText = new Image(AssetLoader.tapText);
        tapFinger = new Image(AssetLoader.tap);

        // The fixed sizes and paddings place the three images in a column from the top; the gap of
        // 75 separates the title from the tap hint.
        table.add(readyText).size(130,28).padTop(45);
        table.row();
        table.add(tapText).size(46,36).padTop(75);
        table.row();
        table.add(tapFinger).size(29,42).padTop(5);

        stage.addActor(table);
    }

    public Stage getStage() {
        return stage;
    }

    /**
     * No actor here animates, so runTime is not used; dt still goes to act for any actions on the
     * stage.
     */
    public void draw(float dt, float runTime){
        stage.act(dt);
        stage.draw();
    }

    public void resize(int width, int height){
        stage.getViewport().update(width, height, true);
    }

    public void dispose(){
        stage.dispose();
    }
}
