// Stand-in for Google Play Games services (not served for a plain Maven build): a room on the
// game server, with the players who joined it, the invitations not yet answered and the places
// left for auto-matched players.
package com.google.android.gms.games.multiplayer.realtime;

import com.google.android.gms.games.multiplayer.Invitation;
import com.google.android.gms.games.multiplayer.Participant;

import java.util.ArrayList;

public class Room {
    public static final int ROOM_STATUS_INVITING = 0;
    public static final int ROOM_STATUS_AUTO_MATCHING = 1;
    public static final int ROOM_STATUS_ACTIVE = 3;

    private final String mRoomId;
    public final ArrayList<Participant> mParticipants = new ArrayList<>();
    public final ArrayList<Invitation> mInvitations = new ArrayList<>();
    public int mAutoMatchSlots;
    public boolean mConnected;

    public Room(String roomId) { mRoomId = roomId; }

    public String getRoomId() { return mRoomId; }

    public ArrayList<Participant> getParticipants() { return new ArrayList<>(mParticipants); }

    // the participant id of the player, while the player is in the room
    public String getParticipantId(String playerId) {
        for (Participant participant : mParticipants) {
            if (participant.mPlayerId.equals(playerId) && participant.getStatus() == Participant.STATUS_JOINED) {
                return participant.getParticipantId();
            }
        }
        return null;
    }

    /**
     * Only ACTIVE, AUTO_MATCHING or INVITING come back here; the real Room also reports connecting
     * and deleted states.
     */
    public int getStatus() {
        if (mConnected) {
            return ROOM_STATUS_ACTIVE;
        }
        return mAutoMatchSlots > 0 ? ROOM_STATUS_AUTO_MATCHING : ROOM_STATUS_INVITING;
    }
}
