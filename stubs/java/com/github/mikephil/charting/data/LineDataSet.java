/* Stand-in for the MPAndroidChart library (com.github.PhilJay:MPAndroidChart, not served by any registry),
 * written from this app's callers: a line data set keeps its line, circle and fill settings. */
package com.github.mikephil.charting.data;

import java.util.List;

public class LineDataSet extends DataSet<Entry> {

    public enum Mode {
        HORIZONTAL_BEZIER
    }

    private float lineWidth = 1f;
    private int circleColor = 0xFF8CEAFF;
    private int circleHoleColor = 0xFFFFFFFF;
    private float circleRadius = 4f;
    private int fillAlpha = 85;
    private int fillColor = 0xFF8CEAFF;
    private boolean drawFilled = false;
    private float cubicIntensity = 0.2f;
    private Mode mode;

    public LineDataSet(List<Entry> entries, String label) {
        super(entries, label);
    }

    public void setLineWidth(float width) {
        // The library clamps width to 0.2..10 and converts dp to pixels; this stub keeps it as
        // given.
        this.lineWidth = width;
    }

    public float getLineWidth() {
        return lineWidth;
    }

    public void setCircleColor(int color) {
        this.circleColor = color;
    }

    public int getCircleColor() {
        return circleColor;
    }

    public void setCircleHoleColor(int color) {
        this.circleHoleColor = color;
    }

    public int getCircleHoleColor() {
        return circleHoleColor;
    }

    /** Circle radius in dp. */
    public void setCircleSize(float size) {
        this.circleRadius = size;
    }

    public float getCircleRadius() {
        return circleRadius;
    }

    /** 0 to 255. */
    public void setFillAlpha(int alpha) {
        this.fillAlpha = alpha;
    }

    public int getFillAlpha() {
        return fillAlpha;
    }

    public void setFillColor(int color) {
        this.fillColor = color;
    }

    public int getFillColor() {
        return fillColor;
    }

    public void setDrawFilled(boolean filled) {
        this.drawFilled = filled;
    }

    public boolean isDrawFilledEnabled() {
        return drawFilled;
    }

    public void setCubicIntensity(float intensity) {
        // The library clamps intensity to 0.05..1; this stub does not.
        this.cubicIntensity = intensity;
    }

    public float getCubicIntensity() {
        return cubicIntensity;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    /** Null until set. */
    public Mode getMode() {
        // The library starts in LINEAR mode instead.
        return mode;
    }
}
