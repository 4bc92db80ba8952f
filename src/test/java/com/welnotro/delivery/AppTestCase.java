package com.welnotro.delivery;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.welnotro.delivery.constants.AppConstants;
import com.welnotro.delivery.constants.SharedPrefs;
import com.welnotro.delivery.network.networklib.RetrofitClient;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.function.Supplier;

/**
 * Resets the app's process-wide statics, which outlive one Robolectric test, and points the app at
 * the backend through its own base URL setting.
 */
public abstract class AppTestCase {
    protected String backendUrl = "http://127.0.0.1:9/";

    @Before
    public void resetApp() throws Exception {
        setStatic(SharedPrefs.class, "prefs", null);
        setStatic(SharedPrefs.class, "editor", null);
        setStatic(RetrofitClient.class, "apiService", null);
        RetrofitClient.reset();
        MainApplication.config = null;
        SharedPrefs.putString(AppConstants.Companion.getBaseUrlKey(), backendUrl);
    }

    protected static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** Runs the main looper, where network results arrive, until the condition holds. */
    protected static <T> T waitFor(Supplier<T> condition) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            T value = condition.get();
            if (value != null && !Boolean.FALSE.equals(value)) {
                return value;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("timed out");
    }

    protected static Intent nextStartedActivity() {
        return waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
