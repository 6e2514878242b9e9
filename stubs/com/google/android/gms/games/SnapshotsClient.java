// Stand-in for Google Play Games services (not served for a plain Maven build): the project
// makes this client but calls nothing on it.
package com.google.android.gms.games;

public class SnapshotsClient {
    SnapshotsClient() { }
}
