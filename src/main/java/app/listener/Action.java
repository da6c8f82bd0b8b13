/*
 * Contract for a parameterless action run for its side effects.
 */
package app.listener;

public interface Action {
  void execute();
}
