package com.keyflux

import android.app.AndroidAppHelper
import android.content.Context
import android.os.Build
import android.view.inputmethod.InputConnection
import app.hook2.ClipboardHooker
import app.hook2.ClipboardReadHook
import app.hook2.ColorHookTarget
import app.hook2.DeferredTask
import app.hook2.ExperimentFlags
import app.hook2.FlagHook
import app.hook2.HookInstaller
import app.hook2.HookLogger
import app.hook2.HookSpec
import app.hook2.InputConnectionHandler
import app.hook2.PluginHook
import app.hook2.PrefUi
import app.hook2.Preferences
import app.hook2.ProfileStore
import app.hook2.SettingsInjector
import de.robv.android.xposed.IXposedHookLoadPackage
import de.robv.android.xposed.XC_MethodHook
import de.robv.android.xposed.XposedBridge
import de.robv.android.xposed.XposedHelpers
import de.robv.android.xposed.callbacks.XC_LoadPackage
import org.json.JSONObject
import org.luckypray.dexkit.DexKitBridge
import java.net.URL
import java.util.Collections
import java.util.WeakHashMap
import java.util.concurrent.ConcurrentHashMap

/**
 * The module's start, named in assets/xposed_init. Xposed creates it and calls handleLoadPackage
 * for every app; it acts only in the keyboard's process, where it installs each hook group under
 * its label through tryHook: a group that throws lands in failedHooks (and the always-log), one
 * that doesn't in installedHooks. It holds the state the hooks share: the settings, per-app
 * profiles, macros, the focused field, the keyboard's version code and the flags its code lacks.
 */
class PluginEntry : IXposedHookLoadPackage {
    /** Labels whose install threw, in order; the settings screen warns about them. */
    val failedHooks: MutableSet<String> = Collections.synchronizedSet(LinkedHashSet())

    /** Labels installed without a failure, in order. */
    val installedHooks: MutableSet<String> = Collections.synchronizedSet(LinkedHashSet())

    internal val prefs = Preferences(this)
    internal val prefUI = PrefUi(this)
    internal val settingsInjector = SettingsInjector(this)
    internal val flagsOverride = FlagHook(this)

    /** Package -> (switch key or first flag of a switch -> Boolean), "keyflux_profile_overrides". */
    internal var profiles: Map<*, *> = emptyMap<String, Any>()

    /** Macro name (without ";") -> text, "keyflux_user_macros". */
    internal var userMacros: Map<String, String> = emptyMap()

    /** Package of the app whose field has the keyboard, and whether that field is a password. */
    @Volatile internal var currentPackage: String? = null
    @Volatile internal var isCurrentFieldSecure = false

    internal var versionCode = 0L
        private set

    /** Flags of ExperimentFlags that the keyboard's code does not contain (DexKit scan). */
    internal val unavailableFlags: MutableSet<String> = ConcurrentHashMap.newKeySet()

    /** Settings screens the module's rows were added to. */
    internal val injectedScreens: MutableSet<Any> = Collections.synchronizedSet(Collections.newSetFromMap(WeakHashMap()))
    internal var preferenceHooksApplied = false

    /** The keyboard's Context; the first one known loads the settings, profiles and macros. */
    internal var appContext: Context? = null
        set(value) {
            val first = field == null
            field = value
            if (first && value != null) load(value)
        }

