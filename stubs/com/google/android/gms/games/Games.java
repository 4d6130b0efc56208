// Stand-in for Google Play Games services (not served): keeps the unlocked achievements, the
// increments and the submitted scores, so a caller can read them.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class Games {
    public static final Object API = new Object();

    public static void signOut(GoogleApiClient client) {
        GamesScreen.account(client.getContext()).edit().putBoolean("signedIn", false).commit();
        client.disconnect();
    }

    public static class GamesOptions {

        public static Builder builder() {
            return new Builder();
        }

        public static class Builder {

            public GamesOptions build() {
                return new GamesOptions();
            }
        }
    }

    public static class Achievements {
        public static final Set<String> unlocked = new HashSet<String>();
        public static final Map<String, Integer> increments = new HashMap<String, Integer>();

        /**
         * Unlocks and increments are kept in process-wide static collections that callers read
         * back, whereas Play Games sends them to the service for the signed-in player; the client
         * argument is ignored.
         */
        public static void unlock(GoogleApiClient client, String id) {
            unlocked.add(id);
        }

        public static void increment(GoogleApiClient client, String id, int numSteps) {
            increments.put(id, increments.getOrDefault(id, 0) + numSteps);
        }

        public static Intent getAchievementsIntent(GoogleApiClient client) {
            return new Intent(GamesScreen.ACHIEVEMENTS, null, client.getContext(), GamesScreen.class);
        }
    }

    public static class Leaderboards {
        public static final Map<String, Long> scores = new HashMap<String, Long>();

        public static void submitScore(GoogleApiClient client, String leaderboardId, long score) {
            scores.put(leaderboardId, score);
        }

        public static Intent getLeaderboardIntent(GoogleApiClient client, String leaderboardId) {
            return new Intent(GamesScreen.LEADERBOARD, null, client.getContext(), GamesScreen.class)
                    .putExtra("leaderboardId", leaderboardId);
        }
    }
}
