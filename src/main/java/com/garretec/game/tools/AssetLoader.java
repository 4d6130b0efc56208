/*
 * Loads the game's shared assets once into static fields: a sprite atlas, fonts, sounds, looping
 * music, per-plane preview images and animations, and scene2d button styles. It also seeds a
 * persistent preferences store with default values. After load() runs, the other static methods
 * read and write the stored high score, coin balance, selected plane, plane limit, plane prices
 * and sound/music switches. These methods rely on prefs and imagePlanes, so load() must be called
 * before any of them. Ad state and the rewarded flag live only in memory, and dispose() releases
 * the fonts, atlas, textures, sounds and music.
 */
package com.garretec.game.tools;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.ImageTextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.utils.Array;

public class AssetLoader {
    /**
     * Three fonts come from the same text.fnt at different scales (font 0.4, fontSmall 0.25,
     * fontCoin 0.21), while shadow uses shadow.fnt at 0.4.
     */
    public static BitmapFont font, shadow, fontSmall, fontCoin;
    public static Preferences prefs;
    public static Sound deadSound, flapSound, coinSound, fallSound;
    public static Sound paySound, buttonClickSound, passSound;
    public static Music music;
    public static TextureAtlas atlas;
    public static TextureRegion coin;
    public static TextureRegion logo, logoLoading, bg, bgLoading, ground, tapText, shopText;
    public static TextureRegion star, noStar, retry, tap, highScore, ready, gameOver;
    public static TextureRegion scoreboard, tube;
    /**
     * Entry i is the animation for the plane whose preview is imagePlanes entry i, since both
     * arrays are filled from the same seven regions in the same order.
     */
    public static Array<Animation<TextureRegion>> planeAnimation;
    /**
     * Holds seven previews. Its size bounds setPlaneLimit, marks the last index in getPriceOfPlane
     * and drives getCountOfPlanes.
     */
    public static Array<Image> imagePlanes;
    public static Sound loseSound;
    public static Sound notEnoughSound;
    /**
     * These two values are not written to prefs, so they reset to NONE and false on every load().
     */
    private static AdState currentAdState;
    private static boolean isRewarded;
    public static ImageButton.ImageButtonStyle buttonPlayStyle, buttonShopStyle, buttonAchievementsStyle,
            buttonLeaderboardStyle, buttonSoundOnStyle, buttonSoundOffStyle, buttonMusicOnStyle, buttonMusicOffStyle,
            buttonArrowLeftStyle, buttonArrowRightStyle, buttonSelectStyle, buttonBackStyle, buttonCheckedStyle;
    public static ImageTextButton.ImageTextButtonStyle labelButtonCoinsStyle, buttonPayStyle, buttonVideoRewardStyle, buttonRetryStyle, buttonShareStyle;

    public enum AdState {
        STARTED, OPENED, LOADED, CLOSED, FAILED, HIDE, NONE
    }

