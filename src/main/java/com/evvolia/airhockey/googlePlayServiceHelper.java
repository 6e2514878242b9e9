/*
 * Connects the game activity mAct to Google Play Games for sign-in, achievements, leaderboards and
 * real-time rooms. Sign-in runs silently on each resume or through the sign-in intent, whose
 * result comes back via onActivityResult; success goes to onSignInSucceeded, which builds the
 * per-account clients, and failure or sign-out goes to onSignOutSucceeded, which clears most of
 * them. Rooms are created or joined with a RoomConfig that wires in the message listener and the
 * two room callbacks. Those callbacks fill mRoomId, mMyId and mParticipants, which
 * broadcastMessage needs before anything is sent. Outcomes go back to mAct as small byte messages,
 * and game data travels as a command byte followed by a short string or three big-endian ints.
 */
package com.evvolia.airhockey;

import static com.evvolia.airhockey.airhockey.doneGooPlayMessage;
import static com.evvolia.airhockey.airhockey.mAct;
import static com.evvolia.airhockey.airhockey.my_debug;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.games.AchievementsClient;
import com.google.android.gms.games.AnnotatedData;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesActivityResultCodes;
import com.google.android.gms.games.GamesCallbackStatusCodes;
import com.google.android.gms.games.InvitationsClient;
import com.google.android.gms.games.LeaderboardsClient;
import com.google.android.gms.games.Player;
import com.google.android.gms.games.RealTimeMultiplayerClient;
import com.google.android.gms.games.SnapshotsClient;
import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.achievement.AchievementBuffer;
import com.google.android.gms.games.multiplayer.Invitation;
import com.google.android.gms.games.multiplayer.InvitationCallback;
import com.google.android.gms.games.multiplayer.Multiplayer;
import com.google.android.gms.games.multiplayer.Participant;
import com.google.android.gms.games.multiplayer.realtime.OnRealTimeMessageReceivedListener;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMessage;
import com.google.android.gms.games.multiplayer.realtime.Room;
import com.google.android.gms.games.multiplayer.realtime.RoomConfig;
import com.google.android.gms.games.multiplayer.realtime.RoomStatusUpdateCallback;
import com.google.android.gms.games.multiplayer.realtime.RoomUpdateCallback;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds per-instance sign-in and room state, plus static settings shared by every instance: the
 * matching-UI flag and the analytics handle.
 */
public class googlePlayServiceHelper {

    public static Handler handler = new Handler();
    
    // Request codes we use when invoking an external activity
    public static final int RC_UNUSED           = 4180    ;
    /**
     * The request codes are distinct so that onActivityResult can route each returning activity by
     * its code alone.
     */
    public static final int RC_SIGN_IN          = 4181     ;
    public static final int RC_INVITEFRIEND_INBOX  = 4182  ;
    public static final int RC_INVITATION_INBOX    = 4183    ;
    public static final int RC_WAITING_ROOM        = 4184    ;

    /**
     * Nothing in this class assigns this client, so it must be set from outside before
     * signInSilently, startSignInIntent or signOut can do anything.
     */
    public GoogleSignInClient mGoogleSignInClient = null         ;

    /**
     * Compared by reference in onSignInSucceeded to decide whether the clients below must be
     * rebuilt.
     */
    private GoogleSignInAccount mSignedInAccount = null          ;

    /**
     * These clients stay null until onSignInSucceeded runs, and onSignOutSucceeded nulls them
     * again, so the show, submit and unlock methods need an active sign-in.
     */
    private AchievementsClient mAchievementsClient      = null   ;
    private LeaderboardsClient mLeaderboardsClient      = null   ;
    private SnapshotsClient mSnapshotsClient            = null   ;
    private RealTimeMultiplayerClient mRealTimeMultiplayerClient = null;
    public InvitationsClient mInvitationsClient = null           ;
    /**
     * Kept after create or join so that leaveRoom can pass it back to leave() and the
     * invitation-removed callback can compare its invitation id.
     */
    RoomConfig mRoomConfig          = null                       ;
    /**
     * Snapshot of the room's participants, refreshed by the room callbacks and walked by
     * broadcastMessage and onRoomConnected.
     */
    ArrayList<Participant> mParticipants=null                   ;
    /**
     * This device's participant id in the room, used to skip ourselves when sending.
     */
    String mMyId                    = null                      ;
    /**
     * Id of the last invitation received, cleared when that invitation is withdrawn or a waiting
     * room is shown.
     */
    String mIncomingInvitationId    = null                      ;
    String mRoomId                  = null                      ;
    /**
     * Filled asynchronously after sign-in and used in onConnectedToRoom to look up mMyId.
     */
    private String mPlayerId                                    ;
    /**
     * Read in onRoomCreated: when true the new room goes to the waiting room, otherwise it is left
     * at once.
     */
    boolean m_bQuickStartGame       = true                      ;

    /**
     * Set true on sign-in success and false on sign-out; isSignedIn does not read it.
     */
    public boolean m_bConnected = false                         ;
    /**
     * Only element 0 is used. A non-zero value is posted as a message code to mAct.mHandler once
     * the next sign-in with a new account finishes, then reset to 0.
     */
    public byte[] mSigninNextAction = new byte[4]                ;

