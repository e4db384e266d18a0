/*
 * A logging function bound to the plugin: e(message) writes the message as a debug line through
 * PluginEntry.log$app_release. kind is 0 at every caller.
 */
package app.hook2;

import com.keyflux.PluginEntry;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class HookLogger extends Lambda implements Function1 {
    public final int kind;
    public final PluginEntry plugin;

    public HookLogger(PluginEntry plugin, int kind) {
        super(1);
        this.kind = kind;
        this.plugin = plugin;
    }

    @Override
    public final Object invoke(Object message) {
        this.plugin.log$app_release(String.valueOf(message));
        return Unit.INSTANCE;
    }
}
