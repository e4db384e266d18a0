/*
 * Stand-in for androidx.preference.PreferenceCategory in the keyboard app (host), test-only: a
 * titled group of rows.
 */
package androidx.preference;

import android.content.Context;

public class PreferenceCategory extends PreferenceGroup {
    public PreferenceCategory(Context context) {
        super(context);
    }
}
