// Stands in for the Kotlin standard library's Intrinsics, compareValues, mapCapacity, listOf and setOf.
package runtime;

import java.util.List;
import java.util.Set;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.collections.SetsKt;
import kotlin.comparisons.ComparisonsKt;
import kotlin.jvm.internal.Intrinsics;

public final class KotlinIntrinsics {
    public static void checkParameter(Object value, String name) { Intrinsics.checkNotNullParameter(value, name); }

    public static void checkExpression(Object value, String expression) { Intrinsics.checkNotNullExpressionValue(value, expression); }

    public static boolean areEqual(Object first, Object second) { return Intrinsics.areEqual(first, second); }

    public static int compare(Comparable first, Comparable second) { return ComparisonsKt.compareValues(first, second); }

    public static int mapCapacity(int expectedSize) { return MapsKt.mapCapacity(expectedSize); }

    public static <T> List<T> listOf(T[] elements) { return ArraysKt.asList(elements); }

    public static <T> List<T> singletonList(T element) { return CollectionsKt.listOf(element); }

    public static <T> Set<T> setOf(T[] elements) { return SetsKt.setOf(elements); }

    public static <T> Set<T> singletonSet(T element) { return SetsKt.setOf(element); }
}
