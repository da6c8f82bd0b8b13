precision mediump float;
uniform sampler2D uSampler;
uniform vec2 uResolution;
varying vec2 vTextureCoord;

// Warm tint with a darker border.
void main() {
  vec4 color = texture2D(uSampler, vTextureCoord);
  vec2 d = vTextureCoord - 0.5;
  float vignette = 1.0 - dot(d, d) * (uResolution.x / uResolution.y);
  gl_FragColor = vec4(color.rgb * vec3(1.1, 0.95, 0.8) * vignette, color.a);
}