    /**
     * Order matters here: the atlas must exist before any region or skin drawable is looked up,
     * and fontCoin and fontSmall must exist before the button styles that reference them.
     */
    public static void load () {
        currentAdState = AdState.NONE;
        isRewarded = false;

        atlas = new TextureAtlas(Gdx.files.internal("sprites/Sprites_SlowPlane.pack"));
        font = new BitmapFont(Gdx.files.internal("fonts/text.fnt"));
        font.getData().setScale(0.4f, 0.4f);
        fontSmall = new BitmapFont(Gdx.files.internal("fonts/text.fnt"));
        fontSmall.getData().setScale(0.25f, 0.25f);
        fontCoin = new BitmapFont(Gdx.files.internal("fonts/text.fnt"));
        fontCoin.getData().setScale(0.21f, 0.21f);
        shadow = new BitmapFont(Gdx.files.internal("fonts/shadow.fnt"));
        shadow.getData().setScale(0.4f, 0.4f);
        // Every persistent value below lives under the "PlaneScore" preferences store.
        prefs = Gdx.app.getPreferences("PlaneScore");

        // Each default is written only when its key is absent, so saved progress survives later
        // launches. Each write is flushed on its own. The defaults are high score 0, plane 0, 0
        // coins, sound and music on, and a plane limit of 3.
        if(!prefs.contains("highScore")) {
            prefs.putInteger("highScore", 0).flush();
        }
        if(!prefs.contains("currentIndexPlane")) {
            prefs.putInteger("currentIndexPlane", 0).flush();
        }
        if(!prefs.contains("coins")) {
            prefs.putInteger("coins", 0).flush();
        }

        if(!prefs.contains("isSound")) {
            prefs.putBoolean("isSound", true).flush();
        }
        if(!prefs.contains("isMusic")) {
            prefs.putBoolean("isMusic", true).flush();
        }
        if(!prefs.contains("planeLimit")) {
            prefs.putInteger("planeLimit", 3).flush();
        }
        // Prices are seeded for indices 0 to 5 only. Price 0 means owned to isPlanesBuyed, so
        // plane 0 starts owned. From index 2 each price is three times the previous one: 1500,
        // 4500, 13500, 40500. There is no pricePlane6 key, so the seventh plane falls through to
        // getPriceOfPlane's fallback of -1.
        if(!prefs.contains("pricePlane0")) {
            prefs.putInteger("pricePlane0", 0).flush();
        }
        if(!prefs.contains("pricePlane1")) {
            prefs.putInteger("pricePlane1", 750).flush();
        }
        if(!prefs.contains("pricePlane2")) {
            prefs.putInteger("pricePlane2", 1500).flush();
        }
        if(!prefs.contains("pricePlane3")) {
            prefs.putInteger("pricePlane3", 4500).flush();
        }
        if(!prefs.contains("pricePlane4")) {
            prefs.putInteger("pricePlane4", 13500).flush();
        }
        if(!prefs.contains("pricePlane5")) {
            prefs.putInteger("pricePlane5", 40500).flush();
        }

        // Each preview is the first 94x49 frame of its plane's strip.
        imagePlanes = new Array<Image>();
        imagePlanes.add(new Image(new TextureRegion(atlas.findRegion("plane_main"), 0, 0, 94, 49)));
        imagePlanes.add(new Image(new TextureRegion(atlas.findRegion("plane_green"), 0, 0, 94, 49)));
        imagePlanes.add(new Image(new TextureRegion(atlas.findRegion("plane_pink_line"), 0, 0, 94, 49)));
        imagePlanes.add(new Image(new TextureRegion(atlas.findRegion("plane_fire"), 0, 0, 94, 49)));
        imagePlanes.add(new Image(new TextureRegion(atlas.findRegion("plane_aqua"), 0, 0, 94, 49)));
        imagePlanes.add(new Image(new TextureRegion(atlas.findRegion("plane_volt"), 0, 0, 94, 49)));
        imagePlanes.add(new Image(new TextureRegion(atlas.findRegion("plane_secret"), 0, 0, 94, 49)));

        // The one frames buffer is reused for all seven animations.
        Array<TextureRegion> frames = new Array<TextureRegion>();
        planeAnimation = new Array<Animation<TextureRegion>>();

        // Each plane has three 94x49 frames spaced 96 pixels apart, so frame 2 starts at x = 192.
        // At 0.11 s per frame, one cycle lasts 0.33 s.
        for (int i = 0; i < 3; i++)
            frames.add(new TextureRegion(atlas.findRegion("plane_main"), i * 96, 0, 94, 49));
        planeAnimation.add(new Animation<TextureRegion>(0.11f, frames));
        // Clearing keeps the next plane's three frames from being appended after this plane's
        // frames in the shared buffer.
        frames.clear();

        for (int i = 0; i < 3; i++)
            frames.add(new TextureRegion(atlas.findRegion("plane_green"), i * 96, 0, 94, 49));
        planeAnimation.add(new Animation<TextureRegion>(0.11f, frames));
        frames.clear();

        for (int i = 0; i < 3; i++)
            frames.add(new TextureRegion(atlas.findRegion("plane_pink_line"), i * 96, 0, 94, 49));
        planeAnimation.add(new Animation<TextureRegion>(0.11f, frames));
        frames.clear();

        for (int i = 0; i < 3; i++)
            frames.add(new TextureRegion(atlas.findRegion("plane_fire"), i * 96, 0, 94, 49));
        planeAnimation.add(new Animation<TextureRegion>(0.11f, frames));
        frames.clear();

        for (int i = 0; i < 3; i++)
            frames.add(new TextureRegion(atlas.findRegion("plane_aqua"), i * 96, 0, 94, 49));
        planeAnimation.add(new Animation<TextureRegion>(0.11f, frames));
        frames.clear();

        for (int i = 0; i < 3; i++)
            frames.add(new TextureRegion(atlas.findRegion("plane_volt"), i * 96, 0, 94, 49));
        planeAnimation.add(new Animation<TextureRegion>(0.11f, frames));
        frames.clear();

        for (int i = 0; i < 3; i++)
            frames.add(new TextureRegion(atlas.findRegion("plane_secret"), i * 96, 0, 94, 49));
        planeAnimation.add(new Animation<TextureRegion>(0.11f, frames));
        frames.clear();

        // Each of these regions is a fixed-size rectangle cut from the top-left corner of its
        // atlas region.
        logo = new TextureRegion(atlas.findRegion("logo"), 0, 0, 199, 35);
        logoLoading = new TextureRegion(atlas.findRegion("logo_loading"), 0, 0, 199, 35);
        tap = new TextureRegion(atlas.findRegion("tap"), 0, 0, 88, 128);
        tapText = new TextureRegion(atlas.findRegion("tapText"), 0, 0, 94, 72);
        bg = new TextureRegion(atlas.findRegion("bg"), 0, 0, 288, 512);
        bgLoading = new TextureRegion(atlas.findRegion("bg_loading"), 0, 0, 288, 512);
        ground = new TextureRegion(atlas.findRegion("ground"), 0, 0, 336, 112);

        // The skin exposes every atlas region as a drawable under its region name, which is how
        // the getDrawable lookups below find them.
        Skin skin = new Skin();
        skin.addRegions(atlas);
        buttonPlayStyle = new ImageButton.ImageButtonStyle();
        buttonPlayStyle.up = skin.getDrawable("play_button_down");
        buttonPlayStyle.down = skin.getDrawable("play_button_up");

        buttonShopStyle = new ImageButton.ImageButtonStyle();
        buttonShopStyle.up = skin.getDrawable("shop_button_up");
        buttonShopStyle.down = skin.getDrawable("shop_button_down");

        buttonLeaderboardStyle = new ImageButton.ImageButtonStyle();
        buttonLeaderboardStyle.up = skin.getDrawable("leaderboard_button_up");
        buttonLeaderboardStyle.down = skin.getDrawable("leaderboard_button_down");

        buttonAchievementsStyle = new ImageButton.ImageButtonStyle();
        buttonAchievementsStyle.up = skin.getDrawable("achievements_button_up");
        buttonAchievementsStyle.down = skin.getDrawable("achievements_button_down");

        // The sound and music toggle styles set only an up drawable, so these buttons show no
        // separate pressed image.
        buttonSoundOnStyle = new ImageButton.ImageButtonStyle();
        buttonSoundOnStyle.up = skin.getDrawable("sound_on_up");

        buttonSoundOffStyle = new ImageButton.ImageButtonStyle();
        buttonSoundOffStyle.up = skin.getDrawable("sound_off_up");

        buttonMusicOnStyle = new ImageButton.ImageButtonStyle();
        buttonMusicOnStyle.up = skin.getDrawable("music_on_up");

        buttonMusicOffStyle = new ImageButton.ImageButtonStyle();
        buttonMusicOffStyle.up = skin.getDrawable("music_off_up");

        buttonArrowLeftStyle = new ImageButton.ImageButtonStyle();
        buttonArrowLeftStyle.up = skin.getDrawable("arrow_left_up");
        buttonArrowLeftStyle.down = skin.getDrawable("arrow_left_down");
        buttonArrowRightStyle = new ImageButton.ImageButtonStyle();
        buttonArrowRightStyle.up = skin.getDrawable("arrow_right_up");
        buttonArrowRightStyle.down = skin.getDrawable("arrow_right_down");

        buttonSelectStyle = new ImageButton.ImageButtonStyle();
        buttonSelectStyle.up = skin.getDrawable("select_button_up");
        buttonSelectStyle.down = skin.getDrawable("select_button_down");

        buttonBackStyle = new ImageButton.ImageButtonStyle();
        buttonBackStyle.up = skin.getDrawable("back_button_up");
        buttonBackStyle.down = skin.getDrawable("back_button_down");

        buttonCheckedStyle = new ImageButton.ImageButtonStyle();
        buttonCheckedStyle.up = skin.getDrawable("checked_button");

        // The pay style shows the coin icon at a minimum of 21x21 next to fontCoin text. The Color
        // int is RGBA8888, so its last byte ff is full opacity.
        buttonPayStyle = new ImageTextButton.ImageTextButtonStyle();
        buttonPayStyle.up = skin.getDrawable("bg_shop_button");
        buttonPayStyle.imageUp = skin.getDrawable("coin");
        buttonPayStyle.imageUp.setMinWidth(21);
        buttonPayStyle.imageUp.setMinHeight(21);
        buttonPayStyle.font = fontCoin;
        buttonPayStyle.fontColor = new Color(0xfecd10ff);

        buttonVideoRewardStyle = new ImageTextButton.ImageTextButtonStyle();
        buttonVideoRewardStyle.up = skin.getDrawable("bg_button_up");
        buttonVideoRewardStyle.down = skin.getDrawable("bg_button_down");
        buttonVideoRewardStyle.imageUp = skin.getDrawable("video_icon");
        // These offsets shift the button content 2 pixels left and 1 up when it is unpressed and
        // when it is checked.
        buttonVideoRewardStyle.unpressedOffsetX = -2;
        buttonVideoRewardStyle.unpressedOffsetY = 1;
        buttonVideoRewardStyle.checkedOffsetX = -2;
        buttonVideoRewardStyle.checkedOffsetY = 1;
        buttonVideoRewardStyle.imageUp.setMinWidth(24);
        buttonVideoRewardStyle.imageUp.setMinHeight(22);
        buttonVideoRewardStyle.font = fontSmall;
        buttonVideoRewardStyle.fontColor = new Color(0xf6c207ff);

        buttonRetryStyle = new ImageTextButton.ImageTextButtonStyle();
        buttonRetryStyle.up = skin.getDrawable("bg_button_up");
        buttonRetryStyle.down = skin.getDrawable("bg_button_down");
        buttonRetryStyle.imageUp = skin.getDrawable("retry_icon");
        buttonRetryStyle.unpressedOffsetX = -2;
        buttonRetryStyle.unpressedOffsetY = 1;
        buttonRetryStyle.checkedOffsetX = -2;
        buttonRetryStyle.checkedOffsetY = 1;
        buttonRetryStyle.imageUp.setMinWidth(16);
        buttonRetryStyle.imageUp.setMinHeight(16);
        buttonRetryStyle.font = fontSmall;
        buttonRetryStyle.fontColor = new Color(0xffa508ff);

        buttonShareStyle = new ImageTextButton.ImageTextButtonStyle();
        buttonShareStyle.up = skin.getDrawable("bg_button_up");
        buttonShareStyle.down = skin.getDrawable("bg_button_down");
        buttonShareStyle.imageUp = skin.getDrawable("share_icon");
        buttonShareStyle.unpressedOffsetX = -2;
        buttonShareStyle.unpressedOffsetY = 1;
        buttonShareStyle.checkedOffsetX = -2;
        buttonShareStyle.checkedOffsetY = 1;
        buttonShareStyle.imageUp.setMinWidth(16);
        buttonShareStyle.imageUp.setMinHeight(16);
        buttonShareStyle.font = fontSmall;
        buttonShareStyle.fontColor = new Color(0xffa508ff);

        // Only imageUp and font are set here, with no background drawable, so this style acts as a
        // coin counter label rather than a framed button.
        labelButtonCoinsStyle = new ImageTextButton.ImageTextButtonStyle();
        labelButtonCoinsStyle.imageUp = skin.getDrawable("coin");
        labelButtonCoinsStyle.imageUp.setMinWidth(23);
        labelButtonCoinsStyle.imageUp.setMinHeight(23);
        labelButtonCoinsStyle.font = fontCoin;
        labelButtonCoinsStyle.fontColor = new Color(0xfecd10ff);

        // Both star regions come from one "stars" region: the filled star is at x 0 and the empty
        // one at x 13, each 10x10.
        scoreboard = new TextureRegion(atlas.findRegion("scoreboard"), 0, 0, 97, 49);
        star = new TextureRegion(atlas.findRegion("stars"), 0, 0, 10, 10);
        noStar = new TextureRegion(atlas.findRegion("stars"), 13, 0, 10, 10);
        deadSound = Gdx.audio.newSound(Gdx.files.internal("media/bump_2.wav"));
        loseSound = Gdx.audio.newSound(Gdx.files.internal("media/lose_1.wav"));
        paySound = Gdx.audio.newSound(Gdx.files.internal("media/pay_1.mp3"));
        notEnoughSound = Gdx.audio.newSound(Gdx.files.internal("media/bump_3.wav"));
        coinSound = Gdx.audio.newSound(Gdx.files.internal("media/coin_1.wav"));
        buttonClickSound = Gdx.audio.newSound(Gdx.files.internal("media/click_1.wav"));
        passSound = Gdx.audio.newSound(Gdx.files.internal("media/pass_1.wav"));
        music = Gdx.audio.newMusic(Gdx.files.internal("media/music_2.mp3"));
        // The track repeats until stopped and plays at 0.1 on the 0 to 1 volume scale.
        music.setLooping(true);
        music.setVolume(0.1f);

        // The state captions are stacked rows of the "stateText" region, each 7 pixels high: ready
        // at y 0, gameOver at y 9, highScore at y 18, retry at y 27.
        ready = new TextureRegion(atlas.findRegion("stateText"), 0, 0, 34, 7);
        highScore = new TextureRegion(atlas.findRegion("stateText"), 0, 18, 48, 7);
        gameOver = new TextureRegion(atlas.findRegion("stateText"), 0, 9, 46, 7);
        retry = new TextureRegion(atlas.findRegion("stateText"), 0, 27, 33, 7);
        coin = new TextureRegion(atlas.findRegion("coin"), 0, 0, 117, 117);
        shopText = new TextureRegion(atlas.findRegion("shop_text"), 0, 0, 96, 43);
        tube = new TextureRegion(atlas.findRegion("tube"), 0, 0, 52, 322);
    }

