// Stands in for the Kotlin standard library's addAll (elements of an Iterable into a collection).
package collections;

import java.util.Collection;
import kotlin.collections.CollectionsKt;

public final class IterableUtils {
    public static boolean addAll(Iterable elements, Collection target) { return CollectionsKt.addAll(target, elements); }
}
