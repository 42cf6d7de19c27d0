// Stand-in for the Minecraft host (intermediary name); not Minecraft's code.
package net.minecraft;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Function;

import org.joml.Vector3f;

/**
 * DrawContext: GUI drawing for one frame. It records each text it is asked to draw as
 * "x,y: text" (the position after the current matrix, rounded), counts fills and texture draws,
 * keeps the matrix stack and the scissor stack, and hands its vertex consumers to custom drawing.
 */
public class class_332 {
    /** Every text drawn, in order, as "x,y: text". */
    public final List<String> texts = new ArrayList<>();
    /** Number of filled rectangles drawn. */
    public int fills;
    /** Number of texture draws. */
    public int textures;

    private final class_310 client;
    private final class_4587 matrices = new class_4587();
    private final class_4597.class_4598 vertexConsumers;
    private final Deque<int[]> scissors = new ArrayDeque<>();

    public class_332(class_310 client, class_4597.class_4598 vertexConsumers) {
        this.client = client;
        this.vertexConsumers = vertexConsumers;
    }

    /** getScaledWindowWidth. */
    public int method_51421() {
        return client.method_22683().method_4486();
    }

    /** getScaledWindowHeight. */
    public int method_51443() {
        return client.method_22683().method_4502();
    }

    /** getMatrices. */
    public class_4587 method_51448() {
        return matrices;
    }

    /** draw: flushes the queued vertices. */
    public void method_51452() {
        vertexConsumers.method_22993();
    }

    /** draw(consumer): custom drawing into this context's vertex consumers. */
    public void method_64039(Consumer<class_4597> drawer) {
        drawer.accept(vertexConsumers);
    }

    /** fill. */
    public void method_25294(int x1, int y1, int x2, int y2, int color) {
        // Only counted: unlike vanilla, nothing is filled and the colour is ignored.
        fills++;
    }

    /** enableScissor: pushes the rectangle (in GUI coordinates after the matrix). */
    public void method_44379(int x1, int y1, int x2, int y2) {
        Vector3f a = matrices.method_23760().method_23761().transformPosition(new Vector3f(x1, y1, 0.0F));
        Vector3f b = matrices.method_23760().method_23761().transformPosition(new Vector3f(x2, y2, 0.0F));
        // Only recorded: unlike vanilla, nothing drawn afterwards is clipped.
        scissors.push(new int[] {(int) a.x, (int) a.y, (int) b.x, (int) b.y});
    }

    /** disableScissor: pops the last rectangle. */
    public void method_44380() {
        if (scissors.isEmpty()) {
            throw new IllegalStateException("Scissor stack underflow");
        }
        scissors.pop();
    }

    /** drawTexture (region of a texture, stretched into width x height). */
    public void method_25293(Function<class_2960, class_1921> renderLayers, class_2960 sprite, int x, int y,
                             float u, float v, int width, int height, int regionWidth, int regionHeight,
                             int textureWidth, int textureHeight, int color) {
        // The layer is only looked up; unlike vanilla, no quad is drawn.
        renderLayers.apply(sprite);
        textures++;
    }

    /** drawTexture (width x height of a texture from u, v). */
    public void method_25291(Function<class_2960, class_1921> renderLayers, class_2960 sprite, int x, int y,
                             float u, float v, int width, int height, int textureWidth, int textureHeight, int color) {
        renderLayers.apply(sprite);
        textures++;
    }

    /** drawText (string); returns the x after the text. */
    public int method_51433(class_327 textRenderer, String text, int x, int y, int color, boolean shadow) {
        record(text, x, y);
        return x + textRenderer.method_1727(text) + (shadow ? 1 : 0);
    }

    /** drawText (text); returns the x after the text. */
    public int method_51439(class_327 textRenderer, class_2561 text, int x, int y, int color, boolean shadow) {
        return method_51433(textRenderer, text.getString(), x, y, color, shadow);
    }

    /** drawCenteredTextWithShadow. */
    public void method_27534(class_327 textRenderer, class_2561 text, int centerX, int y, int color) {
        method_51439(textRenderer, text, centerX - textRenderer.method_27525(text) / 2, y, color, true);
    }

    private void record(String text, int x, int y) {
        Vector3f p = matrices.method_23760().method_23761().transformPosition(new Vector3f(x, y, 0.0F));
        texts.add(Math.round(p.x) + "," + Math.round(p.y) + ": " + text);
    }
}
