/*
 * Ad control contract the game calls to show an ad, show one immediately, or hide it.
 */
package com.garretec.game;

public interface AdMob {

    public void show();

    public void showNow();

    public void hide();
}
