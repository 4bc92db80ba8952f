/*
 * Exercises the mobile-number login screen through submit, which builds a fresh screen, types a
 * number and presses next. A registered number starts the verification screen, which shows four
 * OTP boxes and hides the fifth and sixth. An empty number sets a field error, and an unregistered
 * number gives a toast and starts nothing. An unreachable backend shows an "error" pop-up whose
 * Cancel finishes the screen.
 */
package com.welnotro.delivery.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.google.android.material.textfield.TextInputLayout;
import com.welnotro.delivery.AppTestCase;
import com.welnotro.delivery.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OtpLoginActivityTest extends AppTestCase {

    /**
     * Each call builds a new activity, so a field error from an earlier submit in the same test
     * does not carry over.
     */
    private OtpLoginActivity submit(String number) {
        OtpLoginActivity login = Robolectric.buildActivity(OtpLoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.tet_user_name)).setText(number);
        login.findViewById(R.id.bt_next).performClick();
        return login;
    }

    @Test
    public void numberSendsOtpAndOpensVerificationWithTheRegexBoxes() {
        submit("9876543210");
        Intent verify = nextStartedActivity();
        assertEquals(OtpVerificationActivity.class.getName(), verify.getComponent().getClassName());
        lastOtp("9876543210");
        OtpVerificationActivity verification = Robolectric.buildActivity(OtpVerificationActivity.class, verify).setup().get();
        // The screen adds the +91 prefix to the ten digits that were typed.
        assertEquals("+919876543210", ((TextView) verification.findViewById(R.id.tv_mobile_no)).getText().toString());
        // Four visible boxes with the fifth and sixth gone fit a four-digit code.
        assertEquals(View.VISIBLE, verification.findViewById(R.id.et_otp4).getVisibility());
        assertEquals(View.GONE, verification.findViewById(R.id.et_otp5).getVisibility());
        assertEquals(View.GONE, verification.findViewById(R.id.et_otp6).getVisibility());
    }

    @Test
    public void emptyOrUnknownNumberStaysOnTheScreen() {
        OtpLoginActivity login = submit("");
        // An empty field is refused on the screen itself: the error is set on the TextInputLayout,
        // and its text includes a leading space.
        assertEquals(" Please enter valid mobile number", ((TextInputLayout) login.findViewById(R.id.til_user_name)).getError().toString());

        submit("9000000000");
        // The refusal of an unknown number comes back from the backend as a toast, so waitFor
        // polls the latest toast text until it matches.
        waitFor(() -> "No delivery partner is registered with this mobile number".equals(ShadowToast.getTextOfLatestToast()));
        // Robolectric records every started activity, so null here means no screen was started for
        // the refused number.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void unreachableBackendOffersRetryAndCancel() throws Exception {
        stopBackend();
        OtpLoginActivity login = submit("9876543210");
        // With the backend stopped, the send fails and the "error" pop-up appears instead of the
        // verification screen.
        DialogFragment popUp = shownDialog(login, "error");
        assertEquals("Retry", ((Button) popUp.getView().findViewById(R.id.tv_ok_exit)).getText().toString());
        Button cancel = popUp.getView().findViewById(R.id.bt_no_exit);
        assertEquals("Cancel", cancel.getText().toString());
        cancel.performClick();
        // Cancel finishes the login activity itself, not only the pop-up.
        assertTrue(login.isFinishing());
    }
}
