/*
 * Walks through the app's first launch and records each screen: its visible texts are printed and
 * a PNG is drawn under the native graphics mode. SignInActivity is set up first. If it starts
 * another activity, that activity is built from the queued intent and its بعدی button is clicked
 * until none is shown. Then the one remaining shown button is clicked. The sign-in screen is shown
 * last. printTexts and visibleButton both walk the view tree depth first and prune any subtree
 * that is not shown.
 */
package com.evroza.android;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evroza.android.activities.SignInActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: the backend stand-in on loopback, then the launcher, SignInActivity, under Robolectric,
 * as a user opens the app for the first time. Each screen's texts are printed and a screenshot is
 * written to target/screens/. Run it with the command in README.md (it is not one of the tests).
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends BackendTest {

    @Test
    public void start() throws IOException {
        System.out.println("Backend stand-in at " + backend.url());

        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class).setup().get();
        // Null means sign-in started nothing, so only the sign-in screen is recorded.
        Intent next = shadowOf(signIn).getNextStartedActivity();
        if (next != null) {
            Activity intro = Robolectric.buildActivity(classOf(next), next).setup().get();
            show("intro", intro);
            View button;
            // Each click is followed by idling the main looper, so the next page is laid out
            // before the tree is searched again. The loop ends when no shown button carries that
            // label.
            while ((button = visibleButton(intro.getWindow().getDecorView(), "بعدی")) != null) {
                button.performClick();
                shadowOf(android.os.Looper.getMainLooper()).idle();
            }
            show("intro-last", intro);
            // With text null, the search matches the first shown button with any other label. A
            // null result here would throw NullPointerException.
            visibleButton(intro.getWindow().getDecorView(), null).performClick();
            System.out.println("intro finished: " + intro.isFinishing());
        }
        show("sign-in", signIn);
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> classOf(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Prints the texts on the activity's screen and writes its screenshot. */
    private static void show(String name, Activity activity) throws IOException {
        View root = activity.getWindow().getDecorView();
        System.out.println("== " + name + " (" + activity.getClass().getSimpleName() + ")");
        printTexts(root);
        // The bitmap takes the decor view's laid-out size. ARGB_8888 keeps full colour and alpha
        // for the PNG.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory. mkdirs creates target/screens when it is
        // missing, and a repeated name overwrites the earlier file.
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + file.getAbsolutePath());
    }

    private static void printTexts(View view) {
        // A view that is hidden, itself or through an ancestor, or that has no visible area on
        // screen is skipped along with all its children.
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect()))
            return;
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // Empty text falls back to the hint, so an empty field still prints its prompt. When
            // both are empty, nothing is printed.
            CharSequence shown = text.getText().length() > 0 ? text.getText() : text.getHint();
            if (shown != null && shown.length() > 0)
                System.out.println("  " + shown);
        }
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                printTexts(((ViewGroup) view).getChildAt(i));
    }

    /** The shown button with this text, or with any other text than "بعدی" when text is null. */
    private static View visibleButton(View view, String text) {
        // isShown is false when this view or any ancestor is not visible, so the whole hidden
        // subtree is pruned.
        if (!view.isShown())
            return null;
        if (view instanceof android.widget.Button) {
            String label = ((TextView) view).getText().toString();
            if (text == null ? !label.equals("بعدی") : label.equals(text))
                return view;
        }
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // The first match in depth-first order wins, and the remaining siblings are not
                // searched.
                View found = visibleButton(((ViewGroup) view).getChildAt(i), text);
                if (found != null)
                    return found;
            }
        return null;
    }
}
