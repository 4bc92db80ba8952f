/*
 * Tests the OTP entry screen, opened directly with an intent that carries the mobile number and an
 * OTP regex after call has asked the backend to send a code. The regex decides how many boxes
 * show. Short input is refused on the screen, and a wrong code is refused by the backend. Resend
 * asks for a second code. SMS Retriever broadcasts either fill the boxes and sign in or, on
 * timeout, replace the registered receiver.
 */
package com.welnotro.delivery.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.widget.EditText;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.welnotro.delivery.AppTestCase;
import com.welnotro.delivery.R;
import com.welnotro.delivery.util.SmsRetrieverReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class OtpVerificationActivityTest extends AppTestCase {

    private OtpVerificationActivity openAfterOtpSent() throws Exception {
        // Exactly four digits is the pattern the four-box typing helper and SignInTest expect.
        return openAfterOtpSent("\\d{4}");
    }

    private OtpVerificationActivity openAfterOtpSent(String otpRegex) throws Exception {
        // The code must be sent before the screen is built, so lastOtp can read a code for this
        // number afterwards.
        call("POST", "api/v3/oauth/otp/send", "{\"mobile_no\":\"9876543210\"}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OtpVerificationActivity.class)
                .putExtra("otp_regex", otpRegex).putExtra("mobile_no", "9876543210");
        return Robolectric.buildActivity(OtpVerificationActivity.class, intent).setup().get();
    }

    /**
     * Fills one box per character, starting at the first, using the four ids from SignInTest, so
     * otp must have at most four characters. It then presses submit even if fewer boxes were
     * filled.
     */
    private static void type(OtpVerificationActivity screen, String otp) {
        for (int i = 0; i < otp.length(); i++) {
            ((EditText) screen.findViewById(SignInTest.OTP_BOXES[i])).setText(otp.substring(i, i + 1));
        }
        screen.findViewById(R.id.btn_submit_otp).performClick();
    }

    @Test
    public void shortOrWrongOtpIsRefused() throws Exception {
        OtpVerificationActivity screen = openAfterOtpSent();
        String otp = lastOtp("9876543210");
        // Three digits leave the fourth box empty. The screen answers with a toast at once, so no
        // waiting is needed.
        type(screen, otp.substring(0, 3));
        assertEquals("Please enter a valid OTP", ShadowToast.getTextOfLatestToast());

        // Picks a code that differs from the real one: "1111", or "2222" when the real code is
        // "1111". setText overwrites the three digits already in the boxes.
        type(screen, otp.equals("1111") ? "2222" : "1111");
        waitFor(() -> "The OTP is not valid".equals(ShadowToast.getTextOfLatestToast()));
        // After the backend refuses the code, the submit button is enabled again for another try.
        assertTrue(screen.findViewById(R.id.btn_submit_otp).isEnabled());
    }

    @Test
    public void patternWithoutALengthShowsAllSixBoxes() throws Exception {
        // "\\d+" sets no length, and the screen then shows all six boxes.
        OtpVerificationActivity screen = openAfterOtpSent("\\d+");
        assertTrue(screen.findViewById(R.id.et_otp5).isShown());
        assertTrue(screen.findViewById(R.id.et_otp6).isShown());
    }

    @Test
    public void resendSendsANewOtp() throws Exception {
        OtpVerificationActivity screen = openAfterOtpSent();
        lastOtp("9876543210");
        screen.findViewById(R.id.tv_resend).performClick();
        waitFor(() -> "Otp resent successfully".equals(ShadowToast.getTextOfLatestToast()));
        // Counts backend output lines announcing a code for this number: one from openAfterOtpSent
        // and one from resend, giving 2.
        assertEquals(2, backendOutput.stream().filter(line -> line.startsWith("OTP for 9876543210")).count());
    }

    @Test
    public void retrievedSmsFillsTheBoxesAndSignsIn() throws Exception {
        OtpVerificationActivity screen = openAfterOtpSent();
        String otp = lastOtp("9876543210");
        // Builds the success broadcast of the SMS Retriever API with the code buried among other
        // words, so the screen has to pick the digits out of the text.
        Intent sms = new Intent(SmsRetriever.SMS_RETRIEVED_ACTION)
                .putExtra(SmsRetriever.EXTRA_STATUS, new Status(CommonStatusCodes.SUCCESS))
                .putExtra(SmsRetriever.EXTRA_SMS_MESSAGE, "Your OTP is " + otp + " for the delivery app");
        RuntimeEnvironment.getApplication().sendBroadcast(sms);
        // A filled code is submitted with no click: the next started activity is already the home
        // screen.
        assertEquals(GlobalActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
        // The fourth box holds the code's last digit, substring from index 3 of a four-digit code.
        assertEquals(otp.substring(3), ((EditText) screen.findViewById(R.id.et_otp4)).getText().toString());
    }

    @Test
    public void retrieverTimeOutStartsItAgain() throws Exception {
        openAfterOtpSent();
        List<BroadcastReceiver> before = smsReceivers();
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(SmsRetriever.SMS_RETRIEVED_ACTION)
                .putExtra(SmsRetriever.EXTRA_STATUS, new Status(CommonStatusCodes.TIMEOUT)));
        // Runs pending main-thread work so the receiver's handling of the timeout has finished
        // before the receivers are listed again.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        List<BroadcastReceiver> after = smsReceivers();
        assertEquals(1, after.size());
        // Still exactly one SmsRetrieverReceiver is registered, but it is a different object from
        // the first, so the old receiver was replaced rather than kept.
        assertNotSame(before.get(0), after.get(0));
    }

    /**
     * Keeps only the registered receivers that are SmsRetrieverReceiver instances, in the order
     * the shadow application lists them.
     */
    private static List<BroadcastReceiver> smsReceivers() {
        return shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
                .map(ShadowApplication.Wrapper::getBroadcastReceiver)
                .filter(receiver -> receiver instanceof SmsRetrieverReceiver).collect(Collectors.toList());
    }
}
