/*
 * Brackets the base statement with the rule's before() and after(). The rule and base are held as
 * Object and cast only inside evaluate, so a wrong type shows up as a ClassCastException at run
 * time.
 */
package app.statement;

import app.rule.BeforeAfterRule;

import java.util.ArrayList;
import java.util.List;

import org.junit.runners.model.Statement;

import util.errors.CompositeException;

/**
 * Statement built by BeforeAfterRule.apply; mode 3 runs the rule's before(), the base statement
 * and then the rule's after(), collecting every error.
 */
public final class WrappedStatement extends Statement {

  public final int mode;
  public final Object rule;
  public final Object base;

  public WrappedStatement(final int mode, final Object rule, final Object base) {
    this.mode = mode;
    this.rule = rule;
    this.base = base;
  }

  @Override
  public void evaluate() throws Throwable {
    final BeforeAfterRule beforeAfter = (BeforeAfterRule) rule;
    // before() is outside the try, so if it throws, neither the base nor after() runs.
    beforeAfter.before();
    final List<Throwable> errors = new ArrayList<Throwable>();
    try {
      ((Statement) base).evaluate();
    } catch (Throwable t) {
      errors.add(t);
    } finally {
      try {
        beforeAfter.after();
      } catch (Throwable t) {
        errors.add(t);
      }
    }
    // The list holds the base's failure first, then the failure from after(). Either may be
    // absent.
    CompositeException.throwAll(errors);
  }
}
