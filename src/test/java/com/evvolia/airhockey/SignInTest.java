/*
 * Checks sign-in and the services behind it by posting mHandler codes 41 to 44 and answering the
 * sign-in screen, then reading the helper's fields, the activity's stored values or the extras of
 * the screens started. Accounts persist in SharedPreferences, and scores and achievements persist
 * on the shared game server, so a second sign-in with the same id sees what the first left.
 */
package com.evvolia.airhockey;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

// The start, sign-in, leaderboards, achievements and analytics, through the activity.
public class SignInTest extends PlayTest {
    @Test
    public void startSetsTheHelperGoingAndFindsNoAccount() {
        assertNotNull(mAct.mGooPlay.mGoogleSignInClient);
        assertNotNull(googlePlayServiceHelper.mFirebaseAnalytics);
        assertFalse(mAct.mGooPlay.m_bConnected);
        assertFalse(mAct.mGooPlay.isSignedIn());
        assertArrayEquals(new byte[0], airhockey.mGooPlayMessage);
    }

    @Test
    public void signInConnects() {
        send(41);
        answerSignIn("player-1");
        assertTrue(mAct.mGooPlay.m_bConnected);
        assertTrue(mAct.mGooPlay.isSignedIn());
        assertNotNull(mAct.mGooPlay.mInvitationsClient);
        // A new account has no achievements, so the list handed over is empty.
        assertEquals("", mAct.mAchievementList);
    }

    @Test
    public void cancelledSignInShowsTheError() {
        send(41);
        answerSignIn(null);
        assertFalse(mAct.mGooPlay.m_bConnected);
        // A cancelled sign-in shows an alert with the signin_other_error text.
        assertEquals(mAct.getString(R.string.signin_other_error),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void keptAccountSignsInSilentlyOnResume() {
        send(41);
        answerSignIn("player-2");
        mController.pause().stop().destroy();
        // A fresh activity without the launch intent still finds the account kept in preferences
        // and connects during setup, with no sign-in screen.
        mController = Robolectric.buildActivity(airhockey.class).setup();
        assertTrue(mController.get().mGooPlay.m_bConnected);
    }

    @Test
    public void signOut() {
        send(41);
        answerSignIn("player-3");
        send(42);
        assertFalse(mAct.mGooPlay.m_bConnected);
        assertFalse(mAct.mGooPlay.isSignedIn());
    }

    @Test
    public void leaderboardsAskedForWhileSignedOutOpenAfterSignIn() {
        send(41);
        answerSignIn("player-4");
        mAct.mGooPlay.submitLeaderboard("best", 120);
        send(42);
        // Code 43 sent while signed out is held in mSigninNextAction[0]; signing in again then
        // opens the leaderboards screen, whose extra carries the best score, 120.
        send(43);
        assertEquals(43, mAct.mGooPlay.mSigninNextAction[0]);
        answerSignIn("player-4");
        assertEquals(120L, nextStarted(googlePlayServiceHelper.RC_UNUSED).intent.getLongExtra("best", 0));
    }

    @Test
    public void achievementStatesReachTheGameOnSignIn() {
        send(41);
        answerSignIn("player-5");
        mAct.mGooPlay.unlockAchievement("first_win");
        mAct.mGooPlay.incrementAchievement("ten_wins", 1);
        send(42);
        send(41);
        answerSignIn("player-5");
        // States appear in the order first touched, joined with '|': 0 for first_win, which was
        // unlocked, and 1 for ten_wins, which was only incremented.
        assertEquals("0|1", mAct.mAchievementList);
        send(44);
        assertEquals(0, nextStarted(googlePlayServiceHelper.RC_UNUSED).intent.getIntExtra("first_win", -1));
    }

    @Test
    public void analyticsAndToasts() throws Exception {
        mAct.mGooPlay.setAnalytics("menu");
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").get(0).msg.contains("menu"));
        // doToastMessage is called from a thread other than the main one, and the toast appears
        // only after the main looper runs, so the call posts the toast there.
        Thread engine = new Thread(() -> googlePlayServiceHelper.doToastMessage("goal!"));
        engine.start();
        engine.join();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("goal!", ShadowToast.getTextOfLatestToast());
    }
}
