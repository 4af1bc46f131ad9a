/* Stand-in for the BottomDrawer library (com.github.HeyAlex:BottomDrawer, not served by any registry),
 * written from this app's callers: a dialog anchored to the bottom of the screen, full width. */
package com.github.heyalex.bottomdrawer;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;

import androidx.appcompat.app.AppCompatDialog;

public class BottomDrawerDialog extends AppCompatDialog {

    BottomDrawerDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.BOTTOM);
        }
    }

    public static class Builder {
        private final Context context;
        private int theme;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTheme(int theme) {
            this.theme = theme;
            return this;
        }

        public BottomDrawerDialog build() {
            return new BottomDrawerDialog(context, theme);
        }
    }
}
