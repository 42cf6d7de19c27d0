package Quatavel.id.quatavel.client.util.render.msdf;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1011;
import net.minecraft.class_1043;
import net.minecraft.class_287;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3298;
import net.minecraft.class_3300;
import net.minecraft.class_9851;

import org.joml.Matrix4f;

/**
 * MSDF font read from the mod's assets: the glyph data {@code assets/quatavel/fonts/<name>.json}
 * and the atlas image {@code assets/quatavel/fonts/<name>.png} (the name is lower-cased).
 *
 * <p>The JSON has the layout msdf-atlas-gen writes:
 * <pre>
 * {"atlas":   {"distanceRange": 4, "size": 32, "width": 512, "height": 512, "yOrigin": "bottom"},
 *  "metrics": {"lineHeight": 1.1641, "ascender": 0.9282, "descender": -0.2358, "baselineHeight": 0.9282},
 *  "glyphs":  [{"unicode": 32, "advance": 0.3481},
 *              {"unicode": 65, "advance": 0.7739,
 *               "planeBounds": {"left": -0.0576, "bottom": -0.0835, "right": 0.8486, "top": 0.7915},
 *               "atlasBounds": {"left": 138, "bottom": 347, "right": 167, "top": 375}}]}
 * </pre>
 * Metrics and plane bounds are in ems, y up from the baseline. Atlas bounds are in atlas pixels,
 * counted from the bottom edge. {@code baselineHeight} is the distance from the top of the line
 * to the baseline. A glyph without bounds (a space) only advances. Other keys are ignored.
 */
@Environment(EnvType.CLIENT)
public final class MsdfFont {
    private final Atlas atlas;
    private final Metrics metrics;
    private final Map<Integer, Glyph> glyphs;
    private final class_1043 texture;

    /** Distance range in atlas pixels and the atlas size. */
    @Environment(EnvType.CLIENT)
    public record Atlas(float range, int width, int height) {
    }

    /** Line metrics in ems. */
    @Environment(EnvType.CLIENT)
    public record Metrics(float lineHeight, float baselineHeight) {
    }

    /**
     * Plane bounds in ems, y up; UVs already normalised, v0 at the glyph's top edge. A glyph with
     * no quad has all bounds zero.
     */
    @Environment(EnvType.CLIENT)
    private record Glyph(float advance, float left, float bottom, float right, float top,
                         float u0, float v0, float u1, float v1) {
        boolean visible() {
            return right > left && top > bottom;
        }
    }

    private MsdfFont(Atlas atlas, Metrics metrics, Map<Integer, Glyph> glyphs, class_1043 texture) {
        this.atlas = atlas;
        this.metrics = metrics;
        this.glyphs = glyphs;
        this.texture = texture;
    }

    /**
     * Reads the font and uploads its atlas, registered with the texture manager under the atlas
     * image's id so a later load replaces it. Throws an unchecked exception when the client is not
     * up or either file is missing or malformed.
     */
    public static MsdfFont load(String name) {
        class_310 client = class_310.method_1551();
        // Fails before any resource access when there is no client instance.
        if (client == null) {
            throw new IllegalStateException("MSDF font '" + name + "' needs a running client");
        }
        // Locale.ROOT keeps the lower-casing independent of the user's locale.
        String base = "fonts/" + name.toLowerCase(Locale.ROOT);
        class_2960 dataId = class_2960.method_60655("quatavel", base + ".json");
        class_2960 atlasId = class_2960.method_60655("quatavel", base + ".png");
        class_3300 resources = client.method_1478();

        JsonObject root;
        // try-with-resources closes the reader and then the stream, even when parsing throws.
        try (InputStream in = open(resources, dataId);
             Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            root = JsonParser.parseReader(reader).getAsJsonObject();
        } catch (Exception e) {
            throw new IllegalStateException("Cannot read MSDF font " + dataId, e);
        }

        // These reads are not wrapped. A missing atlas, metrics or glyphs key, or a missing field,
        // throws an unchecked exception straight out of load.
        JsonObject atlasJson = root.getAsJsonObject("atlas");
        JsonObject metricsJson = root.getAsJsonObject("metrics");
        Atlas atlas = new Atlas(atlasJson.get("distanceRange").getAsFloat(), atlasJson.get("width").getAsInt(),
                atlasJson.get("height").getAsInt());
        Metrics metrics = new Metrics(metricsJson.get("lineHeight").getAsFloat(), metricsJson.get("baselineHeight").getAsFloat());

        Map<Integer, Glyph> glyphs = new HashMap<>();
        for (JsonElement element : root.getAsJsonArray("glyphs")) {
            JsonObject g = element.getAsJsonObject();
            float advance = g.get("advance").getAsFloat();
            // All-zero bounds make visible() false, so a glyph without bounds only advances.
            Glyph glyph = new Glyph(advance, 0, 0, 0, 0, 0, 0, 0, 0);
            // A glyph needs both bounds objects to get a quad; with only one of them it just
            // advances.
            if (g.has("planeBounds") && g.has("atlasBounds")) {
                JsonObject p = g.getAsJsonObject("planeBounds");
                JsonObject a = g.getAsJsonObject("atlasBounds");
                float w = atlas.width();
                float h = atlas.height();
                // v is measured from the image's top edge.
                glyph = new Glyph(advance,
                        p.get("left").getAsFloat(), p.get("bottom").getAsFloat(),
                        p.get("right").getAsFloat(), p.get("top").getAsFloat(),
                        a.get("left").getAsFloat() / w, 1f - a.get("top").getAsFloat() / h,
                        a.get("right").getAsFloat() / w, 1f - a.get("bottom").getAsFloat() / h);
            }
            // A repeated code point replaces the earlier glyph.
            glyphs.put(g.get("unicode").getAsInt(), glyph);
        }

        class_1043 texture;
        try (InputStream in = open(resources, atlasId)) {
            texture = new class_1043(class_1011.method_4309(in));
        } catch (Exception e) {
            throw new IllegalStateException("Cannot read MSDF atlas " + atlasId, e);
        }
        // Distance fields need bilinear sampling.
        texture.method_65923(class_9851.field_52394, false);
        // The texture manager holds the texture under atlasId, and this font keeps the same
        // instance for its GL id.
        client.method_1531().method_4616(atlasId, texture);
        return new MsdfFont(atlas, metrics, glyphs, texture);
    }