    /**
     * The value is stored as given, with no comparison against the current high score.
     */
    public static void setHighScore(int val) {
        prefs.putInteger("highScore", val);

        prefs.flush();
    }

    public static void setCurrentIndexPlane(int val) {
        prefs.putInteger("currentIndexPlane", val);
        prefs.flush();
    }

    /**
     * Reads the stored balance, adds val and flushes, so the new total persists immediately. For
     * example, 750 plus 30 stores 780.
     */
    public static void addCoins(int val) {
        prefs.putInteger("coins", prefs.getInteger("coins") + val);
        prefs.flush();
    }

    /**
     * Writes back the stored balance minus val. For example, 1500 minus 750 stores 750.
     */
    public static void subtractCoins(int val) {
        prefs.putInteger("coins", prefs.getInteger("coins") - val);
        prefs.flush();
    }

    public static int getHighScore() {
        return prefs.getInteger("highScore");
    }

    public static int getCurrentIndexPlane() {
        return prefs.getInteger("currentIndexPlane");
    }

    public static int getCoins() {
        return prefs.getInteger("coins");
    }

    /**
     * Values up to imagePlanes.size (7) are stored. Larger values leave the stored limit unchanged
     * without any signal.
     */
    public static void setPlaneLimit(int val) {
        if(val <= imagePlanes.size) {
            prefs.putInteger("planeLimit", val);
            prefs.flush();
        }
    }

