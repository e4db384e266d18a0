/*
 * Shared one-argument callbacks that capture nothing, one static instance per use, with the
 * behaviour picked by kind: a toggle's title, a status note's text, the clipboard-named DexKit
 * result, a supported build's line, and the three reflection helpers of the settings screen (the
 * Context getter, the checked setter, a String field for the tree dump). Each kind casts its
 * argument to the type its callers pass.
 */
package app.hook2;

import android.content.Context;

import java.lang.reflect.Method;
import java.util.Locale;
import kotlin.Pair;
import org.luckypray.dexkit.result.ClassData;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class Lambdas extends Lambda implements Function1 {
    /** Toggle key -> its title, as buildItems labels each status entry. */
    public static final Lambdas STATUS_LINE = new Lambdas(0);
    /** "keyflux_" + statusNotes value -> the caveat text. */
    public static final Lambdas NOTE_TEXT = new Lambdas(1);
    /** ClassData -> TRUE when the class name mentions clipboard. */
    public static final Lambdas CLIPBOARD_FIRST = new Lambdas(2);
    /** ClipRow -> "versionName (versionCode, kind)". */
    public static final Lambdas VERSION_LINE = new Lambdas(3);
    /** Method -> TRUE for a parameterless Context getter such as getContext or requireContext. */
    public static final Lambdas CONTEXT_GETTER = new Lambdas(4);
    /** Method -> TRUE for a one-boolean setter whose name mentions check, such as setChecked. */
    public static final Lambdas CHECKED_SETTER = new Lambdas(5);
    /** Pair of field name and String value -> "name=value". */
    public static final Lambdas FIELD_TEXT = new Lambdas(6);

    public final int kind;

    public Lambdas(int kind) {
        super(1);
        this.kind = kind;
    }

    @Override
    public Object invoke(Object input) {
        switch (kind) {
            case 0:
                return Strings.getString(input + "_title");
            case 1:
                // Strings drops the leading "keyflux_" itself.
                return Strings.getString((String) input);
            case 2:
                return ((ClassData) input).getName().toLowerCase(Locale.ROOT).contains("clipboard");
            case 3: {
                ClipRow row = (ClipRow) input;
                return row.versionName + " (" + row.versionCode + ", " + row.kind + ")";
            }
            case 4: {
                Method method = (Method) input;
                return method.getParameterTypes().length == 0 && Context.class.isAssignableFrom(method.getReturnType())
                        && method.getName().toLowerCase(Locale.ROOT).contains("context");
            }
            case 5: {
                // setEnabled and the like also take one boolean, so the name must say check.
                Method method = (Method) input;
                Class[] types = method.getParameterTypes();
                return types.length == 1 && (types[0] == boolean.class || types[0] == Boolean.class)
                        && method.getName().toLowerCase(Locale.ROOT).contains("check");
            }
            default: {
                Pair field = (Pair) input;
                return field.getFirst() + "=" + field.getSecond();
            }
        }
    }
}
