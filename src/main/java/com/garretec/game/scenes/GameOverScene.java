/*
 * Builds the game-over screen on its own stage with a 240 by 400 ExtendViewport. The screen shows
 * a header image and a score board with five star slots, score, best score and coins. Below sit
 * retry and share buttons, then a slot holding either an empty label or a video-reward button.
 * updateGameOver copies the world's results into labels and swaps header and star images by
 * replacing actors in table cells. updateGameOverAds is polled with frame time and reacts to
 * AssetLoader's ad state, and onRestart restores stars and the reward slot.
 */
package com.garretec.game.scenes;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageTextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.viewport.ExtendViewport;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.garretec.game.gameWorld.GameWorld;
import com.garretec.game.sprites.Tube;
import com.garretec.game.tools.AssetLoader;

public class GameOverScene {

    private final GameWorld world;

    private Stage stage;
    private Viewport viewport;

    /**
     * True once the reward button has been shown for this game over; onRestart clears it.
     */
    private boolean isVideoUsed;
    /**
     * Frame time summed for the delays in updateGameOverAds. It serves both the 0.3 s button delay
     * and the 0.7 s reward delay and is reset after each.
     */
    private float stateTime;

    // GUI
    private Image scoreBoard;
    private Image retryText;
    private Image gameOverText;
    private Image highScoreText;
    private ImageTextButton buttonRetry;
    private ImageTextButton buttonShare;
    private ImageTextButton buttonVideoReward;
    /**
     * Placeholder in the bottom row that holds the 114 by 30 cell, so swapping in the reward
     * button keeps the cell's size.
     */
    private Label emptyLabel;
    private Table table;
    private Table tableScoreBoard;

    // Звезды
    private Image star1;
    private Image star2;
    private Image star3;
    private Image star4;
    private Image star5;
    /**
     * The empty star images start in the board, and each is replaced by its filled twin once the
     * score passes its threshold.
     */
    private Image noStar1;
    private Image noStar2;
    private Image noStar3;
    private Image noStar4;
    private Image noStar5;

    // Счет
    private Label scoreLabel;
    private Label highScoreLabel;
    private Label coinsLabel;

