/*
 * Rule contract that ChainedStatement applies in turn, nesting each returned statement.
 */
package app.rule;

import org.junit.runner.Description;

import org.junit.runners.model.Statement;

public interface RuleDecorator {
  Statement apply(Statement base, Description description);
}