    /**
     * Static, so the value passed to init applies to every instance; when true, showWaitingRoom
     * skips the built-in waiting-room screen.
     */
    private static boolean m_bMatchingUI                        ;
    
    public googlePlayServiceHelper()
    {
    }

    /**
     * A silent sign-in runs on every resume, so a returning player is reconnected without any UI.
     */
    public void onResume() { signInSilently();      }
    
    /**
     * Only unregisters here; registration happens in onSignInSucceeded, and only when the account
     * object differs from the previous one.
     */
    public void onPause() {
        if (mInvitationsClient != null) {
            mInvitationsClient.unregisterInvitationCallback(mInvitationCallback);
        }

    }

    //firebase
    public static FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Must run before setAnalytics, which dereferences mFirebaseAnalytics without a null check.
     */
    public static void init(boolean bMatchingUI)
    {
        m_bMatchingUI = bMatchingUI;
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(mAct);
    }
    
    /**
     * Returns true when requestCode is one of the five RC_ codes and false otherwise, so the
     * caller can tell whether this helper consumed the result.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        my_debug("onActivityResult2 ="+requestCode+" , "+resultCode);
        switch (requestCode) {
            case RC_UNUSED:
                break;
            // The sign-in result is read from the returned intent; getResult throws ApiException
            // when sign-in failed or was cancelled.
            case RC_SIGN_IN:
                Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
                try {
                    GoogleSignInAccount account = task.getResult(ApiException.class);
                    onSignInSucceeded(account);
                } catch (ApiException apiException) {
                    String message = apiException.getMessage();
                    // Falls back to a string resource when the exception carries no message, so
                    // the dialog is never blank.
                    if (message == null || message.isEmpty()) {
                        message = mAct.getString(R.string.signin_other_error);
                    }

                    // Resets clients and flags before showing the error, so the helper is left in
                    // a signed-out state.
                    onSignOutSucceeded();

                    new AlertDialog.Builder(mAct)
                            .setMessage(message)
                            .setNeutralButton(android.R.string.ok, null)
                            .show();
                }
                break;


            // The player-selection screen returned; only RESULT_OK goes on to build and create a
            // room from the chosen players.
            case RC_INVITEFRIEND_INBOX:
                if (resultCode == Activity.RESULT_OK) {
                    handleSelectPlayersResult(resultCode, data);

                }
                else if (resultCode == GamesActivityResultCodes.RESULT_RECONNECT_REQUIRED)
                {
                    try {
                        // Posts message code 41 to the activity handler; any exception from
                        // posting is swallowed so the wait dialog below is still dismissed.
                        Message msg = Message.obtain(mAct.mHandler, 41, 0 , 0);
                        mAct.mHandler.sendMessage(msg);
                    } catch (Exception e) { }
                    mAct.dissmissWaitDialog();

                }
                else if (resultCode == Activity.RESULT_CANCELED) {
                    // user canceled
                    mAct.dissmissWaitDialog();
                }


                break;

            // Leaving via the button or via Back both close the waiting room and leave the room; a
            // RESULT_OK from this screen needs no action here.
            case RC_WAITING_ROOM:
                if (resultCode == GamesActivityResultCodes.RESULT_LEFT_ROOM) {
                    // "Leave room" button was pressed:
                    mAct.dissmissWaitDialog();
                    mAct.finishActivity(RC_WAITING_ROOM);
                    leaveRoom();
                }
                else if (resultCode == Activity.RESULT_CANCELED) {
                    // player pressed Back:
                    // treat that as a cancellation
                    mAct.dissmissWaitDialog();
                    mAct.finishActivity(RC_WAITING_ROOM);
                    leaveRoom();
                }
                break;


            // Cancelling the invitation inbox leaves any room, then reports code 113 to the game
            // through the shared mJniMsg buffer.
            case RC_INVITATION_INBOX:
                my_debug("RC_INVITATION_INBOX ============== ");
                if (resultCode == Activity.RESULT_CANCELED) {
                    my_debug("RC_INVITATION_INBOX RESULT_CANCELED============== ");

                    mAct.dissmissWaitDialog();
                    leaveRoom();
                    // Only byte 0 of mJniMsg is overwritten; the other bytes keep whatever the
                    // activity last stored there.
                    mAct.mJniMsg[0] = 113;
                    doneGooPlayMessage(mAct.mJniMsg);

                    mAct.finishActivity(RC_INVITATION_INBOX);
                }
                else if (resultCode == Activity.RESULT_OK) {

                    my_debug("RC_INVITATION_INBOX RESULT_OK============== ");
                    mAct.showWaitDialog();
                    handleInvitationInboxResult(resultCode, data);
                }
                break;

            default:
                return false;
        }

        return true;
    }
    
    /**
     * Asks the sign-in library for the last signed-in account instead of reading m_bConnected, so
     * it can be true before onSignInSucceeded has run.
     */
    public boolean isSignedIn() { return GoogleSignIn.getLastSignedInAccount(mAct) != null; }
    
    /**
     * Does nothing when the sign-in client was never set; the result arrives in onActivityResult
     * under RC_SIGN_IN.
     */
    public void startSignInIntent() { if(mGoogleSignInClient != null)  mAct.startActivityForResult(mGoogleSignInClient.getSignInIntent(), RC_SIGN_IN); }
    
