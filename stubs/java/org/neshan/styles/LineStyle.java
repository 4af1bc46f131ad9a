/* Stand-in for the Neshan map SDK (neshan-android-sdk:mobile-sdk 0.9.x, not served by any registry),
 * written from this app's callers (AddLocationActivity). The map engine is not run: the objects keep
 * what they are given so it can be read back. */
package org.neshan.styles;

import org.neshan.graphics.ARGB;

public class LineStyle {
    private final ARGB color;
    private final float width;
    private final float stretchFactor;

    LineStyle(ARGB color, float width, float stretchFactor) {
        this.color = color;
        this.width = width;
        this.stretchFactor = stretchFactor;
    }

    public ARGB getColor() {
        return color;
    }

    public float getWidth() {
        return width;
    }

    public float getStretchFactor() {
        return stretchFactor;
    }
}
