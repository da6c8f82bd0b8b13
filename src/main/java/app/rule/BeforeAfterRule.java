/*
 * Abstract JUnit rule with before and after hooks; apply wraps the base statement in a mode 3
 * WrappedStatement holding this rule.
 */
package app.rule;

import app.statement.WrappedStatement;

import org.junit.runner.Description;

import org.junit.runners.model.Statement;

public abstract class BeforeAfterRule implements RuleDecorator {

  public abstract void before();
  public abstract void after();

  @Override
  public Statement apply(final Statement base, final Description description) {
    return new WrappedStatement(3, this, base);
  }
}
