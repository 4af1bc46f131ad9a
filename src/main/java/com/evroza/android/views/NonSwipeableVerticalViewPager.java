package com.evroza.android.views;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A non-swipeable pager whose pages slide vertically: the transformer cancels the horizontal
 * shift and moves each page by its height instead.
 */
public class NonSwipeableVerticalViewPager extends NonSwipeableViewPager {

    public NonSwipeableVerticalViewPager(Context context) {
        super(context);
        init();
    }

    public NonSwipeableVerticalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOverScrollMode(OVER_SCROLL_NEVER);
        setPageTransformer(true, (page, position) -> {
            page.setTranslationX(page.getWidth() * -position);
            page.setTranslationY(page.getHeight() * position);
        });
    }
}
