/*
 * The AMOLED theme. With keyflux_enable_amoled on, a near-black color returned by one of the
 * ColorHookTarget lookups becomes pure black with its alpha kept, and a ColorStateList is rebuilt
 * with each of its near-black colors blackened the same way. Rebuilt lists are cached in
 * colorCache under the original list, so a list the keyboard keeps asking for is rebuilt once.
 * With the switch off the original results pass through.
 */
package app.hook2;

import android.content.res.ColorStateList;

import com.keyflux.PluginEntry;

import de.robv.android.xposed.XC_MethodHook;

import java.lang.reflect.Field;
import java.util.concurrent.ConcurrentHashMap;
import kotlin.jvm.internal.Intrinsics;

public final class HookRegistry {
    public static final ConcurrentHashMap colorCache = new ConcurrentHashMap();

    /**
     * A color counts as near-black when none of its red, green and blue parts reaches 0x40; the
     * dark greys of a dark keyboard theme (0x202124 and the like) qualify.
     */
    public static final int darken(int color) {
        return (((color >> 16) & 255) < 64 && ((color >> 8) & 255) < 64 && (color & 255) < 64) ? color & 0xFF000000 : color;
    }

    public static final void applyColorHook(PluginEntry entry, ColorHookTarget target, XC_MethodHook.MethodHookParam param) throws Exception {
        Intrinsics.checkNotNullParameter(param, "param");
        if (!entry.getPrefs$app_release().getBoolean("keyflux_enable_amoled", false)) {
            return;
        }
        Object result = param.getResult();
        if (result instanceof Integer) {
            param.setResult(darken((Integer) result));
            return;
        }
        if (!(result instanceof ColorStateList)) {
            return;
        }
        Object cached = colorCache.get(result);
        if (cached == null) {
            Field specsField = (Field) ColorStateFieldLookup.stateSpecsFieldLookup.invoke();
            Field colorsField = (Field) ColorStateFieldLookup.colorsFieldLookup.invoke();
            // Without the platform's fields the list is left as it is.
            if (specsField == null || colorsField == null) {
                return;
            }
            int[] colors = ((int[]) colorsField.get(result)).clone();
            for (int i = 0; i < colors.length; i++) {
                colors[i] = darken(colors[i]);
            }
            cached = new ColorStateList((int[][]) specsField.get(result), colors);
            colorCache.put(result, cached);
        }
        param.setResult(cached);
    }
}
