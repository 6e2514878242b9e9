// Stand-in for Google Play Games services (not served for a plain Maven build).
package com.google.android.gms.games;

/**
 * Only two of the real codes.
 */
public final class GamesActivityResultCodes {
    public static final int RESULT_RECONNECT_REQUIRED = 10001;
    public static final int RESULT_LEFT_ROOM = 10005;

    private GamesActivityResultCodes() { }
}
