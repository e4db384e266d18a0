// Stands in for the Kotlin standard library's EmptyList under a shrunk name.
package e;

import java.util.List;

public final class q_2 {
    public static final List b = kotlin.collections.CollectionsKt.emptyList();
}
