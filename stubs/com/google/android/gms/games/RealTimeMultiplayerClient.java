// Stand-in for Google Play Games services (not served for a plain Maven build): real-time
// rooms on the in-process game server. A room connects, telling each participant, once every
// invitation is answered, every auto-match place is taken and two or more players are in it.
package com.google.android.gms.games;

import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.games.multiplayer.Invitation;
import com.google.android.gms.games.multiplayer.Multiplayer;
import com.google.android.gms.games.multiplayer.Participant;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMessage;
import com.google.android.gms.games.multiplayer.realtime.Room;
import com.google.android.gms.games.multiplayer.realtime.RoomConfig;
import com.google.android.gms.games.multiplayer.realtime.RoomStatusUpdateCallback;
import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class RealTimeMultiplayerClient {
    public interface ReliableMessageSentCallback {
        void onRealTimeMessageSent(int statusCode, int tokenId, String recipientParticipantId);
    }

    // no such invitation, or the recipient is not in the room
    private static final int STATUS_NOT_FOUND = 1;

    private static final Map<String, Room> sRooms = new LinkedHashMap<>();
    private static final Map<String, RoomConfig> sConfigs = new HashMap<>(); // by participant id
    private static int sLastId;

    private final GoogleSignInAccount mAccount;

    RealTimeMultiplayerClient(GoogleSignInAccount account) { mAccount = account; }

    // An auto-match request without invitees takes a place in a room that waits for auto-matched
    // players, if there is one; else a new room is made and its invitees are invited.
    public Task<Void> create(RoomConfig config) {
        Bundle criteria = config.mAutoMatchCriteria;
        Room room = config.mInvitedPlayerIds.isEmpty() && criteria != null ? autoMatchRoom() : null;
        boolean created = room == null;
        if (created) {
            room = new Room("room" + (++sLastId));
            sRooms.put(room.getRoomId(), room);
            if (criteria != null) {
                room.mAutoMatchSlots = criteria.getInt(Multiplayer.EXTRA_MAX_AUTOMATCH_PLAYERS);
            }
            for (String playerId : config.mInvitedPlayerIds) {
                room.mInvitations.add(new Invitation("invitation" + (++sLastId), playerId));
            }
        }
        else {
            room.mAutoMatchSlots--;
        }
        enter(room, config);
        // The room callbacks run inside this call, before the Task is returned, whereas the real
        // service delivers them later, once its servers reply.
        config.mRoomUpdateCallback.onRoomCreated(GamesCallbackStatusCodes.OK, room);
        if (created) {
            for (Invitation invitation : new ArrayList<>(room.mInvitations)) {
                InvitationsClient.send(invitation);
            }
        }
        connectIfReady(room);
        return new Task<>(null, null);
    }

    public Task<Void> join(RoomConfig config) {
        for (Room room : sRooms.values()) {
            for (Invitation invitation : room.mInvitations) {
                if (invitation.getInvitationId().equals(config.mInvitationId)) {
                    room.mInvitations.remove(invitation);
                    InvitationsClient.answer(invitation);
                    enter(room, config);
                    config.mRoomUpdateCallback.onJoinedRoom(GamesCallbackStatusCodes.OK, room);
                    connectIfReady(room);
                    return new Task<>(null, null);
                }
            }
        }
        config.mRoomUpdateCallback.onJoinedRoom(STATUS_NOT_FOUND, null);
        return new Task<>(null, null);
    }

    // The leaver's peers are told; the room takes no more players and its unanswered invitations are withdrawn.
    public Task<Void> leave(RoomConfig config, String roomId) {
        Room room = sRooms.get(roomId);
        String participantId = room == null ? null : room.getParticipantId(mAccount.getId());
        if (participantId != null) {
            participant(room, participantId).mStatus = Participant.STATUS_LEFT;
            sConfigs.remove(participantId);
            room.mAutoMatchSlots = 0;
            ArrayList<Invitation> unanswered = new ArrayList<>(room.mInvitations);
            room.mInvitations.clear();
            for (Invitation invitation : unanswered) {
                InvitationsClient.withdraw(invitation);
            }
            ArrayList<Participant> peers = joined(room);
            for (Participant peer : peers) {
                RoomStatusUpdateCallback callback = sConfigs.get(peer.getParticipantId()).mRoomStatusUpdateCallback;
                if (callback != null) {
                    callback.onPeerLeft(room, Collections.singletonList(participantId));
                }
            }
            if (peers.isEmpty()) {
                sRooms.remove(roomId);
            }
            if (room.mConnected && config.mRoomStatusUpdateCallback != null) {
                config.mRoomStatusUpdateCallback.onDisconnectedFromRoom(room);
            }
        }
        config.mRoomUpdateCallback.onLeftRoom(GamesCallbackStatusCodes.OK, roomId);
        return new Task<>(null, null);
    }

    /**
     * Delivery and the sent callback both happen before this returns; the real client calls back
     * only when the recipient acknowledges the message.
     */
    public Task<Integer> sendReliableMessage(byte[] messageData, String roomId, String recipientParticipantId,
                                             ReliableMessageSentCallback callback) {
        int tokenId = ++sLastId;
        Room room = sRooms.get(roomId);
        Participant recipient = room == null ? null : participant(room, recipientParticipantId);
        boolean delivered = recipient != null && recipient.getStatus() == Participant.STATUS_JOINED
                && room.getParticipantId(mAccount.getId()) != null;
        if (delivered) {
            sConfigs.get(recipientParticipantId).mMessageReceivedListener
                    .onRealTimeMessageReceived(new RealTimeMessage(messageData.clone()));
        }
        callback.onRealTimeMessageSent(delivered ? GamesCallbackStatusCodes.OK : STATUS_NOT_FOUND,
                tokenId, recipientParticipantId);
        return new Task<>(tokenId, null);
    }

    // the waiting room UI
    public Task<Intent> getWaitingRoomIntent(Room room, int minParticipantsToStart) {
        // The room and the minimum are ignored here; the real intent carries them to the waiting
        // room screen.
        return new Task<>(new Intent("com.google.android.gms.games.SHOW_REAL_TIME_WAITING_ROOM"), null);
    }

    // the select-players UI
    public Task<Intent> getSelectOpponentsIntent(int minPlayers, int maxPlayers) {
        // The player limits are ignored here, unlike the real intent.
        return new Task<>(new Intent("com.google.android.gms.games.SELECT_OPPONENTS"), null);
    }

    /**
     * Only rooms in this process are searched, taking the first with a free place in creation
     * order; the real service matches players across devices.
     */
    private Room autoMatchRoom() {
        for (Room room : sRooms.values()) {
            if (room.mAutoMatchSlots > 0 && room.getParticipantId(mAccount.getId()) == null) {
                return room;
            }
        }
        return null;
    }

    private void enter(Room room, RoomConfig config) {
        Participant participant = new Participant("p" + (++sLastId), mAccount.getId(), mAccount.getDisplayName());
        room.mParticipants.add(participant);
        sConfigs.put(participant.getParticipantId(), config);
    }

    private static ArrayList<Participant> joined(Room room) {
        ArrayList<Participant> joined = new ArrayList<>();
        for (Participant participant : room.mParticipants) {
            if (participant.getStatus() == Participant.STATUS_JOINED) {
                joined.add(participant);
            }
        }
        return joined;
    }

    private static void connectIfReady(Room room) {
        ArrayList<Participant> joined = joined(room);
        if (room.mConnected || !room.mInvitations.isEmpty() || room.mAutoMatchSlots > 0 || joined.size() < 2) {
            return;
        }
        room.mConnected = true;
        for (Participant participant : joined) {
            RoomStatusUpdateCallback callback = sConfigs.get(participant.getParticipantId()).mRoomStatusUpdateCallback;
            if (callback != null) {
                callback.onConnectedToRoom(room);
            }
        }
        for (Participant participant : joined) {
            sConfigs.get(participant.getParticipantId()).mRoomUpdateCallback
                    .onRoomConnected(GamesCallbackStatusCodes.OK, room);
        }
    }

    private static Participant participant(Room room, String participantId) {
        for (Participant participant : room.mParticipants) {
            if (participant.getParticipantId().equals(participantId)) {
                return participant;
            }
        }
        return null;
    }
}
