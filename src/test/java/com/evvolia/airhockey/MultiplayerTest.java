/*
 * Tests real-time multiplayer end to end. Each test signs a player in through mHandler codes,
 * answers the screens the activity starts, and drives a second account, Enemy, through the same
 * in-process Games clients. Invitations and callbacks are kept per player id in static maps that
 * outlive a single test, and each test uses its own ids, which keeps one test's invitations out of
 * another's inbox. Results are read from the activity's done... fields and from the first byte of
 * airhockey.mGooPlayMessage.
 */
package com.evvolia.airhockey;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesActivityResultCodes;
import com.google.android.gms.games.RealTimeMultiplayerClient;
import com.google.android.gms.games.multiplayer.Invitation;
import com.google.android.gms.games.multiplayer.Multiplayer;
import com.google.android.gms.games.multiplayer.realtime.OnRealTimeMessageReceivedListener;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMessage;
import com.google.android.gms.games.multiplayer.realtime.Room;
import com.google.android.gms.games.multiplayer.realtime.RoomConfig;
import com.google.android.gms.games.multiplayer.realtime.RoomUpdateCallback;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.util.ArrayList;
import java.util.Arrays;

// Quick game, invitations, the waiting room and room messages, through the activity; the test
// plays the enemy on the same game server.
public class MultiplayerTest extends PlayTest {

    /**
     * A second player built directly from the Games clients. It serves as its own room callback
     * and message listener, so creating or joining a room records the room, the connection and
     * every message the activity sends it, in arrival order.
     */
    class Enemy extends RoomUpdateCallback implements OnRealTimeMessageReceivedListener {
        final GoogleSignInAccount mAccount;
        final RealTimeMultiplayerClient mClient;
        final ArrayList<byte[]> mReceived = new ArrayList<>();
        RoomConfig mConfig;
        Room mRoom;
        boolean mConnected;

        Enemy(String id) {
            mAccount = new GoogleSignInAccount(id, "Name of " + id);
            mClient = Games.getRealTimeMultiplayerClient(mAct, mAccount);
        }

        /**
         * Each call gives a fresh builder with this Enemy as both the room-update callback and the
         * message listener; callers then add invitees, auto-match criteria or an invitation id.
         */
        RoomConfig.Builder config() { return RoomConfig.builder(this).setOnMessageReceivedListener(this); }

        /**
         * The built config is kept because leaving the room later needs it.
         */
        void create(RoomConfig.Builder builder) { mClient.create(mConfig = builder.build()); }

        void send(byte[] data) {
            // Sends to the participant id of the signed-in player in the enemy's room, so signIn
            // must have set myPlayerId first; the send callback is ignored.
            mClient.sendReliableMessage(data, mRoom.getRoomId(), mRoom.getParticipantId(myPlayerId), (status, token, to) -> { });
        }

        @Override public void onRoomCreated(int statusCode, Room room) { mRoom = room; }
        @Override public void onJoinedRoom(int statusCode, Room room) { mRoom = room; }
        @Override public void onLeftRoom(int statusCode, String roomId) { }
        @Override public void onRoomConnected(int statusCode, Room room) { mConnected = true; }
        @Override public void onRealTimeMessageReceived(RealTimeMessage message) { mReceived.add(message.getMessageData()); }
    }

    String myPlayerId;

    void signIn(String id) {
        myPlayerId = id;
        // Code 41 starts sign-in, and answerSignIn then completes it with this account.
        send(41);
        answerSignIn(id);
    }

    byte lastMessage() { return airhockey.mGooPlayMessage[0]; }

    // the newest invitation in the player's inbox
    Invitation newestInvitationOf(String playerId) {
        // Reads the "invitations" extra of the inbox UI for a throwaway account with this id.
        // Invitations are appended as they arrive, so the last entry is the newest, and an empty
        // inbox throws here.
        ArrayList<Invitation> invitations = Games.getInvitationsClient(mAct, new GoogleSignInAccount(playerId, null))
                .getInvitationInboxIntent().getResult().getParcelableArrayListExtra("invitations");
        return invitations.get(invitations.size() - 1);
    }

