#version 150

uniform vec4 ColorModulator;
uniform vec2 location;
uniform vec2 rectSize;
uniform vec4 glowColor;
uniform float glowRadius;
uniform float cornerRadius;

in vec2 texCoord0;
in vec4 vertexColor;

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
    // The glowing shape sits glowRadius inside the quad and fades out over glowRadius around it.
    vec2 p = location + texCoord0 * rectSize;
    vec2 halfSize = rectSize * 0.5;
    float d = roundedBox(p - (location + halfSize), max(halfSize - glowRadius, vec2(0.5)), vec4(cornerRadius));
    float glow = clamp(1.0 - d / max(glowRadius, 0.0001), 0.0, 1.0);
    vec4 c = glowColor * vertexColor * ColorModulator;
    if (c.a * glow <= 0.0) {
        discard;
    }
    fragColor = vec4(c.rgb, c.a * glow * glow);
}
