// Stands in for the Kotlin standard library's Intrinsics and listOf/setOf/mapCapacity under a shrunk name.
package t;

import java.util.List;
import java.util.Set;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.collections.SetsKt;
import kotlin.jvm.internal.Intrinsics;

public final class p_2 {
    public static void g(Object value, String name) { Intrinsics.checkNotNullParameter(value, name); }

    public static void f(Object value, String expression) { Intrinsics.checkNotNullExpressionValue(value, expression); }

    public static boolean b(Object first, Object second) { return Intrinsics.areEqual(first, second); }

    public static int i(boolean first, boolean second) { return Boolean.compare(first, second); }

    public static <T> List<T> u(T[] elements) { return ArraysKt.asList(elements); }

    public static <T> List<T> t(T element) { return CollectionsKt.listOf(element); }

    public static <T> Set<T> A(T element) { return SetsKt.setOf(element); }

    public static int v(int expectedSize) { return MapsKt.mapCapacity(expectedSize); }
}
