// Stand-in for Google Play Games services (not served for a plain Maven build): what a
// client asks of a room, and the callbacks the game server tells it through.
package com.google.android.gms.games.multiplayer.realtime;

import android.os.Bundle;

import com.google.android.gms.games.multiplayer.Multiplayer;

import java.util.ArrayList;

public class RoomConfig {
    public RoomUpdateCallback mRoomUpdateCallback;
    public RoomStatusUpdateCallback mRoomStatusUpdateCallback;
    public OnRealTimeMessageReceivedListener mMessageReceivedListener;
    public String mInvitationId;
    public final ArrayList<String> mInvitedPlayerIds = new ArrayList<>();
    public Bundle mAutoMatchCriteria;

    private RoomConfig() { }

    public String getInvitationId() { return mInvitationId; }

    public static Builder builder(RoomUpdateCallback callback) {
        Builder builder = new Builder();
        builder.mConfig.mRoomUpdateCallback = callback;
        return builder;
    }

    /**
     * The exclusive bit mask is dropped; the real criteria Bundle also carries it.
     */
    public static Bundle createAutoMatchCriteria(int minAutoMatchPlayers, int maxAutoMatchPlayers, long exclusiveBitMask) {
        Bundle criteria = new Bundle();
        criteria.putInt(Multiplayer.EXTRA_MIN_AUTOMATCH_PLAYERS, minAutoMatchPlayers);
        criteria.putInt(Multiplayer.EXTRA_MAX_AUTOMATCH_PLAYERS, maxAutoMatchPlayers);
        return criteria;
    }

    public static final class Builder {
        private final RoomConfig mConfig = new RoomConfig();

        public Builder setInvitationIdToAccept(String invitationId) {
            mConfig.mInvitationId = invitationId;
            return this;
        }

        public Builder addPlayersToInvite(ArrayList<String> playerIds) {
            mConfig.mInvitedPlayerIds.addAll(playerIds);
            return this;
        }

        public Builder setAutoMatchCriteria(Bundle autoMatchCriteria) {
            mConfig.mAutoMatchCriteria = autoMatchCriteria;
            return this;
        }

        public Builder setOnMessageReceivedListener(OnRealTimeMessageReceivedListener listener) {
            mConfig.mMessageReceivedListener = listener;
            return this;
        }

        public Builder setRoomStatusUpdateCallback(RoomStatusUpdateCallback callback) {
            mConfig.mRoomStatusUpdateCallback = callback;
            return this;
        }

        public RoomConfig build() { return mConfig; }
    }
}
