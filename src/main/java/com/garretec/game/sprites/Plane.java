/*
 * Holds the player plane's position and state. While alive it bobs on a sine wave around its start
 * height; after die it falls and spins down to a floor at y = 33. Two rectangles at fixed offsets
 * from the position serve as hit boxes and are moved with it on each update. onRestart restores
 * the height, life flag, rotation and bobbing clock.
 */
package com.garretec.game.sprites;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Polygon;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector3;

public class Plane {

    public static final int GRAVITY = 0;
    /**
     * Ground and Tube read this as the step they add to their scroll velocity on each call.
     */
    public static final int SPEED = 15;
    private static final int SPEED_LIMIT = 300;
    private static final int MOVEMENT = 100;
    private Polygon boundsPolygon;
    private float[] vertices;
    private float originalY;
    private Texture texture;
    private Vector3 position;
    private Vector3 startPosition;
    private Vector3 velocity;
    private Rectangle bounds;
    private Rectangle bounds2;
    private boolean isAlive;
    private float rotation;
    private float runTime;

    public Plane(int x, int y) {
        position = new Vector3(x, y, 0);
        velocity = new Vector3(0, 0, 0);
        isAlive = true;
        originalY = y;
        rotation = 0;
        runTime = 0;

        // Two overlapping hit boxes: a wide flat one (34x14) and a narrow taller one (18x19), each
        // offset from the position by fixed pixels.
        bounds = new Rectangle(position.x + 4, position.y + 3, 34, 14);
        bounds2 = new Rectangle(position.x + 10, position.y + 1, 18, 19);
    }

    public Vector3 getPosition() {
        return position;
    }

    public void update(float dt, float runTime) {
        if (!isAlive) {
            position.y -= 220 * dt;
            // The plane falls at 220 px/s and turns at 280 degrees/s; rotation stops at 180 after
            // about 0.64 s.
            rotation += 280 * dt;
            if (rotation > 180) {
                rotation = 180;
            }
        } else {
            updateReady(dt);
        }

        // Clamping at the floor skips the bounds update for that frame, so the boxes keep their
        // last position above y = 33.
        if (position.y < 33) {
            position.y = 33;
            velocity.y = 0;
        } else {
            bounds.setPosition(position.x + 4, position.y + 3);
            bounds2.setPosition(position.x + 10, position.y + 1);
        }


    }

    public void updateReady(float dt) {
        runTime += dt;
        // An amplitude of 1.5 px at 3 rad/s gives one full bob about every 2.1 s around originalY.
        position.y = (1.5f * (float) Math.sin(3f * runTime) + originalY);
    }

    public void reverseVelocity(boolean x, boolean y) {
        if (x) {
            velocity.x = -velocity.x;
        }

        if (y) {
            velocity.y = -velocity.y;
        }
    }

    public void jump() {
        velocity.y = 250;
    }

    public void slow() {
        velocity.x = Plane.SPEED / 2;
    }

    public void die() {
        isAlive = false;
    }

    public void onRestart() {
        // Only y is restored; x is not moved by any method shown here.
        position.y = originalY;
        isAlive = true;
        rotation = 0;
        runTime = 0;
    }

    public Rectangle getBounds() {
        return bounds;
    }

    public Rectangle getBounds2() {
        return bounds2;
    }

    public float getRotation() {
        return rotation;
    }

    public float[] getVertices() {
        return vertices;
    }

    public boolean isAlive() {
        return isAlive;
    }

    public void dispose() {
        if (texture != null) {
            texture.dispose();
        }
    }

}
