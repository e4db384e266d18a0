/*
 * The Resources color lookups the AMOLED theme hooks: getColor(int) and getColor(int, Theme)
 * return an int color, getColorStateList(int) and getColorStateList(int, Theme) a ColorStateList.
 * Each is hooked with ClipboardReadHook mode 1, which hands the result to
 * HookRegistry.applyColorHook.
 */
package app.hook2;

import android.content.res.Resources;

import java.lang.reflect.Method;

public enum ColorHookTarget {
    GET_COLOR("getColor", Integer.TYPE),
    GET_COLOR_THEMED("getColor", Integer.TYPE, Resources.Theme.class),
    GET_COLOR_STATE_LIST("getColorStateList", Integer.TYPE),
    GET_COLOR_STATE_LIST_THEMED("getColorStateList", Integer.TYPE, Resources.Theme.class);

    public final String methodName;
    public final Class<?>[] paramTypes;

    ColorHookTarget(String methodName, Class<?>... paramTypes) {
        this.methodName = methodName;
        this.paramTypes = paramTypes;
    }

    /** The hooked method of android.content.res.Resources. */
    public final Method method() throws NoSuchMethodException {
        return Resources.class.getDeclaredMethod(this.methodName, this.paramTypes);
    }
}
