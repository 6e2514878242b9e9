// Stand-in for Google Play Games services (not served for a plain Maven build).
package com.google.android.gms.games;

public class Player {
    private final String mPlayerId;

    Player(String playerId) { mPlayerId = playerId; }

    public String getPlayerId() { return mPlayerId; }
}
