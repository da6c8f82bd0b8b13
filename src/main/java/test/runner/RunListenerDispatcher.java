/*
 * Fans JUnit run and test events out to the registered TestListener objects. Each fire method
 * calls one callback on every listener, keeps the listeners that returned normally and turns each
 * thrown Exception into a TestFailure. dispatchFailures then reports those failures to the
 * listeners that did not throw, and applies the same rule to failures raised while reporting.
 * wrapListener decides whether a listener gets wrapped in a ListenerWrapper bound to this
 * dispatcher.
 */
package test.runner;

import org.junit.runner.Description;
import org.junit.runner.Result;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class RunListenerDispatcher {
  /**
   * Raw list whose elements are cast to TestListener on each dispatch. Its iterators are
   * snapshots, so a listener added or removed during dispatch takes effect only from the next
   * event.
   */
  public final CopyOnWriteArrayList listeners = new CopyOnWriteArrayList();

  public final void fireTestRunStarted(Description description) {
    List allListeners = this.listeners;
    // Both lists are sized to the listener count, which is the most either can hold.
    List failures = new ArrayList(allListeners.size());
    List succeededListeners = new ArrayList(allListeners.size());
    Iterator iterator = allListeners.iterator();

    while (iterator.hasNext()) {
      TestListener listener = (TestListener) iterator.next();

      // Only Exception is caught, including the InterruptedException that some callbacks declare.
      // An Error escapes and ends the loop for the remaining listeners.
      try {
        listener.testRunStarted(description);
        // A listener is added only after its callback returns, so one that threw is left out of
        // this event's failure reports.
        succeededListeners.add(listener);
      } catch (Exception e) {
        // The exception is wrapped with the shared Description.TEST_MECHANISM description, not the test's own
        // description.
        failures.add(new TestFailure(Description.TEST_MECHANISM, e));
      }
    }

    // With no failures, dispatchFailures returns at once.
    this.dispatchFailures(succeededListeners, failures);
  }

  public final void fireTestRunFinished(Result result) {
    List allListeners = this.listeners;
    List failures = new ArrayList(allListeners.size());
    List succeededListeners = new ArrayList(allListeners.size());
    Iterator iterator = allListeners.iterator();

    while (iterator.hasNext()) {
      TestListener listener = (TestListener) iterator.next();

      try {
        listener.testRunFinished(result);
        succeededListeners.add(listener);
      } catch (Exception e) {
        failures.add(new TestFailure(Description.TEST_MECHANISM, e));
      }
    }

    this.dispatchFailures(succeededListeners, failures);
  }

  public final void fireTestStarted(Description description) {
    List allListeners = this.listeners;
    List failures = new ArrayList(allListeners.size());
    List succeededListeners = new ArrayList(allListeners.size());
    Iterator iterator = allListeners.iterator();

    while (iterator.hasNext()) {
      TestListener listener = (TestListener) iterator.next();

      try {
        listener.testStarted(description);
        succeededListeners.add(listener);
      } catch (Exception e) {
        failures.add(new TestFailure(Description.TEST_MECHANISM, e));
      }
    }

    this.dispatchFailures(succeededListeners, failures);
  }

  public final void fireTestFinished(Description description) {
    List allListeners = this.listeners;
    List failures = new ArrayList(allListeners.size());
    List succeededListeners = new ArrayList(allListeners.size());
    Iterator iterator = allListeners.iterator();

    while (iterator.hasNext()) {
      TestListener listener = (TestListener) iterator.next();

      try {
        listener.testFinished(description);
        succeededListeners.add(listener);
      } catch (Exception e) {
        failures.add(new TestFailure(Description.TEST_MECHANISM, e));
      }
    }

    this.dispatchFailures(succeededListeners, failures);
  }

  public final void fireTestFailure(TestFailure failure) {
    // Unlike the other fire methods, this one sends the failure to the full listener list, with
    // nothing removed beforehand.
    this.dispatchFailures(this.listeners, Arrays.asList(new TestFailure[]{failure}));
  }

  public final void fireTestIgnored(Description description) {
    List allListeners = this.listeners;
    List failures = new ArrayList(allListeners.size());
    List succeededListeners = new ArrayList(allListeners.size());
    Iterator iterator = allListeners.iterator();

    while (iterator.hasNext()) {
      TestListener listener = (TestListener) iterator.next();

      try {
        listener.testIgnored(description);
        succeededListeners.add(listener);
      } catch (Exception e) {
        failures.add(new TestFailure(Description.TEST_MECHANISM, e));
      }
    }

    this.dispatchFailures(succeededListeners, failures);
  }

  // Reports failures to every listener; listeners that throw are dropped and their errors reported to the rest
  public final void dispatchFailures(List ls, List failures) {
    // Base case: the recursion ends with the first round that raises no new failures.
    if (failures.isEmpty()) {
      return;
    }

    List failures2 = new ArrayList(ls.size());
    List succeededListeners = new ArrayList(ls.size());
    Iterator iterator = ls.iterator();

    while (iterator.hasNext()) {
      TestListener listener = (TestListener) iterator.next();

      try {
        Iterator failureIterator = failures.iterator();

        while (failureIterator.hasNext()) {
          TestFailure failure = (TestFailure) failureIterator.next();
          // A listener that throws on one failure skips the rest of the list and drops out of the
          // next round.
          listener.testFailure(failure);
        }

        succeededListeners.add(listener);
      } catch (Exception e) {
        failures2.add(new TestFailure(Description.TEST_MECHANISM, e));
      }
    }

    // Each round passes on only the listeners that did not throw, and a new failure exists only
    // when one did, so the number of rounds is bounded by the listener count. Example: A, B and C
    // receive one failure and C throws; round two sends C's error to A and B; if neither throws,
    // round three has no failures and returns.
    this.dispatchFailures(succeededListeners, failures2);
  }

  public final TestListener wrapListener(TestListener listener) {
    // The ListenerWrapper receives this dispatcher along with the listener. isAnnotationPresent
    // needs NotWrapped's RUNTIME retention, and since NotWrapped is not @Inherited, a subclass of
    // an annotated listener is still wrapped.
    return listener.getClass().isAnnotationPresent(NotWrapped.class) ? listener : (TestListener) (new ListenerWrapper(listener,
        this));
  }
}
