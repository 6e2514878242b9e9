/*
 * Base class for the activity tests. Before each test, the launcher activity is built through
 * setup, which includes onResume. Every helper that acts runs the main looper until idle, so
 * handler messages and posted callbacks finish before the test checks anything. nextStarted
 * consumes the next screen started for a result, so each screen is checked only once.
 */
package com.evvolia.airhockey;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

// Launches the manifest's launcher activity and answers the screens it starts as a user would.
@RunWith(RobolectricTestRunner.class)
public abstract class PlayTest {
    ActivityController<airhockey> mController;
    airhockey mAct;

    @Before
    public void launch() throws Exception {
        // The class is taken from the manifest's launch intent, so the tests fail if the launcher
        // is not airhockey.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.evvolia.airhockey");
        Class<airhockey> start = (Class<airhockey>) Class.forName(launch.getComponent().getClassName());
        mController = Robolectric.buildActivity(start, launch).setup();
        mAct = mController.get();
    }

    void send(int what) {
        mAct.mHandler.sendEmptyMessage(what);
        shadowOf(Looper.getMainLooper()).idle();
    }

    IntentForResult nextStarted(int requestCode) {
        IntentForResult started = shadowOf(mAct).getNextStartedActivityForResult();
        assertEquals(requestCode, started.requestCode);
        return started;
    }

    void answer(IntentForResult started, int resultCode, Intent data) {
        // Delivers the result as if the started screen had finished, which reaches
        // airhockey.onActivityResult.
        shadowOf(mAct).receiveResult(started.intent, resultCode, data);
        shadowOf(Looper.getMainLooper()).idle();
    }

    // the sign-in UI answers with the chosen account, or with none when the user cancels
    void answerSignIn(String id) {
        Intent result = id == null ? null : new Intent().putExtra("id", id).putExtra("name", "Name of " + id);
        answer(nextStarted(googlePlayServiceHelper.RC_SIGN_IN), id == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, result);
    }
}
