/*
 * Installs the module's hooks by kind, with each instance run as an action whose invoke() calls
 * install(). Kinds 0–11 each hook one framework method with a PluginHook. Kind 12 groups the
 * clipboard, SemClipboardManager, input-method and provider hooks, and any kind above 14 groups
 * the network hooks; both hand single kinds to PluginEntry.tryHook$app_release. Kind 13 hooks
 * preference fragments for the settings injector, and kind 14 installs flag overrides. Installer
 * and PluginHook kinds match only for 0–7.
 */
package app.hook2;

import android.content.ContentValues;
import android.net.Uri;
import android.os.Build;
import android.os.CancellationSignal;
import android.view.inputmethod.EditorInfo;

import com.keyflux.PluginEntry;

import de.robv.android.xposed.XposedBridge;
import de.robv.android.xposed.XposedHelpers;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.Proxy;
import java.net.SocketAddress;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.text.StringsKt;

public final class HookInstaller extends Lambda implements Function0 {

    public final int kind;

    public final PluginEntry plugin;

    public final ClassLoader classLoader;

    public HookInstaller(ClassLoader classLoader, PluginEntry pluginEntry, int i) {
        super(0);
        this.kind = i;
        this.classLoader = classLoader;
        this.plugin = pluginEntry;
    }

    /**
     * Differs from the first constructor only in parameter order; both set the same three fields.
     */
    public HookInstaller(PluginEntry pluginEntry, ClassLoader classLoader, int i) {
        super(0);
        this.kind = i;
        this.plugin = pluginEntry;
        this.classLoader = classLoader;
    }

    /**
     * Every kind runs install() and returns Unit.INSTANCE; the switch picks nothing per kind, so a new
     * kind needs only a case in install().
     */
    @Override
    public final Object invoke() {
        Unit unit = Unit.INSTANCE;
        switch (this.kind) {
            case 0:
                install();
                return unit;
            case 1:
                install();
                return unit;
            case 2:
                install();
                return unit;
            case 3:
                install();
                return unit;
            case 4:
                install();
                return unit;
            case 5:
                install();
                return unit;
            case 6:
                install();
                return unit;
            case 7:
                install();
                return unit;
            case 8:
                install();
                return unit;
            case 9:
                install();
                return unit;
            case 10:
                install();
                return unit;
            case 11:
                install();
                return unit;
            case 12:
                install();
                return unit;
            case 13:
                install();
                return unit;
            case 14:
                install();
                return unit;
            default:
                install();
                return unit;
        }
    }

