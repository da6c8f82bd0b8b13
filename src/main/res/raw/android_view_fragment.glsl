#extension GL_OES_EGL_image_external : require
precision mediump float;
uniform sampler2D uSampler;
uniform samplerExternalOES uSamplerView;
varying vec2 vTextureCoord;

// The view is drawn over the picture by its alpha; its texture is upside down.
void main() {
  vec4 picture = texture2D(uSampler, vTextureCoord);
  vec4 view = texture2D(uSamplerView, vec2(vTextureCoord.x, 1.0 - vTextureCoord.y));
  gl_FragColor = mix(picture, view, view.a);
}
