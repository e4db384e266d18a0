/* Stand-in for DexKit's flatbuffers TypeMatcher schema class; the stand-in search reads none of its fields. */
package schema;

public final class TypeMatcherSchema extends com.google.flatbuffers.Table {
    public static final TypeMatcherSchemaCompanion Companion = new TypeMatcherSchemaCompanion();
}
