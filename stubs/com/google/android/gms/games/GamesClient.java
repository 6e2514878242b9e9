// Stand-in for Google Play Games services (not served for a plain Maven build).
package com.google.android.gms.games;

import android.app.Activity;
import android.os.Bundle;

import com.google.android.gms.games.multiplayer.Multiplayer;
import com.google.android.gms.tasks.Task;

public class GamesClient {
    private final Activity mActivity;

    GamesClient(Activity activity) { mActivity = activity; }

    // the launch intent's extras when the game was started from an invitation, else null
    public Task<Bundle> getActivationHint() {
        Bundle extras = mActivity.getIntent().getExtras();
        boolean invited = extras != null && extras.containsKey(Multiplayer.EXTRA_INVITATION);
        return new Task<>(invited ? extras : null, null);
    }
}
