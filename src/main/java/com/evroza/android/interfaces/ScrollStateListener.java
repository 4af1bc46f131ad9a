/*
 * Parcelable callback for reaching the end or top of a scroll and for scrolling up or down.
 */
package com.evroza.android.interfaces;

import android.os.Parcelable;

public interface ScrollStateListener extends Parcelable {
    void onReachedEnd();

    void onScrolledUp();

    void onScrolledDown();

    void onReachedTop();
}
