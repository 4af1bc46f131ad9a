/* Stand-in for the Neshan map SDK (neshan-android-sdk:mobile-sdk 0.9.x, not served by any registry),
 * written from this app's callers (AddLocationActivity). The map engine is not run: the objects keep
 * what they are given so it can be read back. */
package org.neshan.vectorelements;

import org.neshan.geometry.PolygonGeom;
import org.neshan.styles.PolygonStyle;

public class Polygon extends VectorElement {
    private final PolygonGeom geometry;
    private final PolygonStyle style;

    public Polygon(PolygonGeom geometry, PolygonStyle style) {
        this.geometry = geometry;
        this.style = style;
    }

    public PolygonGeom getGeometry() {
        return geometry;
    }

    public PolygonStyle getStyle() {
        return style;
    }
}
