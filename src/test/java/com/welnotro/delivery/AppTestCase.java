package com.welnotro.delivery;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import com.welnotro.delivery.constants.AppConstants;
import com.welnotro.delivery.constants.SharedPrefs;
import com.welnotro.delivery.model.db.DbHandler;
import com.welnotro.delivery.network.networklib.RetrofitClient;
import com.welnotro.delivery.util.MainThreadSubject;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;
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
        startBackend("stubs/data.json");
        setStatic(SharedPrefs.class, "prefs", null);
        setStatic(SharedPrefs.class, "editor", null);
        setStatic(RetrofitClient.class, "apiService", null);
        setStatic(DbHandler.class, "databaseOpenHelper", null);
        setStatic(DbHandler.class, "dbHandler", null);
        RetrofitClient.reset();
        MainApplication.config = null;
        MainApplication.helper = new MainThreadSubject();
        SharedPrefs.putString(AppConstants.Companion.getBaseUrlKey(), backendUrl);
    }

    private void startBackend(String data) throws Exception {
        backend = new ProcessBuilder("python3", "stubs/backend.py", "--port", String.valueOf(port), "--data", data)
                .redirectError(ProcessBuilder.Redirect.INHERIT).start();
        BufferedReader out = new BufferedReader(new InputStreamReader(backend.getInputStream()));
        String first = out.readLine();
        if (first == null || !first.contains(backendUrl)) {
            throw new IllegalStateException("backend did not start: " + first);
        }
        Thread reader = new Thread(() -> out.lines().forEach(backendOutput::add));
        reader.setDaemon(true);
        reader.start();
    }

    @After
    public void stopBackend() throws Exception {
        backend.destroy();
        backend.waitFor();
    }

    /** Restarts the backend with the example data as changed by the caller. */
    protected void restartBackend(Consumer<JsonObject> change) throws Exception {
        stopBackend();
        JsonObject data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/data.json")), StandardCharsets.UTF_8)).getAsJsonObject();
        change.accept(data);
        Path file = Files.createTempFile("backend", ".json");
        Files.write(file, data.toString().getBytes(StandardCharsets.UTF_8));
        startBackend(file.toString());
    }

    /** Signs in at the backend directly and stores the session as the sign-in screens do. */
    protected String storeSession(String mobile, boolean userLoaded) throws Exception {
        call("POST", "api/v3/oauth/otp/send", "{\"mobile_no\":\"" + mobile + "\"}");
        String answer = call("POST", "api/oauth/access_token", "{\"mobile_no\":\"" + mobile + "\",\"login_otp\":" + lastOtp(mobile) + "}");
        String token = JsonParser.parseString(answer).getAsJsonObject().get("access_token").getAsString();
        SharedPrefs.putString("auth_token", token);
        if (userLoaded) {
            SharedPrefs.putBoolean("is_current_user_api_called", true);
            SharedPrefs.putString("user_mobile_number", mobile);
            SharedPrefs.putString("userName", "Ravi Kumar");
        }
        return token;
    }

    protected static String call(String method, String path, String body) throws Exception {
        return call(null, method, path, body);
    }

    /** A call to the backend as the user with this token, for a test's own setup. */
    protected static String call(String token, String method, String path, String body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(backendUrl + path).openConnection();
        connection.setRequestMethod(method);
        if (token != null) {
            connection.setRequestProperty("Authorization", "Bearer " + token);
        }
        if (!method.equals("GET")) {
            connection.setDoOutput(true);
            connection.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Answers the camera permission request as a user who grants it. */
    protected static void grantCamera(Activity activity) {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        activity.onRequestPermissionsResult(1000, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
    }

    protected static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /**
     * Runs the main looper, where network results arrive, until the condition gives a value; the
     * looper's clock moves on as the real one does, so animations and timers run too.
     */
    protected static <T> T waitFor(Supplier<T> condition) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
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

    /** Waits until the activity shows the dialog under this tag, with its view made. */
    protected static DialogFragment shownDialog(FragmentActivity activity, String tag) {
        DialogFragment dialog = waitFor(() -> (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag));
        waitFor(dialog::getView);
        return dialog;
    }

    /** The next activity that the app started, passing over the system's permission prompts. */
    protected static Intent nextStartedActivity() {
        return waitFor(() -> {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            return next != null && next.getComponent() != null ? next : null;
        });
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
