/* Stand-in for the stepper-indicator library (com.badoualy:stepper-indicator, not served by any registry),
 * written from this app's callers: a row of step circles that follows a ViewPager, drawn in code. */
package com.badoualy.stepperindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class StepperIndicator extends View {

    private int stepCount;
    private int currentStep;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;

    public StepperIndicator(Context context) {
        this(context, null);
    }

    /**
     * XML attributes reach only View here, while the library reads its own step-count and style
     * attributes from them.
     */
    public StepperIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        radius = 8 * getResources().getDisplayMetrics().density;
        paint.setStrokeWidth(radius / 4);
    }

    /** Takes the step count from the pager's adapter and follows its current page. */
    public void setViewPager(ViewPager pager) {
        stepCount = pager.getAdapter().getCount();
        currentStep = pager.getCurrentItem();
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                currentStep = position;
                invalidate();
            }
        });
        invalidate();
    }

    public int getStepCount() {
        return stepCount;
    }

    public int getCurrentStep() {
        return currentStep;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize((int) (radius * 3) + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (stepCount == 0)
            return;
        float y = getHeight() / 2f;
        float left = getPaddingLeft() + radius;
        float gap = stepCount > 1 ? (getWidth() - getPaddingRight() - radius - left) / (stepCount - 1) : 0;
        boolean rtl = getLayoutDirection() == LAYOUT_DIRECTION_RTL;
        // Only circles are drawn: filled before the current step, outlined from it on. The library
        // also draws connecting lines and done marks.
        for (int i = 0; i < stepCount; i++) {
            float x = rtl ? getWidth() - left - i * gap : left + i * gap;
            paint.setColor(i <= currentStep ? Color.DKGRAY : Color.LTGRAY);
            paint.setStyle(i < currentStep ? Paint.Style.FILL : Paint.Style.STROKE);
            canvas.drawCircle(x, y, radius, paint);
        }
    }
}
