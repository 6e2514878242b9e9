// Stand-in for Google Play Games services (not served for a plain Maven build).
package com.google.android.gms.games;

public final class GamesCallbackStatusCodes {
    /**
     * Only OK is defined here.
     */
    public static final int OK = 0;

    private GamesCallbackStatusCodes() { }
}
