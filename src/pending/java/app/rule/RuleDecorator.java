package app.rule;

import j3.e_2;

import n3.i;

public interface RuleDecorator {
  /**
   * Returns the statement to run in place of base; ChainedStatement feeds each result into the
   * next rule.
   */
  i apply(i base, e_2 description);
}
