// Stands in for the Kotlin standard library's joinToString, sortedWith, toList, plus, toMutableList and toIntArray under a shrunk name.
package e;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;

public final class o_2 {
    // joinToString$default: a null prefix or postfix is empty, the limit and truncation are the defaults.
    public static String O(Iterable iterable, CharSequence separator, CharSequence prefix, CharSequence postfix, Function1 transform, int mask) {
        return CollectionsKt.joinToString(iterable, separator, prefix == null ? "" : prefix, postfix == null ? "" : postfix, -1, "...", transform);
    }

    public static List R(Iterable iterable, Comparator comparator) { return CollectionsKt.sortedWith(iterable, comparator); }

    public static List Q(Iterable iterable) { return CollectionsKt.toList(iterable); }

    public static ArrayList P(Collection collection, Iterable elements) {
        ArrayList result = new ArrayList(collection);
        CollectionsKt.addAll(result, elements);
        return result;
    }

    public static ArrayList W(Collection collection) { return new ArrayList(collection); }

    public static int[] T(Collection collection) { return CollectionsKt.toIntArray(collection); }
}
