/*
 * Stand-in for androidx.preference.SwitchPreferenceCompat in the keyboard app (host), test-only: a
 * switch row. A tap offers the flipped state to the change listener and takes it when allowed.
 */
package androidx.preference;

import android.content.Context;

public class SwitchPreferenceCompat extends Preference {
    private boolean mChecked;

    public SwitchPreferenceCompat(Context context) {
        super(context);
    }

    public boolean isChecked() {
        return mChecked;
    }

    public void setChecked(boolean checked) {
        mChecked = checked;
    }

    @Override
    protected void onClick() {
        boolean newValue = !mChecked;
        if (callChangeListener(newValue)) {
            setChecked(newValue);
        }
    }
}
