/*
 * A logging function bound to the plugin: e(message) writes the message as a debug line through
 * PluginEntry.log$app_release. kind is 0 at every caller.
 */
package app.hook2;

import com.keyflux.PluginEntry;

public final class HookLogger extends m.h_2 implements l.l_2 {
    public final int kind;
    public final PluginEntry plugin;

    public HookLogger(PluginEntry plugin, int kind) {
        super(1);
        this.kind = kind;
        this.plugin = plugin;
    }

    @Override
    public final Object e(Object message) {
        this.plugin.log$app_release(String.valueOf(message));
        return d.h_2.a;
    }
}
