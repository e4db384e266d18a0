/*
 * Supplies reflective access to one of two private fields of the platform ColorStateList. Mode 0
 * targets mColors and any other mode targets mStateSpecs. Two shared instances cover the two
 * fields, and callers obtain the field through invoke().
 */
package app.hook2;

import android.content.res.ColorStateList;

import java.lang.reflect.Field;
import java.util.concurrent.ConcurrentHashMap;
import kotlin.Result;
import kotlin.ResultKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ColorStateFieldLookup extends Lambda implements Function0 {
    public static final ColorStateFieldLookup colorsFieldLookup = new ColorStateFieldLookup(0);
    public static final ColorStateFieldLookup stateSpecsFieldLookup = new ColorStateFieldLookup(1);
    public final int mode;

    public ColorStateFieldLookup(int i) {
        super(0);
        this.mode = i;
    }

    /**
     * Looks up the declared field and makes it accessible. Any failure, such as the field being
     * absent on this platform build, is caught and becomes a null return instead of an exception.
     */
    public final Field loadField() {
        Object result;
        int i = this.mode;
        Object obj = null;
        if (i == 0) {
            ConcurrentHashMap colorCache = HookRegistry.colorCache;
            try {
                Field declaredField = ColorStateList.class.getDeclaredField("mColors");
                declaredField.setAccessible(true);
                result = declaredField;
            } catch (Throwable th) {
                result = ResultKt.createFailure(th);
            }
            if (!(result instanceof Result.Failure)) {
                obj = result;
            }
            return (Field) obj;
        } else {
            ConcurrentHashMap colorCache2 = HookRegistry.colorCache;
            try {
                Field declaredField2 = ColorStateList.class.getDeclaredField("mStateSpecs");
                declaredField2.setAccessible(true);
                result = declaredField2;
            } catch (Throwable th2) {
                result = ResultKt.createFailure(th2);
            }
            if (!(result instanceof Result.Failure)) {
                obj = result;
            }
            return (Field) obj;
        }
    }

    @Override
    public final Object invoke() {
        // Both branches call the same method, because the mode check inside loadField is what
        // picks the field.
        switch (this.mode) {
            case 0:
                return loadField();
            default:
                return loadField();
        }
    }
}
