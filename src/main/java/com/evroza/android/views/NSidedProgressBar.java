package com.evroza.android.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.evroza.android.R;

/**
 * A hexagon outline with a primary-coloured stroke along it. Until setProgress is called it is
 * an indeterminate spinner (a quarter of the outline running round); after that the stroke
 * covers progress percent (0..100) of the outline.
 */
public class NSidedProgressBar extends View {
    private static final int SIDES = 6;

    private final Paint track = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint bar = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path polygon = new Path();
    private final Path segment = new Path();
    private final PathMeasure measure = new PathMeasure();

    /** Negative while indeterminate. */
    private float progress = -1f;
    /** Start of the running stroke as a fraction of the outline, indeterminate mode only. */
    private float phase = 0f;

    public NSidedProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float stroke = 3 * getResources().getDisplayMetrics().density;
        track.setStyle(Paint.Style.STROKE);
        track.setStrokeWidth(stroke);
        track.setColor(0x33000000);
        bar.setStyle(Paint.Style.STROKE);
        bar.setStrokeWidth(stroke);
        bar.setStrokeCap(Paint.Cap.ROUND);
        bar.setColor(ContextCompat.getColor(getContext(), R.color.colorPrimary));
    }

    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }

    /** Negative while indeterminate. */
    public float getProgress() {
        return progress;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        float radius = Math.min(w, h) / 2f - bar.getStrokeWidth();
        polygon.reset();
        for (int i = 0; i < SIDES; i++) {
            // Starts at the top vertex and goes clockwise.
            double angle = -Math.PI / 2 + 2 * Math.PI * i / SIDES;
            float x = w / 2f + (float) (radius * Math.cos(angle));
            float y = h / 2f + (float) (radius * Math.sin(angle));
            if (i == 0) polygon.moveTo(x, y);
            else polygon.lineTo(x, y);
        }
        polygon.close();
        measure.setPath(polygon, true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawPath(polygon, track);
        float length = measure.getLength();
        segment.reset();
        if (progress >= 0) {
            measure.getSegment(0, length * Math.min(progress, 100f) / 100f, segment, true);
        } else {
            float start = phase * length, end = start + length / 4f;
            measure.getSegment(start, Math.min(end, length), segment, true);
            if (end > length) {
                measure.getSegment(0, end - length, segment, true);
            }
            phase = (phase + 0.01f) % 1f;
            postInvalidateOnAnimation();
        }
        canvas.drawPath(segment, bar);
    }
}
