// Stand-in for Google Sign-In (not served for a plain Maven build): the signed-in account.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {
    private final String mId;
    private final String mDisplayName;

    /**
     * The real class offers no public constructor.
     */
    public GoogleSignInAccount(String id, String displayName) {
        mId = id;
        mDisplayName = displayName;
    }

    public String getId() { return mId; }

    public String getDisplayName() { return mDisplayName; }
}
