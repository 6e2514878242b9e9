// Stand-in for Google Sign-In (not served for a plain Maven build). The signed-in account is kept
// in the app's SharedPreferences; the sign-in UI's result Intent carries the chosen account as the
// extras "id" and "name", and carries none when the user cancels.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public final class GoogleSignIn {
    static final int SIGN_IN_CANCELLED = 12501;

    private static Context sContext; // the app that asked for the sign-in UI

    private GoogleSignIn() { }

    /**
     * The options argument is ignored in this stub, unlike Google Sign-In, which builds the client
     * for the requested options.
     */
    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        sContext = activity.getApplicationContext();
        return new GoogleSignInClient(sContext);
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        SharedPreferences prefs = prefs(context);
        String id = prefs.getString("id", null);
        return id == null ? null : new GoogleSignInAccount(id, prefs.getString("name", null));
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String id = data == null ? null : data.getStringExtra("id");
        if (id == null) {
            return new Task<>(null, new ApiException(SIGN_IN_CANCELLED, null));
        }
        GoogleSignInAccount account = new GoogleSignInAccount(id, data.getStringExtra("name"));
        prefs(sContext).edit().putString("id", id).putString("name", account.getDisplayName()).apply();
        return new Task<>(account, null);
    }

    static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("google_sign_in", Context.MODE_PRIVATE);
    }
}
