// Stand-in for Google Play services' ApiException (not served for a plain Maven build).
package com.google.android.gms.common.api;

public class ApiException extends Exception {
    private final int mStatusCode;

    /**
     * The real constructor takes a Status.
     */
    public ApiException(int statusCode, String message) {
        super(message);
        mStatusCode = statusCode;
    }

    public int getStatusCode() { return mStatusCode; }
}
