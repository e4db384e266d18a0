/*
 * A function object that applies one of the MethodFilters predicates to a reflected method, chosen
 * by kind. Kinds 0 and 1 test for an interface setter, 2 and 4 for a String setter, and 3 and 5
 * for a CharSequence setter. The constructor passes the name and JVM descriptor of the matching
 * predicate to the superclass, so that pair must stay in step with the switch in matches. e()
 * casts its argument to Method, so any other argument type fails with a ClassCastException.
 */
package app.hook2;

import java.lang.reflect.Method;
import java.util.Objects;

public final class SetterMethodFilter extends m.g_2 implements l.l_2 {
    public final int kind;

    public SetterMethodFilter(int i) {
        // Each descriptor string is a JVM method signature with one Method argument and a boolean
        // (Z) result.
        super(new MethodFilters(), i == 2 || i == 4 ? "isStringSetter" : i == 3 || i == 5 ? "isTextSetter" : "isInterfaceSetter", i == 2 || i == 4 ? "isStringSetter(Ljava/lang/reflect/Method;)Z" : i == 3 || i == 5 ? "isTextSetter(Ljava/lang/reflect/Method;)Z" : "isInterfaceSetter(Ljava/lang/reflect/Method;)Z");
        this.kind = i;
    }

    @Override
    public final Object e(Object obj) {
        return matches((Method) obj);
    }

    public final Boolean matches(Method method) {
        // A null method is rejected here, before any predicate runs.
        Objects.requireNonNull(method);
        switch (this.kind) {
            case 0:
                // The receiver stored in c_3 only goes through a null check, because the
                // predicates are static and ignore it.
                MethodFilters methodFilters = (MethodFilters) this.c_3;
                Objects.requireNonNull(methodFilters);
                return Boolean.valueOf(MethodFilters.isInterfaceSetter(method));
            case 1:
                MethodFilters methodFilters2 = (MethodFilters) this.c_3;
                Objects.requireNonNull(methodFilters2);
                return Boolean.valueOf(MethodFilters.isInterfaceSetter(method));
            case 2:
                MethodFilters methodFilters3 = (MethodFilters) this.c_3;
                Objects.requireNonNull(methodFilters3);
                return Boolean.valueOf(MethodFilters.isStringSetter(method));
            case 3:
                MethodFilters methodFilters4 = (MethodFilters) this.c_3;
                Objects.requireNonNull(methodFilters4);
                return Boolean.valueOf(MethodFilters.isTextSetter(method));
            case 4:
                MethodFilters methodFilters5 = (MethodFilters) this.c_3;
                Objects.requireNonNull(methodFilters5);
                return Boolean.valueOf(MethodFilters.isStringSetter(method));
            default:
                MethodFilters methodFilters6 = (MethodFilters) this.c_3;
                Objects.requireNonNull(methodFilters6);
                return Boolean.valueOf(MethodFilters.isTextSetter(method));
        }
    }
}
