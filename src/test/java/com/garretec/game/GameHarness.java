package com.garretec.game;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.ImageTextButton;
import com.garretec.game.gameWorld.GameWorld;
import com.garretec.game.tools.AssetLoader;
import com.garretec.game.screens.PlayScreen;
import com.garretec.game.sprites.Tube;
import com.google.android.gms.games.GamesScreen;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.IntBuffer;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import javax.microedition.khronos.opengles.GL10;

/**
 * Starts the AndroidLauncher under Robolectric and plays the GL thread's part: a GL stand-in,
 * the surface size, one frame per call with the clock moved on, and touches and keys on the
 * game's view.
 */
public abstract class GameHarness {
    protected ActivityController<AndroidLauncher> controller;
    protected AndroidLauncher launcher;
    protected FasterPlane game;
    protected AndroidGraphics graphics;
    /** The names of the sounds played, in order, once spySounds() has run. */
    protected final List<String> played = new ArrayList<>();
    /** Each projection matrix the GL stand-in was given, in order. */
    protected final List<float[]> projections = new ArrayList<>();
    private final GL10 gl10 = standIn(GL10.class);
    private int glNames;

    @Before
    public void launch() {
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo());
        played.clear();
        controller = Robolectric.buildActivity(AndroidLauncher.class).setup();
        launcher = controller.get();
        game = (FasterPlane) launcher.getApplicationListener();
        graphics = (AndroidGraphics) launcher.getGraphics();
        Gdx.gl = Gdx.gl20 = standIn(GL20.class);
        graphics.onSurfaceChanged(gl10, 480, 800);
    }

    /** A GL that names every object, compiles and links every shader and draws nothing. */
    private <T> T standIn(Class<T> type) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            String name = method.getName();
            if (name.startsWith("glGen") || name.startsWith("glCreate"))
                return ++glNames;
            if (name.equals("glUniformMatrix4fv") && args[3] instanceof float[])
                projections.add(((float[]) args[3]).clone());
            if (name.equals("glGetShaderiv") || name.equals("glGetProgramiv")) {
                int pname = (Integer) args[1];
                ((IntBuffer) args[2]).put(0, pname == GL20.GL_COMPILE_STATUS || pname == GL20.GL_LINK_STATUS ? 1 : 0);
            }
            Class<?> r = method.getReturnType();
            return r == int.class ? 0 : r == boolean.class ? false : r == float.class ? 0f : r == String.class ? "" : null;
        }));
    }

    /** Pauses the launcher and waits for its GL thread to hand the pause on to the game. */
    protected void pause() throws InterruptedException {
        controller.pause();
        for (int i = 0; i < 200 && !world().isPause(); i++)
            Thread.sleep(5);
    }

    /** Records each sound the game plays under its name. */
    protected void spySounds() {
        AssetLoader.buttonClickSound = spy("click");
        AssetLoader.loseSound = spy("lose");
        AssetLoader.paySound = spy("pay");
        AssetLoader.notEnoughSound = spy("notEnough");
        AssetLoader.coinSound = spy("coin");
        AssetLoader.passSound = spy("pass");
    }

    private Sound spy(String name) {
        return (Sound) Proxy.newProxyInstance(Sound.class.getClassLoader(), new Class<?>[]{Sound.class}, (proxy, method, args) -> {
            if (method.getName().equals("play"))
                played.add(name);
            return method.getReturnType() == long.class ? 0L : null;
        });
    }

    /** One frame after ms of game time; the main looper runs what fell due. */
    protected void frame(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        graphics.onDrawFrame(gl10);
    }

    protected void frames(int count) {
        for (int i = 0; i < count; i++)
            frame(20);
    }

    protected GameWorld world() {
        return (GameWorld) field(game.getScreen(), PlayScreen.class, "world");
    }

    protected static Object field(Object owner, Class<?> type, String name) {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    protected void setScore(int score) {
        try {
            Field field = GameWorld.class.getDeclaredField("score");
            field.setAccessible(true);
            field.set(world(), score);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Lets the loading scene run its 3 s, then shows the menu. */
    protected void toMenu() {
        for (int i = 0; i < 20; i++)
            frame(170);
        frames(2);
    }

    /** Menu, Play, then a tap: the run starts. */
    protected void startRun() {
        toMenu();
        touch(button(AssetLoader.buttonPlayStyle));
        touch(240, 400);
    }

    /**
     * Shuts the first tube's gap on the plane, which can't then pass it: the plane dies, falls
     * and the run ends on the ground.
     */
    protected void crash() {
        Tube tube = world().getTubes().first();
        tube.getPosTopTube().set(50, 210, 0);
        tube.getPosBotTube().set(50, 210 - tube.getTube().getRegionHeight(), 0);
        for (int i = 0; i < 100 && world().isRunning(); i++)
            frame(20);
        frames(2);
    }

    /** Plays the stand-in sign-in screen the launcher asked for and hands its answer back. */
    protected void signIn() {
        Intent signIn = shadowOf(launcher).getNextStartedActivityForResult().intent;
        GamesScreen screen = Robolectric.buildActivity(GamesScreen.class, signIn).setup().get();
        shadowOf(launcher).receiveResult(signIn, shadowOf(screen).getResultCode(), null);
    }

    protected android.view.View banner() {
        return (android.view.View) field(launcher, AndroidLauncher.class, "adView");
    }

    protected Stage stage() {
        return (Stage) ((InputMultiplexer) Gdx.input.getInputProcessor()).getProcessors().first();
    }

    protected static Predicate<Actor> button(ImageButton.ImageButtonStyle style) {
        return a -> a instanceof ImageButton && ((ImageButton) a).getStyle() == style;
    }

    protected static Predicate<Actor> button(String text) {
        return a -> a instanceof ImageTextButton && ((ImageTextButton) a).getText().toString().equals(text);
    }

    protected void touch(float x, float y) {
        View view = graphics.getView();
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        frames(1);
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        frames(2);
    }

    /** Touches the middle of the first actor of the current scene that the check accepts. */
    protected void touch(Predicate<Actor> check) {
        Stage stage = stage();
        Actor actor = find(stage.getRoot(), check);
        if (actor == null)
            throw new AssertionError("not on screen");
        Vector2 middle = stage.stageToScreenCoordinates(
                actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2)));
        touch(middle.x, middle.y);
    }

    protected static Actor find(Group group, Predicate<Actor> check) {
        for (Actor actor : group.getChildren()) {
            if (check.test(actor))
                return actor;
            if (actor instanceof Group) {
                Actor found = find((Group) actor, check);
                if (found != null)
                    return found;
            }
        }
        return null;
    }

    protected void pressBack() {
        View view = graphics.getView();
        view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        frames(2);
    }
}
