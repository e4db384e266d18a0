// Stands in for the Kotlin standard library's Function0 under a shrunk name: b() is invoke().
package l;

import kotlin.jvm.functions.Function0;

public interface a_2 extends Function0<Object> {
    Object b();

    @Override
    default Object invoke() { return b(); }
}
