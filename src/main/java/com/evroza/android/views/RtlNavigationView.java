package com.evroza.android.views;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.navigation.NavigationView;

/**
 * A NavigationView that always lays out right to left, whatever the device locale.
 */
public class RtlNavigationView extends NavigationView {

    public RtlNavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutDirection(LAYOUT_DIRECTION_RTL);
    }
}
