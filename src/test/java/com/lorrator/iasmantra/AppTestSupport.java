package com.lorrator.iasmantra;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** What every test needs: the server replacement running, a fresh start, and a way to let the app's work arrive. */
public final class AppTestSupport {

    private AppTestSupport() {
    }

    /**
     * Starts the server replacement with its seeded state, so no test sees what another left, and drops the
     * Snackbar queue that earlier tests left: the manager is one per process, and it holds a message that waits
     * behind a stale Snackbar only weakly, so a collection loses it.
     */
    public static void freshStart() {
        server.BackendServer.start(Integer.getInteger("iasmantra.server.port", 8765));
        try {
            post("/admin/reset", "");
            ReflectionHelpers.setStaticField(Class.forName("com.google.android.material.snackbar.SnackbarManager"),
                    "snackbarManager", null);
        } catch (IOException | ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Posts a form to the server replacement (the path after its host), as another party would. */
    public static void post(String path, String form) throws IOException {
        URL url = new URL("http://127.0.0.1:" + Integer.getInteger("iasmantra.server.port", 8765) + path);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        if (connection.getResponseCode() != 200) {
            throw new IOException(path + " answered " + connection.getResponseCode());
        }
    }

    /** Runs the main looper (and its clock) until the condition holds; fails after 30 s. */
    public static void idleUntil(BooleanSupplier condition) {
        long deadline = System.nanoTime() + Duration.ofSeconds(30).toNanos();
        while (!condition.getAsBoolean()) {
            if (System.nanoTime() > deadline) {
                throw new AssertionError("timed out waiting for the app");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
