package com.welnotro.delivery.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.welnotro.delivery.AppTestCase;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.function.Predicate;

/**
 * Opens the home screen for a signed-in partner, the camera granted, and finds what it shows.
 */
public abstract class HomeTestCase extends AppTestCase {
    private ActivityController<GlobalActivity> controller;
    GlobalActivity home;
    String token;

    /** Opens the home screen, leaving the one opened before as a user does. */
    GlobalActivity openHome() throws Exception {
        if (token == null) {
            token = storeSession("9876543210", true);
        }
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        controller = Robolectric.buildActivity(GlobalActivity.class).setup();
        home = controller.get();
        grantCamera(home);
        return home;
    }

    /** Recreates the home screen as the system does when the screen turns. */
    GlobalActivity recreateHome() {
        home = controller.recreate().get();
        return home;
    }

    /** The first shown view that the test accepts. */
    public static View find(View root, Predicate<View> test) {
        if (root.isShown() && test.test(root)) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = find(((ViewGroup) root).getChildAt(i), test);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    View waitForText(String text) {
        return waitFor(() -> find(home.getWindow().getDecorView(), view -> view instanceof TextView && text.equals(((TextView) view).getText().toString())));
    }

    View waitForId(int id) {
        return waitFor(() -> find(home.getWindow().getDecorView(), view -> view.getId() == id));
    }

    View dialogView(Fragment parent, String tag) {
        DialogFragment dialog = waitFor(() -> (DialogFragment) parent.getChildFragmentManager().findFragmentByTag(tag));
        return waitFor(dialog::getView);
    }

    Fragment step(int container) {
        return waitFor(() -> home.getSupportFragmentManager().findFragmentById(container));
    }

    /** Draws a frame of the screen, which moves a drawer's slide on, as the display does. */
    boolean drawn() {
        View screen = home.getWindow().getDecorView();
        screen.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), android.graphics.Bitmap.Config.ARGB_8888)));
        return true;
    }
}
