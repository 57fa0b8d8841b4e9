/*
 * Launches whatever activity the package's launcher intent names, checks the home screen's visible
 * buttons and its bottom strip, renders the window in native graphics mode to a PNG file, and
 * checks that back finishes the activity.
 */
package com.pelrario.spiderprank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

    /**
     * Starts the app as the launcher does and writes what it shows to target/home-screen.png: the
     * README's start command.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void launcherOpensHomeScreenWithItsButtonsAndStrip() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Uses the manifest's launcher entry instead of naming the class, so the test follows the
        // manifest; the cast then requires that entry to be MainActivity.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        MainActivity activity = (MainActivity) Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        // Idling the main looper lets posted layout and setup work finish before the views are
        // counted.
        shadowOf(Looper.getMainLooper()).idle();

        ViewGroup root = activity.findViewById(R.id.LinearLayout1);
        int buttons = 0;
        for (int i = 0; i < root.getChildCount(); i++) {
            // Counts only direct Button children that are shown; hidden buttons and ones nested
            // deeper are left out.
            if (root.getChildAt(i) instanceof Button && root.getChildAt(i).isShown()) buttons++;
        }
        assertEquals(4, buttons);
        assertEquals(6, ((LinearLayout) activity.findViewById(R.id.adViewBottom)).getChildCount());

        View screen = activity.getWindow().getDecorView();
        // The decor view has a size only after layout; a zero width or height would make
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The target directory must already exist, because FileOutputStream doesn't create it.
        try (FileOutputStream out = new FileOutputStream(new File("target", "home-screen.png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        // No exit ad is ever available, so back leaves the screen.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
