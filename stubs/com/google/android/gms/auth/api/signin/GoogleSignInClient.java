// Stand-in for Google Sign-In (not served for a plain Maven build): the sign-in client of one app.
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public class GoogleSignInClient {
    static final int SIGN_IN_REQUIRED = 4;

    private final Context mContext;

    GoogleSignInClient(Context context) { mContext = context; }

    // the sign-in UI
    public Intent getSignInIntent() { return new Intent("com.google.android.gms.auth.SIGN_IN"); }

    /**
     * Only the stored account is checked here, whereas the real client can also refresh it through
     * Google's servers.
     */
    public Task<GoogleSignInAccount> silentSignIn() {
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(mContext);
        if (account == null) {
            return new Task<>(null, new ApiException(SIGN_IN_REQUIRED, "Sign in required"));
        }
        return new Task<>(account, null);
    }

    public Task<Void> signOut() {
        GoogleSignIn.prefs(mContext).edit().clear().apply();
        return new Task<>(null, null);
    }
}
