precision mediump float;
uniform sampler2D uSampler;
uniform float uTime;
uniform float uStrength;
varying vec2 vTextureCoord;

// Adds moving grain; uStrength scales it.
void main() {
  vec4 color = texture2D(uSampler, vTextureCoord);
  float n = fract(sin(dot(vTextureCoord * (uTime + 1.0), vec2(12.9898, 78.233))) * 43758.5453);
  gl_FragColor = vec4(color.rgb + (n - 0.5) * uStrength / 100.0, color.a);
}
