/*
 * Tests the module's entry point in the keyboard's process and in any other app. In the keyboard
 * package, each hook group in `GROUPS` must install and none may fail. Another package gets no
 * hooks and no log lines. `HidingLoader` simulates a keyboard build missing some classes: a group
 * whose class cannot load is recorded as failed, and the other groups still install.
 */
package com.keyflux;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import de.robv.android.xposed.XposedBridge;
import de.robv.android.xposed.callbacks.XC_LoadPackage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The module starts from xposed_init in the keyboard stand-in and installs its hook groups. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /**
     * The nine hook-group names as reported by the module's installed and failed sets.
     */
    static final List<String> GROUPS = Arrays.asList("SettingsInjector", "DexKitBridge", "ClipboardHooker", "FlagsManager",
            "AirplaneMode", "NetworkBlocker", "TelemetryHooker", "ThemeHooker", "InputConnection");

    /** The keyboard's class loader with some of its classes missing, as in another keyboard build. */
    static final class HidingLoader extends ClassLoader {
        private final List<String> hidden;

        HidingLoader(String... hidden) {
            // Delegates to the loader of the test classes, so every class that is not hidden
            // resolves as usual.
            super(KeyboardHost.class.getClassLoader());
            this.hidden = Arrays.asList(hidden);
        }

        @Override
        protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
            // Only exact binary names are hidden, and the check runs before the parent is asked.
            if (hidden.contains(name)) {
                throw new ClassNotFoundException(name);
            }
            return super.loadClass(name, resolve);
        }
    }

    @Test
    public void startsInKeyboardAndInstallsEveryGroup() throws Throwable {
        PluginEntry module = KeyboardHost.start();
        assertTrue(module.getInstalledHooks().containsAll(GROUPS));
        assertEquals(Collections.emptySet(), module.getFailedHooks());
        assertTrue(XposedBridge.logLines.stream().anyMatch(line -> line.startsWith("KeyFlux: started in " + KeyboardHost.PACKAGE)));

        // Any other app's process is left alone.
        XposedBridge.reset();
        PluginEntry other = new PluginEntry();
        XC_LoadPackage.LoadPackageParam param = new XC_LoadPackage.LoadPackageParam();
        param.packageName = "com.example.notes";
        // The same classes as the keyboard, so only the package name keeps the module from
        // hooking.
        param.classLoader = KeyboardHost.class.getClassLoader();
        other.handleLoadPackage(param);
        assertTrue(other.getInstalledHooks().isEmpty());
        assertTrue(XposedBridge.logLines.isEmpty());
    }

    @Test
    public void failingGroupIsRecordedAndStartGoesOn() throws Throwable {
        PluginEntry module = KeyboardHost.start(new HidingLoader(PluginEntry.CRONET_ENGINE), KeyboardHost.keyboardCode().toString());
        assertEquals(Collections.singleton("NetworkBlocker"), module.getFailedHooks());
        assertFalse(module.getInstalledHooks().contains("NetworkBlocker"));
        // The groups after the failed one are still installed.
        assertTrue(module.getInstalledHooks().containsAll(Arrays.asList("TelemetryHooker", "ThemeHooker", "InputConnection")));
        // Logged although the log switch is off.
        assertTrue(XposedBridge.logLines.stream().anyMatch(line -> line.startsWith("KeyFlux: hook NetworkBlocker failed: ")));
        // Successful-hook lines stay silent because the log switch is off, unlike the failure line
        // above.
        assertFalse(XposedBridge.logLines.contains("KeyFlux: hooked TelemetryHooker"));
    }
}
