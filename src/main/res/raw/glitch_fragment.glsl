precision mediump float;
uniform sampler2D uSampler;
uniform float uTime;
varying vec2 vTextureCoord;

// Shifts bands of rows and splits the colour channels now and then.
void main() {
  float band = floor(vTextureCoord.y * 30.0);
  float shift = step(0.9, fract(sin(band + floor(uTime * 8.0)) * 43758.5453)) * 0.05;
  vec2 coord = vec2(fract(vTextureCoord.x + shift), vTextureCoord.y);
  float r = texture2D(uSampler, coord + vec2(0.005, 0.0)).r;
  vec4 color = texture2D(uSampler, coord);
  gl_FragColor = vec4(r, color.g, color.b, color.a);
}
