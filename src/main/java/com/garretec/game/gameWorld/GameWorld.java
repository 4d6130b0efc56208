/*
 * Runs the game's state machine and per-frame simulation. update clamps the frame time and leaves
 * LOADING for MENU after three seconds. It then sends READY and MENU to updateReady and RUNNING to
 * updateRunning. While running, tubes and two ground tiles scroll past the plane, and tubes that
 * pass the camera's left edge are recycled. Passing a tube scores a point and may collect its
 * coin, and a ground hit ends the run and records coins and the high score. Each transition method
 * saves the outgoing state in previousState, and setRenderer must be called before the first MENU
 * update.
 */
package com.garretec.game.gameWorld;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Array;
import com.garretec.game.FasterPlane;
import com.garretec.game.sprites.Ground;
import com.garretec.game.sprites.Plane;
import com.garretec.game.sprites.Tube;
import com.garretec.game.tools.AssetLoader;

public class GameWorld {
    /**
     * States that update acts on. LOADING, GAMEOVER, HIGHSCORE and SHOP fall to the default
     * branch, so nothing moves while in them.
     */
    private enum State {LOADING, MENU, READY, RUNNING, GAMEOVER, HIGHSCORE, SHOP, PAUSE}
    private State currentState;
    /**
     * Every transition method sets this to the outgoing state, and back and the PAUSE branch of
     * update return to it.
     */
    private State previousState;

    /**
     * Static flags shared across instances. isFast is set true at the start of each update and on
     * each tap, and cleared when the plane reaches a tube's slow point. isScroll is cleared when
     * the plane dies and set again by restart.
     */
    public static boolean isFast;
    public static boolean isScroll;

    public boolean isLoaded;
    public FasterPlane game;
    private GameRenderer renderer;

    private Plane plane;
    private Ground ground1;
    private Ground ground2;
    private Array<Tube> tubes;

    private Integer score;
    private Integer coins;

    private float runTime;

    public GameWorld(FasterPlane game) {
        this.game = game;
        this.game.adMob.hide();

        currentState = State.LOADING;
        previousState = currentState;
        isLoaded = false;

        plane = new Plane(40, 200);
        score = 0;
        coins = 0;
        runTime = 0;

        isFast = true;
        isScroll = true;

        ground1 = new Ground(0, FasterPlane.GROUND_Y_OFFSET);
        // ground2 starts exactly one tile width to the right of ground1, so the two tiles lie side
        // by side.
        ground2 = new Ground(ground1.getGround().getRegionWidth(), FasterPlane.GROUND_Y_OFFSET);

        tubes = new Array<Tube>();
        for (int i = 0; i < FasterPlane.TUBE_COUNT; i++) {
            // Tubes start 177 units apart after SPACE_ON_START; index 2, for example, sits at 354
            // plus SPACE_ON_START.
            tubes.add(new Tube(i * 177 + FasterPlane.SPACE_ON_START));
        }
    }

    public void update(float dt) {
        // A long frame, such as 0.5 s, is simulated as 0.18 s, which bounds how far anything moves
        // in one step.
        if(dt > .18f) dt = .18f;

        runTime += dt;
        isFast = true;

        // Время загрузки игры
        if(!isLoaded && runTime > 3) {
            // runTime grows by at most 0.18 per call, so leaving LOADING takes at least 17
            // updates, and isLoaded makes the switch happen once.
            isLoaded = true;
            menu();
        }

        switch (currentState) {
            case READY:
            case MENU:
                updateReady(dt);
                break;
            case RUNNING:
                updateRunning(dt);
                break;
            case PAUSE:
                // A paused world goes back to the state saved by setPause on the next update.
                currentState = previousState;
                break;
            default:
                break;
        }
    }

    public void updateReady(float dt) {
        // In MENU and READY the plane animates and the ground scrolls, but tubes stay still and no
        // collisions are checked.
        plane.update(dt, runTime);
        updateGround(dt);
        handInput();
    }

