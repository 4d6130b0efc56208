package com.garretec.game;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.garretec.game.gameWorld.GameWorld;
import com.garretec.game.screens.PlayScreen;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.IntBuffer;
import java.time.Duration;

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
    private final GL10 gl10 = standIn(GL10.class);
    private int glNames;

    @Before
    public void launch() {
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo());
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
            if (name.equals("glGetShaderiv") || name.equals("glGetProgramiv")) {
                int pname = (Integer) args[1];
                ((IntBuffer) args[2]).put(0, pname == GL20.GL_COMPILE_STATUS || pname == GL20.GL_LINK_STATUS ? 1 : 0);
            }
            Class<?> r = method.getReturnType();
            return r == int.class ? 0 : r == boolean.class ? false : r == float.class ? 0f : r == String.class ? "" : null;
        }));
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
        try {
            Field field = PlayScreen.class.getDeclaredField("world");
            field.setAccessible(true);
            return (GameWorld) field.get(game.getScreen());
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

    protected void touch(float x, float y) {
        View view = graphics.getView();
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        frames(1);
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        frames(2);
    }

    /** Touches the middle of the first actor of the current scene that the check accepts. */
    protected void touch(java.util.function.Predicate<Actor> check) {
        Stage stage = (Stage) ((InputMultiplexer) Gdx.input.getInputProcessor()).getProcessors().first();
        Actor actor = find(stage.getRoot(), check);
        if (actor == null)
            throw new AssertionError("not on screen");
        Vector2 middle = stage.stageToScreenCoordinates(
                actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2)));
        touch(middle.x, middle.y);
    }

    protected static Actor find(Group group, java.util.function.Predicate<Actor> check) {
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
