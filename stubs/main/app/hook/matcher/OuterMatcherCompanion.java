/* Stand-in for the (empty) Kotlin companion of DexKit's OuterMatcher. */
package app.hook.matcher;

public final class OuterMatcherCompanion {
}
