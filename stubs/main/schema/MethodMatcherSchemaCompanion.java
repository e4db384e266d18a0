/* Stand-in for the (empty) companion of DexKit's flatbuffers MethodMatcher schema class. */
package schema;

public final class MethodMatcherSchemaCompanion {
}
