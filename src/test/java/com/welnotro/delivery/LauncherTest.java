/*
 * Drives MainActivity against AppTestCase's stub backend and checks where a launch leads: to the
 * login with no token, to the user load and then home with a token alone, straight home with a
 * loaded user, and to the update prompt when a config version is above the app's. Each test builds
 * the launcher, then waits for the next started activity or the dialog tagged update and inspects
 * it.
 */
package com.welnotro.delivery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.DialogFragment;

import com.welnotro.delivery.activity.GlobalActivity;
import com.welnotro.delivery.activity.MainActivity;
import com.welnotro.delivery.activity.OtpLoginActivity;
import com.welnotro.delivery.activity.OtpVerificationActivity;
import com.welnotro.delivery.constants.SharedPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest extends AppTestCase {
    /**
     * Held in a field so the rotation test can recreate the launcher that updatePrompt built.
     */
    private ActivityController<MainActivity> launcher;

    @Test
    public void launcherWithoutSignInOpensOtpLogin() {
        Robolectric.buildActivity(MainActivity.class).setup();
        Intent next = nextStartedActivity();
        assertEquals(OtpLoginActivity.class.getName(), next.getComponent().getClassName());
        OtpLoginActivity login = Robolectric.buildActivity(OtpLoginActivity.class, next).setup().get();
        assertTrue(login.findViewById(R.id.bt_next).isShown());
    }

    @Test
    public void tokenWithoutLoadedUserLoadsTheUserThenGoesHome() throws Exception {
        // false leaves is_current_user_api_called unset, so openNextScreen picks
        // OtpVerificationActivity with currentUserCall set.
        storeSession("9876543210", false);
        Robolectric.buildActivity(MainActivity.class).setup();
        Intent next = nextStartedActivity();
        assertEquals(OtpVerificationActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("currentUserCall", false));

        OtpVerificationActivity verification = Robolectric.buildActivity(OtpVerificationActivity.class, next).setup().get();
        // With currentUserCall the code entry stays hidden. storeSession stored no name, number or
        // id, so the values asserted below can only come from the user load against the backend.
        assertEquals(View.GONE, verification.findViewById(R.id.enterCodeBox).getVisibility());
        assertEquals(GlobalActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
        assertEquals("Ravi Kumar", SharedPrefs.getString("userName"));
        assertEquals("9876543210", SharedPrefs.getString("user_mobile_number"));
        assertEquals(7L, SharedPrefs.getLong("user_id"));
    }

    @Test
    public void signedInUserGoesHome() throws Exception {
        storeSession("9876543210", true);
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(GlobalActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
    }

    /** Launches with the config's given version above the app's and answers the update prompt. */
    private DialogFragment updatePrompt(String version) throws Exception {
        // Sets the chosen key to VERSION_CODE + 1. With VERSION_CODE 5, hard_version becomes 6; 5
        // is below max(6, soft), so checkVersion shows the prompt instead of moving on.
        restartBackend(data -> data.getAsJsonObject("config").getAsJsonObject("delivery_partner_update").addProperty(version, BuildConfig.VERSION_CODE + 1));
        launcher = Robolectric.buildActivity(MainActivity.class).setup();
        return shownDialog(launcher.get(), "update");
    }

    @Test
    public void hardUpdateCannotBeLeft() throws Exception {
        DialogFragment prompt = updatePrompt("hard_version");
        // A hard prompt cannot be cancelled and hides Later, because its only way out is finish.
        assertFalse(prompt.isCancelable());
        assertEquals(View.GONE, prompt.getView().findViewById(R.id.bt_later).getVisibility());
        assertEquals("This version no longer works. Please update.", ((android.widget.TextView) prompt.getView().findViewById(R.id.desc)).getText().toString());
        // Null means openNextScreen never ran while the hard prompt is up.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void softUpdateGoesOnAfterLater() throws Exception {
        DialogFragment prompt = updatePrompt("soft_version");
        // A soft prompt is cancelable, and its Later runs openNextScreen. With no stored token,
        // that opens the login.
        assertTrue(prompt.isCancelable());
        prompt.getView().findViewById(R.id.bt_later).performClick();
        assertEquals(OtpLoginActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void softUpdateShownWhenTheScreenTurnsClosesAndTheNewOneGoesOn() throws Exception {
        updatePrompt("soft_version");
        // The recreated activity restores the tagged dialog, and its new onCreate loads the config
        // again and adds a prompt of its own.
        MainActivity main = launcher.recreate().get();
        DialogFragment restored = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("update");
        restored.getView().findViewById(R.id.bt_later).performClick();
        // The fresh prompt is told apart as any fragment other than the restored one that has its
        // view made.
        DialogFragment fresh = waitFor(() -> (DialogFragment) main.getSupportFragmentManager().getFragments().stream()
                .filter(fragment -> fragment != restored && fragment.getView() != null).findFirst().orElse(null));
        fresh.getView().findViewById(R.id.bt_later).performClick();
        assertEquals(OtpLoginActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
    }
}
