/*
 * Handler behind the listener proxies SettingsInjector.setListener builds for the host's Preference
 * listener interfaces: every call of the interface method goes to the callback with the call's
 * arguments, and the callback's result (TRUE for the module's listeners) is the method's result.
 */
package app.hook2;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import kotlin.jvm.functions.Function1;

public final class ListenerHandler implements InvocationHandler {
    public final Function1 callback;

    public ListenerHandler(Function1 callback) {
        this.callback = callback;
    }

    @Override
    public final Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        // equals, hashCode and toString of the proxy answer for this handler, so a host that keeps
        // or prints its listeners does not fire the callback.
        if (method.getDeclaringClass() == Object.class) {
            return method.invoke(this, args);
        }
        return callback.invoke(args);
    }
}