    public void signOut() {
        

        my_debug("signOut() 1");
        if (mGoogleSignInClient != null)
        {
            my_debug("signOut() 2");
            // The completion listener is tied to mAct, so it runs on the activity's thread.
            mGoogleSignInClient.signOut().addOnCompleteListener(mAct, new OnCompleteListener<Void>(){
                public void onComplete(Task<Void> task){
                    
                    my_debug("signOut() 3");
                    if (task.isSuccessful()) {
                        my_debug("signOut(): success");
                    }
                    else {
                        my_debug("signOut() failed!");
                    }
                    
                    // Local state is reset whether or not the remote sign-out succeeded, so the
                    // app always ends up treating the player as signed out.
                    onSignOutSucceeded();
                }
            });
        }
    
    }
    
    /**
     * A successful task hands its account to onSignInSucceeded; any failure, such as no earlier
     * consent, is treated as signed out.
     */
    public void signInSilently() {
        if (mGoogleSignInClient != null)
        {
            mGoogleSignInClient.silentSignIn().addOnCompleteListener(mAct, new OnCompleteListener<GoogleSignInAccount>() {

                public void onComplete(Task<GoogleSignInAccount> task) {
                    if (task.isSuccessful()) {
                        my_debug("signInSilently// onSignInSucceeded~~~~~~~~~~~~~~~~~~~~~~~~~~");
                        onSignInSucceeded(task.getResult());
                    }
                    else {
                        my_debug("signInSilently// onSignOutSucceeded~~~~~~~~~~~~~~~~~~~~~~~~~~");
                        onSignOutSucceeded();
                    }
                }
            });
        }
    }
    
    /**
     * Notifies the game and dismisses the wait dialog on every call; everything else runs only
     * when a different account object arrives.
     */
    public void onSignInSucceeded(GoogleSignInAccount signedInAccount) {
            
        my_debug("onConnected(): connected to Google APIs");
        my_debug("onSignInSucceeded =====");
        
        // An empty byte array is sent to doneGooPlayMessage on both sign-in and sign-out.
        mAct.doneGooPlayMessage(new byte[] {});
        m_bConnected = true;

        mAct.dissmissWaitDialog();

        // Reference comparison: a repeated call with the same GoogleSignInAccount instance skips
        // rebuilding the clients, the callback registration, the loads and the pending-action
        // dispatch.
        if (mSignedInAccount != signedInAccount)
        {
            mSignedInAccount = signedInAccount;

            mAchievementsClient = Games.getAchievementsClient(mAct, mSignedInAccount);
            mLeaderboardsClient = Games.getLeaderboardsClient(mAct, mSignedInAccount);
            mSnapshotsClient = Games.getSnapshotsClient(mAct, mSignedInAccount);
            mRealTimeMultiplayerClient = Games.getRealTimeMultiplayerClient(mAct, mSignedInAccount);
            mInvitationsClient = Games.getInvitationsClient(mAct, mSignedInAccount);
            // The player id arrives asynchronously; until it does, mPlayerId is null and
            // onConnectedToRoom cannot resolve mMyId.
            Games.getPlayersClient(mAct, mSignedInAccount).getCurrentPlayer().addOnSuccessListener((new OnSuccessListener<Player>() {
                                                                                                 @Override
                                                                                                 public void onSuccess(Player player) {
                                                                                                     mPlayerId = player.getPlayerId();
                                                                                                 }
                                                                                             }
            )).addOnFailureListener(createFailureListener("There was a problem getting the player id!"));

            // Invitations sent to this player from now on reach mInvitationCallback.
            mInvitationsClient.registerInvitationCallback(mInvitationCallback);

            // The activation hint holds the invitation that launched the app, if any; when present
            // it is accepted straight away, which needs mRealTimeMultiplayerClient to be set, as
            // it was above.
            Games.getGamesClient(mAct, mSignedInAccount).getActivationHint().addOnSuccessListener((new OnSuccessListener<Bundle>() {
                @Override
                public void onSuccess(Bundle hint) {
                    if (hint != null) {
                        Invitation invitation =
                                hint.getParcelable(Multiplayer.EXTRA_INVITATION);

                        if (invitation != null && invitation.getInvitationId() != null) {
                            my_debug("onConnected: connection hint has a room invite!");
                            acceptInviteToRoom(invitation.getInvitationId());
                       }
                    }
                }

            }
        )).addOnFailureListener(createFailureListener("There was a problem getting the activation hint!"));


            // Loads achievements with forceReload set to true, then joins each achievement's state
            // with "|" in buffer order. For example, three achievements with states 0, 2 and 1
            // give "0|2|1"; an empty buffer gives "".
            mAchievementsClient.load(true).addOnSuccessListener(new OnSuccessListener<AnnotatedData<AchievementBuffer>>() {
                        public  void onSuccess(AnnotatedData<AchievementBuffer> achievementBufferAnnotatedData ) {
                            AchievementBuffer achievementBuffer = achievementBufferAnnotatedData.get();

                            String strAchievementList = "";
                            int ach =0;
                            for (Achievement achievement : achievementBuffer)
                            {
                                if (ach == 0)
                                    strAchievementList = String.valueOf(achievement.getState());
                                else
                                    strAchievementList += "|"+String.valueOf(achievement.getState());
                                ++ach;
                                my_debug("strAchievementList:"+strAchievementList);
                            }
                            // The buffer is released after the loop and before the string is
                            // handed on.
                            achievementBuffer.release();

                            mAct.doneAchievementList(strAchievementList);

                        }
                    }
            );


            // Posts the stored action code as the message's what value, then clears it so the
            // action fires once per sign-in.
            if (mSigninNextAction[0] != 0)
            {
                Message msg = Message.obtain(mAct.mHandler, mSigninNextAction[0]);
                mAct.mHandler.sendMessage(msg);
            }
            mSigninNextAction[0]= 0;
        }
    }
    
