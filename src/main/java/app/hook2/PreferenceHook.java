/*
 * Runs after one of a preference fragment's loaders (addPreferencesFromResource and the methods
 * SettingsInjector.findPreferenceMethods collects), when the fragment's rows exist, and hands the
 * call to SettingsInjector.handleScreen, which adds the module's rows at most once per screen.
 */
package app.hook2;

import de.robv.android.xposed.XC_MethodHook;

public final class PreferenceHook extends XC_MethodHook {
    /**
     * 1 is the only kind installed: the after-callback of a fragment's preference loader.
     */
    public final int kind;
    public final SettingsInjector injector;
    /**
     * PreferenceGroup of the host, or null when the host lacks it; handleScreen then finds the
     * screen through the fragment alone.
     */
    public final Class screenClass;
    public final ClassLoader classLoader;

    public PreferenceHook(SettingsInjector injector, Class screenClass, ClassLoader classLoader, int kind) {
        this.kind = kind;
        this.injector = injector;
        this.screenClass = screenClass;
        this.classLoader = classLoader;
    }

    @Override
    protected final void afterHookedMethod(XC_MethodHook.MethodHookParam param) {
        SettingsInjector.handleScreen(injector, param, screenClass, classLoader);
    }
}
