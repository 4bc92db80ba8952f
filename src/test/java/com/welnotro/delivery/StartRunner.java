/*
 * Each step finds the next screen in Robolectric's record of started Intents and builds that
 * activity with the Intent, so a chain such as launcher, then user load, then home runs through.
 * The run stops once four seconds pass with no activity started. The report then covers the last
 * activity built and also the latest dialog if it is still showing.
 */
package com.welnotro.delivery;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.welnotro.delivery.activity.HomeTestCase;
import com.welnotro.delivery.activity.MainActivity;
import com.welnotro.delivery.activity.ManualUrlActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's start in its host, Robolectric: not a test (the README runs it on its own). It
 * launches MainActivity, or with -Dbackend=URL the environment screen with that URL and QA tapped,
 * starts each activity that the app starts, as Android would, and prints the screen it reaches:
 * its activity, its visible texts and target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartRunner {

    @Test
    public void start() throws Exception {
        // An unset or empty backend property takes the MainActivity path.
        String backend = System.getProperty("backend", "");
        Activity screen;
        if (backend.isEmpty()) {
            screen = Robolectric.buildActivity(MainActivity.class).setup().get();
        } else {
            screen = Robolectric.buildActivity(ManualUrlActivity.class).setup().get();
            ((EditText) screen.findViewById(R.id.editText)).setText(backend);
            // find returns the first shown TextView whose text is exactly QA, and tapping it moves
            // on from the environment screen.
            HomeTestCase.find(screen.getWindow().getDecorView(), view -> view instanceof TextView
                    && "QA".contentEquals(((TextView) view).getText())).performClick();
        }
        // Each started activity pushes the deadline out again, so the loop ends only after four
        // quiet seconds.
        long quietUntil = System.currentTimeMillis() + 4000;
        while (System.currentTimeMillis() < quietUntil) {
            // Running the main looper delivers network answers and posted work, so the current
            // screen can start its next one.
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null) {
                // Builds the class named in the Intent's component and passes the Intent, so
                // extras such as currentUserCall reach the new activity.
                Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                screen = Robolectric.buildActivity(type, next).setup().get();
                quietUntil = System.currentTimeMillis() + 4000;
            }
            Thread.sleep(50);
        }
        System.out.println("Screen: " + screen.getClass().getSimpleName());
        printTexts(screen.getWindow().getDecorView());
        // The latest dialog may already be dismissed, hence the isShowing check.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("Dialog:");
            printTexts(dialog.getWindow().getDecorView());
        }
        View root = screen.getWindow().getDecorView();
        // Each side is clamped to at least 1 because createBitmap rejects zero sizes, which a
        // decor view that was never laid out can have.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: " + png.getAbsolutePath());
    }

    private static void printTexts(View view) {
        // A hidden view's whole subtree is skipped, since isShown is false for every descendant of
        // a hidden view.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // Prints the text if there is any, otherwise the hint in brackets; a view with neither
            // prints nothing.
            CharSequence shown = text.length() > 0 ? text.getText() : text.getHint() != null ? "[" + text.getHint() + "]" : null;
            if (shown != null) {
                System.out.println("  " + text.getClass().getSimpleName() + ": " + shown);
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
