/*
 * Stand-in for the keyboard app's (host's) experiment flag, test-only: a named flag with the
 * default compiled into the build. getValue is a hooked method, so it goes through the Xposed
 * stand-in.
 */
package com.google.android.libraries.inputmethod.flags;

import com.google.android.inputmethod.latin.Host;

import java.lang.reflect.Method;

public final class FlagEntry {
    private static final Method GET_VALUE = Host.method(FlagEntry.class, "getValue");
    public final String key;
    public final Object defaultValue;

    public FlagEntry(String key, Object defaultValue) {
        this.key = key;
        this.defaultValue = defaultValue;
    }

    /** The flag's value in this build: its default. */
    public Object getValue() {
        if (Host.hooked(GET_VALUE)) {
            return Host.call(GET_VALUE, this);
        }
        return defaultValue;
    }
}
