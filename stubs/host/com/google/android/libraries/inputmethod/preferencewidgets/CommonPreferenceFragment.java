/*
 * Stand-in for the keyboard app's (host's) settings fragment, test-only. Opened with MAIN_HEADERS
 * it is the keyboard's main settings screen: its loader (hooked, so it goes through the Xposed
 * stand-in) fills the header rows keyed settings_header_*. Opened with ABOUT it is a sub-screen
 * without header rows.
 */
package com.google.android.libraries.inputmethod.preferencewidgets;

import android.content.Context;
import android.os.Bundle;

import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceScreen;

import com.google.android.inputmethod.latin.Host;

import java.lang.reflect.Method;

public class CommonPreferenceFragment extends PreferenceFragmentCompat {
    public static final int MAIN_HEADERS = 0x7f170001;
    public static final int ABOUT = 0x7f170002;
    private static final Method LOAD_HEADERS = Host.method(CommonPreferenceFragment.class, "loadHeaders", int.class, PreferenceScreen.class);
    /** Rows of each screen: key, title, summary (null for none). */
    private static final String[][] MAIN_ROWS = {
            {"settings_header_language", "Languages", "English (US)"},
            {"settings_header_preferences", "Preferences", null},
            {"settings_header_theme", "Theme", null},
            {"settings_header_correction", "Text correction", null},
            {"settings_header_clipboard", "Clipboard", "On"},
            {"settings_header_expression", "Emojis, Stickers & GIFs", null},
            {"settings_header_privacy", "Privacy", null},
            {"settings_header_help_and_feedback", "Help & feedback", null},
            {"settings_header_about", "About", null}};
    private static final String[][] ABOUT_ROWS = {
            {"pref_key_version", "Version", "1.0"},
            {"pref_key_licenses", "Open source licenses", null}};
    private final int headersRes;

    public CommonPreferenceFragment(Context context, int headersRes) {
        super(context);
        this.headersRes = headersRes;
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(headersRes);
        loadHeaders(headersRes, getPreferenceScreen());
    }

    /** Adds the rows of a screen resource to root. */
    public void loadHeaders(int resId, PreferenceScreen root) {
        if (Host.hooked(LOAD_HEADERS)) {
            Host.call(LOAD_HEADERS, this, resId, root);
            return;
        }
        for (String[] row : resId == MAIN_HEADERS ? MAIN_ROWS : ABOUT_ROWS) {
            Preference preference = new Preference(getContext());
            preference.setKey(row[0]);
            preference.setTitle(row[1]);
            preference.setSummary(row[2]);
            root.addPreference(preference);
        }
    }
}
