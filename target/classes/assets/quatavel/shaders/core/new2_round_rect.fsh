#version 150

uniform vec4 ColorModulator;
uniform vec2 location;
uniform vec2 rectSize;
uniform vec4 color;
uniform float radius;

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
    // location is the quad's top-left corner; the quad's 0..1 UVs span rectSize from there.
    vec2 p = location + texCoord0 * rectSize;
    float d = roundedBox(p - (location + rectSize * 0.5), rectSize * 0.5, vec4(radius));
    float alpha = clamp(0.5 - d, 0.0, 1.0);
    vec4 c = color * vertexColor * ColorModulator;
    if (c.a * alpha <= 0.0) {
        discard;
    }
    fragColor = vec4(c.rgb, c.a * alpha);
}
