/* Stand-in for the (empty) Kotlin companion of DexKit's MethodMatcher. */
package app.hook.matcher;

public final class MethodMatcherCompanion {
}
