/*
 * Click listener of a value row (clip days, clip size). A click opens a number dialog prefilled
 * with the current value; its OK comes back to onClick, which stores a valid number as an Integer
 * in memory and in "keyflux_hook" and shows it in the row's summary. An empty or non-numeric entry
 * shows the invalid_number toast and stores nothing.
 */
package app.hook2;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.widget.EditText;
import android.widget.Toast;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlin.text.StringsKt;

public final class ValueClickListener extends Lambda implements Function1, DialogInterface.OnClickListener {
    public final Context context;
    public final SettingsInjector injector;
    public final String key;
    public final String defaultValue;
    public final String title;
    /**
     * The summary template, formatted with the value text by SettingsInjector.applySummary.
     */
    public final String summary;
    public final Object pref;
    /**
     * The number field of the dialog shown last, read when its OK is pressed.
     */
    public EditText input;

    public ValueClickListener(Context context, SettingsInjector injector, String key, String defaultValue, String title, String summary, Object pref) {
        super(1);
        this.context = context;
        this.injector = injector;
        this.key = key;
        this.defaultValue = defaultValue;
        this.title = title;
        this.summary = summary;
        this.pref = pref;
    }

    @Override
    public final Object invoke(Object obj) {
        EditText field = new EditText(context);
        field.setInputType(InputType.TYPE_CLASS_NUMBER);
        Object stored = injector.plugin.getPrefs$app_release().values.get(key);
        field.setText(String.valueOf(stored != null ? stored : defaultValue));
        this.input = field;
        new AlertDialog.Builder(context).setTitle(title).setView(field).setPositiveButton(android.R.string.ok, this)
                .setNegativeButton(android.R.string.cancel, null).show();
        return Boolean.TRUE;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Integer number = StringsKt.toIntOrNull(input.getText().toString().trim());
        if (number == null) {
            Toast.makeText(context, Strings.getString("invalid_number"), Toast.LENGTH_SHORT).show();
            return;
        }
        injector.plugin.getPrefs$app_release().values.put(key, number);
        injector.plugin.getPrefs$app_release().getSharedPreferences(context, "keyflux_hook").edit().putInt(key, number).apply();
        SettingsInjector.applySummary(summary, injector, pref, key, defaultValue);
        injector.log(key + " = " + number);
    }
}
