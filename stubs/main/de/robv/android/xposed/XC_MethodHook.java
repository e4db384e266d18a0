/*
 * Stand-in for the Xposed framework API (not served): a hook callback. XposedBridge.invokeHooked
 * runs beforeHookedMethod, the original unless a result or throwable was set, then
 * afterHookedMethod.
 */
package de.robv.android.xposed;

import java.lang.reflect.Member;

public abstract class XC_MethodHook {
    protected void beforeHookedMethod(MethodHookParam param) throws Throwable {
    }

    protected void afterHookedMethod(MethodHookParam param) throws Throwable {
    }

    /** The state of one hooked call, shared by its callbacks. */
    public static final class MethodHookParam {
        public final Member method;
        public final Object thisObject;
        public Object[] args;
        private Object result;
        private Throwable throwable;
        /** Set by setResult/setThrowable: before the original, it is skipped. */
        boolean returnEarly;

        MethodHookParam(Member method, Object thisObject, Object[] args) {
            this.method = method;
            this.thisObject = thisObject;
            this.args = args;
        }

        public Object getResult() {
            return result;
        }

        public void setResult(Object result) {
            this.result = result;
            this.throwable = null;
            this.returnEarly = true;
        }

        public Throwable getThrowable() {
            return throwable;
        }

        public boolean hasThrowable() {
            return throwable != null;
        }

        public void setThrowable(Throwable throwable) {
            this.throwable = throwable;
            this.result = null;
            this.returnEarly = true;
        }
    }

    /** Returned by the hook calls; removes the callback again. */
    public final class Unhook {
        private final Member hookMethod;

        Unhook(Member hookMethod) {
            this.hookMethod = hookMethod;
        }

        public void unhook() {
            XposedBridge.unhookMethod(hookMethod, XC_MethodHook.this);
        }
    }
}
