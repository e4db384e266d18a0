/*
 * Installs one hook on the keyboard's clipboard ContentProvider class, run as an action whose invoke()
 * installs it. Kind 0 hooks query(Uri, String[], String, String[], String) and kind 1 the
 * overload that adds a CancellationSignal, both with PluginHook kind 11 (rewriteQuery); kind 2
 * hooks insert(Uri, ContentValues) with PluginHook kind 8 (blockSensitiveInsert).
 */
package app.hook2;

import android.content.ContentValues;
import android.net.Uri;
import android.os.CancellationSignal;

import com.keyflux.PluginEntry;

import de.robv.android.xposed.XposedHelpers;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ClipboardProviderHook extends Lambda implements Function0 {
    public final int kind;
    public final PluginEntry plugin;
    public final Class<?> provider;

    public ClipboardProviderHook(Class<?> cls, PluginEntry pluginEntry, int i) {
        super(0);
        this.kind = i;
        this.provider = cls;
        this.plugin = pluginEntry;
    }

    @Override
    public final Object invoke() {
        Class<?> cls = this.provider;
        switch (this.kind) {
            case 0:
                XposedHelpers.findAndHookMethod(cls, "query", Uri.class, String[].class, String.class, String[].class, String.class, new PluginHook(this.plugin, 11));
                break;
            case 1:
                XposedHelpers.findAndHookMethod(cls, "query", Uri.class, String[].class, String.class, String[].class, String.class, CancellationSignal.class, new PluginHook(this.plugin, 11));
                break;
            default:
                XposedHelpers.findAndHookMethod(cls, "insert", Uri.class, ContentValues.class, new PluginHook(this.plugin, 8));
                break;
        }
        return Unit.INSTANCE;
    }
}
