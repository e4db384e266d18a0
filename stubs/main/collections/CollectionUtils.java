// Stands in for the Kotlin standard library's mapOf(vararg pairs) and collectionSizeOrDefault.
package collections;

import java.util.LinkedHashMap;
import java.util.Map;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import tuple.KeyedValue;

public final class CollectionUtils {
    // Keeps the pairs' order; a later pair with the same key replaces the earlier value.
    public static Map mapOf(KeyedValue... pairs) {
        LinkedHashMap map = new LinkedHashMap(MapsKt.mapCapacity(pairs.length));
        for (KeyedValue pair : pairs) {
            map.put(pair.key, pair.value);
        }
        return map;
    }

    public static int collectionSize(Iterable iterable) { return CollectionsKt.collectionSizeOrDefault(iterable, 10); }
}
