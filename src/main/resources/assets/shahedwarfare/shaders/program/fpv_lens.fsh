#version 150

uniform sampler2D DiffuseSampler;

in vec2 texCoord;

out vec4 fragColor;

// Camera lens: slight desaturation and a dark vignette towards the edges.
void main() {
    vec4 color = texture(DiffuseSampler, texCoord);
    float grey = dot(color.rgb, vec3(0.299, 0.587, 0.114));
    vec3 tinted = mix(color.rgb, vec3(grey), 0.35);
    float edge = distance(texCoord, vec2(0.5));
    fragColor = vec4(tinted * (1.0 - smoothstep(0.35, 0.75, edge)), 1.0);
}
