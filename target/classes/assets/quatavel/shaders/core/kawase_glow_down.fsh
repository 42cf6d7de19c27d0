#version 150

uniform sampler2D Sampler0;
uniform vec4 ColorModulator;
uniform vec2 Resolution;
uniform float Offset;

in vec2 texCoord0;
in vec4 vertexColor;

out vec4 fragColor;

void main() {
    vec2 h = 0.5 / Resolution * Offset;
    vec4 sum = texture(Sampler0, texCoord0) * 4.0;
    sum += texture(Sampler0, texCoord0 - h);
    sum += texture(Sampler0, texCoord0 + h);
    sum += texture(Sampler0, texCoord0 + vec2(h.x, -h.y));
    sum += texture(Sampler0, texCoord0 - vec2(h.x, -h.y));
    fragColor = sum / 8.0 * vertexColor * ColorModulator;
}
