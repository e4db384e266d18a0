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
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

/** Configures class and method matchers for a name; value selects the variant. */
public final class HookSpec extends Lambda implements Function1 {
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
                    Intrinsics.checkNotNullParameter(matcher, "$this$matcher");
                    MethodMatcher superMatcher = new MethodMatcher();
                    superMatcher.nameMatcher = new StringMatcher("android.content.ContentProvider", 5, false);
                    matcher.innerMatcher = superMatcher;
                    MethodMatcher.addUsingString(matcher, name);
                    return;
                }
            default:
                Intrinsics.checkNotNullParameter(matcher, "$this$matcher");
                MethodMatcher.addUsingString(matcher, name);
                return;
        }
    }

    /**
     * Always returns Unit.INSTANCE. The argument's type must match value, or the cast throws.
     */
    @Override
    public final Object invoke(Object o) {
        Unit unit = Unit.INSTANCE;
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
                    Intrinsics.checkNotNullParameter(typeMatcher, "$this$matcher");
                    Intrinsics.checkNotNullParameter(name, "name");
                    typeMatcher.nameMatcher = new StringMatcher(name, 5, false);
                    return unit;
                }
            default:
                {
                    MethodFinder finder = (MethodFinder) o;
                    Intrinsics.checkNotNullParameter(finder, "$this$findMethod");
                    // Delegates to variant 4 so the new TypeMatcher gets the name with match type
                    // 5 before it is attached to the finder.
                    HookSpec spec = new HookSpec(name, 4);
                    TypeMatcher typeMatcher = new TypeMatcher();
                    spec.invoke(typeMatcher);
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
                    Intrinsics.checkNotNullParameter(finder, "$this$findClass");
                    HookSpec spec = new HookSpec(name, 0);
                    MethodMatcher matcher = new MethodMatcher();
                    spec.invoke(matcher);
                    finder.matcher = matcher;
                    return;
                }
            default:
                {
                    Intrinsics.checkNotNullParameter(finder, "$this$findClass");
                    HookSpec spec = new HookSpec(name, 2);
                    MethodMatcher matcher = new MethodMatcher();
                    spec.invoke(matcher);
                    finder.matcher = matcher;
                    return;
                }
        }
    }
}
