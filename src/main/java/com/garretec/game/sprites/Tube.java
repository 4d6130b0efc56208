/*
 * Drives one tube obstacle pair: a top and a bottom tube that scroll left and move vertically in
 * one of two modes, plus an optional coin. reposition recycles the tube at a new x and picks a
 * speed and mode from the score. update must run each frame to move the tubes and keep the bounds
 * and coin circle in step. Coin counters and the coin schedule are static, so all tubes share
 * them, and onRestart resets them.
 */
package com.garretec.game.sprites;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector3;
import com.garretec.game.FasterPlane;
import com.garretec.game.gameWorld.GameWorld;
import com.garretec.game.tools.AssetLoader;

import java.util.Random;

public class Tube {
    public static final int FLUCTUATION = 110;
    /**
     * In upAndDown mode this is the fixed gap between the top tube's lower edge and the bottom
     * tube's upper edge.
     */
    public static final int TUBE_CAP = 80;
    public static final int LOWEST_OPENING = 150;
    public static final int TUBE_WIDTH = 52;
    public static final int MIN_TUBE_SPEED = 125;
    public static final int TUBE_SPEED = 55;
    public static final int MAX_TUBE_SPEED = 160;
    /**
     * Static, so every Tube instance reads and changes the same totals; both start at 25 and are
     * reset by onRestart.
     */
    public static int coinsCount = 25;
    public static int rewardCoinsCount = coinsCount;
    private static short indexCount = 0;
    /**
     * The score at which the next coin appears; it advances by incrementCoin (6), giving coins at
     * scores 1, 7, 13, and so on.
     */
    private static int coinTube = 1;
    private static int incrementCoin = 6;
    private int tubeMoveDown;
    /**
     * Rewards applied in turn by doIncrementCoinsCount, indexed by the static indexCount, which
     * wraps after the fifth entry.
     */
    private int[] incrementCount = {10, 15, 10, 15, 10,};
    private boolean isIncrementCoins;
    private TubeModes currentMode = TubeModes.pressTube;
    private TextureRegion tube;
    private Vector3 posTopTube;
    private Vector3 posBotTube;
    private Vector3 posCoin;
    private float originalX;
    private Random rand;
    private Rectangle boundsTop, boundsBot;
    private Circle coin;
    private boolean moveSlow;
    private boolean showCoin;
    private Vector3 velocity;
    private Vector3 velocityScroll;
    private boolean isSlowPoint;
    private float tempCapMode2;
    private float tempVelFloat;
    private boolean isScore;

    public Tube(float x) {
        originalX = x;
        tube = AssetLoader.tube;
        rand = new Random();
        velocity = new Vector3(0, 0, 0);
        velocityScroll = new Vector3(0, 0, 0);
        // random initial vertical direction
        if (rand.nextBoolean()) {
            tubeMoveDown = 1;
        } else {
            tubeMoveDown = -1;
        }
        // The tube starts at 125 px/s, either up or down, chosen at random.
        velocity.y = tubeMoveDown * MIN_TUBE_SPEED;
        posTopTube = new Vector3(x, rand.nextInt(FLUCTUATION) + TUBE_CAP + LOWEST_OPENING, 0);
        posBotTube = new Vector3(x, (posTopTube.y - TUBE_CAP) - tube.getRegionHeight(), 0);

        // currentMode is still pressTube here, so the else branch sets the starting layout.
        if (currentMode == TubeModes.upAndDown) {
            posTopTube = new Vector3(x, rand.nextInt(FLUCTUATION) + TUBE_CAP + LOWEST_OPENING, 0);
            posBotTube = new Vector3(x, (posTopTube.y - TUBE_CAP) - tube.getRegionHeight(), 0);
        } else {
            // With tempCapMode2 = 20, the top tube's lower edge is at 230 and the bottom tube's
            // upper edge at 190, a 40 px opening. Openings range from 0 to 58 px, centred on 210.
            tempCapMode2 = rand.nextInt(30);// 0 - 29
            posTopTube = new Vector3(x, 210f + tempCapMode2, 0);
            posBotTube = new Vector3(x, 210 - tube.getRegionHeight() - tempCapMode2, 0);
        }
        // The coin starts off-screen at (-50, -50) until reposition places it.
        posCoin = new Vector3(-50, -50, 0);

        boundsTop = new Rectangle(posTopTube.x, posTopTube.y, tube.getRegionWidth(), tube.getRegionHeight());
        boundsBot = new Rectangle(posBotTube.x, posBotTube.y, tube.getRegionWidth(), tube.getRegionHeight());
        coin = new Circle(posCoin.x, posCoin.y, 14);

        isIncrementCoins = false;
        moveSlow = false;
        showCoin = false;
        isSlowPoint = false;
        isScore = false;
    }


