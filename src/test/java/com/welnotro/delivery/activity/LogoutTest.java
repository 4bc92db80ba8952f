/*
 * Drives two ways the home screen logs out, against the running backend. In the first, the user
 * picks the drawer's second row and confirms the "logout" pop-up. In the second, the screen starts
 * with a token the backend never issued. Both paths end with the OTP login screen as the next
 * started activity and with an empty stored auth token.
 */
package com.welnotro.delivery.activity;

import static org.junit.Assert.assertEquals;

import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.welnotro.delivery.AppTestCase;
import com.welnotro.delivery.R;
import com.welnotro.delivery.constants.SharedPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LogoutTest extends AppTestCase {

    @Test
    public void drawerLogoutAsksThenClearsTheSession() throws Exception {
        storeSession("9876543210", true);
        GlobalActivity home = Robolectric.buildActivity(GlobalActivity.class).setup().get();
        grantCamera(home);
        RecyclerView menu = home.findViewById(R.id.rv_nav_items);
        // The drawer rows may not exist yet, so waitFor retries until the holder at adapter
        // position 1 is non-null. This test treats that row as logout.
        waitFor(() -> menu.findViewHolderForAdapterPosition(1)).itemView.performClick();

        DialogFragment popUp = shownDialog(home, "logout");
        assertEquals("Are you sure you want to Logout?", ((TextView) popUp.getView().findViewById(R.id.tv_title)).getText().toString());
        Button yes = popUp.getView().findViewById(R.id.tv_ok_exit);
        assertEquals("Yes", yes.getText().toString());
        yes.performClick();

        assertEquals(OtpLoginActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
        assertEquals("", SharedPrefs.getString("auth_token"));
        // The confirmed logout also resets the current-user call flag, not only the token.
        assertEquals(false, SharedPrefs.getBoolean("is_current_user_api_called"));
    }

    @Test
    public void unauthorizedAnswerLogsOut() throws Exception {
        storeSession("9876543210", true);
        // Overwrites the token that storeSession stored, so the home screen's first backend call
        // is answered as unauthorized.
        SharedPrefs.putString("auth_token", "not-a-token-the-backend-issued");
        GlobalActivity home = Robolectric.buildActivity(GlobalActivity.class).setup().get();
        grantCamera(home);
        // Nothing is clicked here: the login screen is started by the home screen's own reaction
        // to the rejected token.
        assertEquals(OtpLoginActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
        assertEquals("", SharedPrefs.getString("auth_token"));
    }
}
