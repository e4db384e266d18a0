// Stands in for the Kotlin standard library's ArrayAsCollection (an array seen as a Collection) under a shrunk name.
package e;

import java.util.AbstractCollection;
import java.util.Arrays;
import java.util.Iterator;

public final class h_2 extends AbstractCollection {
    public final Object[] a;
    public final boolean b;

    public h_2(Object[] values, boolean isVarargs) {
        a = values;
        b = isVarargs;
    }

    @Override
    public Iterator iterator() { return Arrays.asList(a).iterator(); }

    @Override
    public int size() { return a.length; }
}
