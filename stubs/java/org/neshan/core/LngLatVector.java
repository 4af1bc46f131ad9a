/* Stand-in for the Neshan map SDK (neshan-android-sdk:mobile-sdk 0.9.x, not served by any registry),
 * written from this app's callers (AddLocationActivity). The map engine is not run: the objects keep
 * what they are given so it can be read back. */
package org.neshan.core;

import java.util.ArrayList;
import java.util.List;

public class LngLatVector {
    private final List<LngLat> items = new ArrayList<>();

    public void add(LngLat lngLat) {
        items.add(lngLat);
    }

    public long size() {
        return items.size();
    }

    public LngLat get(int index) {
        return items.get(index);
    }
}
