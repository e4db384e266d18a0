/*
 * Installs one hook, run as an action through PluginEntry.tryHook$app_release. Kind 1 hooks the
 * clipboard provider's onCreate and records the provider's Context as the plugin's appContext,
 * which loads the settings when none was known yet. Kind 2 hooks a FlagHookSpec's method with
 * PluginHook kind 12; the spec's parameter type names resolve in the keyboard's class loader
 * through PluginAction kind 5.
 */
package app.hook2;

import android.content.ContentProvider;
import android.content.Context;

import com.keyflux.PluginEntry;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XposedHelpers;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class SingleHookInstaller extends Lambda implements Function0 {
    public final int kind;
    public final PluginEntry plugin;
    /**
     * The provider class for kind 1, the FlagHookSpec for kind 2.
     */
    public final Object target;
    public final ClassLoader classLoader;

    public SingleHookInstaller(PluginEntry plugin, Class<?> providerClass, ClassLoader classLoader) {
        this(providerClass, classLoader, plugin, 1);
    }

    public SingleHookInstaller(Object target, ClassLoader classLoader, PluginEntry plugin, int kind) {
        super(0);
        this.kind = kind;
        this.plugin = plugin;
        this.target = target;
        this.classLoader = classLoader;
    }

    @Override
    public final Object invoke() {
        final PluginEntry plugin = this.plugin;
        switch (this.kind) {
            case 1:
                XposedHelpers.findAndHookMethod((Class<?>) this.target, "onCreate", new XC_MethodHook() {
                    @Override
                    protected void afterHookedMethod(XC_MethodHook.MethodHookParam param) {
                        Context context = ((ContentProvider) param.thisObject).getContext();
                        if (context != null) {
                            Context app = context.getApplicationContext();
                            plugin.setAppContext$app_release(app != null ? app : context);
                            plugin.log$app_release("app context from " + param.thisObject.getClass().getName());
                        }
                    }
                });
                return Unit.INSTANCE;
            default:
                FlagHookSpec spec = (FlagHookSpec) this.target;
                int count = spec.paramTypes.length;
                Object[] args = new Object[count + 1];
                for (int i = 0; i < count; i++) {
                    args[i] = new PluginAction(spec.paramTypes[i], this.classLoader, 5).invoke();
                }
                args[count] = new PluginHook(plugin, 12);
                XposedHelpers.findAndHookMethod(spec.className, this.classLoader, spec.methodName, args);
                return Unit.INSTANCE;
        }
    }
}
