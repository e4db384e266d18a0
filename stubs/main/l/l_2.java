// Stands in for the Kotlin standard library's Function1 under a shrunk name: e(p) is invoke(p).
package l;

import kotlin.jvm.functions.Function1;

public interface l_2 extends Function1<Object, Object> {
    Object e(Object p);

    @Override
    default Object invoke(Object p) { return e(p); }
}
