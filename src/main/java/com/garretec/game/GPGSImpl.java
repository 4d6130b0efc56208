/*
 * Wraps a GoogleApiClient for Play Games sign-in, achievements and the leaderboard. init must run
 * first, because it builds the client that every other call uses. connect and disconnect post
 * messages to a handler, which registers or removes this object's callbacks around connecting. A
 * failed connection is passed to BaseGameUtils with RC_SIGN_IN. When that request code comes back
 * through onActivityResult with RESULT_OK, the client reconnects. Unlocks and score submits go
 * straight to the API. Score milestones and the two UI screens go through the handler. Every call
 * except scoreAchievement is dropped when the client is not connected.
 */
package com.garretec.game;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;

public class GPGSImpl implements GPGS, GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {
    /**
     * Message codes for the handler. Each posted call runs later on the thread that created this
     * object.
     */
    private final int SCORE_ACHIEVEMENT = 1;
    private final int CONNECT = 2;
    private final int DISCONNECT = 3;
    private final int SHOW_LEADERBOARD = 4;
    private final int SHOW_ACHIEVEMENTS = 5;

    static final String className = GPGSImpl.class.getSimpleName();
    /**
     * RC_SIGN_IN is the only request code that onActivityResult checks.
     */
    private static final int RC_SIGN_IN = 9001;
    private static final int REQUEST_ACHIEVEMENTS = 9002;
    private static final int REQUEST_LEADERBOARD = 9003;

    public GoogleApiClient client;
    /**
     * Handed from scoreAchievement to the handler. The message carries no data, so the handler
     * reads whatever value was set last.
     */
    private int score = 0;

    protected AndroidLauncher context;
    /**
     * Achievement IDs indexed by achievement number. The array has 22 entries, so the valid
     * numbers are 0 to 21. The score milestones use 0 to 20.
     */
    private final String[] ACHEIVEMENT = {
            "CgkIj4bL5J4aEAIQAg",
            "CgkIj4bL5J4aEAIQAw",
            "CgkIj4bL5J4aEAIQBA",
            "CgkIj4bL5J4aEAIQBQ",
            "CgkIj4bL5J4aEAIQBg",
            "CgkIj4bL5J4aEAIQBw",
            "CgkIj4bL5J4aEAIQCA",
            "CgkIj4bL5J4aEAIQCQ",
            "CgkIj4bL5J4aEAIQCg",
            "CgkIj4bL5J4aEAIQCw",
            "CgkIj4bL5J4aEAIQDA",
            "CgkIj4bL5J4aEAIQDQ",
            "CgkIj4bL5J4aEAIQDg",
            "CgkIj4bL5J4aEAIQDw",
            "CgkIj4bL5J4aEAIQEA",
            "CgkIj4bL5J4aEAIQEQ",
            "CgkIj4bL5J4aEAIQEg",
            "CgkIj4bL5J4aEAIQEw",
            "CgkIj4bL5J4aEAIQFA",
            "CgkIj4bL5J4aEAIQFQ",
            "CgkIj4bL5J4aEAIQFg",
            "CgkIj4bL5J4aEAIQAQ"
    };

    private final String LEADERBOARD = "CgkIj4bL5J4aEAIQAQ";

    public GPGSImpl() {

    }

    public void init(AndroidLauncher context) {
        this.context = context;

        Games.GamesOptions gameOptions = Games.GamesOptions.builder().build();

        // The client is built without callbacks. They are attached in the CONNECT case, so nothing
        // is reported until connect() runs.
        client = new GoogleApiClient.Builder(context)
                .addApi(Games.API, gameOptions)
                .build();
    }

    @Override
    public void connect() {
        // Nothing is posted while already connected. Before init, isConnected is false, so the
        // message is still posted.
        if (!isConnected())
            handler.sendEmptyMessage(CONNECT);

    }

    @Override
    public void disconnect() {
        if (isConnected())
            handler.sendEmptyMessage(DISCONNECT);
    }

    @Override
    public void signOut() {
        if (isConnected()) {
            Games.signOut(client);

            Log.d(className, "Client: sign out");
        }

    }

    @Override
    public boolean isConnected() {
        // The null check makes calls before init report false instead of throwing.
        return client != null && client.isConnected();
    }

    public void onActivityResult(int requestCode, int responseCode, Intent intent) {
        Log.d(className, "Activity requestCode: " + requestCode);

        // Only sign-in results are handled. Success retries the connection, and any other response
        // shows an error using the connect_error string.
        if (requestCode == RC_SIGN_IN) {
            Log.d(className, "RC_SIGN_IN, responseCode=" + responseCode + ", intent=" + intent);

            if (responseCode == context.RESULT_OK) {
                client.connect();
            } else {
                BaseGameUtils.showActivityResultError(context, requestCode, responseCode, R.string.connect_error);
            }
        }

    }

    @Override
    public void unlockAchievement(int achievementNumber) {

        // Numbers at or past the array length are ignored, as is any call while disconnected.
        if (isConnected())
            if (achievementNumber < ACHEIVEMENT.length) {
                Games.Achievements.unlock(client, ACHEIVEMENT[achievementNumber]);
            }
    }

