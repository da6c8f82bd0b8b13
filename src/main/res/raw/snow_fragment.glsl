precision mediump float;
uniform sampler2D uSampler;
uniform vec2 uResolution;
uniform float uTime;
varying vec2 vTextureCoord;

// White flakes falling over the picture.
void main() {
  vec4 color = texture2D(uSampler, vTextureCoord);
  vec2 cell = floor((vTextureCoord + vec2(0.0, uTime * 0.1)) * uResolution / 24.0);
  float flake = step(0.985, fract(sin(dot(cell, vec2(127.1, 311.7))) * 43758.5453));
  gl_FragColor = mix(color, vec4(1.0), flake);
}
