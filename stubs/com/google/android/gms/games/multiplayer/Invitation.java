// Stand-in for Google Play Games services (not served for a plain Maven build): an invitation
// of one player to a real-time room.
package com.google.android.gms.games.multiplayer;

import android.os.Parcel;
import android.os.Parcelable;

public class Invitation implements Parcelable {
    private final String mInvitationId;
    public final String mInviteeId;

    public Invitation(String invitationId, String inviteeId) {
        mInvitationId = invitationId;
        mInviteeId = inviteeId;
    }

    public String getInvitationId() { return mInvitationId; }

    @Override
    public int describeContents() { return 0; }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mInvitationId);
        dest.writeString(mInviteeId);
    }
}
