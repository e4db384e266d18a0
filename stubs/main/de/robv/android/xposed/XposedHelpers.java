/*
 * Stand-in for the Xposed framework API (not served): reflection helpers. As in the framework,
 * method lookups for hooks are exact (declared on the class itself), callMethod picks the best
 * match up the class chain, and calls made through callMethod pass through the hooks.
 */
package de.robv.android.xposed;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Map;

public final class XposedHelpers {
    private static final Map<String, Class<?>> primitives = Map.of("boolean", boolean.class, "byte", byte.class,
            "char", char.class, "short", short.class, "int", int.class, "long", long.class, "float", float.class,
            "double", double.class, "void", void.class);

    private XposedHelpers() {
    }

    public static final class ClassNotFoundError extends Error {
        public ClassNotFoundError(Throwable cause) {
            super(cause);
        }
    }

    public static final class InvocationTargetError extends Error {
        public InvocationTargetError(Throwable cause) {
            super(cause);
        }
    }

    /** Also takes primitive names and array types written with a trailing "[]". */
    public static Class<?> findClass(String className, ClassLoader classLoader) {
        if (className.endsWith("[]")) {
            return java.lang.reflect.Array.newInstance(findClass(className.substring(0, className.length() - 2), classLoader), 0).getClass();
        }
        Class<?> primitive = primitives.get(className);
        if (primitive != null) {
            return primitive;
        }
        try {
            return Class.forName(className, false, classLoader);
        } catch (ClassNotFoundException | LinkageError e) {
            throw new ClassNotFoundError(e);
        }
    }

    public static Method findMethodExact(Class<?> clazz, String methodName, Class<?>... parameterTypes) {
        try {
            Method method = clazz.getDeclaredMethod(methodName, parameterTypes);
            method.setAccessible(true);
            return method;
        } catch (NoSuchMethodException e) {
            throw new NoSuchMethodError(clazz.getName() + '#' + methodName + Arrays.toString(parameterTypes) + "#exact");
        }
    }

    /** The last argument is the callback; the others are parameter types as Class or type name. */
    public static XC_MethodHook.Unhook findAndHookMethod(Class<?> clazz, String methodName, Object... parameterTypesAndCallback) {
        if (parameterTypesAndCallback.length == 0 || !(parameterTypesAndCallback[parameterTypesAndCallback.length - 1] instanceof XC_MethodHook)) {
            throw new IllegalArgumentException("no callback defined");
        }
        int count = parameterTypesAndCallback.length - 1;
        Class<?>[] types = new Class<?>[count];
        for (int i = 0; i < count; i++) {
            Object type = parameterTypesAndCallback[i];
            types[i] = type instanceof Class ? (Class<?>) type : findClass((String) type, clazz.getClassLoader());
        }
        return XposedBridge.hookMethod(findMethodExact(clazz, methodName, types), (XC_MethodHook) parameterTypesAndCallback[count]);
    }

    public static XC_MethodHook.Unhook findAndHookMethod(String className, ClassLoader classLoader, String methodName, Object... parameterTypesAndCallback) {
        return findAndHookMethod(findClass(className, classLoader), methodName, parameterTypesAndCallback);
    }

    /**
     * Calls the method of that name on obj whose parameters take args (boxing allowed, null fits
     * any object type): the receiver's class first, then its superclasses (their private methods
     * left out), the most specific one within a class. The call passes through the method's hooks.
     */
    public static Object callMethod(Object obj, String methodName, Object... args) {
        Method best = null;
        boolean privateAllowed = true;
        for (Class<?> type = obj.getClass(); type != null && best == null; type = type.getSuperclass()) {
            for (Method method : type.getDeclaredMethods()) {
                if ((privateAllowed || !java.lang.reflect.Modifier.isPrivate(method.getModifiers()))
                        && method.getName().equals(methodName) && accepts(method.getParameterTypes(), args)
                        && (best == null || moreSpecific(method.getParameterTypes(), best.getParameterTypes()))) {
                    best = method;
                }
            }
            privateAllowed = false;
        }
        if (best == null) {
            throw new NoSuchMethodError(obj.getClass().getName() + '#' + methodName + "#bestmatch");
        }
        best.setAccessible(true);
        try {
            return XposedBridge.invokeHooked(best, obj, args);
        } catch (RuntimeException | Error e) {
            throw e;
        } catch (Throwable t) {
            throw new InvocationTargetError(t);
        }
    }

    public static void setObjectField(Object obj, String fieldName, Object value) {
        try {
            findField(obj.getClass(), fieldName).set(obj, value);
        } catch (IllegalAccessException e) {
            throw new IllegalAccessError(e.getMessage());
        }
    }

    public static Object getObjectField(Object obj, String fieldName) {
        try {
            return findField(obj.getClass(), fieldName).get(obj);
        } catch (IllegalAccessException e) {
            throw new IllegalAccessError(e.getMessage());
        }
    }

    /** Looks up the class chain; throws NoSuchFieldError when no class declares the name. */
    public static Field findField(Class<?> clazz, String fieldName) {
        for (Class<?> type = clazz; type != null; type = type.getSuperclass()) {
            try {
                Field field = type.getDeclaredField(fieldName);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException ignored) {
            }
        }
        throw new NoSuchFieldError(clazz.getName() + '#' + fieldName);
    }

    private static boolean accepts(Class<?>[] types, Object[] args) {
        if (types.length != args.length) {
            return false;
        }
        for (int i = 0; i < types.length; i++) {
            Class<?> type = types[i].isPrimitive() ? boxed(types[i]) : types[i];
            if (args[i] == null ? types[i].isPrimitive() : !type.isInstance(args[i])) {
                return false;
            }
        }
        return true;
    }

    private static boolean moreSpecific(Class<?>[] a, Class<?>[] b) {
        for (int i = 0; i < a.length; i++) {
            if (!b[i].isAssignableFrom(a[i])) {
                return false;
            }
        }
        return true;
    }

    private static Class<?> boxed(Class<?> primitive) {
        return java.lang.invoke.MethodType.methodType(primitive).wrap().returnType();
    }
}
