// Stands in for the Kotlin standard library's collectionSizeOrDefault, firstOrNull and mapOf under a shrunk name.
package e;

import java.util.LinkedHashMap;
import java.util.Map;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;

public final class k_2 {
    public static int D(Iterable<?> iterable) { return CollectionsKt.collectionSizeOrDefault(iterable, 10); }

    public static <T> T F(T[] array) { return ArraysKt.firstOrNull(array); }

    public static Map H(d.b_2[] pairs) {
        LinkedHashMap map = new LinkedHashMap(kotlin.collections.MapsKt.mapCapacity(pairs.length));
        for (d.b_2 pair : pairs) {
            map.put(pair.b, pair.c);
        }
        return map;
    }
}
