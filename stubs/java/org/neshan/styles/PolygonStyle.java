/* Stand-in for the Neshan map SDK (neshan-android-sdk:mobile-sdk 0.9.x, not served by any registry),
 * written from this app's callers (AddLocationActivity). The map engine is not run: the objects keep
 * what they are given so it can be read back. */
package org.neshan.styles;

import org.neshan.graphics.ARGB;

public class PolygonStyle {
    private final ARGB color;
    private final LineStyle lineStyle;

    PolygonStyle(ARGB color, LineStyle lineStyle) {
        this.color = color;
        this.lineStyle = lineStyle;
    }

    public ARGB getColor() {
        return color;
    }

    public LineStyle getLineStyle() {
        return lineStyle;
    }
}
