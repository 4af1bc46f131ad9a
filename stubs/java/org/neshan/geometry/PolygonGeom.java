/* Stand-in for the Neshan map SDK (neshan-android-sdk:mobile-sdk 0.9.x, not served by any registry),
 * written from this app's callers (AddLocationActivity). The map engine is not run: the objects keep
 * what they are given so it can be read back. */
package org.neshan.geometry;

import org.neshan.core.LngLatVector;

public class PolygonGeom {
    private final LngLatVector poses;

    public PolygonGeom(LngLatVector poses) {
        this.poses = poses;
    }

    public LngLatVector getPoses() {
        return poses;
    }
}
