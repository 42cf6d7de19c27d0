#version 150

uniform vec4 ColorModulator;
uniform float time;
uniform vec2 screenSize;
uniform vec4 baseColor;
uniform float alpha;

in vec2 texCoord0;
in vec4 vertexColor;

out vec4 fragColor;

void main() {
    // Soft moving bands in screen space, tinted with the base colour.
    vec2 p = gl_FragCoord.xy / max(screenSize, vec2(1.0));
    float n = 0.5 + 0.25 * sin(p.x * 7.0 + time * 0.7) + 0.25 * sin(p.y * 5.0 - time * 0.5);
    vec4 c = vec4(baseColor.rgb * (0.6 + 0.4 * n), baseColor.a * alpha) * vertexColor * ColorModulator;
    if (c.a <= 0.0) {
        discard;
    }
    fragColor = c;
}
