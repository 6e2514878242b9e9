// Stand-in for Google Play Games services (not served for a plain Maven build): a player is
// known by the id of the account that signed in.
package com.google.android.gms.games;

import com.google.android.gms.tasks.Task;

public class PlayersClient {
    private final String mPlayerId;

    PlayersClient(String playerId) { mPlayerId = playerId; }

    public Task<Player> getCurrentPlayer() { return new Task<>(new Player(mPlayerId), null); }
}
