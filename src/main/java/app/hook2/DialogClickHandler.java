/*
 * Handles button clicks for two settings dialogs, chosen by kind. In kind 0 the activity field
 * holds an Activity, and the click opens a second dialog that asks for a macro's name and value
 * and hands both fields to MacroSaveListener. In every other kind the activity field holds a
 * package name, and the click removes that package's profile override, then stores the remaining
 * overrides both in memory and in preferences.
 */
package app.hook2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.keyflux.PluginEntry;

import java.util.LinkedHashMap;
import java.util.Map;

public final class DialogClickHandler implements DialogInterface.OnClickListener {

    public final int kind;

    public final SettingsInjector owner;

    /**
     * The type depends on kind: an Activity for kind 0, a package name String otherwise.
     */
    public final Object activity;

    public final Context prefsContext;


    public DialogClickHandler(SettingsInjector owner, Object activity, Context prefsContext, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.activity = activity;
        this.prefsContext = prefsContext;
    }

    public void onClick(DialogInterface dialog, int which) {
        switch (kind) {
            case 0: {
                // Ask for a new macro's name and value.
                Activity act = (Activity) activity;
                LinearLayout layout = new LinearLayout(act);
                layout.setOrientation(LinearLayout.VERTICAL);
                EditText nameField = new EditText(act);
                nameField.setHint(Strings.getString("macro_name_hint"));
                nameField.setSingleLine(true);
                EditText valueField = new EditText(act);
                valueField.setHint(Strings.getString("macro_value_hint"));
                layout.addView(nameField);
                layout.addView(valueField);
                // Only the OK button saves anything, through MacroSaveListener; Cancel passes no
                // listener, so it only closes the dialog.
                new AlertDialog.Builder(act).setTitle(Strings.getString("macro_add")).setView(layout)
                        .setPositiveButton(android.R.string.ok,
                                new MacroSaveListener(nameField, valueField, act, owner, prefsContext))
                        .setNegativeButton(android.R.string.cancel, null).show();
                return;
            }
            default: {
                // Drop the profile override of the package and persist the rest.
                String pkg = (String) activity;
                PluginEntry plugin = owner.plugin;
                Map profiles = plugin.getProfiles$app_release();
                // Edits a copy, so the map returned by getProfiles$app_release is left unchanged
                // until the setter replaces it.
                LinkedHashMap updated = new LinkedHashMap<>(profiles);
                // Removing a package that has no override changes nothing, but the map is still
                // written back and persisted.
                updated.remove(pkg);
                plugin.setProfiles$app_release(updated);
                // The in-memory map is updated before being encoded and saved, so both hold the
                // same entries once this returns.
                plugin.getPrefs$app_release().putString(prefsContext, "keyflux_profile_overrides",
                        ProfileStore.serializeProfiles(updated));
                return;
            }
        }
    }
}