    /**
     * Clears the account and the per-account clients; mInvitationsClient keeps its value.
     */
    public void onSignOutSucceeded() {
        
        my_debug("onSignOutSucceeded =====");
        m_bConnected = false;

        // Nulling mSignedInAccount makes the next onSignInSucceeded rebuild everything, even for
        // the same account.
        mSignedInAccount = null;
        mAchievementsClient = null;
        mLeaderboardsClient = null;
        mSnapshotsClient = null;
        mRealTimeMultiplayerClient = null;
        mSigninNextAction[0]= 0;

        mAct.doneGooPlayMessage(new byte[] {});

        mAct.dissmissWaitDialog();
    }
    
    /**
     * The leaderboard screen is launched with RC_UNUSED, so its result is accepted and ignored in
     * onActivityResult.
     */
    public void showLeaderboard() {
        mLeaderboardsClient.getAllLeaderboardsIntent()
            .addOnSuccessListener(new OnSuccessListener<Intent>() {
              @Override
              public void onSuccess(Intent intent) {
                mAct.startActivityForResult(intent, RC_UNUSED);
              }

            })
            .addOnFailureListener(createFailureListener("leaderboards error"));
    }
    
    /**
     * Fire-and-forget: the returned task is not observed, so a failed submission is not reported.
     */
    public void submitLeaderboard(String strLeaderboardName, int nScore) {
        mLeaderboardsClient.submitScore(strLeaderboardName, nScore);
    }
    
    public void showAchievement() {
        mAchievementsClient.getAchievementsIntent()
            .addOnSuccessListener(new OnSuccessListener<Intent>() {
              @Override
              public void onSuccess(Intent intent) {
                mAct.startActivityForResult(intent, RC_UNUSED);
              }
            })
            .addOnFailureListener(createFailureListener("achievements error"));
    }

    /**
     * Like increment below, it takes an achievement id and does not wait for the result.
     */
    public void unlockAchievement(String strAchName) {
        mAchievementsClient.unlock(strAchName);
    }

    public void incrementAchievement(String strAchName, int inc) {
        mAchievementsClient.increment(strAchName, inc);
    }
    
    //초대와 메세지에 대한 functions
    //RealtimeMultiplayerClient의 OnRealTimeMessageReceivedListener 로 부터 오는 메세지

    OnRealTimeMessageReceivedListener mOnRealTimeMessageReceivedListener = new OnRealTimeMessageReceivedListener() {

        // Empty or null payloads are dropped; otherwise the whole RealTimeMessage, not just its
        // bytes, goes to mAct.
        @Override
        public void onRealTimeMessageReceived(RealTimeMessage realTimeMessage) {
            byte[] recvMsg = realTimeMessage.getMessageData();
            // The length check guards the recvMsg[0] read in the log line, and the ternary guards
            // recvMsg[1] for one-byte messages.
            if (recvMsg != null && recvMsg.length>0)
            {
                my_debug("onRealTimeMessageReceived11  "+recvMsg.length+" / "+recvMsg[0]+"/"+(recvMsg.length > 1 ? String.valueOf(recvMsg[1]) : "")+"/"+recvMsg);
                mAct.onRealTimeMessageReceived(realTimeMessage);
            }
        }
    };


    // Callback for when we get an invitation to play a game with someone.
    // Register the InvitationCallback to get informed when we've received an invitation.
    private InvitationCallback mInvitationCallback = new InvitationCallback() {
        // Called when we receive an invitation to play a game with someone.
        @Override
        public void onInvitationReceived(Invitation invitation) {
            // Remembers the invitation id and reports code 110 so the game can react.
            my_debug("InvitationCallback onInvitationReceived====");
            mIncomingInvitationId = invitation.getInvitationId();
            mAct.doneGooPlayMessage(new byte[]{110, 0});
        }

        // Called we get notified that our invitation to play a game has been withdrawn.
        @Override
        public void onInvitationRemoved(String invitationId) {
            // Clears the stored id only when the withdrawn invitation is the one remembered, then
            // reports code 116 in every case.
            if (mIncomingInvitationId != null && mIncomingInvitationId.equals(invitationId)) {
                mIncomingInvitationId = null;
            }
            mAct.doneGooPlayMessage(new byte[]{116, 0});

            // If the current room was built from this invitation, the room is left as well.
            if (mRoomConfig != null && invitationId.equals(mRoomConfig.getInvitationId()))
                leaveRoom();
        }
    };

