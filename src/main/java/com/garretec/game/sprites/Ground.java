/*
 * Models one strip of ground that scrolls left while GameWorld.isScroll is set, with a collision
 * rectangle that follows it. update must run each frame to move the rectangle to groundPos.
 * reposition shifts the strip by a distance the caller chooses. onRestart returns it to its
 * starting point and clears the built-up scroll speed.
 */
package com.garretec.game.sprites;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector3;
import com.garretec.game.FasterPlane;
import com.garretec.game.gameWorld.GameWorld;
import com.garretec.game.tools.AssetLoader;

public class Ground {
    private TextureRegion ground;
    private Vector3 groundPos;
    private Vector3 velocityScroll;
    private Rectangle boundsGround;
    private float originalX;
    private float originalY;
    private boolean moveSlow;

    public Ground(float x, float y) {
        originalX = x;
        originalY = y;
        ground = AssetLoader.ground;
        groundPos = new Vector3(x, y, 0);
        velocityScroll = new Vector3(0, 0, 0);
        moveSlow = false;
        // The box is 4 px shorter than the texture, so a player rectangle touching only the
        // strip's top 4 px does not collide.
        boundsGround = new Rectangle(x, y, ground.getRegionWidth(), ground.getRegionHeight() - 4);
    }

    public void reposition(int x) {
        groundPos.add(x, 0, 0);
    }

    public boolean collides(Rectangle player) {
        return player.overlaps(boundsGround);
    }

    public void update(float dt) {
        if (GameWorld.isScroll) {
            scroll(dt);
        }
        boundsGround.setPosition(groundPos.x, groundPos.y);
    }


    private void scroll(float dt) {
        if (moveSlow) {
            velocityScroll.x = -Plane.SPEED / 2;
        }
        // Each call adds -15 (Plane.SPEED), and limit caps the length at FasterPlane.SPEED_LIMIT.
        // With moveSlow the x is first reset to -7 (integer 15/2), so the step is a fixed -22
        // instead of building up.
        velocityScroll.add(-Plane.SPEED, 0, 0);
        velocityScroll.scl(dt);
        velocityScroll.scl(1 / dt);
        velocityScroll.limit(FasterPlane.SPEED_LIMIT);
        groundPos.x += velocityScroll.x * dt;
    }

    public void onRestart() {
        groundPos.x = originalX;
        groundPos.y = originalY;
        moveSlow = false;
        velocityScroll.set(0, 0, 0);
    }

    public void slowScroll() {
        moveSlow = true;
    }


    public void fastScroll() {
        moveSlow = false;
    }

    public TextureRegion getGround() {
        return ground;
    }

    public Vector3 getGroundPos() {
        return groundPos;
    }

    public Rectangle getBoundsGround() {
        return boundsGround;
    }
}
