// Stand-in for Google Play Games services (not served for a plain Maven build): a player who
// joined a room.
package com.google.android.gms.games.multiplayer;

public class Participant {
    public static final int STATUS_JOINED = 2;
    public static final int STATUS_LEFT = 4;

    private final String mParticipantId;
    public final String mPlayerId;
    private final String mDisplayName;
    public int mStatus = STATUS_JOINED;

    public Participant(String participantId, String playerId, String displayName) {
        mParticipantId = participantId;
        mPlayerId = playerId;
        mDisplayName = displayName;
    }

    public String getParticipantId() { return mParticipantId; }

    public String getDisplayName() { return mDisplayName; }

    public int getStatus() { return mStatus; }
}
