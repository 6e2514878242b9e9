// Stand-in for Google Play services' Tasks API (not served for a plain Maven build).
package com.google.android.gms.tasks;

public interface OnCompleteListener<TResult> {
    void onComplete(Task<TResult> task);
}
