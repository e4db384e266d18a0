/*
 * Installs one SemClipboardManager hook by kind, run as an action whose invoke() calls install().
 * Kinds 3 to 5 (getClip, getClip(String), getLatestClip(int)) withhold a returned clip through
 * ClipboardReadHook mode 0, kind 6 filters the list getClips returns (PluginHook kind 9) and
 * kind 7 answers hasClip (PluginHook kind 10). HookInstaller kind 12 creates one per method the
 * class declares.
 */
package app.hook2;

import com.keyflux.PluginEntry;

import de.robv.android.xposed.XposedHelpers;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class SemClipboardHookInstaller extends Lambda implements Function0 {
    public final int kind;
    public final PluginEntry plugin;
    public final Class<?> type;

    public SemClipboardHookInstaller(Class<?> cls, PluginEntry pluginEntry, int i) {
        super(0);
        this.kind = i;
        this.type = cls;
        this.plugin = pluginEntry;
    }

    @Override
    public final Object invoke() {
        install();
        return Unit.INSTANCE;
    }

    public final void install() {
        Class<?> cls = this.type;
        PluginEntry entry = this.plugin;
        switch (this.kind) {
            case 3:
                XposedHelpers.findAndHookMethod(cls, "getClip", new ClipboardReadHook(entry, "getClip", 0));
                return;
            case 4:
                XposedHelpers.findAndHookMethod(cls, "getClip", String.class, new ClipboardReadHook(entry, "getClip", 0));
                return;
            case 5:
                XposedHelpers.findAndHookMethod(cls, "getLatestClip", Integer.TYPE, new ClipboardReadHook(entry, "getLatestClip", 0));
                return;
            case 6:
                XposedHelpers.findAndHookMethod(cls, "getClips", new PluginHook(entry, 9));
                return;
            default:
                XposedHelpers.findAndHookMethod(cls, "hasClip", new PluginHook(entry, 10));
                return;
        }
    }
}
