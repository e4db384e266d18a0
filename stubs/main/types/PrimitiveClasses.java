// Stands in for the Kotlin reflection table of primitive types: type name -> its Class.
package types;

import java.util.Map;

public final class PrimitiveClasses {
    public static final Map byName = collections.CollectionUtils.mapOf(
            new tuple.KeyedValue("boolean", boolean.class), new tuple.KeyedValue("byte", byte.class),
            new tuple.KeyedValue("char", char.class), new tuple.KeyedValue("short", short.class),
            new tuple.KeyedValue("int", int.class), new tuple.KeyedValue("long", long.class),
            new tuple.KeyedValue("float", float.class), new tuple.KeyedValue("double", double.class));
}
