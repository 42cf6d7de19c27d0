#version 150

uniform sampler2D Sampler0;
uniform vec4 ColorModulator;
uniform float Range;
uniform float Thickness;
uniform float Smoothness;
uniform int Outline;
uniform float OutlineThickness;
uniform vec4 OutlineColor;
uniform int EnableFadeout;
uniform float FadeoutStart;
uniform float FadeoutEnd;
uniform float MaxWidth;
uniform float TextPosX;

in vec2 texCoord0;
in vec4 vertexColor;
in float posX;

out vec4 fragColor;

float median(vec3 c) {
    return max(min(c.r, c.g), min(max(c.r, c.g), c.b));
}

void main() {
    vec3 msd = texture(Sampler0, texCoord0).rgb;
    // Distance range in screen pixels at this scale.
    vec2 unitRange = vec2(Range) / vec2(textureSize(Sampler0, 0));
    vec2 screenTexSize = vec2(1.0) / fwidth(texCoord0);
    float pxRange = max(0.5 * dot(unitRange, screenTexSize), 1.0);
    float dist = (median(msd) - 0.5 + Thickness) * pxRange;
    float soft = max(Smoothness, 0.0001);
    float fill = clamp(dist / soft + 0.5, 0.0, 1.0);

    vec4 color = vertexColor * ColorModulator;
    if (Outline != 0) {
        float outer = clamp((dist + OutlineThickness * pxRange) / soft + 0.5, 0.0, 1.0);
        color = mix(vec4(OutlineColor.rgb, OutlineColor.a * outer), color, fill);
        fill = 1.0;
    }
    float alpha = color.a * fill;
    if (EnableFadeout != 0 && MaxWidth > 0.0) {
        float rel = (posX - TextPosX) / MaxWidth;
        alpha *= 1.0 - smoothstep(FadeoutStart, max(FadeoutEnd, FadeoutStart + 0.0001), rel);
    }
    if (alpha <= 0.0) {
        discard;
    }
    fragColor = vec4(color.rgb, alpha);
}
