// Stand-in for Google Play Games services (not served for a plain Maven build).
package com.google.android.gms.games;

/**
 * No isStale() here, unlike the real class.
 */
public class AnnotatedData<T> {
    private final T mData;

    AnnotatedData(T data) { mData = data; }

    public T get() { return mData; }
}
