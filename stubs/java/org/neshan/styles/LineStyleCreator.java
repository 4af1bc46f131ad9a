/* Stand-in for the Neshan map SDK (neshan-android-sdk:mobile-sdk 0.9.x, not served by any registry),
 * written from this app's callers (AddLocationActivity). The map engine is not run: the objects keep
 * what they are given so it can be read back. */
package org.neshan.styles;

import org.neshan.graphics.ARGB;

public class LineStyleCreator {
    private ARGB color;
    private float width;
    private float stretchFactor;

    public void setColor(ARGB color) {
        this.color = color;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public void setStretchFactor(float stretchFactor) {
        this.stretchFactor = stretchFactor;
    }

    public LineStyle buildStyle() {
        return new LineStyle(color, width, stretchFactor);
    }
}