    public boolean isScore() {
        return isScore;
    }

    public void setScore(boolean score) {
        isScore = score;
    }

    public boolean isSlowPoint() {
        return isSlowPoint;
    }

    public void setSlowPoint(boolean slowPoint) {
        isSlowPoint = slowPoint;
    }

    public TextureRegion getTube() {
        return tube;
    }

    public Vector3 getPosTopTube() {
        return posTopTube;
    }

    public Vector3 getPosBotTube() {
        return posBotTube;
    }

    /**
     * Applies any pending coin reward, then picks a random direction and, from the score, a speed
     * and a layout mode.
     */
    public void reposition(float x, int score) {
        doIncrementCoinsCount();
        if (rand.nextBoolean()) {
            tubeMoveDown = 1;
        } else {
            tubeMoveDown = -1;
        }
        // speed and mode depend on the score
        if (score > 120) {
            velocity.y = tubeMoveDown * MAX_TUBE_SPEED;
            if (rand.nextInt(2) == 0) {
                currentMode = TubeModes.pressTube;
            } else {
                currentMode = TubeModes.upAndDown;
            }
        } else if (score > 87) {
            velocity.y = tubeMoveDown * 155;
            if (rand.nextInt(2) == 0) {
                currentMode = TubeModes.pressTube;
            } else {
                currentMode = TubeModes.upAndDown;
            }
        } else if (score > 71) {
            velocity.y = tubeMoveDown * 150;
            currentMode = TubeModes.pressTube;
        } else if (score > 63) {

            velocity.y = tubeMoveDown * 150;
            currentMode = TubeModes.upAndDown;
        } else if (score > 56) {

            velocity.y = tubeMoveDown * 150;
            currentMode = TubeModes.pressTube;
        } else if (score > 43) {
            velocity.y = tubeMoveDown * 150;
            currentMode = TubeModes.upAndDown;

        } else if (score > 32) {


            velocity.y = tubeMoveDown * 150;
            currentMode = TubeModes.pressTube;
        } else if (score > 21) {
            velocity.y = tubeMoveDown * 145;
            currentMode = TubeModes.pressTube;

        } else if (score > 12) {
            velocity.y = tubeMoveDown * 140;
            currentMode = TubeModes.upAndDown;

        } else if (score > 7) {
            velocity.y = tubeMoveDown * 135;
            currentMode = TubeModes.upAndDown;

        } else if (score > 3) {
            velocity.y = tubeMoveDown * 130;
            currentMode = TubeModes.pressTube;

        } else {


            velocity.y = tubeMoveDown * MIN_TUBE_SPEED;
            currentMode = TubeModes.pressTube;
        }
        Gdx.app.log("REPOSITION SCORE", score + "");
        if (velocity.y > MAX_TUBE_SPEED) {
            velocity.y = MAX_TUBE_SPEED;
        }

        if (currentMode == TubeModes.upAndDown) {
            // In upAndDown the top tube's lower edge lands between 230 and 339, and the bottom
            // tube sits TUBE_CAP (80) below it.
            posTopTube.set(x, rand.nextInt(FLUCTUATION) + TUBE_CAP + LOWEST_OPENING, 0);
            posBotTube.set(x, (posTopTube.y - TUBE_CAP) - tube.getRegionHeight(), 0);
        } else {
            tempCapMode2 = rand.nextInt(30);// 0 - 29
            posTopTube.set(x, 210f + tempCapMode2, 0);
            posBotTube.set(x, 210 - tube.getRegionHeight() - tempCapMode2, 0);
        }
        // The coin is centred horizontally on the tube and 40 px under the top tube, which is the
        // middle of the 80 px upAndDown gap.
        posCoin.set(posTopTube.x + tube.getRegionWidth() / 2, posTopTube.y - 40, 0);

        boundsTop.setPosition(posTopTube.x, posTopTube.y);
        boundsBot.setPosition(posBotTube.x, posBotTube.y);

        // A coin appears only when the score equals coinTube exactly. At other scores showCoin
        // keeps its value, because only hideCoin and onRestart clear it.
        if (score == coinTube) {
            showCoin = true;
            coinTube += incrementCoin;
        }
        if (showCoin) {
            coin.setPosition(posCoin.x, posCoin.y);
        } else {
            coin.setPosition(-50, 50);
        }
        // Clearing these lets the recycled tube count again; they are set only through setScore
        // and setSlowPoint.
        isSlowPoint = false;
        isScore = false;
    }

