precision mediump float;
uniform sampler2D uSampler;
uniform vec2 uResolution;
uniform float uTime;
varying vec2 vTextureCoord;

// Scan lines and a rolling bright band.
void main() {
  vec4 color = texture2D(uSampler, vTextureCoord);
  float line = 0.85 + 0.15 * sin(vTextureCoord.y * uResolution.y * 3.14159);
  float band = 0.1 * smoothstep(0.0, 0.05, 0.05 - abs(fract(vTextureCoord.y - uTime * 0.2) - 0.5));
  gl_FragColor = vec4(color.rgb * line + band, color.a);
}
