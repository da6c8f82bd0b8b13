package test.runner;

import j3.e_2;
import j3.k;

/**
 * Base listener whose callbacks all do nothing. Subclasses override only the events they need.
 * RunListenerDispatcher catches anything a callback throws.
 */
public abstract class TestListener {
  public TestListener() {
  }

  public void testFailure(TestFailure failure) {
  }

  public void testFinished(e_2 description) throws InterruptedException {
  }

  public void testIgnored(e_2 description) throws InterruptedException {
  }

  public void testRunFinished(k result) throws InterruptedException {
  }

  public void testRunStarted(e_2 description) {
  }

  public void testStarted(e_2 description) throws InterruptedException {
  }

  public void testSuiteStarted(e_2 description) {
  }

  public void testSuiteFinished(e_2 description) {
  }

  public void testAssumptionFailure(TestFailure failure) {
  }
}
