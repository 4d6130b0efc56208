// Stand-in host: does the Android host's part on a desktop (a 480x800 window), with plain
// stand-ins for the platform services: no ads, no Play Games, and a share that logs the score.
package com.garretec.game.desktop;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.garretec.game.AdMob;
import com.garretec.game.Device;
import com.garretec.game.FasterPlane;
import com.garretec.game.GPGS;

public class DesktopLauncher {

    public static void main(String[] args) {
        AdMob noAds = new AdMob() {
            @Override
            public void show() {
            }

            @Override
            public void showNow() {
            }

            @Override
            public void hide() {
            }
        };
        Device device = new Device() {
            @Override
            public void share(int score) {
                Gdx.app.log("SHARE", "" + score);
            }
        };
        GPGS noPlayGames = new GPGS() {
            @Override
            public void connect() {
            }

            @Override
            public boolean isConnected() {
                return false;
            }

            @Override
            public void signOut() {
            }

            @Override
            public void disconnect() {
            }

            @Override
            public void scoreAchievement(int score) {
            }

            @Override
            public void unlockAchievement(int achievementNumber) {
            }

            @Override
            public void unlockIncrementAchievement(int index, int count) {
            }

            @Override
            public void showAchievements() {
            }

            @Override
            public void showLeaderboard() {
            }

            @Override
            public void submitScore(long highScore) {
            }
        };

        Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setTitle(FasterPlane.TITLE);
        config.setWindowedMode(FasterPlane.WIDTH, FasterPlane.HEIGHT);
        new Lwjgl3Application(new FasterPlane(noAds, noAds, noAds, device, noPlayGames), config);
    }
}
