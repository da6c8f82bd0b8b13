/*
 * Decorates a TestListener so that each event runs while holding a monitor supplied by the caller.
 * Wrappers built with the same monitor object exclude one another. Events from different threads
 * to any of them then reach their listeners one at a time, and a slow listener delays the others.
 */
package test.runner;

import org.junit.runner.Description;
import org.junit.runner.Result;

/**
 * Listener that forwards each event to the wrapped listener while holding the given monitor, so
 * that listeners not marked NotWrapped are called one event at a time.
 */
final class ListenerWrapper extends TestListener {
  private final TestListener listener;
  /**
   * The lock is chosen by the caller. Wrappers share serialization only when they are given the
   * very same object.
   */
  private final Object monitor;

  ListenerWrapper(TestListener listener, Object monitor) {
    this.listener = listener;
    this.monitor = monitor;
  }

  @Override
  public void testFailure(TestFailure failure) {
    synchronized (monitor) {
      // If the wrapped listener throws, the exception propagates and the monitor is released as
      // the synchronized block exits.
      listener.testFailure(failure);
    }
  }

  @Override
  public void testFinished(Description description) throws InterruptedException {
    synchronized (monitor) {
      // Java monitors are reentrant, so a listener that fires another event on the same thread
      // through a wrapper with this monitor does not deadlock.
      listener.testFinished(description);
    }
  }

  @Override
  public void testIgnored(Description description) throws InterruptedException {
    synchronized (monitor) {
      listener.testIgnored(description);
    }
  }

  @Override
  public void testRunFinished(Result result) throws InterruptedException {
    synchronized (monitor) {
      listener.testRunFinished(result);
    }
  }

  @Override
  public void testRunStarted(Description description) {
    synchronized (monitor) {
      listener.testRunStarted(description);
    }
  }

  @Override
  public void testStarted(Description description) throws InterruptedException {
    synchronized (monitor) {
      listener.testStarted(description);
    }
  }

  @Override
  public void testSuiteStarted(Description description) {
    synchronized (monitor) {
      listener.testSuiteStarted(description);
    }
  }

  @Override
  public void testSuiteFinished(Description description) {
    synchronized (monitor) {
      listener.testSuiteFinished(description);
    }
  }

  @Override
  public void testAssumptionFailure(TestFailure failure) {
    synchronized (monitor) {
      listener.testAssumptionFailure(failure);
    }
  }
}
