/*
 * Follows one order through the home screen's steps, and checks that the out-for-delivery list
 * survives its fragment being detached and attached. The trip selects one Spice Kitchen order and
 * confirms the out-for-delivery pop-up. It then marks the destination reached and checks that
 * deliver is enabled only by the right pin. It ends on a new ready-to-pick-up fragment.
 */
package com.welnotro.delivery.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.welnotro.delivery.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TripTest extends HomeTestCase {

    @Test
    public void tripFromPickupToDelivery() throws Exception {
        openHome();
        Fragment ready = step(R.id.rl_ready_to_pickup_container);
        waitForText("(0/2 Selected)");
        ((View) waitForText("Spice Kitchen ,Tower A").getParent()).performClick();
        ((CheckBox) waitForId(R.id.cb_item)).setChecked(true);
        waitForText("(1/2 Selected)");

        waitForId(R.id.bt_out_delivery).performClick();
        View ask = dialogView(ready, "out for delivery");
        // The pop-up counts the 1 selected order out of 3 in total across counters, not out of the
        // 2 at this counter.
        assertEquals("You have selected\n1/3 orders.\nDo you wish to proceed?", ((TextView) ask.findViewById(R.id.tv_title)).getText().toString());
        ask.findViewById(R.id.tv_ok_exit).performClick();

        step(R.id.rl_out_for_delivery_container);
        waitForText("(1 Order)");
        waitForId(R.id.bt_reached_destination).performClick();

        Fragment reached = step(R.id.rl_reached_container);
        ((View) waitForText("Spice Kitchen ,Tower A").getParent()).performClick();
        waitForId(R.id.ll_order_container).performClick();
        View bill = dialogView(reached, "order");
        Button deliver = bill.findViewById(R.id.bt_deliver);
        // Deliver starts disabled and stays so for a wrong pin; only 482913 enables it.
        assertFalse(deliver.isEnabled());
        ((EditText) bill.findViewById(R.id.et_order_pin)).setText("111111");
        assertFalse(deliver.isEnabled());
        ((EditText) bill.findViewById(R.id.et_order_pin)).setText("482913");
        assertTrue(deliver.isEnabled());
        deliver.performClick();

        // Requiring a different instance from ready shows the step was rebuilt after delivery, not
        // just shown again.
        waitFor(() -> home.getSupportFragmentManager().findFragmentById(R.id.rl_ready_to_pickup_container) != ready
                && home.findViewById(R.id.rl_ready_to_pickup_container).isShown());
        // That counter has one order left, giving 0/1.
        waitForText("(0/1 Selected)");
    }

    @Test
    public void outForDeliveryOrdersComeBackWithTheView() throws Exception {
        // The backend is put into out for delivery with orders 1 and 2 before home opens, so that
        // step starts with two orders.
        token = storeSession("9876543210", true);
        call(token, "POST", "api/v3/delivery/add_order_to_bucket", "{\"status\":\"picked_up\",\"order_ids\":[1,2]}");
        call(token, "PUT", "api/v3/delivery/update-delivery-user-status", "{\"status\":\"out_for_delivery\"}");
        openHome();
        Fragment outForDelivery = step(R.id.rl_out_for_delivery_container);
        waitForText("(2 Orders)");
        // commitNow runs each transaction at once. Detach destroys the fragment's view and attach
        // recreates it, and the count must come back.
        home.getSupportFragmentManager().beginTransaction().detach(outForDelivery).commitNow();
        home.getSupportFragmentManager().beginTransaction().attach(outForDelivery).commitNow();
        waitForText("(2 Orders)");
    }
}
