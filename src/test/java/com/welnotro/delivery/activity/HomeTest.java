/*
 * Checks the home screen against the stub backend: the highlighted step after the state call, the
 * retry-or-exit pop-up when the backend is down, the camera permission path through app settings,
 * the drawer and the double back press, and the Delivered Orders screen before and after a
 * delivery. Most tests open home through HomeTestCase.openHome, which also grants the camera. The
 * rest build GlobalActivity themselves so they can control sign-in, the backend or the permission
 * answer first.
 */
package com.welnotro.delivery.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.welnotro.delivery.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeTest extends HomeTestCase {

    @Test
    public void stateCallPicksAndHighlightsTheStep() throws Exception {
        openHome();
        // The pickup container showing means the state answer has arrived. The arrows then mark
        // step one in purple as the current step and step two in grey.
        waitFor(() -> home.findViewById(R.id.rl_ready_to_pickup_container).isShown());
        assertFalse(home.findViewById(R.id.rl_out_for_delivery_container).isShown());
        assertEquals(R.drawable.ic_purple_arrow, shadowOf(((ImageView) home.findViewById(R.id.iv_navigate1)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.ic_grey_arrow, shadowOf(((ImageView) home.findViewById(R.id.iv_navigate2)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void unreachableStateCallOffersRetryAndExit() throws Exception {
        storeSession("9876543210", true);
        // The backend is stopped before the activity is built, so the state call fails and the
        // pop-up tagged error appears.
        stopBackend();
        home = Robolectric.buildActivity(GlobalActivity.class).setup().get();
        grantCamera(home);
        DialogFragment popUp = shownDialog(home, "error");
        assertEquals("Retry", ((TextView) popUp.getView().findViewById(R.id.tv_ok_exit)).getText().toString());
        // Clicking bt_no_exit rather than the Retry button finishes the activity.
        popUp.getView().findViewById(R.id.bt_no_exit).performClick();
        assertTrue(home.isFinishing());
    }

    @Test
    public void cameraDeniedForGoodOpensSettingsOnceAndAsksAgainOnReturn() throws Exception {
        storeSession("9876543210", true);
        home = Robolectric.buildActivity(GlobalActivity.class).setup().get();
        // Kept so identity checks can tell whether a new permission request was made later.
        Object asked = shadowOf(home).getLastRequestedPermission();
        // Request code 1000 is the same one grantCamera uses. This denial sends the user to the
        // app's details settings.
        home.onRequestPermissionsResult(1000, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        Intent settings = shadowOf(home).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The same object proves the denial made no new request. Only the return from settings
        // does, as the assertNotSame after receiveResult shows.
        assertSame(asked, shadowOf(home).getLastRequestedPermission());
        // Simulates coming back from settings with RESULT_CANCELED while the camera is still not
        // granted.
        shadowOf(home).receiveResult(settings, Activity.RESULT_CANCELED, null);
        assertNotSame(asked, shadowOf(home).getLastRequestedPermission());
    }

    @Test
    public void navigationIconTogglesTheDrawerAndBackTwiceExits() throws Exception {
        openHome();
        home.findViewById(R.id.iv_navigation).performClick();
        // drawn draws a frame on each poll so the drawer's slide moves on; isDrawerOpen is read
        // through the static dlOrderBase field.
        waitFor(() -> drawn() && GlobalActivity.dlOrderBase.isDrawerOpen(Gravity.LEFT));
        home.findViewById(R.id.iv_navigation).performClick();
        waitFor(() -> drawn() && !GlobalActivity.dlOrderBase.isDrawerOpen(Gravity.LEFT));

        // The first back press only warns with a toast, and the second one finishes the activity.
        home.onBackPressed();
        assertEquals("Press back again to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void drawerShowsTheUserAndOpensDeliveredOrders() throws Exception {
        // The token is kept so the test can later act on the backend as this user.
        token = storeSession("9876543210", true);
        home = Robolectric.buildActivity(GlobalActivity.class).setup().get();
        assertEquals("Ravi Kumar", ((TextView) home.findViewById(R.id.tv_vendor_name)).getText().toString());
        assertEquals("1.0.0", ((TextView) home.findViewById(R.id.tv_app_version)).getText().toString());
        RecyclerView menu = home.findViewById(R.id.rv_nav_items);
        assertEquals(2, menu.getAdapter().getItemCount());
        // The holder exists only after the RecyclerView lays out, so it is polled rather than read
        // at once.
        RecyclerView.ViewHolder entry = waitFor(() -> menu.findViewHolderForAdapterPosition(0));
        assertEquals("Delivered Orders", ((TextView) entry.itemView.findViewById(R.id.tv_nav_item_text)).getText().toString());
        entry.itemView.performClick();
        Intent delivered = nextStartedActivity();
        assertEquals(DeliveredOrderActivity.class.getName(), delivered.getComponent().getClassName());

        // Before any delivery the list shows tv_no_orders, and the back icon finishes the screen.
        DeliveredOrderActivity empty = Robolectric.buildActivity(DeliveredOrderActivity.class, delivered).setup().get();
        waitFor(() -> empty.findViewById(R.id.tv_no_orders).isShown());
        empty.findViewById(R.id.iv_back).performClick();
        assertTrue(empty.isFinishing());

        call(token, "POST", "api/order/status_change", "{\"order_id\":1,\"status\":\"delivered\"}");
        // Order 1 is marked delivered straight at the backend, and a fresh activity built from the
        // same Intent loads the list again. The row is found by its shop-and-address text and
        // clicked through the text's parent.
        DeliveredOrderActivity list = Robolectric.buildActivity(DeliveredOrderActivity.class, delivered).setup().get();
        ((android.view.View) waitFor(() -> find(list.getWindow().getDecorView(), view -> view instanceof TextView
                && "Spice Kitchen ,Tower A".equals(((TextView) view).getText().toString()))).getParent()).performClick();
        // The order's details appear in the same window, so the test looks there for its
        // reference.
        waitFor(() -> find(list.getWindow().getDecorView(), view -> view instanceof TextView
                && "Order Ref: 1001".equals(((TextView) view).getText().toString())));
    }
}
