/*
 * Orders reflected methods by whether their lowercased names test positive against keyword. The
 * two methods' results are passed in swapped order, which reverses whatever order that comparison
 * gives.
 */
package app.hook2;

import java.lang.reflect.Method;
import java.util.Comparator;
import java.util.Locale;
import kotlin.text.StringsKt;

public final class MethodNameComparator implements Comparator {
    public final String keyword;

    public MethodNameComparator(String str) {
        this.keyword = str;
    }

    @Override // java.util.Comparator
    public final int compare(Object obj, Object obj2) {
        return Boolean.compare(StringsKt.contains(((Method) obj2).getName().toLowerCase(Locale.ROOT), this.keyword, false), StringsKt.contains(((Method) obj).getName().toLowerCase(Locale.ROOT), this.keyword, false));
    }
}
