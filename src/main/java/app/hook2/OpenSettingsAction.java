/*
 * Runs as a one-argument callback. It starts the system app-details settings screen for a fixed
 * input-method package and passes any failure to the plugin's log.
 */
package app.hook2;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/** Opens Gboard's app details settings page; logs on failure. */
public final class OpenSettingsAction extends Lambda implements Function1 {
    public final Context context;
    public final SettingsInjector plugin;

    public OpenSettingsAction(Context context, SettingsInjector plugin) {
        super(1);
        this.context = context;
        this.plugin = plugin;
    }

    /**
     * The argument is cast to an Object array. The result is always TRUE, whether or not the
     * activity started.
     */
    @Override
    public final Object invoke(Object o) {
        Object[] args = (Object[]) o;
        try {
            // The target package goes in a "package:" URI, the form the app-details settings
            // action reads.
            context.startActivity(new Intent("android.settings.APPLICATION_DETAILS_SETTINGS")
                    .setData(Uri.parse("package:com.google.android.inputmethod.latin")));
        } catch (Exception e) {
            String msg = "open app settings failed: " + e.getMessage();
            plugin.log(msg);
        }
        return Boolean.TRUE;
    }
}
