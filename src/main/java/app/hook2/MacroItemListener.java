/*
 * Item listener of the macro manager's list. Tapping a macro asks macro_delete_confirm; the OK of
 * that dialog comes back here with a negative which and deletes the macro tapped last. macros is
 * the sorted list the dialog lines were built from, so an item index names the same macro.
 */
package app.hook2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class MacroItemListener implements DialogInterface.OnClickListener {
    public final List macros;
    public final Activity activity;
    public final SettingsInjector owner;
    public final Context context;
    /**
     * Index of the macro whose deletion is being confirmed.
     */
    public int selected;

    public MacroItemListener(List macros, Activity activity, SettingsInjector owner, Context context) {
        this.macros = macros;
        this.activity = activity;
        this.owner = owner;
        this.context = context;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (which >= 0) {
            selected = which;
            new AlertDialog.Builder(activity).setTitle(";" + ((Map.Entry) macros.get(which)).getKey())
                    .setMessage(Strings.getString("macro_delete_confirm")).setPositiveButton(android.R.string.ok, this)
                    .setNegativeButton(android.R.string.cancel, null).show();
            return;
        }
        LinkedHashMap updated = new LinkedHashMap(owner.plugin.getUserMacros$app_release());
        updated.remove(((Map.Entry) macros.get(selected)).getKey());
        MacroSaveListener.store(owner, context, updated);
    }
}
