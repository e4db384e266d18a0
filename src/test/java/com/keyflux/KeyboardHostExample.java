package com.keyflux;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.stream.Collectors;

/**
 * The example: the keyboard stand-in loads the module as Xposed would, opens its main settings
 * screen, and this prints the hook labels installed and failed and the module's rows. Run it with
 * mvn -B test -Dtest=KeyboardHostExample (plain mvn test skips it).
 */
@RunWith(RobolectricTestRunner.class)
public class KeyboardHostExample {
    @Test
    public void run() throws Throwable {
        PluginEntry module = KeyboardHost.start();
        List<String> rows = KeyboardHost.keys(KeyboardHost.openSettings().getPreferenceScreen()).stream()
                .filter(key -> key != null && key.startsWith("keyflux_")).collect(Collectors.toList());
        System.out.println("hooks installed: " + module.getInstalledHooks());
        System.out.println("hooks failed:    " + module.getFailedHooks());
        System.out.println("module rows:     " + rows);
        assertTrue(!rows.isEmpty());
    }
}