    public static int getPlaneLimit() {
        return prefs.getInteger("planeLimit");
    }

    /**
     * Returns true only when every index from 0 to val-1 has price 0, and true at once for val 0
     * or less. With prices 0, 0, 1500 and val 3, it returns false at i = 2.
     */
    public static boolean isPlanesBuyed(int val) {
        for (int i = 0; i < val; i++) {
            if (getPriceOfPlane(i) != 0) return false;
        }
        return true;
    }

    /**
     * Like the other setters, this flushes immediately so the switch persists.
     */
    public static void setSound(boolean val) {
        prefs.putBoolean("isSound", val);
        prefs.flush();
    }

    public static boolean isSound() {
        return prefs.getBoolean("isSound");
    }

    public static void setMusic(boolean val) {
        prefs.putBoolean("isMusic", val);
        prefs.flush();
    }

    public static boolean isMusic() {
        return prefs.getBoolean("isMusic");
    }

    /**
     * Only this setter and load() change the ad state.
     */
    public static void setAdState(AdState adState) {
        currentAdState = adState;
    }

    public static AdState getAdState() {
        return currentAdState;
    }

    /**
     * The flag is kept only in memory and is reset to false by load().
     */
    public static void setRewarded(boolean val) {
        isRewarded = val;
    }

    public static boolean isRewarded() {
        return isRewarded;
    }

