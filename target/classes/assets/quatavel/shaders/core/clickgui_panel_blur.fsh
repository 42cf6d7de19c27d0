#version 150

uniform sampler2D Sampler0;
uniform vec4 ColorModulator;
uniform vec2 Size;
uniform vec4 Radius;
uniform float Smoothness;
uniform float BlurRadius;
uniform vec2 FbUvMin;
uniform vec2 FbUvMax;

in vec4 vertexColor;
in vec2 localPos;

out vec4 fragColor;

// p is relative to the centre, y down; r holds the corner radii top-left, top-right,
// bottom-right, bottom-left.
float roundedBox(vec2 p, vec2 halfSize, vec4 r) {
    float rad = p.x < 0.0 ? (p.y < 0.0 ? r.x : r.w) : (p.y < 0.0 ? r.y : r.z);
    rad = clamp(rad, 0.0, min(halfSize.x, halfSize.y));
    vec2 q = abs(p) - halfSize + rad;
    return min(max(q.x, q.y), 0.0) + length(max(q, 0.0)) - rad;
}

void main() {
    vec2 uv = mix(FbUvMin, FbUvMax, clamp(localPos / max(Size, vec2(0.0001)), 0.0, 1.0));
    vec2 texStep = BlurRadius / vec2(textureSize(Sampler0, 0));
    vec3 sum = vec3(0.0);
    for (int x = -1; x <= 1; x++) {
        for (int y = -1; y <= 1; y++) {
            sum += texture(Sampler0, uv + vec2(x, y) * texStep).rgb;
        }
    }
    vec4 tint = vertexColor * ColorModulator;
    float d = roundedBox(localPos - Size * 0.5, Size * 0.5, Radius);
    float alpha = clamp(0.5 - d / max(Smoothness, 0.0001), 0.0, 1.0);
    if (alpha <= 0.0) {
        discard;
    }
    fragColor = vec4(mix(sum / 9.0, tint.rgb, tint.a), alpha);
}
