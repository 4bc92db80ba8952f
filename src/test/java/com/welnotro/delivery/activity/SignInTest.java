/*
 * Runs the whole sign-in against the backend. Number entry starts the verification screen. The
 * code is read with lastOtp and typed one digit per box. Submit starts the home screen, whose
 * drawer layout must be shown. Robolectric records starts rather than performing them, so each
 * screen is built from the intent the previous one started.
 */
package com.welnotro.delivery.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.welnotro.delivery.AppTestCase;
import com.welnotro.delivery.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SignInTest extends AppTestCase {
    /**
     * Box ids in typing order, shared with OtpVerificationActivityTest. A four-digit code fills
     * them exactly.
     */
    static final int[] OTP_BOXES = {R.id.et_otp1, R.id.et_otp2, R.id.et_otp3, R.id.et_otp4};

    @Test
    public void signsInAgainstTheBackend() {
        OtpLoginActivity login = Robolectric.buildActivity(OtpLoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.tet_user_name)).setText("9876543210");
        login.findViewById(R.id.bt_next).performClick();

        Intent verify = nextStartedActivity();
        OtpVerificationActivity verification = Robolectric.buildActivity(OtpVerificationActivity.class, verify).setup().get();
        // The code was sent by the next click on the login screen, so it can be read once the
        // verification screen exists.
        String otp = lastOtp("9876543210");
        for (int i = 0; i < OTP_BOXES.length; i++) {
            ((EditText) verification.findViewById(OTP_BOXES[i])).setText(otp.substring(i, i + 1));
        }
        verification.findViewById(R.id.btn_submit_otp).performClick();

        Intent home = nextStartedActivity();
        assertEquals(GlobalActivity.class.getName(), home.getComponent().getClassName());
        GlobalActivity global = Robolectric.buildActivity(GlobalActivity.class, home).setup().get();
        assertTrue(global.findViewById(R.id.dl_base).isShown());
    }
}