    private static InputStream open(class_3300 resources, class_2960 id) throws Exception {
        // A missing resource throws an IllegalStateException here, which the callers wrap with the
        // font or atlas id.
        class_3298 resource = resources.method_14486(id).orElseThrow(() -> new IllegalStateException("Missing " + id));
        return resource.method_14482();
    }

    /** GL id of the atlas texture. */
    public int getTextureId() {
        return texture.method_4624();
    }

    public Atlas getAtlas() {
        return atlas;
    }

    public Metrics getMetrics() {
        return metrics;
    }

    /**
     * Sum of the glyph advances times size; characters without a glyph count as 0, as in
     * applyGlyphs with no extra spacing.
     */
    public float getWidth(String text, float size) {
        if (text == null) {
            return 0f;
        }
        float width = 0f;
        // Steps by code point, so a surrogate pair counts as one character.
        for (int i = 0; i < text.length(); ) {
            int cp = text.codePointAt(i);
            i += Character.charCount(cp);
            Glyph glyph = glyphs.get(cp);
            if (glyph != null) {
                width += glyph.advance() * size;
            }
        }
        return width;
    }

    /** True when every code point of the text has a glyph. */
    public boolean supports(String text) {
        // An empty string returns true, because it has no code points to check.
        return text != null && text.codePoints().allMatch(glyphs::containsKey);
    }

    /**
     * Adds one quad per visible glyph (position, UV, colour) with the pen starting at x on the
     * baseline y. Each quad is grown by spread on every side, its UVs grown to match. The pen moves
     * by advance * size + spacing; a character without a glyph adds nothing.
     */
    public void applyGlyphs(Matrix4f matrix, class_287 builder, String text, float size, float spread, float spacing,
                            float x, float y, float z, int color) {
        if (text == null) {
            return;
        }
        float pen = x;
        for (int i = 0; i < text.length(); ) {
            int cp = text.codePointAt(i);
            i += Character.charCount(cp);
            Glyph g = glyphs.get(cp);
            if (g == null) {
                continue;
            }
            // visible() guarantees a non-zero em width and height, so the divisors below are
            // non-zero for any non-zero size.
            if (g.visible()) {
                // UV per screen unit times spread, so the grown quad still samples aligned texels.
                // For glyph 65 at size 16 and spread 2, this is 0.0566 / 14.5 * 2 ≈ 0.0078.
                float du = (g.u1() - g.u0()) / ((g.right() - g.left()) * size) * spread;
                float dv = (g.v1() - g.v0()) / ((g.top() - g.bottom()) * size) * spread;
                float x0 = pen + g.left() * size - spread;
                float x1 = pen + g.right() * size + spread;
                // Screen y grows downward, so the glyph top (positive ems) is placed above the
                // baseline y.
                float y0 = y - g.top() * size - spread;
                float y1 = y - g.bottom() * size + spread;
                float u0 = g.u0() - du;
                float u1 = g.u1() + du;
                float v0 = g.v0() - dv;
                float v1 = g.v1() + dv;
                // Vertex order is top-left, bottom-left, bottom-right, top-right.
                builder.method_22918(matrix, x0, y0, z).method_22913(u0, v0).method_39415(color);
                builder.method_22918(matrix, x0, y1, z).method_22913(u0, v1).method_39415(color);
                builder.method_22918(matrix, x1, y1, z).method_22913(u1, v1).method_39415(color);
                builder.method_22918(matrix, x1, y0, z).method_22913(u1, v0).method_39415(color);
            }
            // Runs for invisible glyphs too, so a space moves the pen.
            pen += g.advance() * size + spacing;
        }
    }
}
