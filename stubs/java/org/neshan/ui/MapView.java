/* Stand-in for the Neshan map SDK (neshan-android-sdk:mobile-sdk 0.9.x, not served by any registry),
 * written from this app's callers (AddLocationActivity). The map engine is not run: the objects keep
 * what they are given so it can be read back. */
package org.neshan.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

import org.neshan.components.Layers;
import org.neshan.core.LngLat;

/**
 * A plain area in place of the rendered map. It keeps the camera (focal point, zoom) and the
 * layers. Camera changes apply at once (the duration is not animated) and are reported to the
 * MapEventListener as a map move, so setFocalPointPosition also stands in for the user panning.
 */
public class MapView extends View {

    private final Layers layers = new Layers();
    private LngLat focalPointPosition = new LngLat(0, 0);
    private float zoom;
    private MapEventListener mapEventListener;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.rgb(0xE8, 0xE4, 0xDC));
    }

    public Layers getLayers() {
        return layers;
    }

    public void setMapEventListener(MapEventListener mapEventListener) {
        this.mapEventListener = mapEventListener;
    }

    public void setFocalPointPosition(LngLat position, float durationSeconds) {
        focalPointPosition = position;
        moved();
    }

    public LngLat getFocalPointPosition() {
        return focalPointPosition;
    }

    public void setZoom(float zoom, float durationSeconds) {
        this.zoom = zoom;
        moved();
    }

    public float getZoom() {
        return zoom;
    }

    private void moved() {
        if (mapEventListener != null)
            mapEventListener.onMapMoved();
    }
}
