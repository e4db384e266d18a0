/*
 * Stand-in for the keyboard app (host), test-only: the one way its calls reach the Xposed
 * stand-in's hooks. A hooked host method starts with
 *     if (Host.hooked(M)) return Host.call(M, this, args...);
 * and then runs its real body: the first call goes through XposedBridge.invokeHooked, which calls
 * M again as the original, and then hooked(M) is false. Framework methods, which cannot be edited,
 * are called as Host.call(method, receiver, args...) so that their hooks run too.
 */
package com.google.android.inputmethod.latin;

import de.robv.android.xposed.XposedBridge;

import java.lang.reflect.Method;

public final class Host {
    private Host() {
    }

    /** False only inside the original call of m that invokeHooked is making. */
    public static boolean hooked(Method m) {
        return !XposedBridge.runningOriginal(m);
    }

    /** Runs m through its hooks; what the call throws is rethrown as it is. */
    @SuppressWarnings("unchecked")
    public static <T> T call(Method m, Object receiver, Object... args) {
        try {
            return (T) XposedBridge.invokeHooked(m, receiver, args);
        } catch (Throwable t) {
            throw Host.<RuntimeException>rethrow(t);
        }
    }

    /** The method declared on type with these parameter types. */
    public static Method method(Class<?> type, String name, Class<?>... parameterTypes) {
        try {
            return type.getDeclaredMethod(name, parameterTypes);
        } catch (NoSuchMethodException e) {
            throw new IllegalStateException(e);
        }
    }

    @SuppressWarnings("unchecked")
    private static <E extends Throwable> E rethrow(Throwable t) throws E {
        throw (E) t;
    }
}
