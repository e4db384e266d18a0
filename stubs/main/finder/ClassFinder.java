/* Stand-in for DexKit's FindClass query: the class matcher a findClass init block fills. */
package finder;

import app.hook.matcher.MethodMatcher;

public final class ClassFinder {
    public MethodMatcher matcher;
}
