package com.evroza.android.main;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

import com.evroza.android.R;
import com.evroza.android.activities.MainActivity;
import com.google.android.material.navigation.NavigationView;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * Drives MainActivity's navigation drawer as a user does. The drawer slides while the screen is
 * drawn, which Robolectric doesn't do by itself, so frames are drawn here until it settles.
 */
public final class Drawer {

    private Drawer() {
    }

    /** Opens the drawer with the menu button and taps an item of its menu. */
    public static void choose(MainActivity main, int itemId) {
        open(main);
        ((NavigationView) main.findViewById(R.id.nav_drawer)).getMenu().performIdentifierAction(itemId, 0);
        slide(main, false);
    }

    /** Opens the drawer with the menu button and taps a view of its header. */
    public static void tapHeader(MainActivity main, int viewId) {
        open(main);
        ((NavigationView) main.findViewById(R.id.nav_drawer)).getHeaderView(0).findViewById(viewId).performClick();
        slide(main, false);
    }

    private static void open(MainActivity main) {
        main.findViewById(R.id.menu).performClick();
        slide(main, true);
    }

    /** Draws frames until the drawer is open or closed (a second at most). */
    private static void slide(MainActivity main, boolean open) {
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        View nav = main.findViewById(R.id.nav_drawer);
        Canvas canvas = new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 60 && (open ? !drawer.isDrawerOpen(nav) : drawer.isDrawerVisible(nav)); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            main.getWindow().getDecorView().draw(canvas);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
