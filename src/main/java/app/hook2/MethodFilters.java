/*
 * Signature predicates over reflected methods, used to pick setter-like methods by their single
 * parameter type and their return type.
 */
package app.hook2;

import java.lang.reflect.Method;
import kotlin.jvm.internal.Intrinsics;

public final class MethodFilters {
    public static boolean returnsVoid(Method method) {
        Intrinsics.checkNotNullParameter(method, "method");
        return Intrinsics.areEqual(method.getReturnType(), Void.TYPE);
    }

    public static boolean isInterfaceSetter(Method method) {
        Intrinsics.checkNotNullParameter(method, "method");
        // Requires exactly one parameter, an interface parameter type and a void return.
        return method.getParameterTypes().length == 1 && method.getParameterTypes()[0].isInterface() && returnsVoid(method);
    }

    public static boolean isStringSetter(Method method) {
        Intrinsics.checkNotNullParameter(method, "method");
        // Unlike the other two setter tests, this one does not check the return type.
        return method.getParameterTypes().length == 1 && Intrinsics.areEqual(method.getParameterTypes()[0], String.class);
    }

    public static boolean isTextSetter(Method method) {
        Intrinsics.checkNotNullParameter(method, "method");
        return method.getParameterTypes().length == 1 && Intrinsics.areEqual(method.getParameterTypes()[0], CharSequence.class) && returnsVoid(method);
    }
}