    /**
     * Returns the stored price when the key exists. Otherwise it returns -1 for the last preview
     * index (imagePlanes.size - 1, which is 6) and 1000 for any other index. With the seeded keys,
     * index 6 gives -1 and index 7 gives 1000.
     */
    public static int getPriceOfPlane(int index) {
        return prefs.contains("pricePlane" + index) ? prefs.getInteger("pricePlane" + index) : index == (imagePlanes.size - 1)?-1:1000;
    }

    /**
     * Only keys that already exist are updated, so indices without a seeded price (6 and up) are
     * ignored without any signal.
     */
    public static void setPriceOfPlane(int index, int price) {
        if (prefs.contains("pricePlane" + index)) {
            prefs.putInteger("pricePlane" + index, price);
            prefs.flush();
        }
    }

    /**
     * Returns 6 for the seven previews, which is the last valid plane index rather than the number
     * of entries.
     */
    public static int getCountOfPlanes() {
        return imagePlanes.size - 1;
    }

    /**
     * Fonts and the atlas are released first. Every region below was cut from an atlas region, so
     * each getTexture() call returns one of the atlas page textures.
     */
    public static void dispose () {

        font.dispose();
        shadow.dispose();
        fontSmall.dispose();
        fontCoin.dispose();
        atlas.dispose();
        logo.getTexture().dispose();
        logoLoading.getTexture().dispose();

        star.getTexture().dispose();
        noStar.getTexture().dispose();

        retry.getTexture().dispose();
        ready.getTexture().dispose();
        gameOver.getTexture().dispose();
        highScore.getTexture().dispose();
        shopText.getTexture().dispose();
        coin.getTexture().dispose();
        scoreboard.getTexture().dispose();

        tap.getTexture().dispose();
        tapText.getTexture().dispose();

        bg.getTexture().dispose();
        bgLoading.getTexture().dispose();
        ground.getTexture().dispose();
        tube.getTexture().dispose();
        // Each sound and the music stream hold their own audio resources and are released one by
        // one here.
        deadSound.dispose();
        // load() doesn't set the flap and fall sounds.
        if (flapSound != null)
            flapSound.dispose();
        coinSound.dispose();
        if (fallSound != null)
            fallSound.dispose();
        buttonClickSound.dispose();
        passSound.dispose();
        paySound.dispose();
        loseSound.dispose();
        notEnoughSound.dispose();
        music.dispose();
    }
}