    /**
     * Input is read first, so a tap speeds up tubes and ground before they move this frame.
     * Scoring runs before the collision loop.
     */
    public void updateRunning(float dt) {
        handInput();
        updateGround(dt);
        updateScore();
        plane.update(dt, runTime);

        // Запускаем трубы
        for (Tube tube : tubes)
            tube.update(dt);

        for (int i = 0; i < tubes.size; i++) {
            Tube tube = tubes.get(i);

            // Перезапуск трубы, ушедшей за левый край экрана
            if(renderer.camera.position.x - (renderer.camera.viewportWidth / 2) >
                    tube.getPosTopTube().x + tube.getTube().getRegionWidth()){
                // A tube whose right edge is left of the camera's left edge (camera x minus half
                // the viewport width) is moved 708 units forward. The score is passed on to
                // Tube.reposition.
                tube.reposition(tube.getPosTopTube().x + 708, score);
            }

            // Игрок при столкновении с трубой - конец игры
            if (tube.collides(plane.getBounds()) && plane.isAlive() || tube.collides(plane.getBounds2()) && plane.isAlive()) {
                plane.die();

                if(AssetLoader.music.isPlaying())
                    AssetLoader.music.stop();

                if(AssetLoader.isSound())
                    AssetLoader.loseSound.play(1);

                isScroll = false;
            }

            // Коллизия земли с игроком - конец игры
            if (ground1.collides(plane.getBounds()) || ground2.collides(plane.getBounds())
                    || ground1.collides(plane.getBounds2()) || ground2.collides(plane.getBounds2())) {
                if (plane.isAlive()) {
                    plane.die();
                    isScroll = false;
                }

                // Reached on the frame the plane touches either ground tile, whether a tube
                // already killed it or it hits the ground alive. The state leaves RUNNING here, so
                // updateRunning stops and this bookkeeping runs once per run.
                AssetLoader.addCoins(getCollectedCoins());
                if (score > AssetLoader.getHighScore()) {
                    // The state is switched before renderer.updateGameOver, so code reading
                    // isHighScore sees HIGHSCORE. A score of 12 against a stored 10 records and
                    // submits 12, while 10 against 10 goes to gameOver.
                    highScore();
                    AssetLoader.setHighScore(score);
                    game.gpgs.submitScore(score);
                } else {
                    gameOver();
                }

                renderer.updateGameOver();
                // The ground test does not depend on the tube, so the loop stops at the first hit
                // rather than repeating it for every tube.
                break;
            }
        }

        renderer.camera.update();
    }

    private void handInput() {
        if(currentState == State.READY) {
            // In READY only a tap is read, and it starts the run.
            if (Gdx.input.justTouched())
                start();
        } else if(currentState == State.RUNNING) {
            if (Gdx.input.justTouched()) {
                // Each tap during a run speeds up all tubes and both ground tiles, undoing the
                // slowdown applied at a tube's slow point.
                for (Tube tube : tubes)
                    tube.fastScroll();
                ground1.fastScroll();
                ground2.fastScroll();

                isFast = true;
            }
        }
    }

    private void addScore(int increment) {
        score += increment;
        Gdx.app.log("Score", "" + score);
    }

    public int getCollectedCoins() {
        return coins;
    }

    private void setCollectedCoins(int collectedCoins) {
        coins += collectedCoins;
    }

    // ЛОГИКА ПРОВЕРКИ И ИЗМЕНЕНИЯ СКОРОСТИ ПРЕПЯТСТВИЙ
    private void updateScore() {
        for (Tube tube : tubes) {
            // A tube scores once, flagged by setScore, when its horizontal middle passes the
            // plane's right edge. With x 100 and width 52 the middle is 126, so it scores once
            // plane x plus bounds width exceeds 126. The halving is integer division, so a width
            // of 51 counts as 25.
            if (!tube.isScore() && tube.getPosTopTube().x + (tube.getTube().getRegionWidth() / 2)
                    < plane.getPosition().x + plane.getBounds().getWidth()) {
                addScore(1);
                tube.setScore(true);

                Gdx.app.log("SPEED", ""+tube.getVelocity().y);

                if (tube.collidesCoin(plane.getBounds()) || tube.collidesCoin(plane.getBounds2())) {
                    // The coin check runs only on the scoring frame, so a tube gives coins at most
                    // once until its score flag is cleared. The static Tube.coinsCount is added to
                    // this run's coins before incrementCoinsCount is called. Without a coin, the
                    // pass sound plays instead.
                    setCollectedCoins(Tube.coinsCount);
                    tube.incrementCoinsCount();
                    tube.hideCoin();
                    if (AssetLoader.isSound())
                        AssetLoader.coinSound.play(.2f);
                    Gdx.app.log("Coins:", "" + AssetLoader.getCoins());
                } else
                if (AssetLoader.isSound())
                    AssetLoader.passSound.play(.2f);
            }

            // Замедление всех препятствий при подлете к трубе
            if(!tube.isSlowPoint() && tube.getPosTopTube().x - 62 < plane.getPosition().x + plane.getBounds().getWidth()) {

                // The slow point lies 62 units ahead of the tube's left edge, so it fires before
                // the tube scores. It slows every tube and both ground tiles, and setSlowPoint
                // keeps each tube from firing it twice.
                for (int i = 0; i < tubes.size; i++)
                    tubes.get(i).slowScroll();

                ground1.slowScroll();
                ground2.slowScroll();

                isFast = false;
                tube.setSlowPoint(true);
            }
        }
    }

