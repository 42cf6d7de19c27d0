#version 150

uniform sampler2D Sampler0;
uniform vec4 ColorModulator;
uniform float time;
uniform vec2 screenSize;
uniform vec4 baseColor;
uniform float alpha;
uniform int shaderMode;
uniform int shaderOnlyMode;
uniform int useHandMask;

in vec2 texCoord0;
in vec4 vertexColor;

out vec4 fragColor;

void main() {
    vec4 tex = texture(Sampler0, texCoord0);
    float mask = useHandMask != 0 ? tex.a : 1.0;
    // A slow brightness wave across the screen; the mode only shifts its phase.
    vec2 p = gl_FragCoord.xy / max(screenSize, vec2(1.0));
    float wave = 0.85 + 0.15 * sin(time * 2.0 + (p.x + p.y) * 6.2832 + float(shaderMode));
    vec3 effect = baseColor.rgb * wave;
    vec3 rgb = shaderOnlyMode != 0 ? effect : mix(tex.rgb, effect, 0.5);
    float a = alpha * baseColor.a * mask;
    vec4 color = vec4(rgb, a) * vertexColor * ColorModulator;
    if (color.a <= 0.0) {
        discard;
    }
    fragColor = color;
}
