/*
 * Abstract unchecked exception with no members, so only subclasses are thrown and no throws clause
 * is needed.
 */
package test.runner;

public abstract class TestAbortException extends RuntimeException {
}
