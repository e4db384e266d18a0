/* Stand-in for the (empty) companion of DexKit's flatbuffers TypeMatcher schema class. */
package schema;

public final class TypeMatcherSchemaCompanion {
}
