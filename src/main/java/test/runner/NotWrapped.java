/*
 * Marker annotation, retained at runtime, that makes RunListenerDispatcher.wrapListener return a
 * listener unwrapped.
 */
package test.runner;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface NotWrapped {
}