    public boolean collides(Rectangle player) {
        return (player.overlaps(boundsTop) || player.overlaps(boundsBot));
    }

    public boolean collidesCoin(Rectangle player) {
        return Intersector.overlaps(coin, player);
    }

    public void update(float dt) {
        if (GameWorld.isScroll) {
            //for mode upAndDown
            if (currentMode == TubeModes.upAndDown) {
                // if the tube is below lowest opening then reassign it to the lowest
                if (posTopTube.y < LOWEST_OPENING) {
                    posTopTube.y = LOWEST_OPENING;

                    // reverse moving direct
                    reverseVelocity(false, true);//change moving dirict
                }

                // if the tube is above highest opening then reassign it to the highest
                if (posTopTube.y > LOWEST_OPENING + FLUCTUATION + TUBE_CAP) {
                    posTopTube.y = LOWEST_OPENING + FLUCTUATION + TUBE_CAP;

                    // reverse moving direct
                    reverseVelocity(false, true);
                }
                posTopTube.y += velocity.y * dt;
                // The bottom tube is rebuilt from the top tube each frame, so the 80 px gap stays
                // fixed.
                posBotTube.y = posTopTube.y - TUBE_CAP - tube.getRegionHeight();


                //coin
                if (showCoin) {
                    posCoin.y = posTopTube.y - 40;
                } else {
                    // A hidden coin rises at 125 px/s. Only its y is copied to the circle later,
                    // so the circle stops following the scroll and drifts upward.
                    posCoin.y += Tube.MIN_TUBE_SPEED * dt;
                }
            } else {
                //for Turnstile mode
                if (posTopTube.y < 210) {
                    posTopTube.y = 210;

                    reverseVelocity(false, true);//change moving dirict
                }

                // if the tube is above highest opening then reassign it to the highest
                if (posTopTube.y > 270) {
                    posTopTube.y = 270;

                    // reverse moving direct
                    reverseVelocity(false, true);
                }
                tempVelFloat = velocity.y * dt;
                posTopTube.y += tempVelFloat;//moving top tube up and down
                posBotTube.y -= tempVelFloat;//moving bot tube up and down


                if (showCoin) {
                    // A shown coin is held at y = 210, the centre of the opening in this mode.
                    posCoin.y = 210;
                } else {
                    posCoin.y += MIN_TUBE_SPEED * dt;
                }
            }

            scroll(dt);
            boundsTop.setPosition(posTopTube.x, posTopTube.y);
            boundsBot.setPosition(posBotTube.x, posBotTube.y);
            if (showCoin) {
                coin.setPosition(posCoin.x, posCoin.y);
            } else {
                coin.setY(posCoin.y);
            }
        } else {
            // scrolling stopped: apply a pending coin reward
            if (isIncrementCoins) {
                // This raises only rewardCoinsCount and does not advance indexCount. Clearing the
                // flag means the next reposition will not add the reward to coinsCount.
                rewardCoinsCount += incrementCount[indexCount];
                isIncrementCoins = false;
                Gdx.app.log("LAST", "INCREMENTED +" + rewardCoinsCount);
            }
        }
    }

