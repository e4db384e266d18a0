/*
 * Change listener of a switch row. The new checked state is stored in memory, where the features
 * read it at once, and in the keyboard's "keyflux_hook" SharedPreferences, from which the next
 * start loads it. Returning TRUE lets the host show the new state.
 */
package app.hook2;

import android.content.Context;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class SwitchChangeListener extends Lambda implements Function1 {
    public final SettingsInjector injector;
    public final Context context;
    public final String key;

    public SwitchChangeListener(SettingsInjector injector, Context context, String key) {
        super(1);
        this.injector = injector;
        this.context = context;
        this.key = key;
    }

    @Override
    public final Object invoke(Object obj) {
        Object[] args = (Object[]) obj;
        // The new value is the last argument, whether the listener takes (preference, value) or
        // the value alone. Anything but a Boolean stores nothing.
        Object value = args[args.length - 1];
        if (value instanceof Boolean) {
            injector.plugin.getPrefs$app_release().values.put(key, value);
            injector.plugin.getPrefs$app_release().getSharedPreferences(context, "keyflux_hook").edit()
                    .putBoolean(key, (Boolean) value).apply();
            injector.log(key + " = " + value);
        }
        return Boolean.TRUE;
    }
}
