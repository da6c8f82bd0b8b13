/*
 * Keeps three reflected Method handles together, passed in the order open, close, get, and fixed
 * once constructed.
 */
package ssl.platform;

import java.lang.reflect.Method;

public final class ReflectedMethods {

	public ReflectedMethods(Method method, Method method1, Method method2) {
        openMethod = method;
        closeMethod = method1;
        getMethod = method2;
    }

	public final Method openMethod;
	public final Method closeMethod;
    public final Method getMethod;
}