    /**
     * Keeps room membership current; it is attached to every RoomConfig built in this class.
     */
    private RoomStatusUpdateCallback mRoomStatusUpdateCallback  = new RoomStatusUpdateCallback() {
        // Called when we are connected to the room. We're not ready to play yet! (maybe not everybody
        // is connected yet).
        @Override
        public void onConnectedToRoom(Room room) {
            // The first room id is kept; mRoomId is reset to null only by leaveRoom or
            // onDisconnectedFromRoom.
            if (mRoomId == null)
                mRoomId = room.getRoomId();

            // get participants and my ID:
            mParticipants = room.getParticipants();
            // Maps our player id to this room's participant id, which broadcastMessage and
            // onRoomConnected use to skip ourselves.
            mMyId = room.getParticipantId(mPlayerId);
        }

        // Called when we are disconnected from the room.
        @Override
        public void onDisconnectedFromRoom(Room room) {
            // Clears the room state directly, without calling leave(), and reports code 107.
            mRoomId = null;
            mRoomConfig = null;
            mAct.doneGooPlayMessage(new byte[] {107, 0});
            mAct.dissmissWaitDialog();
        }


        @Override
        public void onRoomConnecting(Room room) {
            my_debug("onRoomConnecting room:"+room);
        }

        @Override
        public void onRoomAutoMatching(Room room) {
            my_debug("onRoomAutoMatching room:"+room);
        }

        @Override
        public void onPeerInvitedToRoom(Room room, List<String> list) {
            my_debug("onPeerInvitedToRoom room:"+room);
        }

        @Override
        public void onPeerDeclined(Room room, List<String> list) {
            // One declined peer makes us leave the whole room.
            my_debug("onPeerDeclined room:"+room);
            leaveRoom();
        }

        @Override
        public void onPeerJoined(Room room, List<String> list) {
            my_debug("onPeerJoined room:"+room);
        }

        // The connect and disconnect events only refresh the participant snapshot, so later
        // broadcasts reach the current peers.
        @Override
        public void onPeersConnected(Room room, List<String> list) {
            if (room != null)
                mParticipants = room.getParticipants();
        }

        @Override
        public void onPeersDisconnected(Room room, List<String> list) {
            if (room != null)
                mParticipants = room.getParticipants();
        }

        @Override
        public void onPeerLeft(Room room, List<String> list) {

        }

        @Override
        public void onP2PConnected(String s) {

        }

        @Override
        public void onP2PDisconnected(String s) {

        }
    };

    /**
     * Receives the create, join, leave and connected outcomes for rooms started by startQuickGame,
     * handleSelectPlayersResult and acceptInviteToRoom.
     */
    private RoomUpdateCallback mRoomUpdateCallback  = new RoomUpdateCallback() {

        @Override
        public void onRoomCreated(int statusCode, Room room) {
            my_debug("onRoomCreated ==" + statusCode);


            // A null room or a non-OK status both run errorProc (code 117 plus a toast), leave any
            // room and dismiss the wait dialog.
            if (room == null)
            {
                errorProc();
                leaveRoom();
                mAct.dissmissWaitDialog();
                return;
            }
            else
                my_debug("onRoomCreated ==" + statusCode+"//"+room.getStatus()+"//"+room);


            if (statusCode != GamesCallbackStatusCodes.OK) {
                errorProc();
                leaveRoom();
                mAct.dissmissWaitDialog();
                return;
            }


            // The room id is stored here so that leaveRoom can leave the room if showing the
            // waiting room throws.
            if (m_bQuickStartGame) {
                try {
                    mRoomId = room.getRoomId();
                    showWaitingRoom(room);
                } catch (Exception e) {
                    leaveRoom();
                }
            }
            else
                    leaveRoom();
        }


        @Override
        public void onJoinedRoom(int statusCode, Room room) {
            my_debug("11onJoinedRoom ==");
            // A failed join reports code 117 without the toast that errorProc would add.
            if (statusCode != GamesCallbackStatusCodes.OK) {

                mAct.doneGooPlayMessage(new byte[]{117, 0});

                leaveRoom();
                mAct.dissmissWaitDialog();
                return;
            }
            my_debug("==22 onJoinedRoom ==");
            showWaitingRoom(room);
        }

        // Reports code 106 and drops the participant list, so broadcastMessage sends nothing
        // afterwards.
        @Override
        public void onLeftRoom(int statusCode, String roomId) {
            mAct.doneGooPlayMessage(    new byte[] { 106, 0       });
            mParticipants=null;
        }

        // Called when room is fully connected.
        @Override
        public void onRoomConnected(int statusCode, Room room) {
            // On a non-OK status this matches onJoinedRoom's failure path: code 117, leave,
            // dismiss.
            if (statusCode != GamesCallbackStatusCodes.OK) {
                mAct.doneGooPlayMessage(new byte[]{117, 0});

                leaveRoom();
                mAct.dissmissWaitDialog();
                return;
            }
            if (room != null)
            {
                mParticipants = room.getParticipants();

                // Picks the first participant that is not us and has status JOINED, passes that
                // name on, reports code 121, and stops. Other joined peers are not reported.
                for (Participant participant : mParticipants) {
                    if (participant.getParticipantId().equals(mMyId))
                        continue;

                    // If status is not JOINED, we're done for this turn.
                    if (participant.getStatus() != Participant.STATUS_JOINED)
                        continue;

                    String enemyName = participant.getDisplayName();

                    mAct.doneGooPlayEnemyName(enemyName);
                    mAct.doneGooPlayMessage(new byte[]{121, 0});
                    break;

                }
            }
 
        }
    };

