/* Stand-in for the (empty) companion of DexKit's flatbuffers OuterMatcher schema class. */
package schema;

public final class OuterMatcherSchemaCompanion {
}
