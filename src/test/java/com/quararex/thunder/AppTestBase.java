/*
 * Base for Robolectric tests that run the app against a local Backend started from a JSON data
 * file. Each test class gets a Backend on the default data and stops it afterwards. Before each
 * test the clock and map state are reset, and the test waits for App's area list. waitFor drives
 * the main looper so the app's asynchronous callbacks run.
 */
package com.quararex.thunder;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;

import com.amap.api.maps2d.MapsInitializer;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quararex.thunder.base.App;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.Callable;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import thunder.server.Backend;

/** Starts the backend stand-in for a test class and waits for the app's asynchronous answers. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * Shared by all tests of a class; startBackend replaces it and stopBackend clears it.
     */
    protected static Backend backend;

    /** The default data file, as a JSON object a test may change before {@link #startBackend}. */
    protected static JsonObject defaultData() throws Exception {
        // Read fresh from stubs/server, relative to the working directory, on every call. A test's
        // changes therefore never reach the file.
        return JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/server/data.json")),
                StandardCharsets.UTF_8)).getAsJsonObject();
    }

    protected static void startBackend(JsonObject data) throws Exception {
        // Any running Backend is stopped first, so only one serves at a time. The data is written
        // to a new temporary file under target, which must already exist.
        if (backend != null) {
            backend.stop();
        }
        Path file = Files.createTempFile(Paths.get("target").toAbsolutePath(), "data", ".json");
        Files.write(file, data.toString().getBytes(StandardCharsets.UTF_8));
        backend = Backend.start(file);
    }

    @BeforeClass
    public static void startDefaultBackend() throws Exception {
        startBackend(defaultData());
    }

    @Before
    public void startApp() throws Exception {
        // Robolectric's clock starts in 1970; the app reads the year from it
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        MapsInitializer.setNetworkEnable(false);
        // HomeActivity keeps aMap in a static field. It is reset to null by reflection, so no map
        // object is carried over from the previous test.
        java.lang.reflect.Field map = com.quararex.thunder.tabhostactivity.HomeActivity.class.getDeclaredField("aMap");
        map.setAccessible(true);
        map.set(null, null);
        // Every test starts only after App's area request has been answered with at least one row.
        waitFor(() -> !App.instance.sortDataArea.isEmpty());
    }

    @AfterClass
    public static void stopBackend() {
        if (backend != null) {
            backend.stop();
            backend = null;
        }
    }

    /** Runs the main looper until the condition holds; fails after ten seconds. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Idling the main looper runs posted callbacks before each check. The 50 ms sleep
            // gives background threads time to make progress.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            Thread.sleep(50);
        }
    }

    /** The text of view id in each row the list's adapter makes. */
    protected static java.util.List<String> names(android.widget.ListView list, int id) {
        java.util.List<String> names = new java.util.ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row is built fresh with no recycled view, so the texts reflect the adapter's
            // current data.
            names.add(((android.widget.TextView) list.getAdapter().getView(i, null, list).findViewById(id)).getText().toString());
        }
        return names;
    }

    protected static <T extends Activity> T start(Class<T> type) {
        return Robolectric.buildActivity(type, new Intent()).setup().get();
    }

    /** The activity that the given one started, built and shown. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T next(Activity from, Class<T> type) {
        // Takes the next started intent off the shadow's queue and checks its target class. The
        // activity is then built with that same intent, so its extras reach it.
        Intent intent = shadowOf(from).getNextStartedActivity();
        org.junit.Assert.assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
