/*
 * Base listener whose callbacks all do nothing, so subclasses override only the events they need.
 * RunListenerDispatcher calls testRunStarted, testRunFinished, testStarted, testFinished,
 * testIgnored and testFailure. An InterruptedException declared by some of these is caught there
 * and becomes a TestFailure.
 */
package test.runner;

import org.junit.runner.Description;
import org.junit.runner.Result;

public abstract class TestListener {
  public TestListener() {
  }

  public void testFailure(TestFailure failure) {
  }

  public void testFinished(Description description) throws InterruptedException {
  }

  public void testIgnored(Description description) throws InterruptedException {
  }

  public void testRunFinished(Result result) throws InterruptedException {
  }

  public void testRunStarted(Description description) {
  }

  public void testStarted(Description description) throws InterruptedException {
  }

  public void testSuiteStarted(Description description) {
  }

  public void testSuiteFinished(Description description) {
  }

  public void testAssumptionFailure(TestFailure failure) {
  }
}
