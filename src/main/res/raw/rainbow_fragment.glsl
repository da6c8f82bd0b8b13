precision mediump float;
uniform sampler2D uSampler;
uniform float uTime;
varying vec2 vTextureCoord;

// A moving rainbow tint.
void main() {
  vec4 color = texture2D(uSampler, vTextureCoord);
  float phase = vTextureCoord.x + vTextureCoord.y + uTime * 0.5;
  vec3 tint = 0.5 + 0.5 * cos(6.28318 * (phase + vec3(0.0, 0.33, 0.67)));
  gl_FragColor = vec4(mix(color.rgb, tint, 0.3), color.a);
}