    private void updateGround(float dt) {
        ground1.update(dt);
        ground2.update(dt);

        // A tile whose right edge is left of the camera's left edge is passed twice its own width
        // through reposition, so the two tiles take turns in front.
        if(renderer.camera.position.x - (renderer.camera.viewportWidth / 2) >
                ground1.getGroundPos().x + ground1.getGround().getRegionWidth()){
            ground1.reposition(ground1.getGround().getRegionWidth() * 2);
        }
        if(renderer.camera.position.x - (renderer.camera.viewportWidth / 2) >
                ground2.getGroundPos().x + ground2.getGround().getRegionWidth()){
            ground2.reposition(ground2.getGround().getRegionWidth() * 2);
        }
    }

    public void updateShop() {
        renderer.updateShop();
    }

    public void changePlane() {
        renderer.changePlane();
    }

    /**
     * Called from handInput on a tap in READY. It hides the ad and plays music only when music is
     * enabled.
     */
    public void start() {
        game.adMob.hide();
        if(AssetLoader.isMusic())
            AssetLoader.music.play();
        previousState = currentState;
        currentState = State.RUNNING;
    }

    /**
     * This method and the transitions below it show the ad and stop any playing music before
     * recording the old state.
     */
    public void ready() {
        game.adMob.show();
        if(AssetLoader.music.isPlaying())
            AssetLoader.music.stop();
        previousState = currentState;
        currentState = State.READY;
    }

    public void menu() {
        game.adMob.show();
        if(AssetLoader.music.isPlaying())
            AssetLoader.music.stop();
        previousState = currentState;
        currentState = State.MENU;
    }

    public void gameOver() {
        game.adMob.show();
        if(AssetLoader.music.isPlaying())
            AssetLoader.music.stop();
        previousState = currentState;
        currentState = State.GAMEOVER;
    }

    public void highScore() {
        game.adMob.show();
        if(AssetLoader.music.isPlaying())
            AssetLoader.music.stop();

        previousState = currentState;
        currentState = State.HIGHSCORE;
    }

    public void shop() {
        game.adMob.show();
        if(AssetLoader.music.isPlaying())
            AssetLoader.music.stop();

        previousState = currentState;
        currentState = State.SHOP;
    }

    /**
     * Swaps the current and previous states, so SHOP entered from MENU returns to MENU. When both
     * are equal there is nothing to return to, so the world is reset through restart, which ends
     * in MENU.
     */
    public void back() {
        game.adMob.show();
        if(AssetLoader.music.isPlaying())
            AssetLoader.music.stop();

        State tmp = previousState;
        previousState = currentState;

        if(currentState != tmp)
            currentState = tmp;
        else
            restart();
    }

    /**
     * Resets score, coins, timer, every sprite and the renderer, re-enables scrolling and returns
     * to MENU. runTime is zeroed but isLoaded stays true, so LOADING is not re-entered.
     */
    public void restart() {
        if(AssetLoader.music.isPlaying())
            AssetLoader.music.stop();

        score = 0;
        coins = 0;
        runTime = 0;

        for (Tube tube : tubes)
            tube.onRestart();
        ground1.onRestart();
        ground2.onRestart();
        plane.onRestart();
        renderer.onRestart();

        isScroll = true;

        menu();
    }

    public boolean isMenu() {
        return currentState == State.MENU;
    }

    public boolean isReady() {
        return currentState == State.READY;
    }

    public boolean isRunning() {
        return currentState == State.RUNNING;
    }

    public boolean isGameOver() {
        return currentState == State.GAMEOVER;
    }

    public boolean isHighScore() {
        return currentState == State.HIGHSCORE;
    }

    public boolean isShop() {
        return currentState == State.SHOP;
    }

    public boolean isLoading() {
        return currentState == State.LOADING;
    }

    public boolean isPause() {
        return currentState == State.PAUSE;
    }

    /**
     * The saved state is restored on the following update.
     */
    public void setPause() {
        previousState = currentState;
        currentState = State.PAUSE;
    }

    /**
     * This must be set before updates reach MENU, because updateGround, updateRunning and restart
     * all use the renderer.
     */
    public void setRenderer(GameRenderer gameRenderer) {
        this.renderer = gameRenderer;
    }

    public GameRenderer getRenderer() {
        return renderer;
    }

    public Plane getPlane() {
        return plane;
    }

    public Integer getScore() {
        return score;
    }

    public Ground getGround1() {
        return ground1;
    }

    public Ground getGround2() {
        return ground2;
    }

    public Array<Tube> getTubes() {
        return tubes;
    }
}
