/*
 * Forwards each call on a proxied interface to the wrapped target after sending a trace line that
 * names the method, and passes the target's own exceptions through unwrapped.
 */
package tb.selmelix.scc.util;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import tb.selmelix.scc.bridge.SelmeLixBridge;

public final class AudioServiceProxyHandler implements InvocationHandler {
    final Object target;

    public AudioServiceProxyHandler(Object target) {
        this.target = target;
    }

    @Override
    public final Object invoke(Object proxy, Method method, Object[] args) throws IllegalAccessException, InvocationTargetException {
        String message = "method=" + method;
        SelmeLixBridge.trace(5, "[scc][jv]" + message, true);
        try {
            return method.invoke(this.target, args);
        } catch (InvocationTargetException e) {
            // Unwrapping lets the caller see the target's original exception. A checked exception
            // declared by the interface method then propagates as declared and is not wrapped by
            // the proxy machinery.
            throw AudioServiceProxyHandler.<RuntimeException>rethrow(e.getCause());
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }
}
