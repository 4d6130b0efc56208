// Stand-in for Google Play services (not served): the Play Games connection. connect() fails with
// SIGN_IN_REQUIRED, resolved by the stand-in sign-in screen, until that screen has once answered
// RESULT_OK; then it connects and calls onConnected.
package com.google.android.gms.common.api;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.games.GamesScreen;

public class GoogleApiClient {
    private final Context context;
    private boolean connected;
    private ConnectionCallbacks connectionCallbacks;
    private OnConnectionFailedListener connectionFailedListener;

    private GoogleApiClient(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public void connect() {
        if (GamesScreen.account(context).getBoolean("signedIn", false)) {
            connected = true;
            if (connectionCallbacks != null)
                connectionCallbacks.onConnected(null);
        } else if (connectionFailedListener != null) {
            Intent signIn = new Intent(GamesScreen.SIGN_IN, null, context, GamesScreen.class);
            connectionFailedListener.onConnectionFailed(
                    new ConnectionResult(ConnectionResult.SIGN_IN_REQUIRED, signIn, "Sign in required"));
        }
    }

    public void disconnect() {
        connected = false;
    }

    public boolean isConnected() {
        return connected;
    }

    public void registerConnectionCallbacks(ConnectionCallbacks callbacks) {
        connectionCallbacks = callbacks;
    }

    public void registerConnectionFailedListener(OnConnectionFailedListener listener) {
        connectionFailedListener = listener;
    }

    public void unregisterConnectionCallbacks(ConnectionCallbacks callbacks) {
        if (connectionCallbacks == callbacks)
            connectionCallbacks = null;
    }

    public void unregisterConnectionFailedListener(OnConnectionFailedListener listener) {
        if (connectionFailedListener == listener)
            connectionFailedListener = null;
    }

    public static class Builder {
        private final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * The API and options are ignored, whereas the real builder records them to decide which
         * services the client connects to.
         */
        public Builder addApi(Object api, Object options) {
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(context);
        }
    }

    public interface ConnectionCallbacks {

        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {

        void onConnectionFailed(ConnectionResult result);
    }
}