    public GameOverScene(final GameWorld world, SpriteBatch batch) {
        this.world = world;

        viewport = new ExtendViewport(240, 400, new OrthographicCamera());
        stage = new Stage(viewport, batch);

        isVideoUsed = false;
        stateTime = 0;

        // Инициализация локального объекта таблицы
        table = new Table();
        tableScoreBoard = new Table();

        table.setFillParent(true);

        scoreBoard = new Image(AssetLoader.scoreboard);
        retryText = new Image(AssetLoader.retry);
        gameOverText = new Image(AssetLoader.gameOver);
        highScoreText = new Image(AssetLoader.highScore);

        buttonRetry = new ImageTextButton("RETRY", AssetLoader.buttonRetryStyle);
        buttonShare = new ImageTextButton("SHARE", AssetLoader.buttonShareStyle);
        // Its text is set from the reward amount when the button is shown.
        buttonVideoReward = new ImageTextButton("+0", AssetLoader.buttonVideoRewardStyle);
        emptyLabel = new Label("", new Label.LabelStyle(AssetLoader.fontSmall, Color.WHITE));

        star1 = new Image(AssetLoader.star);
        star2 = new Image(AssetLoader.star);
        star3 = new Image(AssetLoader.star);
        star4 = new Image(AssetLoader.star);
        star5 = new Image(AssetLoader.star);

        noStar1 = new Image(AssetLoader.noStar);
        noStar2 = new Image(AssetLoader.noStar);
        noStar3 = new Image(AssetLoader.noStar);
        noStar4 = new Image(AssetLoader.noStar);
        noStar5 = new Image(AssetLoader.noStar);

        scoreLabel = new Label("0", new Label.LabelStyle(AssetLoader.fontSmall, Color.WHITE));
        highScoreLabel = new Label("0", new Label.LabelStyle(AssetLoader.fontSmall, Color.WHITE));
        coinsLabel = new Label("+0", new Label.LabelStyle(AssetLoader.fontSmall, new Color(0xf6c207ff)));

        buttonRetry.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Shows an interstitial ad, then restarts the world, which leaves it in MENU.
                world.game.adMobInterstitial.show();
                world.restart();
                if(AssetLoader.isSound())
                    AssetLoader.buttonClickSound.play(.5f);
            }
        });

        buttonVideoReward.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                world.game.adMobReward.show();
            }
        });

        buttonShare.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Passes the current score to the device's share call.
                world.game.device.share(world.getScore());
            }
        });

        // ----------------------------------------------------------------------------------

        tableScoreBoard.setBackground(scoreBoard.getDrawable());
        tableScoreBoard.padLeft(5);
        tableScoreBoard.top();
        // First row: five 20 by 20 star slots with 28 units of top padding, then the score label
        // taking the remaining width.
        tableScoreBoard.add(noStar1).width(20).height(20).pad(28, 2 ,0 , 2);
        tableScoreBoard.add(noStar2).width(20).height(20).pad(28, 2 ,0 , 2);
        tableScoreBoard.add(noStar3).width(20).height(20).pad(28, 2 ,0 , 2);
        tableScoreBoard.add(noStar4).width(20).height(20).pad(28, 2 ,0 , 2);
        tableScoreBoard.add(noStar5).width(20).height(20).pad(28, 2 ,0 , 2);
        tableScoreBoard.add(scoreLabel).expandX().padLeft(10).padTop(4);
        tableScoreBoard.row();

        // Second row keeps five empty 20-wide cells, so the best score sits under the score.
        tableScoreBoard.add().width(20).pad(0, 2 ,0 , 2);
        tableScoreBoard.add().width(20).pad(0, 2 ,0 , 2);
        tableScoreBoard.add().width(20).pad(0, 2 ,0 , 2);
        tableScoreBoard.add().width(20).pad(0, 2 ,0 , 2);
        tableScoreBoard.add().width(20).pad(0, 2 ,0 , 2);
        tableScoreBoard.add(highScoreLabel).expandX().padLeft(10).padTop(2);
        tableScoreBoard.row();

        // Third row: the coins label spans the five star columns.
        tableScoreBoard.add(coinsLabel).colspan(5);
        tableScoreBoard.add().expandX().padLeft(10);


        // Таблица для расчета результатов игры
        table.add(gameOverText).width(185).height(28).padBottom(10).colspan(2);
        table.row();

        table.add(tableScoreBoard).width(194).height(98).colspan(2);
        table.row().padTop(10);

        // Retry and share sit in one row, 100 and 84 units wide with 10 units between them.
        table.add(buttonRetry).size(100, 30).padRight(5);
        table.add(buttonShare).size(84, 30).padLeft(5);
        table.row();

        table.add(emptyLabel).width(114).height(30).padTop(10).colspan(2);

        stage.addActor(table);
    }

    /**
     * Reads the world after it has entered GAMEOVER or HIGHSCORE. The coins shown are this run's
     * collected coins only.
     */
    public void updateGameOver() {
        highScoreLabel.setText(""+AssetLoader.getHighScore());
        scoreLabel.setText(""+world.getScore());
        coinsLabel.setText("+"+world.getCollectedCoins());

        // Only one header image is in the table at a time, so the null check skips a swap that is
        // already done.
        if(world.isHighScore()) {
            if(table.getCell(gameOverText) != null)
                table.getCell(gameOverText)
                    .setActor(highScoreText)
                    .width(194);
        } else {
            if(table.getCell(highScoreText) != null)
                table.getCell(highScoreText)
                    .setActor(gameOverText)
                    .width(185);
        }

        // Stars fill from the right as thresholds pass. A score of 50 exceeds 2, 16 and 48,
        // lighting star5, star4 and star3 and leaving two empty. Stars are only filled here;
        // onRestart empties them.
        if(world.getScore() > 2 && tableScoreBoard.getCell(noStar5) != null)
            tableScoreBoard.getCell(noStar5).setActor(star5);
        if(world.getScore() > 16 && tableScoreBoard.getCell(noStar4) != null)
            tableScoreBoard.getCell(noStar4).setActor(star4);
        if(world.getScore() > 48 && tableScoreBoard.getCell(noStar3) != null)
            tableScoreBoard.getCell(noStar3).setActor(star3);
        if(world.getScore() > 80 && tableScoreBoard.getCell(noStar2) != null)
            tableScoreBoard.getCell(noStar2).setActor(star2);
        if(world.getScore() > 120 && tableScoreBoard.getCell(noStar1) != null)
            tableScoreBoard.getCell(noStar1).setActor(star1);
    }

    // Логика для корректной работы и предоставления/открытия видеорекламы
    public void updateGameOverAds(float dt) {

        // After the ad reports LOADED, the button appears once per game over, after 0.3 s of
        // summed time. A rewardCoinsCount of 5, for example, shows "+10".
        if(AssetLoader.getAdState() == AssetLoader.AdState.LOADED) {
            stateTime += dt;

            if (!isVideoUsed && stateTime > 0.3f) {
                buttonVideoReward.setText("+"+Tube.rewardCoinsCount * 2);
                if(table.getCell(emptyLabel) != null)
                    table.getCell(emptyLabel).setActor(buttonVideoReward);

                Gdx.app.log("LOADED", "EXCELLENT");
                isVideoUsed = true;
                stateTime = 0;
            }
        }

        // The checks run in order within one call. A CLOSED state turned into HIDE here is handled
        // by the HIDE block below in the same call.
        if(AssetLoader.getAdState() == AssetLoader.AdState.CLOSED) {
            stateTime = 0;
            Gdx.app.log("CLOSED", "EXCELLENT");
            AssetLoader.setAdState(AssetLoader.AdState.HIDE);
        }

        // The reward is paid 0.7 s after the flag is seen: twice rewardCoinsCount goes to the
        // stored coins, and the label adds it to this run's coins. For example, 3 collected plus a
        // reward of 10 shows "+13".
        if(AssetLoader.isRewarded()) {
            stateTime += dt;
            if(stateTime > 0.7f) {
                Gdx.app.log("REWARD", "EXCELLENT");
                AssetLoader.addCoins(Tube.rewardCoinsCount * 2);
                coinsLabel.setText("+"+(world.getCollectedCoins() + Tube.rewardCoinsCount * 2));
                AssetLoader.setRewarded(false);
                AssetLoader.setAdState(AssetLoader.AdState.HIDE);
                stateTime = 0;
            }
        }

        // HIDE removes the reward button and moves to NONE, so this branch runs once per HIDE.
        if(AssetLoader.getAdState() == AssetLoader.AdState.HIDE) {
            if(table.getCell(buttonVideoReward) != null)
                table.getCell(buttonVideoReward).setActor(emptyLabel);

            Gdx.app.log("HIDE", "EXCELLENT");
            AssetLoader.setAdState(AssetLoader.AdState.NONE);
        }

        // STARTED, OPENED and FAILED become HIDE after the HIDE check has run, so the button is
        // removed on the next call.
        if(AssetLoader.getAdState() == AssetLoader.AdState.STARTED) {
            Gdx.app.log("STARTED", "EXCELLENT");
            AssetLoader.setAdState(AssetLoader.AdState.HIDE);
        }

        if(AssetLoader.getAdState() == AssetLoader.AdState.OPENED) {
            Gdx.app.log("OPENED", "EXCELLENT");
            AssetLoader.setAdState(AssetLoader.AdState.HIDE);
        }

        if(AssetLoader.getAdState() == AssetLoader.AdState.FAILED) {
            Gdx.app.log("FAILED", "EXCELLENT");
            AssetLoader.setAdState(AssetLoader.AdState.HIDE);
        }
    }

    /**
     * Puts every filled star back to empty and clears the reward-button state, so the next game
     * over starts from an empty board.
     */
    public void onRestart() {
        // Сбрасываем звезды на пустые
        if(tableScoreBoard.getCell(star1) != null)
            tableScoreBoard.getCell(star1).setActor(noStar1);
        if(tableScoreBoard.getCell(star2) != null)
            tableScoreBoard.getCell(star2).setActor(noStar2);
        if(tableScoreBoard.getCell(star3) != null)
            tableScoreBoard.getCell(star3).setActor(noStar3);
        if(tableScoreBoard.getCell(star4) != null)
            tableScoreBoard.getCell(star4).setActor(noStar4);
        if(tableScoreBoard.getCell(star5) != null)
            tableScoreBoard.getCell(star5).setActor(noStar5);

        isVideoUsed = false;
        stateTime = 0;

        // The slot returns to the placeholder even if no ad state removed the button.
        if(table.getCell(buttonVideoReward) != null)
            table.getCell(buttonVideoReward).setActor(emptyLabel);
    }

    public Stage getStage() {
        return stage;
    }

    /**
     * Runs stage actions for dt and then draws the stage.
     */
    public void draw(float dt, float runTime) {
        stage.act(dt);
        stage.draw();
    }

    public void resize(int width, int height) {
        // Passing true centres the camera on the world after each resize.
        stage.getViewport().update(width, height, true);
    }

    public void dispose() {
        stage.dispose();
    }
}
