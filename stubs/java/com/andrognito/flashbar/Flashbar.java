/* Stand-in for the Flashbar library (com.andrognito.flashbar, not served by any registry), written from
 * this app's callers: show() puts a bar with the title and message at the top of the activity's
 * content for the given duration. The last shown bar is kept for tests (getLastShown()). */
package com.andrognito.flashbar;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.TextViewCompat;

public class Flashbar {

    /** Only TOP is used, and the bar is always shown at the top. */
    public enum Gravity {
        TOP
    }

    private static Flashbar lastShown;

    private final Builder builder;

    private Flashbar(Builder builder) {
        this.builder = builder;
    }

    /** The bar whose show() ran last, or null. */
    public static Flashbar getLastShown() {
        return lastShown;
    }

    /** Null when no title was set. */
    public String getTitle() {
        return builder.title;
    }

    public String getMessage() {
        return builder.message;
    }

    public void show() {
        LinearLayout bar = new LinearLayout(builder.activity);
        bar.setOrientation(LinearLayout.VERTICAL);
        bar.setBackgroundResource(builder.backgroundRes);
        int pad = (int) (16 * builder.activity.getResources().getDisplayMetrics().density);
        bar.setPadding(pad, pad, pad, pad);
        if (builder.title != null)
            bar.addView(text(builder.title, builder.titleAppearance));
        bar.addView(text(builder.message, builder.messageAppearance));
        ViewGroup content = builder.activity.findViewById(android.R.id.content);
        content.addView(bar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, android.view.Gravity.TOP));
        bar.postDelayed(() -> content.removeView(bar), builder.duration);
        lastShown = this;
    }

    private TextView text(String s, int appearance) {
        TextView view = new TextView(builder.activity);
        if (appearance != 0)
            TextViewCompat.setTextAppearance(view, appearance);
        view.setText(s);
        return view;
    }

    public static class Builder {

        private final Activity activity;
        private String title;
        private String message;
        private long duration;
        private int titleAppearance;
        private int messageAppearance;
        private int backgroundRes;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder gravity(Gravity gravity) {
            return this;
        }

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder message(String message) {
            this.message = message;
            return this;
        }

        /** Milliseconds the bar stays. */
        public Builder duration(long duration) {
            this.duration = duration;
            return this;
        }

        /** A text appearance style for the title. */
        public Builder titleAppearance(int style) {
            this.titleAppearance = style;
            return this;
        }

        public Builder messageAppearance(int style) {
            this.messageAppearance = style;
            return this;
        }

        public Builder backgroundDrawable(int drawableRes) {
            this.backgroundRes = drawableRes;
            return this;
        }

        public Flashbar build() {
            return new Flashbar(this);
        }
    }
}
