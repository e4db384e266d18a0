/*
 * Stand-in for androidx.preference.PreferenceFragmentCompat in the keyboard app (host), test-only:
 * a settings screen. It holds no XML: addPreferencesFromResource (hooked, so it goes through the
 * Xposed stand-in) creates the screen, and subclasses fill rows in code.
 */
package androidx.preference;

import android.content.Context;
import android.os.Bundle;

import com.google.android.inputmethod.latin.Host;

import java.lang.reflect.Method;

public abstract class PreferenceFragmentCompat {
    private static final Method ADD_FROM_RESOURCE = Host.method(PreferenceFragmentCompat.class, "addPreferencesFromResource", int.class);
    private final Context mContext;
    private PreferenceScreen mPreferenceScreen;

    public PreferenceFragmentCompat(Context context) {
        mContext = context;
    }

    /** Called when the screen opens. */
    public abstract void onCreatePreferences(Bundle savedInstanceState, String rootKey);

    public Context getContext() {
        return mContext;
    }

    public PreferenceScreen getPreferenceScreen() {
        return mPreferenceScreen;
    }

    public void addPreferencesFromResource(int preferencesResId) {
        if (Host.hooked(ADD_FROM_RESOURCE)) {
            Host.call(ADD_FROM_RESOURCE, this, preferencesResId);
            return;
        }
        if (mPreferenceScreen == null) {
            mPreferenceScreen = new PreferenceScreen(mContext);
        }
    }
}
