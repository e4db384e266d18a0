/*
 * Orders reflected Methods by how closely their names match a wanted name, so that sorting a list
 * of candidates with it brings the best matches to the front.
 */
package app.hook2;

import java.lang.reflect.Method;
import java.util.Comparator;
import java.util.Locale;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class ExactMethodNameComparator implements Comparator {
    public final String exactName;
    /**
     * May be null, in which case only the exact-match rank 0 and the fallback rank 2 occur.
     */
    public final String partialName;

    public ExactMethodNameComparator(String exactName, String partialName) {
        this.exactName = exactName;
        this.partialName = partialName;
    }

    // Exact name matches sort first, then names containing partialName, then the rest.
    @Override
    public final int compare(Object first, Object second) {
        Method method = (Method) first;
        // The exact test runs first, so a name equal to exactName ranks 0 even if it also contains
        // partialName; only the method name is lower-cased before the partial check.
        int firstRank = Intrinsics.areEqual(method.getName(), this.exactName) ? 0 : ((this.partialName == null || !StringsKt.contains(method.getName().toLowerCase(Locale.ROOT), this.partialName, false)) ? 2 : 1);
        Method method2 = (Method) second;
        int secondRank = Intrinsics.areEqual(method2.getName(), this.exactName) ? 0 : ((this.partialName == null || !StringsKt.contains(method2.getName().toLowerCase(Locale.ROOT), this.partialName, false)) ? 2 : 1);
        return Integer.compare(firstRank, secondRank);
    }
}
