// Stand-in for Google Play Games services (not served for a plain Maven build).
package com.google.android.gms.games.achievement;

public class Achievement {
    public static final int STATE_UNLOCKED = 0;
    public static final int STATE_REVEALED = 1;

    private final int mState;

    public Achievement(int state) { mState = state; }

    public int getState() { return mState; }
}
