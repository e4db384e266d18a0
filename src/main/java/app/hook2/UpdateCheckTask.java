/*
 * Update check run on its own thread by the "Check for updates" row. It asks the release server
 * for the newest release, reads the answer into a ReleaseInfo, stores its tag, page and the time
 * of the check in "keyflux_hook" (SP_KEY_UPDATE_TAG, SP_KEY_UPDATE_PAGE, SP_KEY_UPDATE_CHECKED_AT),
 * and posts the row's new summary to the main thread through DeferredTask kind 1: updateSummary
 * for a release, update_failed with the reason when the server cannot be reached or answers
 * something that is not a release. The server's address is the setting SP_KEY_UPDATE_SERVER of
 * the same preferences, DEFAULT_SERVER when unset.
 */
package app.hook2;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONObject;

public final class UpdateCheckTask implements Runnable {
    /**
     * The releases API of the project's release page (PluginAction opens that page).
     */
    public static final String DEFAULT_SERVER = "https://updates.example/api/releases/latest";

    public final SharedPreferences preferences;
    public final SettingsInjector injector;
    public final Object pref;

    public UpdateCheckTask(SharedPreferences preferences, SettingsInjector injector, Object pref) {
        this.preferences = preferences;
        this.injector = injector;
        this.pref = pref;
    }

    @Override
    public final void run() {
        String summary;
        try {
            ReleaseInfo release = fetch(preferences.getString("SP_KEY_UPDATE_SERVER", DEFAULT_SERVER));
            preferences.edit().putString("SP_KEY_UPDATE_TAG", release.tag).putString("SP_KEY_UPDATE_PAGE", release.pageUrl)
                    .putLong("SP_KEY_UPDATE_CHECKED_AT", System.currentTimeMillis()).apply();
            summary = SettingsInjector.updateSummary("1.1.1", release.tag);
            injector.log("update check: " + release);
        } catch (Throwable error) {
            String reason = error.getMessage() != null ? error.getMessage() : error.getClass().getSimpleName();
            try {
                summary = String.format(Strings.getString("update_failed"), reason);
            } catch (Exception ignored) {
                summary = Strings.getString("update_failed");
            }
            injector.log("update check failed: " + reason);
        }
        new Handler(Looper.getMainLooper()).post(new DeferredTask(injector, pref, summary, 1));
    }

    /**
     * Reads a release in the GitHub releases API form: tag_name and html_url are required, name,
     * published_at and the first .apk asset's browser_download_url are optional.
     */
    public static ReleaseInfo fetch(String address) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        connection.setRequestProperty("Accept", "application/json");
        try {
            if (connection.getResponseCode() != 200) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            InputStream in = connection.getInputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                body.write(buffer, 0, n);
            }
            JSONObject json = new JSONObject(body.toString("UTF-8"));
            String tag = json.getString("tag_name");
            String apkUrl = null;
            JSONArray assets = json.optJSONArray("assets");
            for (int i = 0; assets != null && apkUrl == null && i < assets.length(); i++) {
                String url = assets.getJSONObject(i).optString("browser_download_url", "");
                apkUrl = url.endsWith(".apk") ? url : null;
            }
            return new ReleaseInfo(tag, json.optString("name", tag), json.getString("html_url"), apkUrl, json.optString("published_at", ""));
        } finally {
            connection.disconnect();
        }
    }
}
