/*
 * Passes the game's share request to the launcher. share stores the score and posts a message, and
 * the handler, bound to the constructing thread, calls androidLauncher.share.
 */
package com.garretec.game;

import android.os.Handler;
import android.os.Message;

public class AndroidFunctions implements Device {
    private final int SHARE = 1;
    private int score;

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SHARE:
                    androidLauncher.share(score);
                    break;
            }

        }
    };

    private AndroidLauncher androidLauncher;

    public AndroidFunctions(AndroidLauncher androidLauncher) {
        this.androidLauncher = androidLauncher;
    }

    @Override
    public void share(int score) {
        // The message carries no data, so two quick calls both share the later score.
        this.score = score;
        handler.sendEmptyMessage(SHARE);
    }
}
