/*
 * Stand-in for androidx.preference.PreferenceScreen in the keyboard app (host), test-only: the
 * root group of a settings screen.
 */
package androidx.preference;

import android.content.Context;

public final class PreferenceScreen extends PreferenceGroup {
    public PreferenceScreen(Context context) {
        super(context);
    }
}
