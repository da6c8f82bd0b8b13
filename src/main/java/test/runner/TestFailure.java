package test.runner;

import java.io.Serializable;

import org.junit.runner.Description;

public final class TestFailure implements Serializable {
  public final Throwable throwable;
  public final Description description;

  public TestFailure(Description description, Throwable throwable) {
    this.throwable = throwable;
    this.description = description;
  }

  @Override
  public final String toString() {
    // Prints the description's display name, then ": ", then the throwable message. A null message prints as
    // "null".
    return this.description.getDisplayName() + ": " + this.throwable.getMessage();
  }
}
