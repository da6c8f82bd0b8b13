package test.runner;

import java.io.Serializable;

import j3.e_2;

public final class TestFailure implements Serializable {
  public final Throwable throwable;
  public final e_2 description;

  public TestFailure(e_2 description, Throwable throwable) {
    this.throwable = throwable;
    this.description = description;
  }

  @Override
  public final String toString() {
    // Prints the description's b, then ": ", then the throwable message. A null message prints as
    // "null".
    return this.description.b + ": " + this.throwable.getMessage();
  }
}
