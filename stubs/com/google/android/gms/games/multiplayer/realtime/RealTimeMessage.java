// Stand-in for Google Play Games services (not served for a plain Maven build).
package com.google.android.gms.games.multiplayer.realtime;

public class RealTimeMessage {
    private final byte[] mMessageData;

    public RealTimeMessage(byte[] messageData) { mMessageData = messageData; }

    public byte[] getMessageData() { return mMessageData; }
}
