/*
 * OK of the "Add macro" dialog. A name must be one word without whitespace and may not be undo or
 * redo, which the ;undo and ;redo commands use; the text must not be blank. Anything else shows
 * the macro_invalid toast. A valid macro replaces the plugin's macro map, where the text macros
 * read it at once, and is persisted as JSON under "keyflux_user_macros".
 */
package app.hook2;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import java.util.LinkedHashMap;

import org.json.JSONObject;
import kotlin.text.StringsKt;

public final class MacroSaveListener implements DialogInterface.OnClickListener {
    public final EditText nameField;
    public final EditText valueField;
    public final Activity activity;
    public final SettingsInjector owner;
    public final Context prefsContext;

    public MacroSaveListener(EditText nameField, EditText valueField, Activity activity, SettingsInjector owner, Context prefsContext) {
        this.nameField = nameField;
        this.valueField = valueField;
        this.activity = activity;
        this.owner = owner;
        this.prefsContext = prefsContext;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        String name = nameField.getText().toString();
        String text = valueField.getText().toString();
        if (!name.matches("\\S+") || StringsKt.isBlank(text) || name.equalsIgnoreCase("undo") || name.equalsIgnoreCase("redo")) {
            Toast.makeText(activity, Strings.getString("macro_invalid"), Toast.LENGTH_SHORT).show();
            return;
        }
        LinkedHashMap macros = new LinkedHashMap(owner.plugin.getUserMacros$app_release());
        macros.put(name, text);
        store(owner, prefsContext, macros);
    }

    /**
     * Replaces the plugin's macros and persists them; MacroItemListener deletes through it too.
     */
    public static void store(SettingsInjector owner, Context context, LinkedHashMap macros) {
        owner.plugin.setUserMacros$app_release(macros);
        owner.plugin.getPrefs$app_release().putString(context, "keyflux_user_macros", new JSONObject(macros).toString());
        owner.log("macros: " + macros.keySet());
    }
}