    /**
     * Joins the room for the given invitation; success or failure arrives later in
     * mRoomUpdateCallback.onJoinedRoom.
     */
    public void acceptInviteToRoom(String invitationId) {
        my_debug("acceptInviteToRoom-0");
 
        // Replaces mRoomConfig, so any earlier room's config is no longer held.
        mRoomConfig = RoomConfig.builder(mRoomUpdateCallback)
                .setInvitationIdToAccept(invitationId)
                .setOnMessageReceivedListener(mOnRealTimeMessageReceivedListener)
                .setRoomStatusUpdateCallback(mRoomStatusUpdateCallback).build();
        my_debug("acceptInviteToRoom-1");
                mAct.showWaitDialog();
        // Only success is logged; a failed join task has no listener attached here.
        mRealTimeMultiplayerClient.join(mRoomConfig).addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void unused) {
                my_debug("Room Joined Successfully!");
            }
        });


        
        my_debug("acceptInviteToRoom-3");
      
    }

    /**
     * Sets the quick-start flag so that a room created later goes to the waiting room.
     */
    private void handleInvitationInboxResult(int response, Intent data) {
        my_debug("handleInvitationInboxResult-0");
        m_bQuickStartGame    = true;

        my_debug("handleInvitationInboxResult  response:" + response + " Intent:" + data);

        // onActivityResult calls this only with RESULT_OK, so this early return is reached only
        // from other callers.
        if (response != Activity.RESULT_OK) {
            my_debug("*** invitation inbox UI cancelled, " + response);
            return;
        }

        my_debug("Invitation inbox UI succeeded.");
        Bundle extras = data.getExtras();
        // The inbox returns the chosen invitation in the intent extras; a null invitation means
        // nothing is joined.
        Invitation invitation = extras.getParcelable(Multiplayer.EXTRA_INVITATION);


        // accept it!
        if (invitation != null)
            acceptInviteToRoom(invitation.getInvitationId());
    }

    /**
     * Passed to sendReliableMessage in broadcastMessage; it takes no action when a send is
     * acknowledged.
     */
    OnSuccessListener<Integer> mMessageSentListener = new OnSuccessListener<Integer>(){
        @Override
        public void onSuccess(Integer tokenId) {

        }
    };

    RealTimeMultiplayerClient.ReliableMessageSentCallback mReliableMessageSentCallback =
            new RealTimeMultiplayerClient.ReliableMessageSentCallback() {

                @Override
                public void onRealTimeMessageSent(int statusCode, int tokenId,
                                                  String recipientParticipantId) {


                }
            };

    /**
     * Builds a room from the player-selection result. The invited ids come from EXTRA_PLAYER_IDS,
     * and the auto-match slot counts default to 0 when absent.
     */
    public void handleSelectPlayersResult(int response, Intent data) {
        my_debug("handleSelectPlayersResult  response:" + response + " Intent:" + data);
        // get the invitee list
        final ArrayList<String> invitees = data.getStringArrayListExtra(Games.EXTRA_PLAYER_IDS);
        my_debug("Invitee count: " + invitees.size());
        
        // get the automatch criteria
        Bundle autoMatchCriteria = null;
        int minAutoMatchPlayers = data.getIntExtra(Multiplayer.EXTRA_MIN_AUTOMATCH_PLAYERS, 0);
        int maxAutoMatchPlayers = data.getIntExtra(Multiplayer.EXTRA_MAX_AUTOMATCH_PLAYERS, 0);
        // Auto-match criteria are set only when either count is positive. For example, min 1 and
        // max 1 adds one random opponent, while 0 and 0 leaves criteria null and the room is
        // invite-only.
        if (minAutoMatchPlayers > 0 || maxAutoMatchPlayers > 0) {
            autoMatchCriteria = RoomConfig.createAutoMatchCriteria(
                    minAutoMatchPlayers, maxAutoMatchPlayers, 0);
            my_debug("Automatch criteria: " + autoMatchCriteria);
        }
        my_debug("Creating room...");

         mRoomConfig = RoomConfig.builder(mRoomUpdateCallback)
                .addPlayersToInvite(invitees)
                .setOnMessageReceivedListener(mOnRealTimeMessageReceivedListener)
                .setRoomStatusUpdateCallback(mRoomStatusUpdateCallback)
                .setAutoMatchCriteria(autoMatchCriteria).build();
        // The wait dialog stays up until a room callback dismisses it.
        mAct.showWaitDialog();
        mRealTimeMultiplayerClient.create(mRoomConfig);
        
        my_debug("Room created, waiting for it to be ready...");

    }
    
    /**
     * Creates a room that auto-matches exactly one opponent (min 1, max 1, no exclusive-role
     * mask). The outcome arrives in onRoomCreated.
     */
    public void startQuickGame() {

        Bundle autoMatchCriteria = RoomConfig.createAutoMatchCriteria(1, 1, 0);
       
        mRoomConfig = RoomConfig.builder(mRoomUpdateCallback)
                .setOnMessageReceivedListener(mOnRealTimeMessageReceivedListener)
                .setRoomStatusUpdateCallback(mRoomStatusUpdateCallback)
                .setAutoMatchCriteria(autoMatchCriteria).build();

        mRealTimeMultiplayerClient.create(mRoomConfig);
        
        // Set after create() is called; onRoomCreated runs later as a callback, so it reads the
        // updated value.
        m_bQuickStartGame = true;
    }
    
    /**
     * Sends a leave request only when the room id, the config and the client are all present; in
     * every path mRoomId and mRoomConfig end up null.
     */
    public void leaveRoom() {
        my_debug("leaveRoom ====== ");
        
        if (mRoomId != null && mRoomConfig != null && mRealTimeMultiplayerClient != null) {
            try {
                mRealTimeMultiplayerClient
                        .leave(mRoomConfig, mRoomId)
                        .addOnCompleteListener(new OnCompleteListener<Void>() {
                            @Override
                            public void onComplete(Task<Void> task) {

                            }
                        });

            }
            catch (Exception e)
            {

            }
            finally{
                // The finally block clears the room state even when leave() throws, so a later
                // room does not reuse stale ids.
                mRoomId = null;
                mRoomConfig = null;
            }
        }
        else
        {
            mRoomId = null;
            mRoomConfig = null;
        }

    }
    //end of RealTime
    
    public void showWaitingRoom(Room room) {
        // Clears the pending invitation id and dismisses the wait dialog before deciding whether
        // to show the built-in waiting room.
        my_debug("showWaitingRoom.====== " );
        
        mIncomingInvitationId = null;

        // The waiting room is requested with 2 as the minimum player count, and its result returns
        // under RC_WAITING_ROOM.
        mAct.dissmissWaitDialog();

        // the waiting room UI is used only when the matching UI is off
        if (!m_bMatchingUI)
        {
            // minimum number of players required for our game
            mRealTimeMultiplayerClient.getWaitingRoomIntent(room, 2).addOnSuccessListener(new OnSuccessListener<Intent>() {
                @Override
                public void onSuccess(Intent intent) {
                    mAct.startActivityForResult(intent, RC_WAITING_ROOM);
                }
            }).addOnFailureListener(createFailureListener("There was a problem getting the waiting room!"));
        }
    }

    /**
     * Each call site passes its own text, which the returned listener keeps and hands to
     * handleException.
     */
    private OnFailureListener createFailureListener(String string) {
        return new exceptionHandler(string) ;
    }

    /**
     * An OnFailureListener that remembers one message string.
     */
    private class exceptionHandler implements OnFailureListener {
        private String mString;
        public exceptionHandler(String string) {
            mString = string;
        }

        @Override
        public void onFailure(Exception e) {
            handleException(e, mString );
        }

    }
    /**
     * The status stays 0 for exceptions that are not ApiException, so such failures are ignored.
     */
    private void handleException(Exception e, String details)   {
        int status = 0;
        if (e instanceof ApiException) {
            status = ((ApiException) e).getStatusCode();
        }
        // There was some problem.
        if (status != 0 && (mRoomId != null))
        {
            // Only when a room is active does a failure report code 117, using a 13-byte buffer
            // whose other bytes are zero.
            byte[] dd = new byte[13];
            dd[0] = 117;
            mAct.doneGooPlayMessage(dd);
        }
    }



    
    /**
     * Sends a 13-byte message: byte 0 is 66, bytes 1–2 hold the country string's bytes, and the
     * rest are zero. For example, "ab" gives {66,'a','b',0,…}.
     */
    void sendNationCode() {

        byte br[] = new byte[13];  
        br[0] = 66;

        // getBytes uses the platform default charset, so the length check below counts bytes, not
        // characters.
        byte[] btmp =  mAct.strContry.getBytes();

        my_debug("sendNationCode = "+ btmp);

        // Any string that is not exactly two bytes, such as an empty one or three letters, is
        // replaced by "zz".
        if (btmp.length != 2) {

            my_debug("sendNationCode 1_1");
            my_debug("sendNationCode 1_2");
            byte[] tmp = "zz".getBytes();
            my_debug("sendNationCode 1_3");
            System.arraycopy(tmp, 0, br, 1, 2);
            my_debug("sendNationCode 1_4");
            broadcastMessage(br);
            my_debug("sendNationCode 1_5");
        } else { 
            
            my_debug("sendNationCode 2_1");
            System.arraycopy(btmp, 0, br, 1, 2);
            my_debug("sendNationCode 2_2");
            broadcastMessage(br);
            my_debug("sendNationCode 2_3");
        }  
    }
     
    /**
     * receiveNationCode reads from this 13-byte buffer, but nothing in this class writes it, so
     * callers must fill it first.
     */
    public byte[] mRecvMsg = new byte[13];  
    void receiveNationCode(){  
        byte[] btmp = new byte[2];   
        // Takes bytes 1 and 2, skipping the command byte, and decodes them with the default
        // charset.
        System.arraycopy(mRecvMsg, 1, btmp, 0, 2);  
        String strNation = new String(btmp);     
      
        mAct.doneGooPlayEnemyNation(strNation);  
    } 
    
     
    /**
     * Drops the command byte and decodes the rest as a string. For example, {9,'1','2'} gives
     * "12", and a one-byte message gives "".
     */
    void receiveBlockPos(byte[] aRecvMsg){  
        if (aRecvMsg == null || aRecvMsg.length < 1) return;
        byte[] btmp = new byte[aRecvMsg.length-1];   
        System.arraycopy(aRecvMsg, 1, btmp, 0, aRecvMsg.length-1);  
        String strBkPos = new String(btmp);     
      
        mAct.doneEnemyBlockPos(strBkPos);
    } 

    
    /**
     * Packs a command and three ints into a 14-byte message: byte 0 is the command, and bytes 1–4,
     * 5–8 and 9–12 hold each int in big-endian order. For example, src1 = 258 fills bytes 1–4 with
     * {0,0,1,2}.
     */
    void SeedIntMessage(byte command, int src1, int src2, int src3) {

        byte[] br = new byte[14];
        br[0] = command;

        System.arraycopy(IntToBytes(src1), 0, br, 1, 4);
        System.arraycopy(IntToBytes(src2), 0, br, 5, 4);
        System.arraycopy(IntToBytes(src3), 0, br, 9, 4);

        broadcastMessage(br);
    }
    
     
    /**
     * The length check covers every byte read below (indices 0 to 12), so shorter messages are
     * ignored.
     */
    void ReciveIntMessage(byte[] aRecvMsg){  
        if (aRecvMsg == null || aRecvMsg.length < 13) return;
        byte command      = aRecvMsg[0];
        byte[] btmp       = new byte[4];   
        int src1          = 0;
        int src2          = 0;
        int src3          = 0;
      
        // btmp is reused for all three reads; this works because ByteToInt consumes it before the
        // next copy overwrites it.
        System.arraycopy(aRecvMsg, 1, btmp, 0, 4);
        src1             = ByteToInt(btmp);     

        System.arraycopy(aRecvMsg, 5, btmp, 0, 4);
        src2             = ByteToInt(btmp);    
        System.arraycopy(aRecvMsg, 9, btmp, 0, 4);
        src3             = ByteToInt(btmp);

        mAct.doneIntMessage(command,   src1,  src2, src3);
    }
     
    
    /* 바이트 배열에 있는 값을 Big 엔디언 순으로 INT 로 변환 한다 */
    public static int ByteToInt(byte[] bytes)
    {
        // Each & 0xFF stops sign extension. Without it, a byte of -1 would widen to 0xFFFFFFFF and
        // OR ones into the upper bits. For example, {0,0,1,2} gives 258, and {0xFF,0xFF,0xFF,0xFF}
        // gives -1.
        return  (  bytes[0] & 0xFF)               << 24   | 	// 요기서 각각&0xFF : byte->int 타입으로 변환해야함
                ((bytes[1] & 0xFF)  << 16)  |
                ((bytes[2] & 0xFF)  << 8 )  |
                ((bytes[3] & 0xFF)  << 0 )      ;
    }

    /* int 값을 Big 엔디언 순으로 해서 4바이트 배열에 넣는다 */
    public static byte[] IntToBytes(int src)
    {
        // The array starts at zero, so each |= acts as a plain store.
        byte[] bytes = new byte[4];
        // >> is an arithmetic shift, so a negative src keeps sign bits above bit 7, but the byte
        // cast keeps only the low 8 bits. For example, -1 still gives 0xFF.
        bytes[0] |= (byte) ((src & 0xFF000000) >> 24);
        bytes[1] |= (byte) ((src & 0xFF0000) >> 16);
        bytes[2] |= (byte) ((src & 0xFF00) >> 8);
        bytes[3] |= (byte) ((src & 0xFF) >> 0);
        return bytes;
    }
    
    /**
     * Logs br[0] before any check, so br must not be empty.
     */
    void broadcastMessage(byte[] br) {
        my_debug("broadcastMessage =" + br[0]);
        my_debug("" + mRoomId);
        // Sending is skipped with no error when the room id, our participant id or the participant
        // list is still missing, for example before onConnectedToRoom has run.
        if (mRoomId == null) return;

        my_debug("" + mMyId);
        if (mMyId == null) return;

        my_debug("mParticipants " +  mParticipants);
        if (mParticipants == null) return;

        my_debug("===== broadcastMessage0 ============ ");
        // One reliable message goes to each other participant whose status is JOINED; we are never
        // sent our own message.
        for (Participant p : mParticipants) {
            if (p.getParticipantId().equals(mMyId))
                continue;
            if (p.getStatus() != Participant.STATUS_JOINED)
                continue;

            mRealTimeMultiplayerClient.sendReliableMessage(br, mRoomId, p.getParticipantId(), mReliableMessageSentCallback)
                    .addOnSuccessListener(mMessageSentListener);
        }
    } 

    /**
     * Uses the static analytics instance, so init must have run first.
     */
    public void setAnalytics(String screenname)
    {
        mFirebaseAnalytics.setCurrentScreen(mAct, screenname, null /* class override */);
    }

    /**
     * Posts the toast through runOnUiThread, so it can be called from any thread.
     */
    public static void doToastMessage(final String strMessage)
    {
        mAct.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText( mAct, strMessage, Toast.LENGTH_LONG).show();
            }
        });
    }


    /**
     * Reports code 117 in a zero-filled 13-byte buffer, the same as handleException, then shows
     * the error toast.
     */
    public void errorProc()
    {
        byte[] dd = new byte[13];
        dd[0] = 117;
        mAct.doneGooPlayMessage(dd);
        showGameError();
    }

    /**
     * Creates the toast directly instead of posting it, so it must be called on the UI thread.
     */
    void showGameError() {
        Toast toast = Toast.makeText(mAct, "An error occurred while starting the game. Please try again.", Toast.LENGTH_LONG);
        toast.show();
    }



}
