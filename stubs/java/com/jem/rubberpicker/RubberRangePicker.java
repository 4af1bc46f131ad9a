/* Stand-in for the RubberPicker library (com.jem:rubberpicker, not served by any registry), written from
 * this app's callers: a plain range slider over 0..100 with two thumbs, drawn in code. */
package com.jem.rubberpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class RubberRangePicker extends View {

    public interface OnRubberRangePickerChangeListener {
        void onProgressChanged(RubberRangePicker rubberRangePicker, int startValue, int endValue, boolean fromUser);

        void onStartTrackingTouch(RubberRangePicker rubberRangePicker, boolean isStartThumb);

        void onStopTrackingTouch(RubberRangePicker rubberRangePicker, boolean isStartThumb);
    }

    /**
     * The library lets min and max be set through setMin and setMax; this stub fixes them at 0 and
     * 100.
     */
    private final int min = 0;
    private final int max = 100;
    private int startValue = min;
    private int endValue = max;
    private boolean trackingStart;
    private OnRubberRangePickerChangeListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;

    public RubberRangePicker(Context context) {
        this(context, null);
    }

    public RubberRangePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        radius = 10 * getResources().getDisplayMetrics().density;
        paint.setStrokeWidth(radius / 3);
    }

    public void setOnRubberRangePickerChangeListener(OnRubberRangePickerChangeListener listener) {
        this.listener = listener;
    }

    public int getCurrentStartValue() {
        return startValue;
    }

    public int getCurrentEndValue() {
        return endValue;
    }

    /** Clamped to min..end value. */
    public void setCurrentStartValue(int value) {
        setValues(value, endValue, false);
    }

    /** Clamped to start value..max. */
    public void setCurrentEndValue(int value) {
        setValues(startValue, value, false);
    }

    private void setValues(int start, int end, boolean fromUser) {
        startValue = Math.max(min, Math.min(start, endValue));
        endValue = Math.max(startValue, Math.min(end, max));
        invalidate();
        if (listener != null)
            listener.onProgressChanged(this, startValue, endValue, fromUser);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize((int) (radius * 4) + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    private float xOf(int value) {
        float left = getPaddingLeft() + radius;
        float width = getWidth() - getPaddingRight() - radius - left;
        return left + width * (value - min) / (max - min);
    }

    private int valueAt(float x) {
        float left = getPaddingLeft() + radius;
        float width = getWidth() - getPaddingRight() - radius - left;
        return width <= 0 ? min : Math.round(min + (x - left) / width * (max - min));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() / 2f;
        paint.setColor(Color.LTGRAY);
        canvas.drawLine(xOf(min), y, xOf(max), y, paint);
        paint.setColor(Color.DKGRAY);
        canvas.drawLine(xOf(startValue), y, xOf(endValue), y, paint);
        canvas.drawCircle(xOf(startValue), y, radius, paint);
        canvas.drawCircle(xOf(endValue), y, radius, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int value = valueAt(event.getX());
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                trackingStart = Math.abs(value - startValue) < Math.abs(value - endValue)
                        || (value < startValue);
                getParent().requestDisallowInterceptTouchEvent(true);
                if (listener != null)
                    listener.onStartTrackingTouch(this, trackingStart);
                // fall through: a tap moves the nearer thumb
            case MotionEvent.ACTION_MOVE:
                if (trackingStart)
                    setValues(Math.min(value, endValue), endValue, true);
                else
                    setValues(startValue, Math.max(value, startValue), true);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (listener != null)
                    listener.onStopTrackingTouch(this, trackingStart);
                return true;
        }
        return super.onTouchEvent(event);
    }
}
