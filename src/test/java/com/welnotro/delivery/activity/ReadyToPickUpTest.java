/*
 * Covers the ready-to-pick-up step of the home screen. "Add more" opens a numeric reference
 * pop-up; the backend either refuses the reference with a toast or adds the order, which raises a
 * counter's count. The pop-up keeps its title and input type across recreation. A counter's
 * checkbox selects and clears all of its orders, which shows and hides the out-for-delivery
 * button.
 */
package com.welnotro.delivery.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.text.InputType;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.welnotro.delivery.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ReadyToPickUpTest extends HomeTestCase {

    /**
     * Each call taps "add more" again, finds the pop-up by its "dialog" tag, and checks that the
     * field takes numbers before typing.
     */
    private void addMore(Fragment ready, String ref) {
        waitForId(R.id.tv_add_more).performClick();
        View input = dialogView(ready, "dialog");
        assertEquals(InputType.TYPE_CLASS_NUMBER, ((EditText) input.findViewById(R.id.et_customer_ref)).getInputType());
        ((EditText) input.findViewById(R.id.et_customer_ref)).setText(ref);
        input.findViewById(R.id.bt_submit).performClick();
    }

    @Test
    public void addMoreAddsTheOrderWithThatReference() throws Exception {
        openHome();
        Fragment ready = step(R.id.rl_ready_to_pickup_container);
        waitForText("(0/1 Selected)");
        addMore(ready, "9999");
        // 9999 matches no order, so the toast names that reference.
        waitFor(() -> "No order with reference 9999".equals(ShadowToast.getTextOfLatestToast()));
        addMore(ready, "2002");
        waitFor(() -> "order added successfully".equals(ShadowToast.getTextOfLatestToast()));
        // Cafe Brew's counter now holds two orders, as Spice Kitchen's does.
        waitFor(() -> find(home.getWindow().getDecorView(), view -> view instanceof android.widget.TextView
                && "(0/1 Selected)".equals(((android.widget.TextView) view).getText().toString())) == null);
        waitForText("(0/2 Selected)");
    }

    @Test
    public void addMorePopUpKeepsItsTitleAndInputWhenTheScreenTurns() throws Exception {
        openHome();
        waitForText("(0/1 Selected)");
        waitForId(R.id.tv_add_more).performClick();
        // The pop-up is confirmed open before recreation, so finding it afterwards proves it was
        // restored.
        dialogView(step(R.id.rl_ready_to_pickup_container), "dialog");
        recreateHome();
        View input = dialogView(step(R.id.rl_ready_to_pickup_container), "dialog");
        assertTrue(((TextView) input.findViewById(R.id.tv_header)).getText().toString().endsWith("reference number"));
        assertEquals(InputType.TYPE_CLASS_NUMBER, ((EditText) input.findViewById(R.id.et_customer_ref)).getInputType());
    }

    @Test
    public void counterBoxPutsAllInTheBucketAndTakesThemOut() throws Exception {
        openHome();
        step(R.id.rl_ready_to_pickup_container);
        ((View) waitForText("Spice Kitchen ,Tower A").getParent()).performClick();
        ((CheckBox) waitForId(R.id.cb_counter)).setChecked(true);
        // One tick on the counter box selects both of its orders, giving 2/2.
        waitForText("(2/2 Selected)");
        assertTrue(waitForId(R.id.bt_out_delivery).isShown());

        ((CheckBox) waitForId(R.id.cb_counter)).setChecked(false);
        waitForText("(0/2 Selected)");
        // The hidden state is polled with waitFor rather than asserted at once.
        waitFor(() -> !home.findViewById(R.id.bt_out_delivery).isShown());
    }
}
