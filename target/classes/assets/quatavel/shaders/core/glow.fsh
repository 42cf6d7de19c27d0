#version 150

uniform vec4 ColorModulator;
uniform vec2 Size;
uniform vec4 Radius;
uniform float GlowRadius;
uniform float Softness;
uniform float Intensity;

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
    // The glowing shape sits GlowRadius inside the quad and fades out over GlowRadius around it.
    vec2 halfSize = Size * 0.5;
    float d = roundedBox(localPos - halfSize, max(halfSize - GlowRadius, vec2(0.5)), Radius);
    float glow = pow(clamp(1.0 - d / max(GlowRadius, 0.0001), 0.0, 1.0), 1.0 / max(Softness, 0.0001));
    vec4 color = vertexColor * ColorModulator;
    float alpha = color.a * min(glow * Intensity, 1.0);
    if (alpha <= 0.0) {
        discard;
    }
    fragColor = vec4(color.rgb, alpha);
}
