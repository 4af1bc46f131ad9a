/* Stand-in for the Neshan map SDK (neshan-android-sdk:mobile-sdk 0.9.x, not served by any registry),
 * written from this app's callers (AddLocationActivity). The map engine is not run: the objects keep
 * what they are given so it can be read back. */
package org.neshan.layers;

import org.neshan.vectorelements.VectorElement;

import java.util.ArrayList;
import java.util.List;

/** Holds the vector elements drawn over the map. */
public class VectorElementLayer extends Layer {
    private final List<VectorElement> elements = new ArrayList<>();

    public void add(VectorElement element) {
        elements.add(element);
    }

    public void clear() {
        elements.clear();
    }

    public List<VectorElement> getAll() {
        return new ArrayList<>(elements);
    }
}