    Invitation invitedBy(Enemy enemy) {
        // The enemy's room invites the signed-in player by id, which puts an invitation in that
        // player's inbox and notifies the player's registered callbacks.
        enemy.create(enemy.config().addPlayersToInvite(new ArrayList<>(Arrays.asList(myPlayerId))));
        return newestInvitationOf(myPlayerId);
    }

    Enemy quickGame(String id) {
        signIn(id);
        send(45);
        // Code 45 is expected to open the waiting-room screen before any enemy exists.
        nextStarted(googlePlayServiceHelper.RC_WAITING_ROOM);
        Enemy enemy = new Enemy(id + "-enemy");
        // The enemy asks for exactly one auto-matched opponent (minimum 1, maximum 1, no exclusive
        // bit mask), which pairs it with the player already waiting.
        enemy.create(enemy.config().setAutoMatchCriteria(RoomConfig.createAutoMatchCriteria(1, 1, 0)));
        return enemy;
    }

    @Test
    public void quickGameMeetsAnAutoMatchedEnemy() {
        Enemy enemy = quickGame("quick");
        assertTrue(enemy.mConnected);
        // The enemy's display name, "Name of " plus its id, reaches the game. The first message
        // the enemy receives is our nation code: 66 followed by the default locale's country.
        assertEquals("Name of quick-enemy", mAct.mEnemyName);
        assertEquals(121, lastMessage());
        assertArrayEquals(new byte[] {66, 'U', 'S'}, Arrays.copyOf(enemy.mReceived.get(0), 3));
    }

    @Test
    public void messagesBetweenThePlayers() {
        Enemy enemy = quickGame("talk");
        enemy.send("Bkr".getBytes()); // 66: nation code
        assertEquals("kr", mAct.mEnemyNation);
        enemy.send("P12,3".getBytes()); // 80: block position
        assertEquals("12,3", mAct.mEnemyBlockPos);
        // An int message with command 7 at byte 0, bytes 1 to 4 left at zero, -2 at bytes 5 to 8
        // and 300000 at bytes 9 to 12. It reads back as {7, 0, -2, 300000}, so each four-byte
        // group is one value and negative values survive the round trip.
        byte[] ints = new byte[13];
        ints[0] = 7;
        System.arraycopy(googlePlayServiceHelper.IntToBytes(-2), 0, ints, 5, 4);
        System.arraycopy(googlePlayServiceHelper.IntToBytes(300000), 0, ints, 9, 4);
        enemy.send(ints);
        assertArrayEquals(new int[] {7, 0, -2, 300000}, mAct.mIntMessage);

        mAct.mGooPlay.SeedIntMessage((byte) 9, 1, 2, 3);
        // The outgoing layout is the command, then three four-byte values with the most
        // significant byte first (1 becomes 0,0,0,1), then one trailing zero byte, 14 bytes in
        // all. The index is 1 because the nation code arrived first.
        assertArrayEquals(new byte[] {9, 0, 0, 0, 1, 0, 0, 0, 2, 0, 0, 0, 3, 0}, enemy.mReceived.get(1));
        // A country code that is not two letters is not sent as it stands: the test expects
        // 'z','z' after 66.
        mAct.strContry = "USA";
        mAct.mGooPlay.sendNationCode();
        assertArrayEquals(new byte[] {66, 'z', 'z'}, Arrays.copyOf(enemy.mReceived.get(2), 3));

        send(48);
        assertEquals(106, lastMessage());
    }

    @Test
    public void inviteAFriend() {
        signIn("host");
        send(46);
        IntentForResult select = nextStarted(googlePlayServiceHelper.RC_INVITEFRIEND_INBOX);
        // The opponent picker first answers with RESULT_RECONNECT_REQUIRED, which is expected to
        // start sign-in again; the same picker result is then answered a second time, this time
        // with a chosen friend.
        answer(select, GamesActivityResultCodes.RESULT_RECONNECT_REQUIRED, null);
        nextStarted(googlePlayServiceHelper.RC_SIGN_IN);

        Enemy friend = new Enemy("friend");
        // The picker returns the chosen ids in EXTRA_PLAYER_IDS. The activity is then expected to
        // open the waiting room and invite "friend", whose inbox holds the invitation joined
        // below.
        answer(select, Activity.RESULT_OK, new Intent().putStringArrayListExtra(Games.EXTRA_PLAYER_IDS,
                new ArrayList<>(Arrays.asList("friend"))));
        nextStarted(googlePlayServiceHelper.RC_WAITING_ROOM);
        String invitationId = newestInvitationOf("friend").getInvitationId();
        friend.mClient.join(friend.config().setInvitationIdToAccept(invitationId).build());
        assertTrue(friend.mConnected);
        assertEquals("Name of friend", mAct.mEnemyName);
    }

