/*
 * The keyboard's flag accessors that HookInstaller kind 14 hooks, each with PluginHook kind 12.
 * FlagEntry.getValue() reads a flag through its receiver; the static FlagStore.get(flag, fallback)
 * gets the flag as its first argument.
 */
package app.hook2;

import java.util.List;
import kotlin.collections.CollectionsKt;

public abstract class FlagHooks {
    public static final List specs = CollectionsKt.listOf(new FlagHookSpec[]{
            new FlagHookSpec("com.google.android.libraries.inputmethod.flags.FlagEntry", "getValue", new String[0], 0),
            new FlagHookSpec("com.google.android.libraries.inputmethod.flags.FlagStore", "get",
                    new String[]{"com.google.android.libraries.inputmethod.flags.FlagEntry", "java.lang.Object"}, 0)});
}
