/* Stand-in for DexKit's FindMethod query: the matcher a findMethod init block fills. */
package finder;

import app.hook.matcher.TypeMatcher;

public final class MethodFinder {
    public TypeMatcher matcher;
}
