/* Stand-in for the (empty) companion of DexKit's flatbuffers ParamsMatcher schema class. */
package schema;

public final class ParamsMatcherSchemaCompanion {
}
