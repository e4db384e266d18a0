/*
 * Checks the module's "Check for updates" settings row against a local ReleaseServer. Each test
 * calls start to point the module at a server address, open to reach the row, and result to wait
 * until the check's background thread has posted its summary to the main looper. Tests then read
 * back the tag and check time the module stored in its "keyflux_hook" SharedPreferences, or use
 * tap to see which page the row opens. start must run first, because prefs reads the module field
 * it sets.
 */
package com.keyflux;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import androidx.preference.Preference;
import androidx.preference.PreferenceGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import releases.ReleaseServer;
import releases.ReleaseServer.Release;

/** The "Check for updates" row against the release-server stand-in on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {
    /**
     * The row's summary until a check has finished; result keeps polling while the summary still
     * equals this text.
     */
    private static final String UNKNOWN = "Not checked yet - tap to check.";
    /**
     * One hour in milliseconds (3600 × 1000), used for the 5 h and 7 h offsets on either side of
     * the six-hour limit.
     */
    private static final long HOUR = 3600000L;
    private PluginEntry module;

    private static Release release(String tag, String publishedAt) {
        return new Release(tag, "KeyFlux " + tag, "http://127.0.0.1/releases/" + tag, null, publishedAt);
    }

    /** Starts the module with the update server set to address. */
    private void start(String address) throws Throwable {
        module = KeyboardHost.start();
        // commit writes synchronously, so the address is stored before open starts a check.
        prefs().edit().putString("SP_KEY_UPDATE_SERVER", address).commit();
    }

    /** Opens the keyboard's settings screen; returns the module's update row. */
    private static Preference open() {
        PreferenceGroup screen = KeyboardHost.openSettings().getPreferenceScreen();
        // The module's rows sit in the second-to-last group of the screen; if no row has the key,
        // getPreference runs past the list and throws IndexOutOfBoundsException.
        PreferenceGroup main = (PreferenceGroup) screen.getPreference(screen.getPreferenceCount() - 2);
        for (int i = 0; ; i++) {
            if ("keyflux_check_updates".equals(main.getPreference(i).getKey())) {
                return main.getPreference(i);
            }
        }
    }

    private SharedPreferences prefs() {
        return module.getPrefs$app_release().getSharedPreferences(RuntimeEnvironment.getApplication(), "keyflux_hook");
    }

    /** The row's summary once the check's thread has posted its result to the main thread. */
    private static String result(Preference row) throws InterruptedException {
        // Polls every 20 ms for up to 15 s and idles the paused main looper each round, so the
        // summary posted from the check's thread is applied; on timeout it returns UNKNOWN and the
        // caller's assertion fails.
        for (long end = System.currentTimeMillis() + 15000; UNKNOWN.contentEquals(row.getSummary()) && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return row.getSummary().toString();
    }

    /** Taps the row and returns the page it opened. */
    private static String tap(Preference row) {
        row.performClick();
        // If the tap started no activity, intent is null and the next line throws.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        return intent.getDataString();
    }

    @Test
    public void newerReleaseIsOfferedAndStored() throws Throwable {
        // v1.2.0 is newer than v1.1.1, which sameReleaseIsUpToDate shows the module treats as up
        // to date.
        try (ReleaseServer server = new ReleaseServer(release("v1.0.0", "2024-01-01T00:00:00Z"), release("v1.2.0", "2025-01-31T12:00:00Z"))) {
            start(server.url());
            Preference row = open();
            // Read before the looper is idled, so the check's result cannot have been applied yet.
            assertEquals(UNKNOWN, row.getSummary());
            assertEquals("A newer release is available: v1.2.0. Tap to open the releases page.", result(row));
            assertEquals("v1.2.0", prefs().getString("SP_KEY_UPDATE_TAG", null));
            // The stored check time is less than an hour old, so this check stamped it.
            assertTrue(System.currentTimeMillis() - prefs().getLong("SP_KEY_UPDATE_CHECKED_AT", 0L) < HOUR);
            assertEquals("http://127.0.0.1/releases/v1.2.0", tap(row));
        }
    }

    @Test
    public void sameReleaseIsUpToDate() throws Throwable {
        try (ReleaseServer server = new ReleaseServer(release("v1.1.1", "2025-01-31T12:00:00Z"))) {
            start(server.url());
            assertEquals("KeyFlux is up to date.", result(open()));
        }
    }

    @Test
    public void serverDownOrNoReleaseFails() throws Throwable {
        // The server is closed right after its URL is taken, so the check cannot connect to that
        // address.
        ReleaseServer down = new ReleaseServer(release("v1.2.0", "2025-01-31T12:00:00Z"));
        String address = down.url();
        down.close();
        start(address);
        Preference row = open();
        assertTrue(result(row), result(row).startsWith("Update check failed: "));
        // A failed check stores no tag, and tapping the row opens the default releases page
        // instead of a release's page.
        assertEquals(null, prefs().getString("SP_KEY_UPDATE_TAG", null));
        assertEquals("https://updates.example/releases", tap(row));
        try (ReleaseServer empty = new ReleaseServer()) {
            start(empty.url());
            // A server holding no releases answers 404.
            assertEquals("Update check failed: HTTP 404.", result(open()));
        }
    }

    @Test
    public void resultYoungerThanSixHoursIsShownWithoutFetching() throws Throwable {
        try (ReleaseServer server = new ReleaseServer(release("v1.1.1", "2025-01-31T12:00:00Z"))) {
            start(server.url());
            // Five hours is under the six-hour limit, so open shows the stored tag at once,
            // without a request.
            prefs().edit().putString("SP_KEY_UPDATE_TAG", "v1.2.0").putLong("SP_KEY_UPDATE_CHECKED_AT", System.currentTimeMillis() - 5 * HOUR).commit();
            assertEquals("A newer release is available: v1.2.0. Tap to open the releases page.", open().getSummary());
            assertEquals(0, server.requests());
            // Seven hours is over the limit, so the next open fetches again; the server's v1.1.1
            // replaces the stored v1.2.0 result.
            prefs().edit().putLong("SP_KEY_UPDATE_CHECKED_AT", System.currentTimeMillis() - 7 * HOUR).commit();
            start(server.url());
            assertEquals("KeyFlux is up to date.", result(open()));
            assertEquals(1, server.requests());
        }
    }

    @Test
    public void airplaneModeSkipsTheCheck() throws Throwable {
        try (ReleaseServer server = new ReleaseServer(release("v1.2.0", "2025-01-31T12:00:00Z"))) {
            start(server.url());
            // Sets airplane mode directly in the module's values map rather than through
            // SharedPreferences.
            module.getPrefs$app_release().values.put("keyflux_airplane_mode", true);
            Preference row = open();
            // A fixed wait rather than polling gives any check thread time to post before the
            // looper runs.
            Thread.sleep(300);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("Skipped while Airplane Mode is enabled.", row.getSummary());
            assertEquals(0, server.requests());
        }
    }
}
