// Stand-in for Google Play services' Tasks API (not served for a plain Maven build).
package com.google.android.gms.tasks;

public interface OnSuccessListener<TResult> {
    void onSuccess(TResult result);
}
