/*
 * A game-services contract for sign-in, achievements, scores and the leaderboard that needs no
 * platform classes.
 */
package com.garretec.game;

public interface GPGS {

    void connect();

    boolean isConnected();

    void signOut();

    void disconnect();

    void scoreAchievement(int score);

    void unlockAchievement(int achievementNumber);

    void unlockIncrementAchievement(int index, int count);

    void showAchievements();

    void showLeaderboard();

    void submitScore(long highScore);

}
