/*
 * Covers the reached-destination step on a phone-sized screen. reach builds the state through
 * backend calls before opening home: orders 1 and 2 picked up, then out for delivery, then
 * location reached. The tests find an order by a typed pin or a scanned QR code. They check that
 * the bill pop-up survives recreation and that the QR switch is remembered in shared preferences.
 * They also check that the remaining orders are handed over once the timer reads "done!".
 */
package com.welnotro.delivery.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.welnotro.delivery.R;
import com.welnotro.delivery.constants.AppConstants;
import com.welnotro.delivery.constants.SharedPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;

/** On a phone's screen, where the list fits below the scanner. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class ReachedDestinationTest extends HomeTestCase {

    /** Orders 1 and 2 taken out and the destination reached, through the backend's own calls. */
    private Fragment reach() throws Exception {
        // The token goes into the inherited field so the later handed-over query uses the same
        // session.
        token = storeSession("9876543210", true);
        // The backend calls follow the app's order: bucket first, then out for delivery, then
        // reached location.
        call(token, "POST", "api/v3/delivery/add_order_to_bucket", "{\"status\":\"picked_up\",\"order_ids\":[1,2]}");
        call(token, "PUT", "api/v3/delivery/update-delivery-user-status", "{\"status\":\"out_for_delivery\"}");
        call(token, "PUT", "api/v3/delivery/update-delivery-user-status", "{\"status\":\"reached_location\"}");
        openHome();
        Fragment reached = step(R.id.rl_reached_container);
        // Waiting for the count confirms both orders are listed before any test acts on the
        // screen.
        waitForText("(2 Orders)");
        return reached;
    }

    /** Taps "order pin" and submits the given pin. */
    private void typePin(Fragment reached, String pin) {
        waitForId(R.id.tv_order_pin).performClick();
        // The "order_pin" pop-up is looked up on the fragment by its tag once the tap has opened
        // it.
        View input = dialogView(reached, "order_pin");
        ((EditText) input.findViewById(R.id.et_customer_ref)).setText(pin);
        input.findViewById(R.id.bt_submit).performClick();
    }

    @Test
    public void typedPinFindsTheOrderOrSaysNotFound() throws Exception {
        Fragment reached = reach();
        // An unknown pin only gives the "Order Not Found" toast; the same pin flow is then
        // repeated.
        typePin(reached, "999999");
        waitFor(() -> "Order Not Found".equals(ShadowToast.getTextOfLatestToast()));

        // 573024 is the pin the backend data ties to order 2, as the bill's reference shows.
        typePin(reached, "573024");
        View bill = dialogView(reached, "order");
        assertEquals("2", ((TextView) bill.findViewById(R.id.tv_order_ref)).getText().toString());
        // A bill opened by pin hides its pin field and enables deliver at once, because the pin
        // was already given.
        assertEquals(View.GONE, bill.findViewById(R.id.ll_order_pin).getVisibility());
        assertTrue(bill.findViewById(R.id.bt_deliver).isEnabled());
    }

    @Test
    public void billOpenWhenTheScreenTurnsComesBackAndCloses() throws Exception {
        Fragment reached = reach();
        typePin(reached, "573024");
        dialogView(reached, "order");

        // The activity is rebuilt, and the bill is found on the new fragment, so it was restored
        // rather than reopened by the test.
        recreateHome();
        dialogView(step(R.id.rl_reached_container), "order").findViewById(R.id.bt_deliver).performClick();
        grantCamera(home);
        // After deliver the test waits until the list again shows its two-order count.
        waitForText("(2 Orders)");
    }

    @Test
    public void qrSwitchShowsTheScannerIsRememberedAndScansAnOrder() throws Exception {
        reach();
        ((SwitchCompat) waitForId(R.id.sw_qr)).setChecked(true);
        assertTrue(home.findViewById(R.id.dbv_barcode).isShown());
        // The switch state is written under QR_SCAN_ENABLED's key, which is what brings it back
        // checked on the next home.
        assertTrue(SharedPrefs.getBoolean(AppConstants.QR_SCAN_ENABLED.getKey()));

        // openHome builds a new home, so a checked switch there can only come from the stored
        // preference.
        openHome();
        Fragment reached = step(R.id.rl_reached_container);
        waitForText("(2 Orders)");
        assertTrue(((SwitchCompat) waitForId(R.id.sw_qr)).isChecked());
        DecoratedBarcodeView scanner = (DecoratedBarcodeView) waitForId(R.id.dbv_barcode);
        // There are no camera frames under Robolectric, so the scanner's non-public callback field
        // is read by reflection and fed a QR result directly.
        Field callback = scanner.getBarcodeView().getClass().getDeclaredField("callback");
        callback.setAccessible(true);
        ((BarcodeCallback) callback.get(scanner.getBarcodeView())).barcodeResult(
                new BarcodeResult(new Result("482913", null, null, BarcodeFormat.QR_CODE), null));
        View bill = dialogView(reached, "order");
        // The scanned text 482913 leads to order 1; TripTest types the same value as that order's
        // pin.
        assertEquals("1", ((TextView) bill.findViewById(R.id.tv_order_ref)).getText().toString());
    }

    @Test
    public void handOverWaitsForTheTimerThenHandsTheRestOver() throws Exception {
        Fragment reached = reach();
        // While the timer reads a time starting with "9:", the handover button stays hidden.
        assertFalse(home.findViewById(R.id.bt_handover).isShown());
        assertTrue(((TextView) waitForId(R.id.tv_handover_timer)).getText().toString().startsWith("9:"));
        // Advancing the main looper's clock by ten minutes lets the timer run out without real
        // waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10));
        waitForId(R.id.bt_handover);
        assertEquals("done!", ((TextView) home.findViewById(R.id.tv_handover_timer)).getText().toString());
        home.findViewById(R.id.bt_handover).performClick();
        View ask = dialogView(reached, "handover");
        ask.findViewById(R.id.tv_ok_exit).performClick();

        waitFor(() -> home.findViewById(R.id.rl_ready_to_pickup_container).isShown());
        // Reads back the handed-over orders from the backend. The match expects the backend's JSON
        // spacing, with a space after the colon.
        String handedOver = call(token, "GET", "api/v3/delivery/user-order-list?status=handed_over", "");
        assertTrue(handedOver.contains("\"order_id\": 1") && handedOver.contains("\"order_id\": 2"));
    }
}
