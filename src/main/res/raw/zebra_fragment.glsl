precision mediump float;
uniform sampler2D uSampler;
uniform float uTime;
uniform float uLevels;
varying vec2 vTextureCoord;

// Moving stripes over the bright parts; uLevels sets how many stripes.
void main() {
  vec4 color = texture2D(uSampler, vTextureCoord);
  float luma = dot(color.rgb, vec3(0.299, 0.587, 0.114));
  float stripe = step(0.5, fract((vTextureCoord.x + vTextureCoord.y) * uLevels + uTime));
  gl_FragColor = luma > 0.9 ? vec4(vec3(stripe), color.a) : color;
}
