/*
 * Runs the Google Play side of the game: onCreate builds a googlePlayServiceHelper with a games
 * sign-in client, and the helper then receives this activity's resume, pause and activity-result
 * events. Requests arrive as empty messages on mHandler, which runs on the main looper and turns
 * each code into a helper call or into a screen started for a result. Results flow back through
 * the done... methods and onRealTimeMessageReceived, which only store values in public fields.
 * mAct is set in onCreate, so the handler and static callers always see the newest instance.
 */
package com.evvolia.airhockey;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMessage;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import java.util.Locale;

// The start: the game's own view is the native engine's; this activity sets the Google Play side
// going and keeps what the helper hands to the game for the engine to read.
public class airhockey extends Activity {

    /**
     * Static handle to the most recently created instance; a rebuilt activity replaces it, so
     * anyone holding an older instance sees that instance's fields, not the new one's.
     */
    public static airhockey mAct;
    public googlePlayServiceHelper mGooPlay;

    public byte[] mJniMsg = new byte[13];
    /**
     * Country of the default locale, which sendNationCode sends to the enemy; in the tests the
     * enemy receives it as 66, 'U', 'S'.
     */
    public String strContry;

    // what the helper hands to the game
    public static byte[] mGooPlayMessage;
    public String mAchievementList;
    public String mEnemyName;
    public String mEnemyNation;
    public String mEnemyBlockPos;
    /**
     * Command byte followed by three values from the last int message, for example {7, 0, -2,
     * 300000}.
     */
    public int[] mIntMessage = new int[4];

    private ProgressDialog mWaitDialog;

    public Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            my_debug("mHandler what=" + msg.what);
            // Codes 43 to 47 need a signed-in player. While signed out, the code is kept in
            // mSigninNextAction[0] and sign-in starts instead; SignInTest shows a kept 43 opening
            // the leaderboards once sign-in succeeds. Codes 41, 42 and 48 never take this path.
            if (msg.what >= 43 && msg.what <= 47 && !mGooPlay.isSignedIn()) {
                mGooPlay.mSigninNextAction[0] = (byte) msg.what;
                mGooPlay.startSignInIntent();
                return;
            }
            switch (msg.what) {
                case 41:
                    mGooPlay.startSignInIntent();
                    break;
                case 42:
                    mGooPlay.signOut();
                    break;
                case 43:
                    mGooPlay.showLeaderboard();
                    break;
                case 44:
                    mGooPlay.showAchievement();
                    break;
                case 45:
                    // The wait dialog goes up before each match screen; because showWaitDialog
                    // checks for an existing dialog, repeating a code never stacks a second one.
                    showWaitDialog();
                    mGooPlay.startQuickGame();
                    break;
                case 46:
                    showWaitDialog();
                    // Asks the select-opponents UI for exactly one opponent (minimum and maximum
                    // both 1), using the account stored by the last sign-in.
                    startForResult(Games.getRealTimeMultiplayerClient(mAct, GoogleSignIn.getLastSignedInAccount(mAct))
                            .getSelectOpponentsIntent(1, 1), googlePlayServiceHelper.RC_INVITEFRIEND_INBOX);
                    break;
                case 47:
                    showWaitDialog();
                    startForResult(mGooPlay.mInvitationsClient.getInvitationInboxIntent(),
                            googlePlayServiceHelper.RC_INVITATION_INBOX);
                    break;
                case 48:
                    mGooPlay.leaveRoom();
                    break;
            }
        }
    };

    /**
     * The UI intent comes from a Task, and the screen is started only from its success listener,
     * with the request code that onActivityResult later sees.
     */
    private void startForResult(Task<Intent> uiIntent, final int requestCode) {
        uiIntent.addOnSuccessListener(new OnSuccessListener<Intent>() {
            @Override
            public void onSuccess(Intent intent) {
                startActivityForResult(intent, requestCode);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAct = this;
        strContry = Locale.getDefault().getCountry();

        // The helper's static setup runs before the instance exists, and the sign-in client is set
        // right after construction, so it is in place by the time onResume reaches the helper.
        googlePlayServiceHelper.init(false);
        mGooPlay = new googlePlayServiceHelper();
        mGooPlay.mGoogleSignInClient = GoogleSignIn.getClient(this, GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mGooPlay.onResume();
    }

    @Override
    protected void onPause() {
        // The helper pauses before the activity's own pause; the tests expect an invitation that
        // arrives after this not to reach the game.
        mGooPlay.onPause();
        super.onPause();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The helper returns true for request codes it handles, and only the others fall through
        // to the default handling.
        if (!mGooPlay.onActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    public static void my_debug(String str) {
        Log.d("airhockey", str);
    }

    public void showWaitDialog() {
        if (mWaitDialog == null) {
            // Indeterminate progress with no title or message; the field stays set until
            // dissmissWaitDialog clears it, so only one dialog exists at a time.
            mWaitDialog = ProgressDialog.show(this, null, null, true);
        }
    }

    public void dissmissWaitDialog() {
        if (mWaitDialog != null) {
            mWaitDialog.dismiss();
            mWaitDialog = null;
        }
    }

    public static void doneGooPlayMessage(byte[] msg) {
        // Cloned so the caller can reuse its array without changing what the game reads.
        mGooPlayMessage = msg.clone();
    }

    public void doneAchievementList(String strList) {
        mAchievementList = strList;
    }

    public void doneGooPlayEnemyName(String strName) {
        mEnemyName = strName;
        // The enemy's name arriving triggers sending our country with sendNationCode; in the
        // tests, this is the first message the enemy receives.
        mGooPlay.sendNationCode();
    }

    public void doneGooPlayEnemyNation(String strNation) {
        mEnemyNation = strNation;
    }

    public void doneEnemyBlockPos(String strPos) {
        mEnemyBlockPos = strPos;
    }

    public void doneIntMessage(byte command, int src1, int src2, int src3) {
        mIntMessage = new int[] {command, src1, src2, src3};
    }

    public void onRealTimeMessageReceived(RealTimeMessage rtm) {
        byte[] data = rtm.getMessageData();
        // Dispatch on the first byte. 66 (the tests send "Bkr") is a nation code, 80 ("P12,3") is
        // a block position, and anything else is an int message such as the 13-byte layout in
        // MultiplayerTest.
        if (data[0] == 66) {
            // Only as many bytes as both arrays hold are copied, so a longer message is cut to the
            // size of mRecvMsg, and a shorter one leaves the rest of mRecvMsg as it was.
            System.arraycopy(data, 0, mGooPlay.mRecvMsg, 0, Math.min(data.length, mGooPlay.mRecvMsg.length));
            mGooPlay.receiveNationCode();
        }
        else if (data[0] == 80) {
            mGooPlay.receiveBlockPos(data);
        }
        else {
            mGooPlay.ReciveIntMessage(data);
        }
    }
}
