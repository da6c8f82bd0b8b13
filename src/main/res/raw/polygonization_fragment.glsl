precision mediump float;
uniform sampler2D uSampler;
uniform vec2 uResolution;
varying vec2 vTextureCoord;

// Flat-coloured cells: each cell takes the colour at its centre.
void main() {
  vec2 cellSize = 16.0 / uResolution;
  vec2 center = (floor(vTextureCoord / cellSize) + 0.5) * cellSize;
  gl_FragColor = texture2D(uSampler, center);
}
