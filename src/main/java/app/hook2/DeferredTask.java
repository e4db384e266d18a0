/*
 * Runnable that performs one of two deferred actions chosen by value. The meaning of target,
 * result and summary depends on that choice, and run casts them to match.
 */
package app.hook2;

import com.keyflux.PluginEntry;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class DeferredTask implements Runnable {
    // 0 runs the task through PluginEntry; otherwise sets a preference summary
    public final int value;
    public final Object target;
    public final Object result;
    public final String summary;

    public DeferredTask(Object target, Object result, String summary, int value) {
        this.value = value;
        this.target = target;
        this.result = result;
        this.summary = summary;
    }

    @Override
    public final void run() {
        int value = this.value;
        String summary = this.summary;
        Object result = this.result;
        Object target = this.target;
        switch (value) {
            case 0:
                // For value 0, target must be a Function0 and result a PluginEntry, or the casts
                // throw.
                PluginEntry.runTask((Function0) target, (PluginEntry) result, summary);
                return;
            default:
                {
                    // For any other value, target must be a SettingsInjector and result, the
                    // preference, must not be null. The checks below reject nulls before
                    // setSummary runs.
                    SettingsInjector settings = (SettingsInjector) target;
                    Intrinsics.checkNotNullParameter(settings, "this$0");
                    Intrinsics.checkNotNullParameter(result, "$pref");
                    Intrinsics.checkNotNullParameter(summary, "$summary");
                    // Writes the summary text onto the given preference through the plugin's
                    // preference UI.
                    settings.plugin.getPrefUI$app_release().setSummary(result, summary);
                    return;
                }
        }
    }
}
