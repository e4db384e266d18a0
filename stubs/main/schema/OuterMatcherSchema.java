/* Stand-in for DexKit's flatbuffers OuterMatcher schema class; the stand-in search reads none of its fields. */
package schema;

public final class OuterMatcherSchema extends com.google.flatbuffers.Table {
    public static final OuterMatcherSchemaCompanion Companion = new OuterMatcherSchemaCompanion();
}
