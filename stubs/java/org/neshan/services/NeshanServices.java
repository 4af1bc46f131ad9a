/* Stand-in for the Neshan map SDK (neshan-android-sdk:mobile-sdk 0.9.x, not served by any registry),
 * written from this app's callers (AddLocationActivity). The map engine is not run: the objects keep
 * what they are given so it can be read back. */
package org.neshan.services;

import org.neshan.layers.Layer;
import org.neshan.layers.VectorElementLayer;

public class NeshanServices {

    /** The base map tiles in a style; no tiles are fetched. */
    public static class BaseMapLayer extends Layer {
        private final NeshanMapStyle style;

        BaseMapLayer(NeshanMapStyle style) {
            this.style = style;
        }

        public NeshanMapStyle getStyle() {
            return style;
        }
    }

    public static Layer createBaseMap(NeshanMapStyle style) {
        return new BaseMapLayer(style);
    }

    public static VectorElementLayer createVectorElementLayer() {
        return new VectorElementLayer();
    }
}
