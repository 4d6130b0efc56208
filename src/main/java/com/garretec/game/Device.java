/*
 * A single platform hook the game calls to share a score.
 */
package com.garretec.game;

public interface Device {

    public void share(int score);
}
