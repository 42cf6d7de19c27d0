#version 150

uniform sampler2D Sampler0;
uniform vec4 ColorModulator;
uniform vec2 location;
uniform vec2 rectSize;
uniform float radius;
uniform float u;
uniform float v;
uniform float w;
uniform float h;
uniform float time;

in vec2 texCoord0;
in vec4 vertexColor;

out vec4 fragColor;

void main() {
    // The quad's 0..1 UVs are mapped onto the face region (u, v, w, h) of the skin.
    vec4 tex = texture(Sampler0, vec2(u, v) + texCoord0 * vec2(w, h));
    vec2 halfSize = rectSize * 0.5;
    vec2 q = abs(texCoord0 * rectSize - halfSize) - halfSize + radius;
    float d = min(max(q.x, q.y), 0.0) + length(max(q, 0.0)) - radius;
    float alpha = clamp(0.5 - d, 0.0, 1.0);
    // A soft diagonal highlight sweeps across the head over time.
    float sweep = fract(time * 0.25 + (location.x + location.y) * 0.001);
    float gloss = 0.15 * (1.0 - smoothstep(0.0, 0.15, abs(texCoord0.x + texCoord0.y - sweep * 3.0 + 0.5)));
    vec4 color = tex * vertexColor * ColorModulator;
    if (color.a * alpha <= 0.0) {
        discard;
    }
    fragColor = vec4(min(color.rgb + gloss, 1.0), color.a * alpha);
}
