// Stand-in for Google Sign-In (not served for a plain Maven build): the games sign-in options.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInOptions {
    /**
     * Carries no settings, unlike the real options.
     */
    public static final GoogleSignInOptions DEFAULT_GAMES_SIGN_IN = new GoogleSignInOptions();

    private GoogleSignInOptions() { }
}