    @Override
    public void unlockIncrementAchievement(int index, int count) {
        if (isConnected())
            if (index < ACHEIVEMENT.length) {
                // Adds count steps to an incremental achievement. It uses the same ID table and
                // bound as unlockAchievement.
                Games.Achievements.increment(client, ACHEIVEMENT[index], count);
            }
    }

    @Override
    public void showAchievements() {
        if (isConnected()) {

            handler.sendEmptyMessage(SHOW_ACHIEVEMENTS);

        }
    }

    @Override
    public void scoreAchievement(int score) {
        this.score = score;
        // This call has no connection check. The milestone check runs on the handler, and the
        // unlock it leads to then checks the connection.
        handler.sendEmptyMessage(SCORE_ACHIEVEMENT);
    }

    @Override
    public void submitScore(long highScore) {

        // Every score is submitted to the single LEADERBOARD ID. While disconnected, the score is
        // dropped, not stored.
        if (isConnected())
            Games.Leaderboards.submitScore(client, LEADERBOARD, highScore);
    }

    @Override
    public void showLeaderboard() {
        if (isConnected()) {

            handler.sendEmptyMessage(SHOW_LEADERBOARD);
        }
    }

    @Override
    public void onConnected(Bundle bundle) {
        Log.d(className, "Client: Success connected xD");
    }

    @Override
    public void onConnectionSuspended(int i) {
        // Reconnects right away after a suspension, using the callbacks that are already
        // registered.
        client.connect();
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        Log.d(className, "Connection Failed, result: " + connectionResult);
        String errorMessage = connectionResult.getErrorMessage();
        // The failure is passed on with RC_SIGN_IN, the code onActivityResult checks, so a sign-in
        // started from here leads back to client.connect() on success.
        BaseGameUtils.resolveConnectionFailure(context,
                client,
                connectionResult, RC_SIGN_IN, errorMessage);
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SCORE_ACHIEVEMENT:
                    // Only multiples of 10 go on to the milestone chain. Milestones are 10 apart
                    // up to 100, 20 apart up to 200, then 50 apart up to 500. For example, 120
                    // unlocks index 10, while 110 passes the modulo check but matches no branch,
                    // so nothing unlocks.
                    if (score % 10 == 0) {

                        if (score == 10) {
                            unlockAchievement(0);
                        } else if (score == 20) {
                            unlockAchievement(1);
                        } else if (score == 30) {
                            unlockAchievement(2);
                        } else if (score == 40) {
                            unlockAchievement(3);
                        } else if (score == 50) {
                            unlockAchievement(4);
                        } else if (score == 60) {
                            unlockAchievement(5);
                        } else if (score == 70) {
                            unlockAchievement(6);
                        } else if (score == 80) {
                            unlockAchievement(7);
                        } else if (score == 90) {
                            unlockAchievement(8);
                        } else if (score == 100) {
                            unlockAchievement(9);
                        } else if (score == 120) {
                            unlockAchievement(10);
                        } else if (score == 140) {
                            unlockAchievement(11);
                        } else if (score == 160) {
                            unlockAchievement(12);
                        } else if (score == 180) {
                            unlockAchievement(13);
                        } else if (score == 200) {
                            unlockAchievement(14);
                        } else if (score == 250) {
                            unlockAchievement(15);
                        } else if (score == 300) {
                            unlockAchievement(16);
                        } else if (score == 350) {
                            unlockAchievement(17);
                        } else if (score == 400) {
                            unlockAchievement(18);
                        } else if (score == 450) {
                            unlockAchievement(19);
                        } else if (score == 500) {
                            unlockAchievement(20);
                        }
                    }
                    break;

                case CONNECT:
                    // The callbacks are registered before connect(), so this attempt's success or
                    // failure reaches onConnected or onConnectionFailed.
                    client.registerConnectionCallbacks(GPGSImpl.this);
                    client.registerConnectionFailedListener(GPGSImpl.this);
                    client.connect();
                    Log.d(className, "Client: log in");

                    break;

                case DISCONNECT:
                    // The callbacks are removed before disconnecting, so the disconnect does not
                    // trigger the suspension handler's reconnect.
                    client.unregisterConnectionCallbacks(GPGSImpl.this);
                    client.unregisterConnectionFailedListener(GPGSImpl.this);

                    client.disconnect();

                    Log.d(className, "Client: log out");
                    break;

                case SHOW_LEADERBOARD:
                    // The leaderboard screen opens from the launcher activity. Its result comes
                    // back under REQUEST_LEADERBOARD.
                    Intent intent = Games.Leaderboards
                            .getLeaderboardIntent(client, LEADERBOARD)
                    ;
                    context.startActivityForResult(intent, REQUEST_LEADERBOARD);

                    break;

                case SHOW_ACHIEVEMENTS:
                    Intent showAchievements = Games.Achievements.getAchievementsIntent(client);
                    context.startActivityForResult(showAchievements, REQUEST_ACHIEVEMENTS);

                    break;

            }
        }
    };
}
