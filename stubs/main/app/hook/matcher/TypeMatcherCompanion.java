/* Stand-in for the (empty) Kotlin companion of DexKit's TypeMatcher. */
package app.hook.matcher;

public final class TypeMatcherCompanion {
}
