// Stand-in for Google Play Games services (not served for a plain Maven build): the game
// server keeps each player's registered invitation callbacks and unanswered invitations.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.games.multiplayer.Invitation;
import com.google.android.gms.games.multiplayer.InvitationCallback;
import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class InvitationsClient {
    private static final Map<String, ArrayList<InvitationCallback>> sCallbacks = new HashMap<>();
    private static final Map<String, ArrayList<Invitation>> sUnanswered = new HashMap<>();

    private final String mPlayerId;

    InvitationsClient(String playerId) { mPlayerId = playerId; }

    public void registerInvitationCallback(InvitationCallback callback) {
        ArrayList<InvitationCallback> callbacks = callbacksOf(mPlayerId);
        if (!callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public void unregisterInvitationCallback(InvitationCallback callback) {
        callbacksOf(mPlayerId).remove(callback);
    }

    // the invitation inbox UI, with the player's unanswered invitations as an extra
    public Task<Intent> getInvitationInboxIntent() {
        Intent intent = new Intent("com.google.android.gms.games.SHOW_INVITATIONS");
        intent.putParcelableArrayListExtra("invitations", new ArrayList<>(unansweredOf(mPlayerId)));
        return new Task<>(intent, null);
    }

    /**
     * send, answer and withdraw have no counterpart in the real client. Here they deliver
     * invitations and removals to the invitee's callbacks immediately, on the calling thread.
     */
    static void send(Invitation invitation) {
        unansweredOf(invitation.mInviteeId).add(invitation);
        for (InvitationCallback callback : new ArrayList<>(callbacksOf(invitation.mInviteeId))) {
            callback.onInvitationReceived(invitation);
        }
    }

    static void answer(Invitation invitation) {
        unansweredOf(invitation.mInviteeId).remove(invitation);
    }

    static void withdraw(Invitation invitation) {
        answer(invitation);
        for (InvitationCallback callback : new ArrayList<>(callbacksOf(invitation.mInviteeId))) {
            callback.onInvitationRemoved(invitation.getInvitationId());
        }
    }

    private static ArrayList<InvitationCallback> callbacksOf(String playerId) {
        return sCallbacks.computeIfAbsent(playerId, id -> new ArrayList<>());
    }

    private static ArrayList<Invitation> unansweredOf(String playerId) {
        return sUnanswered.computeIfAbsent(playerId, id -> new ArrayList<>());
    }
}