    public final void install() {
        Object[] args;
        String methodName;
        // Every class lookup and hook below resolves through this stored loader.
        ClassLoader classLoader = this.classLoader;
        switch (this.kind) {
            case 0: {
                PluginHook hook = new PluginHook(this.plugin, 0);
                args = new Object[]{hook};
                methodName = "getPrimaryClip";
                // findAndHookMethod takes the parameter types followed by the callback as its last
                // vararg. getPrimaryClip has no parameters, so the array holds only the hook.
                XposedHelpers.findAndHookMethod("android.content.ClipboardManager", classLoader, methodName, args);
                return;
            }
            case 1: {
                PluginHook hook = new PluginHook(this.plugin, 1);
                args = new Object[]{hook};
                methodName = "hasPrimaryClip";
                XposedHelpers.findAndHookMethod("android.content.ClipboardManager", classLoader, methodName, args);
                return;
            }
            case 2: {
                PluginHook hook = new PluginHook(this.plugin, 2);
                args = new Object[]{hook};
                methodName = "getPrimaryClipDescription";
                XposedHelpers.findAndHookMethod("android.content.ClipboardManager", classLoader, methodName, args);
                return;
            }
            case 3: {
                Class<?> uriClass = Uri.class;
                Class<?> stringArrayClass = String[].class;
                Class<?> stringClass = String.class;
                PluginHook hook = new PluginHook(this.plugin, 3);
                // The five types select the query(Uri, String[], String, String[], String)
                // overload; kind 4 adds CancellationSignal for the other overload, and both lead
                // to the same Uri check in PluginHook.
                args = new Object[]{uriClass, stringArrayClass, stringClass, stringArrayClass, stringClass, hook};
                methodName = "query";
                XposedHelpers.findAndHookMethod("android.content.ContentResolver", classLoader, methodName, args);
                return;
            }
            case 4: {
                Class<?> uriClass = Uri.class;
                Class<?> stringArrayClass = String[].class;
                Class<?> stringClass = String.class;
                PluginHook hook = new PluginHook(this.plugin, 4);
                args = new Object[]{uriClass, stringArrayClass, stringClass, stringArrayClass, stringClass, CancellationSignal.class, hook};
                methodName = "query";
                XposedHelpers.findAndHookMethod("android.content.ContentResolver", classLoader, methodName, args);
                return;
            }
            case 5: {
                Class<?> uriClass = Uri.class;
                Class<?> valuesClass = ContentValues.class;
                PluginHook hook = new PluginHook(this.plugin, 5);
                args = new Object[]{uriClass, valuesClass, hook};
                methodName = "insert";
                XposedHelpers.findAndHookMethod("android.content.ContentResolver", classLoader, methodName, args);
                return;
            }
            case 6: {
                PluginHook hook = new PluginHook(this.plugin, 6);
                // Selects onStartInput(EditorInfo, boolean), whose first argument PluginHook kind
                // 6 reads and modifies.
                args = new Object[]{EditorInfo.class, Boolean.TYPE, hook};
                XposedHelpers.findAndHookMethod("android.inputmethodservice.InputMethodService", classLoader, "onStartInput", args);
                return;
            }
            case 7: {
                PluginHook hook = new PluginHook(this.plugin, 7);
                // onFinishInput takes no parameters, so the hook is passed directly.
                XposedHelpers.findAndHookMethod("android.inputmethodservice.InputMethodService", classLoader, "onFinishInput", hook);
                return;
            }
            case 8: {
                // From here, installer kinds map to different hook kinds: 8 → 13, 9 → 14, 10 → 15
                // and 11 → 16, matching PluginHook's URL and Socket cases.
                PluginHook hook = new PluginHook(this.plugin, 13);
                XposedHelpers.findAndHookMethod("java.net.URL", classLoader, "openConnection", hook);
                return;
            }
            case 9: {
                PluginHook hook = new PluginHook(this.plugin, 14);
                args = new Object[]{Proxy.class, hook};
                methodName = "openConnection";
                XposedHelpers.findAndHookMethod("java.net.URL", classLoader, methodName, args);
                return;
            }
            case 10: {
                PluginHook hook = new PluginHook(this.plugin, 15);
                args = new Object[]{SocketAddress.class, hook};
                methodName = "connect";
                XposedHelpers.findAndHookMethod("java.net.Socket", classLoader, methodName, args);
                return;
            }
            case 11: {
                PluginHook hook = new PluginHook(this.plugin, 16);
                args = new Object[]{SocketAddress.class, Integer.TYPE, hook};
                methodName = "connect";
                XposedHelpers.findAndHookMethod("java.net.Socket", classLoader, methodName, args);
                return;
            }
            case 12: {
                // Each hook is registered through tryHook$app_release under a readable label, with
                // a fresh installer of a single kind doing the work.
                this.plugin.tryHook$app_release("ClipboardManager#getPrimaryClip", new HookInstaller(classLoader, this.plugin, 0));
                this.plugin.tryHook$app_release("ClipboardManager#hasPrimaryClip", new HookInstaller(classLoader, this.plugin, 1));
                this.plugin.tryHook$app_release("ClipboardManager#getPrimaryClipDescription", new HookInstaller(classLoader, this.plugin, 2));
                // Only when the manufacturer check against "samsung" passes is SemClipboardManager
                // looked up. A missing class is logged, and the standard clipboard hooks stay in
                // place.
                if (StringsKt.contains(DeviceUtils.getManufacturer(), "samsung", false)) {
                    Class<?> semClass = null;
                    try {
                        semClass = XposedHelpers.findClass("com.samsung.android.content.clipboard.SemClipboardManager", classLoader);
                    } catch (Throwable unused) {
                        this.plugin.log$app_release("no SemClipboardManager");
                    }
                    if (semClass != null) {
                        Intrinsics.checkNotNullExpressionValue(semClass, "type");
                        // Each method is hooked only if the class declares it with exactly that
                        // signature, so a build lacking an overload skips it instead of failing;
                        // SemClipboardHookInstaller kinds 3–7 do the hooking.
                        if (ClipboardHooker.hasDeclaredMethod(semClass, "getClip")) {
                            this.plugin.tryHook$app_release("SemClipboardManager#getClip", new SemClipboardHookInstaller(semClass, this.plugin, 3));
                        }
                        if (ClipboardHooker.hasDeclaredMethod(semClass, "getClip", String.class)) {
                            this.plugin.tryHook$app_release("SemClipboardManager#getClip(String)", new SemClipboardHookInstaller(semClass, this.plugin, 4));
                        }
                        if (ClipboardHooker.hasDeclaredMethod(semClass, "getLatestClip", Integer.TYPE)) {
                            this.plugin.tryHook$app_release("SemClipboardManager#getLatestClip", new SemClipboardHookInstaller(semClass, this.plugin, 5));
                        }
                        if (ClipboardHooker.hasDeclaredMethod(semClass, "getClips")) {
                            this.plugin.tryHook$app_release("SemClipboardManager#getClips", new SemClipboardHookInstaller(semClass, this.plugin, 6));
                        }
                        if (ClipboardHooker.hasDeclaredMethod(semClass, "hasClip")) {
                            this.plugin.tryHook$app_release("SemClipboardManager#hasClip", new SemClipboardHookInstaller(semClass, this.plugin, 7));
                        }
                    }
                }
                this.plugin.tryHook$app_release("InputMethodService#onStartInput", new HookInstaller(classLoader, this.plugin, 6));
                this.plugin.tryHook$app_release("InputMethodService#onFinishInput", new HookInstaller(classLoader, this.plugin, 7));
                PluginEntry entry = this.plugin;
                HookLogger logger = new HookLogger(entry, 0);
                Class<?> providerClass = null;
                // A provider class name found on an earlier run is tried first. If it no longer
                // resolves, the cache is cleared and the known-name search below runs.
                String cachedName = ClipboardHooker.providerName;
                if (cachedName != null) {
                    try {
                        providerClass = XposedHelpers.findClass(cachedName, classLoader);
                    } catch (Throwable unused2) {
                        ClipboardHooker.providerName = null;
                    }
                }
                if (providerClass == null) {
                    // Take the first known name that resolves to a ContentProvider subclass
                    Iterator iterator = ClipboardHooker.providerClassNames.iterator();
                    search:
                    while (true) {
                        if (!iterator.hasNext()) {
                            break;
                        }
                        String className = (String) iterator.next();
                        try {
                            Class<?> candidate = XposedHelpers.findClass(className, classLoader);
                            Intrinsics.checkNotNullExpressionValue(candidate, "found");
                            // Walks from the candidate up its superclass chain; for example, a
                            // class extending a subclass of ContentProvider matches on the second
                            // step. Names that fail to load are skipped silently, while names that
                            // load but never reach ContentProvider are logged.
                            for (Class<?> type = candidate; type != null; type = type.getSuperclass()) {
                                if (Intrinsics.areEqual(type.getName(), "android.content.ContentProvider")) {
                                    ClipboardHooker.providerName = className;
                                    logger.invoke("provider by known name: " + className);
                                    providerClass = candidate;
                                    break search;
                                }
                            }
                            logger.invoke(className + " is not a ContentProvider, skipped");
                        } catch (Throwable unused3) {
                        }
                    }
                }
                if (providerClass != null) {
                    ClipboardHooker.hookProviderMethods(entry, providerClass, classLoader);
                    // providerHooked is set only when no failure is recorded under
                    // "ClipboardContentProvider#query"; failures of other provider methods do not
                    // prevent it.
                    if (!entry.getFailedHooks().contains("ClipboardContentProvider#query")) {
                        ClipboardHooker.providerHooked = true;
                    }
                }
                return;
            }
            case 13: {
                SettingsInjector settingsInjector = this.plugin.getSettingsInjector$app_release();
                PluginEntry injectorPlugin = settingsInjector.plugin;
                // The applied flag is checked only once, at entry. Within one run, all three
                // fragment classes are still tried after the first is hooked, and a later run does
                // nothing once any method was hooked.
                if (!injectorPlugin.getPreferenceHooksApplied$app_release()) {
                    // PreferenceGroup may be absent, in which case null is passed on to
                    // findPreferenceMethods and PreferenceHook.
                    Class<?> preferenceGroup = null;
                    try {
                        preferenceGroup = XposedHelpers.findClass("androidx.preference.PreferenceGroup", classLoader);
                    } catch (Throwable unused) {
                    }
                    for (String className : (List<String>) CollectionsKt.listOf(new String[]{"com.google.android.libraries.inputmethod.preferencewidgets.CommonPreferenceFragment",
                            "androidx.preference.PreferenceFragmentCompat",
                            "android.support.v7.preference.PreferenceFragmentCompat"})) {
                        try {
                            Class<?> fragmentClass = XposedHelpers.findClass(className, classLoader);
                            ArrayList<Method> methods = new ArrayList<>();
                            try {
                                // addPreferencesFromResource(int) is optional; its absence is
                                // logged, and the other preference methods are still collected.
                                methods.add(XposedHelpers.findMethodExact(fragmentClass, "addPreferencesFromResource",
                                        new Class[]{int.class}));
                            } catch (Throwable unused) {
                                settingsInjector.log("no addPreferencesFromResource in " + className);
                            }
                            methods.addAll(settingsInjector.findPreferenceMethods(fragmentClass, preferenceGroup));
                            // One PreferenceHook serves every method found in a class. A class
                            // with no methods is left alone, and a failure for one class is logged
                            // without stopping the others.
                            if (!methods.isEmpty()) {
                                PreferenceHook preferenceHook = new PreferenceHook(settingsInjector, preferenceGroup, classLoader, 1);
                                for (Method method : methods) {
                                    XposedBridge.hookMethod(method, preferenceHook);
                                    injectorPlugin.setPreferenceHooksApplied$app_release(true);
                                }
                            }
                        } catch (Throwable ex) {
                            settingsInjector.log("hook " + className + " failed: " + ex.getMessage());
                        }
                    }
                }
                return;
            }
            case 14: {
                for (FlagHookSpec spec : (List<FlagHookSpec>) FlagHooks.specs) {
                    // Specs whose minSdk is above the running API level are skipped. The label
                    // ends with the parameter count, so a two-parameter method ends in "/2" and
                    // overloads get distinct labels.
                    if (Build.VERSION.SDK_INT >= spec.minSdk) {
                        int length = spec.paramTypes.length;
                        this.plugin.tryHook$app_release(spec.className + "#" + spec.methodName + "/" + length, new SingleHookInstaller(spec, classLoader, this.plugin, 2));
                    }
                }
                return;
            }
            default:
                // The network group hooks both URL.openConnection overloads and both
                // Socket.connect overloads through installer kinds 8–11.
                this.plugin.tryHook$app_release("AirplaneMode#URL.openConnection", new HookInstaller(classLoader, this.plugin, 8));
                this.plugin.tryHook$app_release("AirplaneMode#URL.openConnection(Proxy)", new HookInstaller(classLoader, this.plugin, 9));
                this.plugin.tryHook$app_release("AirplaneMode#Socket.connect", new HookInstaller(classLoader, this.plugin, 10));
                this.plugin.tryHook$app_release("AirplaneMode#Socket.connect(timeout)", new HookInstaller(classLoader, this.plugin, 11));
                try {
                    // The channel class is looked up by name, and any failure, including a missing
                    // method, is logged. The four hooks above stay in place regardless. An
                    // abstract connect is not hooked.
                    Class<?> channelClass = XposedHelpers.findClass("sun.nio.ch.SocketChannelImpl", classLoader);
                    Method declaredMethod = channelClass.getDeclaredMethod("connect", SocketAddress.class);
                    if (!Modifier.isAbstract(declaredMethod.getModifiers())) {
                        // Registered directly with XposedBridge rather than through
                        // tryHook$app_release, using hook kind 17.
                        XposedBridge.hookMethod(declaredMethod, new PluginHook(this.plugin, 17));
                    }
                    return;
                } catch (Throwable ex) {
                    this.plugin.log$app_release("SocketChannelImpl hook skipped: " + ex.getMessage());
                    return;
                }
        }
    }
}
