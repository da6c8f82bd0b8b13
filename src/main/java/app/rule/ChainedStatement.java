package app.rule;

import org.junit.runner.Description;

import java.util.List;

import org.junit.runners.model.Statement;

/**
 * Statement with three modes: mode 0 evaluates the wrapped statement, mode 1
 * evaluates it and then clears the current thread's interrupt flag, and any
 * other mode throws the stored {@link Throwable}.
 */
public final class ChainedStatement extends Statement {

  public final int mode;
  public final Object statement;

  public ChainedStatement(final Object statement, final int mode) {
    this.mode = mode;
    this.statement = statement;
  }

  /**
   * Wraps {@code statement} inside each {@code eachRule} in turn, producing a
   * nested chain of statements. The last rule in the list is the outermost
   * wrapper.
   */
  public ChainedStatement(final Statement statement, final List eachRule,
      final Description description) {
    // Chained statements always use mode 0, so evaluate just delegates to the outermost wrapper.
    mode = 0;
    Statement result = statement;
    // Unchecked cast: an element that is not a RuleDecorator throws ClassCastException here. An
    // empty list leaves statement unwrapped.
    for (RuleDecorator each : (List<RuleDecorator>) eachRule) {
      result = each.apply(result, description);
    }
    this.statement = result;
  }

  @Override
  public final void evaluate() throws Throwable {
    switch (mode) {
      case 0:
        ((Statement) statement).evaluate();
        return;
      case 1:
        try {
          ((Statement) statement).evaluate();
        } finally {
          // Clears the interrupt flag left behind by the evaluated statement.
          Thread.interrupted();
        }
        return;
      default:
        // Reached only through the two-argument constructor; statement must then be a Throwable,
        // or a ClassCastException is thrown instead.
        throw (Throwable) statement;
    }
  }
}
