/*
 * Stand-in for the keyboard app's (host's) experiment flag store, test-only: values the server
 * pushed, by flag name. get is a hooked method, so it goes through the Xposed stand-in.
 */
package com.google.android.libraries.inputmethod.flags;

import com.google.android.inputmethod.latin.Host;

import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class FlagStore {
    private static final Method GET = Host.method(FlagStore.class, "get", FlagEntry.class, Object.class);
    private static final Map<String, Object> pushed = new ConcurrentHashMap<>();

    private FlagStore() {
    }

    /** A value the server pushed for the flag named key. */
    public static void put(String key, Object value) {
        pushed.put(key, value);
    }

    /** The pushed value of flag, else fallback. */
    public static Object get(FlagEntry flag, Object fallback) {
        if (Host.hooked(GET)) {
            return Host.call(GET, null, flag, fallback);
        }
        return pushed.getOrDefault(flag.key, fallback);
    }
}
