package com.keyflux;

import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;

import androidx.preference.Preference;
import androidx.preference.PreferenceGroup;

import app.hook2.ClipboardHooker;

import com.google.android.libraries.inputmethod.preferencewidgets.CommonPreferenceFragment;

import de.robv.android.xposed.IXposedHookLoadPackage;
import de.robv.android.xposed.XposedBridge;
import de.robv.android.xposed.callbacks.XC_LoadPackage;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

/**
 * Does the Xposed framework's and the keyboard's part for the example and the tests: starts the
 * module named in assets/xposed_init inside the keyboard stand-in, and opens its settings screen.
 */
public final class KeyboardHost {
    public static final String PACKAGE = "com.google.android.inputmethod.latin";
    /** Top folders of the keyboard stand-in's classes (stubs/host). */
    private static final String[] HOST_ROOTS = {"androidx", "com/google", "com/samsung", "org/chromium"};
    private static Path codePath;

    private KeyboardHost() {
    }

    /** Clears what earlier starts left in static state, then starts the module over the keyboard's code. */
    public static PluginEntry start() throws Throwable {
        return start(KeyboardHost.class.getClassLoader(), keyboardCode().toString());
    }

    public static PluginEntry start(ClassLoader classLoader, String sourceDir) throws Throwable {
        XposedBridge.reset();
        ClipboardHooker.providerHooked = false;
        ClipboardHooker.providerName = null;
        String entryName;
        try (InputStream in = Files.newInputStream(Paths.get("src/main/assets/xposed_init"))) {
            entryName = new String(in.readAllBytes(), StandardCharsets.UTF_8).trim();
        }
        IXposedHookLoadPackage module = (IXposedHookLoadPackage) Class.forName(entryName).getDeclaredConstructor().newInstance();
        XC_LoadPackage.LoadPackageParam param = new XC_LoadPackage.LoadPackageParam();
        param.packageName = PACKAGE;
        param.classLoader = classLoader;
        param.appInfo = new ApplicationInfo();
        param.appInfo.sourceDir = sourceDir;
        module.handleLoadPackage(param);
        PluginEntry entry = (PluginEntry) module;
        // the update check's server is a setting: runs point it at this machine (a closed port here)
        SharedPreferences stored = entry.getPrefs$app_release().getSharedPreferences(RuntimeEnvironment.getApplication(), "keyflux_hook");
        if (!stored.contains("SP_KEY_UPDATE_SERVER")) {
            stored.edit().putString("SP_KEY_UPDATE_SERVER", "http://127.0.0.1:1/").commit();
        }
        return entry;
    }

    /** The keyboard's main settings screen, opened as the keyboard opens it. */
    public static CommonPreferenceFragment openSettings() {
        CommonPreferenceFragment fragment = new CommonPreferenceFragment(RuntimeEnvironment.getApplication(), CommonPreferenceFragment.MAIN_HEADERS);
        fragment.onCreatePreferences(null, null);
        return fragment;
    }

    /** Keys of the rows under group, depth first. */
    public static List<String> keys(PreferenceGroup group) {
        List<String> keys = new ArrayList<>();
        for (int i = 0; i < group.getPreferenceCount(); i++) {
            Preference row = group.getPreference(i);
            keys.add(row.getKey());
            if (row instanceof PreferenceGroup) {
                keys.addAll(keys((PreferenceGroup) row));
            }
        }
        return keys;
    }

    /**
     * A folder with the keyboard stand-in's classes alone, which DexKit reads as the keyboard's
     * APK: the test classes beside them would add their own strings to its scan.
     */
    public static synchronized Path keyboardCode() throws IOException {
        if (codePath == null) {
            URL url = KeyboardHost.class.getClassLoader().getResource("com/google/android/inputmethod/latin/Host.class");
            Path classes = Paths.get(url.getPath()).getParent().getParent().getParent().getParent().getParent().getParent();
            codePath = Files.createTempDirectory("keyboard-code");
            for (String root : HOST_ROOTS) {
                try (Stream<Path> files = Files.walk(classes.resolve(root))) {
                    for (Path file : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
                        Path target = codePath.resolve(classes.relativize(file).toString());
                        Files.createDirectories(target.getParent());
                        Files.copy(file, target);
                    }
                }
            }
        }
        return codePath;
    }
}
