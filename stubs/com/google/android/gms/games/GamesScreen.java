// Stand-in for the Play Games screens (not served): sign-in, achievements and leaderboard. Each
// answers RESULT_OK at once; the sign-in screen first signs the player in.
package com.google.android.gms.games;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

public class GamesScreen extends Activity {
    public static final String SIGN_IN = "com.google.android.gms.games.SIGN_IN";
    public static final String ACHIEVEMENTS = "com.google.android.gms.games.SHOW_ACHIEVEMENTS";
    public static final String LEADERBOARD = "com.google.android.gms.games.SHOW_LEADERBOARD";

    /**
     * Where the sign-in is kept, so that it outlives the app like a device account.
     */
    public static SharedPreferences account(Context context) {
        return context.getSharedPreferences("PlayGamesAccount", Context.MODE_PRIVATE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (SIGN_IN.equals(getIntent().getAction()))
            account(this).edit().putBoolean("signedIn", true).commit();
        setResult(RESULT_OK);
        finish();
    }
}
