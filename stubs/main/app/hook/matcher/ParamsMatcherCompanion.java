/* Stand-in for the (empty) Kotlin companion of DexKit's ParamsMatcher. */
package app.hook.matcher;

public final class ParamsMatcherCompanion {
}
