// Stands in for the Kotlin standard library's Intrinsics null checks and the `to` pair builder.
package intrinsics;

import kotlin.jvm.internal.Intrinsics;
import tuple.KeyedValue;

public final class KotlinIntrinsics {
    public static void checkNotNullParameter(Object value, String name) { Intrinsics.checkNotNullParameter(value, name); }

    public static void checkNotNull(Object value) { Intrinsics.checkNotNull(value); }

    public static KeyedValue pair(Object key, Object value) { return new KeyedValue(key, value); }
}
