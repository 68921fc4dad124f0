/*
 * Builds SnapMainFragmentActivity, runs the two services it starts one after the other, and opens
 * the search panel. It then idles the main looper so the panel and its list are in place, prints
 * the visible views by walking them, and draws the window into a PNG. The w400dp-h700dp qualifier
 * fixes the size that the bitmap takes. Native graphics mode is what makes draw produce real
 * pixels under Robolectric.
 */
package com.dralatix.snap;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dralatix.TestData;
import com.dralatix.cda.multievent2014.R;
import com.dralatix.quickstart.configuration.QMSnapApp;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Not a test: README's start command (mvn -B -q test -Dtest=LauncherDemo). Starts the stand-in
 * server and the launcher under Robolectric, runs the container's data update and one event's
 * download as Android would, opens Find Events, prints what the launcher shows and draws it to
 * target/launcher.png, then stops the server.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h700dp")
public class LauncherDemo {

    @Rule
    public final TestRule mServer = TestData.server();

    @Test
    public void show() throws Exception {
        System.out.println("Stand-in server: " + QMSnapApp.getServerUrl());
        SnapMainFragmentActivity activity = Robolectric.buildActivity(SnapMainFragmentActivity.class).setup().get();
        TestData.runNextService(); // the container's data update
        // The empty string is the event's password.
        activity.downloadSnapEvent("eventA", "");
        TestData.runNextService(); // its download
        activity.findViewById(R.id.snapSearchButton).performClick();
        // Runs the work that the click posted, so that the panel's views exist before they are
        // printed.
        shadowOf(Looper.getMainLooper()).idle();

        System.out.println("The launcher shows ([hint], (button)):");
        print(activity.getWindow().getDecorView());
        View screen = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size. createBitmap throws if the width or
        // height is 0, which happens if the window was never laid out.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory. try-with-resources closes the file even
        // if compress throws.
        try (FileOutputStream out = new FileOutputStream("target/launcher.png")) {
            // PNG is lossless, so Android ignores the quality value of 100.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Drawn to target/launcher.png");
    }

    /**
     * Walks the views depth first and stops at any view that is not visible, together with all its
     * children. EditTexts print their hint in brackets and Buttons print in parentheses; other
     * TextViews print only when their text is not empty.
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // This test must come before the TextView branch because EditText extends TextView;
        // otherwise the typed text would print instead of the hint.
        if (view instanceof EditText) {
            System.out.println("  [" + ((EditText) view).getHint() + "]");
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            String text = ((TextView) view).getText().toString();
            System.out.println(view instanceof Button ? "  (" + text + ")" : "  " + text);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
