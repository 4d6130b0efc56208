/*
 * Heads-up display for a running game: a coin counter at the top right and a score label below it,
 * refreshed from the GameWorld on each updateRun call.
 */
package com.garretec.game.scenes;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.ImageTextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.viewport.ExtendViewport;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.garretec.game.gameWorld.GameWorld;
import com.garretec.game.tools.AssetLoader;

public class RunScene {

    /**
     * The world reference is kept because updateRun reads the score and coin counts on every call.
     */
    private final GameWorld world;
    private Viewport viewport;

    private Stage stage;
    private int score;
    private Table table;

    private ImageTextButton labelButtonCoins;
    private Label scoreLable;

    public RunScene(GameWorld world, SpriteBatch batch){
        this.world = world;
        viewport = new ExtendViewport(240, 400, new OrthographicCamera());
        stage = new Stage(viewport, batch);

        score = 0;

        table = new Table();
        table.setFillParent(true);

        labelButtonCoins = new ImageTextButton("0", AssetLoader.labelButtonCoinsStyle);
        scoreLable = new Label("0", new Label.LabelStyle(AssetLoader.font, Color.WHITE));

        table.top().right();
        table.padTop(20).padRight(10);
        // The column takes the full width with expandX, so the coins sit at the right edge and the
        // score label is centered below them.
        table.add(labelButtonCoins).expandX().right();
        table.row();
        table.add(scoreLable).expandX();

        stage.addActor(table);
    }
    
    public void updateRun(){
        score = world.getScore();
        // The displayed coins are the stored total plus the coins collected this run, so 120
        // stored and 3 collected shows "123".
        labelButtonCoins.setText("" + (AssetLoader.getCoins()+world.getCollectedCoins()));
        scoreLable.setText("" + score);

        // The check holds for 0 and for every multiple of 10, so scoreAchievement is reached on
        // each call while the score stays at such a value, not only once per threshold.
        if (score % 10 == 0) {
            world.game.gpgs.scoreAchievement(score);
        }
    }

    public Stage getStage() {
        return stage;
    }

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
