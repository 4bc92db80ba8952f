package com.welnotro.delivery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.welnotro.delivery.activity.MainActivity;
import com.welnotro.delivery.activity.OtpLoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest extends AppTestCase {

    @Test
    public void launcherWithoutSignInOpensOtpLogin() {
        Robolectric.buildActivity(MainActivity.class).setup();
        Intent next = nextStartedActivity();
        assertEquals(OtpLoginActivity.class.getName(), next.getComponent().getClassName());
        OtpLoginActivity login = Robolectric.buildActivity(OtpLoginActivity.class, next).setup().get();
        assertTrue(login.findViewById(R.id.bt_next).isShown());
    }
}
