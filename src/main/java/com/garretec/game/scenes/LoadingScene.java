/*
 * Shows the loading background with a logo that bobs up and down. The constructor lays out the
 * tables and records the logo table's resting y, and draw offsets it each frame by a sine of the
 * run time.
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

public class LoadingScene {
    private Stage stage;
    private Viewport viewport;

    private Image logo;
    private Image bgLoading;
    private Table table;
    private Table tableInner;

    private float tableOriginalY;

    public LoadingScene(GameWorld world, SpriteBatch batch) {
        viewport = new ExtendViewport(240, 400, new OrthographicCamera());
        stage = new Stage(viewport, batch);

        logo = new Image(AssetLoader.logoLoading);
        bgLoading = new Image(AssetLoader.bgLoading);
        table = new Table();
        tableInner = new Table();

        // Here the stage height is the viewport's 400-unit world height, so the logo gets 185
        // units of bottom padding.
        tableInner.padBottom((stage.getHeight() / 2) - 15);
        tableInner.add(logo);
        table.setSize(stage.getWidth(), stage.getHeight());
        table.setBackground(bgLoading.getDrawable());
        table.add(tableInner);

        // This is the base for the bob, captured once at construction, after the table has
        // centred tableInner.
        table.validate();
        tableOriginalY = tableInner.getY();

        stage.addActor(table);
    }

    public Stage getStage() {
        return stage;
    }

    public float getTableOriginalY() {
        return tableOriginalY;
    }

    public Table getTable() {
        return table;
    }

    public void draw(float dt, float runTime) {
        // множитель внутри синуса - скорость подъема и спуска
        tableInner.setY(tableOriginalY + 9 * (float)Math.sin(3 * runTime));
        stage.act(dt);
        stage.draw();
    }

    public void resize(int width, int height) {
        stage.getViewport().update(width, height, true);
        // Keeps the background table filling the stage after the viewport changes size.
        table.setSize(stage.getWidth(), stage.getHeight());
    }

    public void dispose() {
        stage.dispose();
    }
}
