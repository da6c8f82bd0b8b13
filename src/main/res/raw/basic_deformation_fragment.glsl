precision mediump float;
uniform sampler2D uSampler;
uniform float uTime;
varying vec2 vTextureCoord;

// Waves the picture sideways.
void main() {
  vec2 coord = vTextureCoord + vec2(0.02 * sin(vTextureCoord.y * 20.0 + uTime * 3.0), 0.0);
  gl_FragColor = texture2D(uSampler, coord);
}
