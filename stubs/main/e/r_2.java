// Stands in for the Kotlin standard library's EmptyMap under a shrunk name.
package e;

import java.util.AbstractMap;
import java.util.Collections;
import java.util.Set;

public final class r_2 extends AbstractMap {
    public static final r_2 b = new r_2();

    @Override
    public Set entrySet() { return Collections.emptySet(); }
}
