package app.rule;

import app.statement.WrappedStatement;

import j3.e_2;

import n3.i;

public abstract class BeforeAfterRule implements RuleDecorator {

  public abstract void before();
  public abstract void after();

  @Override
  public i apply(final i base, final e_2 description) {
    // The description is ignored; the wrapped statement gets this rule and base, with mode fixed
    // at 3.
    return new WrappedStatement(3, this, base);
  }
}
