// Stand-in for the Google Play Games client (the real service can't be had here): connecting
// signs in a new local player at once, with no network, and tells the callbacks on the main thread.
package com.google.android.gms.common.api;

import android.os.Handler;
import android.os.Looper;

public class GoogleApiClient
{
    public interface ConnectionCallbacks
    {
        void onConnected();
    }

    private static int playersSignedIn = 0;

    private final ConnectionCallbacks callbacks;
    private String playerId;

    public GoogleApiClient(ConnectionCallbacks callbacks)
    {
        this.callbacks = callbacks;
    }

    public void connect()
    {
        if (playerId == null)
        {
            playerId = "Guest " + (++playersSignedIn);
        }
        new Handler(Looper.getMainLooper()).post(callbacks::onConnected);
    }

    public boolean isConnected()
    {
        return playerId != null;
    }

    /** The signed-in player's id, also shown as the player's name; null before sign-in. */
    public String getCurrentPlayerId()
    {
        return playerId;
    }
}
