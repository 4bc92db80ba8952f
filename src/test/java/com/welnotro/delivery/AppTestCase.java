package com.welnotro.delivery;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.welnotro.delivery.constants.AppConstants;
import com.welnotro.delivery.constants.SharedPrefs;
import com.welnotro.delivery.model.db.DbHandler;
import com.welnotro.delivery.network.networklib.RetrofitClient;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Supplier;

/**
 * Starts a fresh backend replacement (stubs/backend.py) for each test, on one port for the whole
 * test JVM, resets the app's process-wide statics, which outlive one Robolectric test, and points
 * the app at the backend through its own base URL setting.
 */
public abstract class AppTestCase {
    private static int port;
    protected static String backendUrl;
    private Process backend;
    /** What the backend printed, where it "sends" each OTP. */
    protected final List<String> backendOutput = new CopyOnWriteArrayList<>();

    @Before
    public void resetApp() throws Exception {
        if (port == 0) {
            try (ServerSocket socket = new ServerSocket(0)) {
                port = socket.getLocalPort();
            }
            backendUrl = "http://127.0.0.1:" + port + "/";
        }
        backend = new ProcessBuilder("python3", "stubs/backend.py", "--port", String.valueOf(port), "--data", "stubs/data.json")
                .redirectError(ProcessBuilder.Redirect.INHERIT).start();
        BufferedReader out = new BufferedReader(new InputStreamReader(backend.getInputStream()));
        String first = out.readLine();
        if (first == null || !first.contains(backendUrl)) {
            throw new IllegalStateException("backend did not start: " + first);
        }
        Thread reader = new Thread(() -> out.lines().forEach(backendOutput::add));
        reader.setDaemon(true);
        reader.start();

        setStatic(SharedPrefs.class, "prefs", null);
        setStatic(SharedPrefs.class, "editor", null);
        setStatic(RetrofitClient.class, "apiService", null);
        setStatic(DbHandler.class, "databaseOpenHelper", null);
        setStatic(DbHandler.class, "dbHandler", null);
        RetrofitClient.reset();
        MainApplication.config = null;
        SharedPrefs.putString(AppConstants.Companion.getBaseUrlKey(), backendUrl);
    }

    @After
    public void stopBackend() throws Exception {
        backend.destroy();
        backend.waitFor();
    }

    protected static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** Runs the main looper, where network results arrive, until the condition gives a value. */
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

    /** The OTP that the backend last printed for this number. */
    protected String lastOtp(String mobile) {
        return waitFor(() -> {
            String otp = null;
            for (String line : backendOutput) {
                if (line.startsWith("OTP for " + mobile + ": ")) {
                    otp = line.substring(line.lastIndexOf(' ') + 1);
                }
            }
            return otp;
        });
    }
}
