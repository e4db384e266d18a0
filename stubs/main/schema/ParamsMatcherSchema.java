/* Stand-in for DexKit's flatbuffers ParamsMatcher schema class; the stand-in search reads none of its fields. */
package schema;

public final class ParamsMatcherSchema extends com.google.flatbuffers.Table {
    public static final ParamsMatcherSchemaCompanion Companion = new ParamsMatcherSchemaCompanion();
}