    @Test
    public void invitationReceivedAndWithdrawnWhileResumedOnly() {
        signIn("guest");
        Enemy enemy = new Enemy("inviter");
        invitedBy(enemy);
        // While the activity is resumed, an invitation reaches the game as 110 and its withdrawal
        // as 116.
        assertEquals(110, lastMessage());
        enemy.mClient.leave(enemy.mConfig, enemy.mRoom.getRoomId());
        assertEquals(116, lastMessage());
        // After onPause, a new invitation changes nothing the game sees, so 116 stays.
        mController.pause();
        invitedBy(enemy);
        assertEquals(116, lastMessage());
    }

    @Test
    public void invitationWithdrawnDuringAGameLeavesTheGameAlone() {
        Enemy enemy = quickGame("busy");
        Enemy inviter = new Enemy("busy-inviter");
        invitedBy(inviter);
        // Withdrawing an invitation during a match still reports 116 but must not end the match:
        // the room's messages keep arriving.
        inviter.mClient.leave(inviter.mConfig, inviter.mRoom.getRoomId());
        assertEquals(116, lastMessage());
        enemy.send("Bkr".getBytes());
        assertEquals("kr", mAct.mEnemyNation);
    }

    @Test
    public void invitationInbox() {
        signIn("inbox");
        Enemy enemy = new Enemy("inbox-enemy");
        Invitation invitation = invitedBy(enemy);
        send(47);
        // Three passes through the inbox. A cancel gives 113, an invitation the server doesn't
        // know gives 117, and the real invitation opens the waiting room and connects the enemy.
        answer(nextStarted(googlePlayServiceHelper.RC_INVITATION_INBOX), Activity.RESULT_CANCELED, null);
        assertEquals(113, lastMessage());

        send(47);
        answer(nextStarted(googlePlayServiceHelper.RC_INVITATION_INBOX), Activity.RESULT_OK,
                new Intent().putExtra(Multiplayer.EXTRA_INVITATION, new Invitation("no-such-invitation", "inbox")));
        assertEquals(117, lastMessage());

        send(47);
        IntentForResult inbox = nextStarted(googlePlayServiceHelper.RC_INVITATION_INBOX);
        // The inbox UI lists the player's unanswered invitation.
        assertEquals(invitation, inbox.intent.<Invitation>getParcelableArrayListExtra("invitations").get(0));
        answer(inbox, Activity.RESULT_OK, new Intent().putExtra(Multiplayer.EXTRA_INVITATION, invitation));
        nextStarted(googlePlayServiceHelper.RC_WAITING_ROOM);
        assertTrue(enemy.mConnected);
        assertEquals(121, lastMessage());
    }

    @Test
    public void invitationInTheLaunchIntentIsAcceptedAfterSignIn() {
        signIn("launched");
        Enemy enemy = new Enemy("launcher-enemy");
        Invitation invitation = invitedBy(enemy);
        // The running activity is torn down and a new one is launched with the invitation in its
        // intent. By the end of setup, the stored account has signed in and the invitation has
        // been accepted, and airhockey.mAct points at the new instance, not the test's mAct.
        mController.pause().stop().destroy();
        Intent launch = new Intent(mAct, airhockey.class).putExtra(Multiplayer.EXTRA_INVITATION, invitation);
        Robolectric.buildActivity(airhockey.class, launch).setup();
        assertTrue(enemy.mConnected);
        assertEquals("Name of launcher-enemy", airhockey.mAct.mEnemyName);
    }

    @Test
    public void waitingRoomLeave() {
        signIn("leaver");
        send(45);
        // Leaving from the waiting-room screen reports 106, the same value code 48 gives during a
        // match.
        answer(nextStarted(googlePlayServiceHelper.RC_WAITING_ROOM), GamesActivityResultCodes.RESULT_LEFT_ROOM, null);
        assertEquals(106, lastMessage());
    }
}
