/*
 * Runs after a hooked method and acts according to its mode. Mode 0 treats target as the name of
 * the hooked clipboard-manager method and replaces the returned value with null when the clip
 * should be withheld. Any other mode treats target as a ColorHookTarget and passes the call to
 * HookRegistry.applyColorHook.
 */
package app.hook2;

import com.keyflux.PluginEntry;

import de.robv.android.xposed.XC_MethodHook;

import java.util.List;
import kotlin.jvm.internal.Intrinsics;

public final class ClipboardReadHook extends XC_MethodHook {
    public final int mode;
    public final PluginEntry entry;
    public final Object target;

    public ClipboardReadHook(PluginEntry pluginEntry, Object obj, int i) {
        this.mode = i;
        this.entry = pluginEntry;
        this.target = obj;
    }

    @Override // de.robv.android.xposed.XC_MethodHook
    public final void afterHookedMethod(XC_MethodHook.MethodHookParam param) {
        int mode = this.mode;
        Object obj = this.target;
        PluginEntry entry = this.entry;
        switch (mode) {
            case 0:
                Intrinsics.checkNotNullParameter(param, "param");
                try {
                    List providers = ClipboardHooker.providerClassNames;
                    // The clip is taken from the returned object through its getClipData method. A
                    // null or unsuitable result gives null clip data, which is still blocked when
                    // the focused field is secure.
                    if (ClipboardHooker.shouldBlockClipRead(entry, ClipboardHooker.clipDataOf(param.getResult()))) {
                        entry.log$app_release("blocked SemClipboardManager." + ((String) obj));
                        param.setResult(null);
                    }
                } catch (Throwable th) {
                    // Errors are only logged, so the hooked method's original result is kept.
                    entry.log$app_release("SemClipboardManager " + ((String) obj) + " hook: " + th.getMessage());
                }
                return;
            default:
                Intrinsics.checkNotNullParameter(param, "param");
                try {
                    // Failures here are swallowed silently, leaving the hooked method's result as
                    // it was.
                    HookRegistry.applyColorHook(entry, (ColorHookTarget) obj, param);
                } catch (Throwable th) {
                }
                return;
        }
    }
}
