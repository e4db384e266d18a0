/*
 * A function object that applies one of the MethodFilters predicates to a reflected method, chosen
 * by kind. Kinds 0 and 1 test for an interface setter, 2 and 4 for a String setter, and 3 and 5
 * for a CharSequence setter. The constructor passes the name and JVM descriptor of the matching
 * predicate to the superclass, so that pair must stay in step with the switch in matches. invoke()
 * casts its argument to Method, so any other argument type fails with a ClassCastException.
 */
package app.hook2;

import java.lang.reflect.Method;
import java.util.Objects;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionReferenceImpl;

public final class SetterMethodFilter extends FunctionReferenceImpl implements Function1 {
    public final int kind;

    public SetterMethodFilter(int i) {
        // Each descriptor string is a JVM method signature with one Method argument and a boolean
        // (Z) result.
        super(1, new MethodFilters(), MethodFilters.class, i == 2 || i == 4 ? "isStringSetter" : i == 3 || i == 5 ? "isTextSetter" : "isInterfaceSetter", i == 2 || i == 4 ? "isStringSetter(Ljava/lang/reflect/Method;)Z" : i == 3 || i == 5 ? "isTextSetter(Ljava/lang/reflect/Method;)Z" : "isInterfaceSetter(Ljava/lang/reflect/Method;)Z", 0);
        this.kind = i;
    }

    @Override
    public final Object invoke(Object obj) {
        return matches((Method) obj);
    }

    public final Boolean matches(Method method) {
        // A null method is rejected here, before any predicate runs.
        Objects.requireNonNull(method);
        switch (this.kind) {
            case 0:
                // The bound receiver only goes through a null check, because the
                // predicates are static and ignore it.
                MethodFilters methodFilters = (MethodFilters) this.receiver;
                Objects.requireNonNull(methodFilters);
                return Boolean.valueOf(MethodFilters.isInterfaceSetter(method));
            case 1:
                MethodFilters methodFilters2 = (MethodFilters) this.receiver;
                Objects.requireNonNull(methodFilters2);
                return Boolean.valueOf(MethodFilters.isInterfaceSetter(method));
            case 2:
                MethodFilters methodFilters3 = (MethodFilters) this.receiver;
                Objects.requireNonNull(methodFilters3);
                return Boolean.valueOf(MethodFilters.isStringSetter(method));
            case 3:
                MethodFilters methodFilters4 = (MethodFilters) this.receiver;
                Objects.requireNonNull(methodFilters4);
                return Boolean.valueOf(MethodFilters.isTextSetter(method));
            case 4:
                MethodFilters methodFilters5 = (MethodFilters) this.receiver;
                Objects.requireNonNull(methodFilters5);
                return Boolean.valueOf(MethodFilters.isStringSetter(method));
            default:
                MethodFilters methodFilters6 = (MethodFilters) this.receiver;
                Objects.requireNonNull(methodFilters6);
                return Boolean.valueOf(MethodFilters.isTextSetter(method));
        }
    }
}
