/*
 * Fills in matcher and finder objects for one name string, with value choosing the variant. e
 * dispatches on value. Values 0 and 2 configure a MethodMatcher, and 1 and 3 configure a
 * ClassFinder by creating a fresh MethodMatcher through a nested HookSpec. Value 4 names a
 * TypeMatcher, and any other value gives a MethodFinder a TypeMatcher built through a nested
 * HookSpec with value 4.
 */
package app.hook2;

import app.hook.matcher.MethodMatcher;
import app.hook.matcher.TypeMatcher;

import finder.ClassFinder;
import finder.MethodFinder;
import query.StringMatcher;

/** Configures class and method matchers for a name; value selects the variant. */
public final class HookSpec extends m.h_2 implements l.l_2 {
    public final int value;
    public final String name;

    public HookSpec(String name, int value) {
        super(1);
        this.value = value;
        this.name = name;
    }

    /**
     * Value 0 also requires a nested matcher named "android.content.ContentProvider" with match
     * type 5. Every other value adds only the name as a using string.
     */
    public final void configureClass(MethodMatcher matcher) {
        String name = this.name;
        switch (value) {
            case 0:
                {
                    t.p_2.g(matcher, "$this$matcher");
                    MethodMatcher superMatcher = new MethodMatcher();
                    superMatcher.nameMatcher = new StringMatcher("android.content.ContentProvider", 5, false);
                    matcher.innerMatcher = superMatcher;
                    MethodMatcher.addUsingString(matcher, name);
                    return;
                }
            default:
                t.p_2.g(matcher, "$this$matcher");
                MethodMatcher.addUsingString(matcher, name);
                return;
        }
    }

    /**
     * Always returns d.h_2.a. The argument's type must match value, or the cast throws.
     */
    @Override
    public final Object e(Object o) {
        d.h_2 unit = d.h_2.a;
        int value = this.value;
        String name = this.name;
        switch (value) {
            case 0:
                configureClass((MethodMatcher) o);
                return unit;
            case 1:
                configureClassFinder((ClassFinder) o);
                return unit;
            case 2:
                configureClass((MethodMatcher) o);
                return unit;
            case 3:
                configureClassFinder((ClassFinder) o);
                return unit;
            case 4:
                {
                    TypeMatcher typeMatcher = (TypeMatcher) o;
                    t.p_2.g(typeMatcher, "$this$matcher");
                    t.p_2.g(name, "name");
                    typeMatcher.nameMatcher = new StringMatcher(name, 5, false);
                    return unit;
                }
            default:
                {
                    MethodFinder finder = (MethodFinder) o;
                    t.p_2.g(finder, "$this$findMethod");
                    // Delegates to variant 4 so the new TypeMatcher gets the name with match type
                    // 5 before it is attached to the finder.
                    HookSpec spec = new HookSpec(name, 4);
                    TypeMatcher typeMatcher = new TypeMatcher();
                    spec.e(typeMatcher);
                    finder.matcher = typeMatcher;
                    return unit;
                }
        }
    }

    /**
     * Value 1 builds its matcher through variant 0, the ContentProvider one. Any other value, in
     * practice 3, uses variant 2, the plain using-string one.
     */
    public final void configureClassFinder(ClassFinder finder) {
        int value = this.value;
        String name = this.name;
        switch (value) {
            case 1:
                {
                    t.p_2.g(finder, "$this$findClass");
                    HookSpec spec = new HookSpec(name, 0);
                    MethodMatcher matcher = new MethodMatcher();
                    spec.e(matcher);
                    finder.matcher = matcher;
                    return;
                }
            default:
                {
                    t.p_2.g(finder, "$this$findClass");
                    HookSpec spec = new HookSpec(name, 2);
                    MethodMatcher matcher = new MethodMatcher();
                    spec.e(matcher);
                    finder.matcher = matcher;
                    return;
                }
        }
    }
}
