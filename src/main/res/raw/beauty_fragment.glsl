precision mediump float;
uniform sampler2D uSampler;
uniform vec2 uResolution;
varying vec2 vTextureCoord;

// Softens the picture: the average of the pixel and its four neighbours; uResolution is the step.
void main() {
  vec4 sum = texture2D(uSampler, vTextureCoord);
  sum += texture2D(uSampler, vTextureCoord + vec2(uResolution.x, 0.0));
  sum += texture2D(uSampler, vTextureCoord - vec2(uResolution.x, 0.0));
  sum += texture2D(uSampler, vTextureCoord + vec2(0.0, uResolution.y));
  sum += texture2D(uSampler, vTextureCoord - vec2(0.0, uResolution.y));
  gl_FragColor = sum / 5.0;
}
