/*
 * Keeps one shared, mutable static ReflectedMethods slot, plus an EMPTY constant built from three
 * null arguments.
 */
package coroutines.restricted;

import ssl.platform.ReflectedMethods;

public abstract class ContextHolder {
    public static ReflectedMethods current;
    public static final ReflectedMethods EMPTY = new ReflectedMethods(null, null, null);
}
