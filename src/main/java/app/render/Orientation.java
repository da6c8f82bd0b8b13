/*
 * Three orientation choices: portrait, landscape, or none selected.
 */
package app.render;

/**
 * Orientation values.
 */
public enum Orientation {

  PORTRAIT,
  LANDSCAPE,
  NONE
}
