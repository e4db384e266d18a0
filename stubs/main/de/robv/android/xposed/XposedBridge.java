/*
 * Stand-in for the Xposed framework API (not served). Hooks are real: the callbacks of each hooked
 * Member are kept here, and invokeHooked (stand-in only; the real framework patches the method
 * itself) runs a call through them. Host stand-ins route their hooked methods through it; a
 * method that is its own original checks runningOriginal first. log keeps every line in logLines
 * for tests and prints it.
 */
package de.robv.android.xposed;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Member;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class XposedBridge {
    public static final List<String> logLines = Collections.synchronizedList(new ArrayList<>());
    private static final Map<Member, List<XC_MethodHook>> hooks = new ConcurrentHashMap<>();
    /** The Member whose original invokeHooked is calling on this thread, until it is entered. */
    private static final ThreadLocal<Member> original = new ThreadLocal<>();

    private XposedBridge() {
    }

    public static XC_MethodHook.Unhook hookMethod(Member hookMethod, XC_MethodHook callback) {
        if (!(hookMethod instanceof Method)) {
            throw new IllegalArgumentException("only methods can be hooked: " + hookMethod);
        }
        List<XC_MethodHook> callbacks = hooks.computeIfAbsent(hookMethod, m -> new CopyOnWriteArrayList<>());
        if (!callbacks.contains(callback)) {
            callbacks.add(callback);
        }
        return callback.new Unhook(hookMethod);
    }

    public static void unhookMethod(Member hookMethod, XC_MethodHook callback) {
        List<XC_MethodHook> callbacks = hooks.get(hookMethod);
        if (callbacks != null) {
            callbacks.remove(callback);
        }
    }

    /** Stand-in only: drops every hook and log line, so each test starts from an unhooked host. */
    public static void reset() {
        hooks.clear();
        logLines.clear();
    }

    public static void log(String text) {
        logLines.add(text);
        System.out.println("Xposed: " + text);
    }

    public static void log(Throwable t) {
        StringWriter out = new StringWriter();
        t.printStackTrace(new PrintWriter(out));
        log(out.toString());
    }

    /**
     * Stand-in only: calls m on thisObject with args as the framework calls a hooked method. The
     * before-callbacks run in hook order until one sets a result or throwable; the original runs
     * unless one did; the after-callbacks of those that ran follow in reverse order. What a
     * callback throws is logged and the call goes on. Returns the result or throws the throwable.
     */
    public static Object invokeHooked(Member m, Object thisObject, Object... args) throws Throwable {
        List<XC_MethodHook> list = hooks.get(m);
        XC_MethodHook[] callbacks = list == null ? new XC_MethodHook[0] : list.toArray(new XC_MethodHook[0]);
        XC_MethodHook.MethodHookParam param = new XC_MethodHook.MethodHookParam(m, thisObject, args == null ? new Object[0] : args);
        int ran = 0;
        while (ran < callbacks.length) {
            try {
                callbacks[ran++].beforeHookedMethod(param);
            } catch (Throwable t) {
                log(t);
                param.setResult(null);
                param.returnEarly = false;
                continue;
            }
            if (param.returnEarly) {
                break;
            }
        }
        if (!param.returnEarly) {
            Method method = (Method) m;
            method.setAccessible(true);
            Member outer = original.get();
            original.set(m);
            try {
                param.setResult(method.invoke(thisObject, param.args));
            } catch (InvocationTargetException e) {
                param.setThrowable(e.getCause());
            } finally {
                original.set(outer);
            }
        }
        while (--ran >= 0) {
            Object lastResult = param.getResult();
            Throwable lastThrowable = param.getThrowable();
            try {
                callbacks[ran].afterHookedMethod(param);
            } catch (Throwable t) {
                log(t);
                if (lastThrowable == null) {
                    param.setResult(lastResult);
                } else {
                    param.setThrowable(lastThrowable);
                }
            }
        }
        if (param.hasThrowable()) {
            throw param.getThrowable();
        }
        return param.getResult();
    }

    /**
     * Stand-in only: true, once, when the caller is the original call that invokeHooked is making
     * of m; a routed host method then runs its own body instead of routing again.
     */
    public static boolean runningOriginal(Member m) {
        if (!m.equals(original.get())) {
            return false;
        }
        original.remove();
        return true;
    }
}