    /**
     * Same stepping as Ground: -15 is added per call up to FasterPlane.SPEED_LIMIT, or a fixed -22
     * with moveSlow. The bottom tube and the coin follow the top tube's x.
     */
    private void scroll(float dt) {
        if (moveSlow) {
            velocityScroll.x = -Plane.SPEED / 2;
        }
        velocityScroll.add(-Plane.SPEED, 0, 0);
        velocityScroll.scl(dt);
        velocityScroll.scl(1 / dt);
        velocityScroll.limit(FasterPlane.SPEED_LIMIT);
        posTopTube.x += velocityScroll.x * dt;
        posBotTube.x = posTopTube.x;
        posCoin.x = posTopTube.x + tube.getRegionWidth() / 2;
    }


    public void slowScroll() {
        moveSlow = true;
    }


    public void fastScroll() {
        moveSlow = false;
    }


    public void reverseVelocity(boolean x, boolean y) {
        if (x) {
            velocity.x = -velocity.x;
        }

        if (y) {
            velocity.y = -velocity.y;
        }
    }

    public void onRestart() {
        // Returns to the pressTube layout at the starting x and resets the shared static coin
        // counters, so calling this on any tube resets them for every tube.
        currentMode = TubeModes.pressTube;
        tempCapMode2 = rand.nextInt(30);// 0 - 29
        posTopTube.set(originalX, 210f + tempCapMode2, 0);
        posBotTube.set(posTopTube.x, 210 - tube.getRegionHeight() - tempCapMode2, 0);
        isSlowPoint = false;
        isScore = false;
        moveSlow = false;
        velocityScroll.set(0, 0, 0);
        showCoin = false;
        coin.setPosition(-50, -50);
        coinTube = 1;
        incrementCoin = 6;
        coinsCount = 25;
        rewardCoinsCount = coinsCount;
        indexCount = 0;
        if (rand.nextBoolean()) {
            tubeMoveDown = 1;
        } else {
            tubeMoveDown = -1;
        }
        velocity.y = tubeMoveDown * MIN_TUBE_SPEED;
    }


    public void incrementCoinsCount() {
        // Only sets a flag. The reward is applied by the next reposition, or by update while
        // scrolling is stopped, whichever runs first.
        isIncrementCoins = true;
    }

    /**
     * Starting from 25 with indexCount 0, the first reward adds 10 (35) and moves the index to 1;
     * the next adds 15 (50). After index 4 the index wraps to 0.
     */
    public void doIncrementCoinsCount() {
        if (isIncrementCoins) {
            coinsCount += incrementCount[indexCount];
            rewardCoinsCount = coinsCount;
            isIncrementCoins = false;
            if (indexCount != incrementCount.length - 1) {
                indexCount++;
            } else {
                indexCount = 0;
            }
        }
    }

    public Rectangle getBoundsTop() {
        return boundsTop;
    }

    public Rectangle getBoundsBot() {
        return boundsBot;
    }

    public Circle getCoin() {
        return coin;
    }

    public void hideCoin() {
        // Only the flag changes; the circle stays where it is until update or reposition moves it.
        showCoin = false;
        Gdx.app.log("HIDE", "COIN");
    }

    public boolean isShowCoin() {
        return showCoin;
    }

    public Vector3 getVelocity() {
        return velocity;
    }

    private enum TubeModes {upAndDown, pressTube}
}
