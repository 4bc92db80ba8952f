/*
 * Checks the screen where a base URL is typed and a build type button is pressed. Each button
 * stores a key built from its label ("Release prod" becomes "releaseprod") along with the typed
 * URL. The app then goes from MainActivity to OTP login with config fetched from that URL. The
 * base URL key is removed before each test so only what this screen stores is read.
 */
package com.welnotro.delivery.activity;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.welnotro.delivery.AppTestCase;
import com.welnotro.delivery.MainApplication;
import com.welnotro.delivery.R;
import com.welnotro.delivery.constants.AppConstants;
import com.welnotro.delivery.constants.SharedPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Runs in a JVM of its own (surefire does not reuse forks), so the app reads its base URL only
 * from what this screen stores.
 */
@RunWith(RobolectricTestRunner.class)
public class ManualUrlActivityTest extends AppTestCase {

    @Before
    public void forgetTheBaseUrl() {
        // Runs before every test, so a URL stored by the other test in this JVM cannot reach the
        // screen.
        SharedPrefs.remove(AppConstants.Companion.getBaseUrlKey());
    }

    @Test
    public void storedUrlAndBuildTypeLeadTheAppToTheBackend() {
        ManualUrlActivity screen = Robolectric.buildActivity(ManualUrlActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.editText)).setText(backendUrl);
        clickButton(screen, "QA");
        assertEquals("qa", SharedPrefs.getString(AppConstants.Companion.getBuildTypeKey()));
        assertEquals(backendUrl, SharedPrefs.getString(AppConstants.Companion.getBaseUrlKey()));

        // Robolectric only records started intents, so the test builds MainActivity itself and
        // then reads what MainActivity starts next.
        assertEquals(MainActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(OtpLoginActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
        // Only the backend at the stored URL has this config.
        assertEquals(64L, MainApplication.config.getCompany_id());
    }

    @Test
    public void eachButtonStoresItsBuildType() {
        ManualUrlActivity screen = Robolectric.buildActivity(ManualUrlActivity.class).setup().get();
        clickButton(screen, "RC");
        assertEquals("rc", SharedPrefs.getString(AppConstants.Companion.getBuildTypeKey()));
        // The same screen takes a second press, and the later press overwrites the stored build
        // type from "rc" to "releaseprod".
        clickButton(screen, "Release prod");
        assertEquals("releaseprod", SharedPrefs.getString(AppConstants.Companion.getBuildTypeKey()));
    }

    /**
     * Walks the window's view tree for a Button whose text equals the label exactly, with case
     * counting, and clicks it. For example, "QA" matches but "qa" does not.
     */
    private static void clickButton(ManualUrlActivity screen, String text) {
        HomeTestCase.find(screen.getWindow().getDecorView(), view -> view instanceof android.widget.Button
                && text.equals(((android.widget.Button) view).getText().toString())).performClick();
    }
}