    override fun handleLoadPackage(lpparam: XC_LoadPackage.LoadPackageParam) {
        if (lpparam.packageName != KEYBOARD_PACKAGE) return
        val classLoader = lpparam.classLoader
        // null while the process has no Application yet; the provider's onCreate hook gives one then
        AndroidAppHelper.currentApplication()?.let { appContext = it }
        tryHook("SettingsInjector", HookInstaller(classLoader, this, 13))
        var dexKit: DexKitBridge? = null
        tryHook("DexKitBridge") {
            val bridge = DexKitBridge.create(lpparam.appInfo.sourceDir)
            dexKit = bridge
            for (flag in ExperimentFlags.getAllFlags()) {
                if (bridge.findClass(HookSpec(flag as String, 3)).isEmpty()) unavailableFlags.add(flag)
            }
            log("flags not in this build: $unavailableFlags")
        }
        tryHook("ClipboardHooker") {
            HookInstaller(classLoader, this, 12).install()
            if (!ClipboardHooker.providerHooked) {
                val found = dexKit?.let { ClipboardHooker.findProviderViaDex(it, HookLogger(this, 0)) }
                ClipboardHooker.hookProvider(this, classLoader, found)
            }
        }
        dexKit?.close()
        tryHook("FlagsManager") {
            val before = installedHooks.size
            HookInstaller(classLoader, this, 14).install()
            check(installedHooks.size > before) { "no flag accessor in this build" }
        }
        tryHook("AirplaneMode", HookInstaller(classLoader, this, 15))
        tryHook("NetworkBlocker") {
            val engine = XposedHelpers.findClass(CRONET_ENGINE, classLoader)
            val builders = engine.declaredMethods.filter {
                it.name == "newUrlRequestBuilder" && it.parameterTypes.firstOrNull() == String::class.java
            }
            check(builders.isNotEmpty()) { "no newUrlRequestBuilder(String, ...)" }
            builders.forEach { XposedBridge.hookMethod(it, PluginHook(this, 18)) }
            XposedHelpers.findAndHookMethod(engine, "openConnection", URL::class.java, PluginHook(this, 19))
        }
        tryHook("TelemetryHooker") {
            XposedHelpers.findAndHookMethod(TELEMETRY_LOGGER, classLoader, "logEvent",
                String::class.java, Any::class.java, PluginHook(this, 20))
        }
        tryHook("ThemeHooker") {
            for (target in ColorHookTarget.values()) XposedBridge.hookMethod(target.method(), ClipboardReadHook(this, target, 1))
        }
        tryHook("InputConnection") {
            XposedHelpers.findAndHookMethod("android.inputmethodservice.InputMethodService", classLoader,
                "getCurrentInputConnection", object : XC_MethodHook() {
                    override fun afterHookedMethod(param: MethodHookParam) {
                        param.result = InputConnectionHandler.wrap(this@PluginEntry, param.result as InputConnection?)
                    }
                })
        }
        logAlways("started in $KEYBOARD_PACKAGE: hooked $installedHooks, failed $failedHooks")
    }

    private fun load(context: Context) {
        prefs.load(context)
        val stored = prefs.getSharedPreferences(context, "keyflux_hook")
        profiles = ProfileStore.parseProfiles(stored.getString("keyflux_profile_overrides", null))
        val macros = runCatching { JSONObject(stored.getString("keyflux_user_macros", null) ?: "{}") }.getOrDefault(JSONObject())
        userMacros = macros.keys().asSequence().associateWith { macros.optString(it) }
        versionCode = try {
            val info = context.packageManager.getPackageInfo(context.packageName, 0)
            if (Build.VERSION.SDK_INT >= 28) info.longVersionCode else info.versionCode.toLong()
        } catch (e: Exception) {
            0L
        }
        log("settings loaded, keyboard version $versionCode")
    }

    /** A debug line: reaches the Xposed log only while the log switch is on. */
    internal fun log(message: String) {
        if (prefs.isDebug()) XposedBridge.log("KeyFlux: $message")
    }

    internal fun logAlways(message: String) = XposedBridge.log("KeyFlux: $message")

    internal fun tryHook(label: String, task: () -> Any?) = DeferredTask(task, this, label, 0).run()

    companion object {
        const val KEYBOARD_PACKAGE = "com.google.android.inputmethod.latin"
        const val CRONET_ENGINE = "org.chromium.net.impl.CronetUrlRequestContext"
        const val TELEMETRY_LOGGER = "com.google.android.libraries.inputmethod.metrics.UsageLogger"

        /** Runs one hook group: a throw records label as failed instead of ending the start. */
        @JvmStatic
        fun runTask(task: () -> Any?, plugin: PluginEntry, label: String) {
            try {
                task()
                if (label !in plugin.failedHooks) plugin.installedHooks.add(label)
                plugin.log("hooked $label")
            } catch (t: Throwable) {
                plugin.failedHooks.add(label)
                plugin.logAlways("hook $label failed: $t")
            }
        }
    }
}
