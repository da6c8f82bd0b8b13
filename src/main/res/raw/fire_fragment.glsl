precision mediump float;
uniform sampler2D uSampler;
uniform vec2 uResolution;
varying vec2 vTextureCoord;

// Red-orange glow rising from the bottom.
void main() {
  vec4 color = texture2D(uSampler, vTextureCoord);
  float glow = 1.0 - vTextureCoord.y;
  float grain = fract(sin(dot(floor(vTextureCoord * uResolution / 4.0), vec2(12.9898, 78.233))) * 43758.5453);
  gl_FragColor = vec4(color.rgb + vec3(0.6, 0.25, 0.0) * glow * glow * grain, color.a);
}
