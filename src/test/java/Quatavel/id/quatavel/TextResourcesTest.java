/*
 * Loads the shipped biko MSDF font and checks glyph widths, character support and the quads it
 * emits. A GIF built in memory by gif() is decoded to check frame count, frame size and delays, so
 * no image file is needed.
 */
package Quatavel.id.quatavel;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Quatavel.id.quatavel.client.gui.GifSplashDecoder;
import Quatavel.id.quatavel.client.util.render.msdf.MsdfFont;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.stream.ImageOutputStream;

import net.minecraft.class_287;
import net.minecraft.class_289;
import net.minecraft.class_290;
import net.minecraft.class_293;
import org.joml.Matrix4f;
import org.junit.jupiter.api.Test;

class TextResourcesTest extends HostTest {

    @Test
    void shippedFontMeasuresAndEmitsGlyphs() {
        // For "A B" at size 10 the expected width is (0.7739 + 0.3481 + 0.7622) × 10 = 18.842,
        // within 1e-4.
        MsdfFont font = MsdfFont.load("biko");
        // Advances of 'A' (0.7739), space (0.3481) and 'B' (0.7622) in the shipped metrics.
        assertEquals((0.7739f + 0.3481f + 0.7622f) * 10f, font.getWidth("A B", 10f), 1e-4f);
        assertTrue(font.supports("Выберите модуль"));
        assertFalse(font.supports("A\u2603"));

        // applyGlyphs writes into this builder, and only the change in vertexCount across the call
        // is checked.
        class_287 builder = class_289.method_1348().method_60827(class_293.class_5596.field_27382, class_290.field_1575);
        long before = class_287.vertexCount;
        font.applyGlyphs(new Matrix4f(), builder, "A B\u2603", 10f, 0f, 0f, 0f, 0f, 0f, -1);
        // One quad for each visible glyph: the space and the unsupported character add none.
        assertEquals(8, class_287.vertexCount - before);

        // Loading a name with no shipped font throws.
        assertThrows(RuntimeException.class, () -> MsdfFont.load("no_such_font"));
    }

    @Test
    void gifSplashDecodesFramesWithDelays() throws IOException {
        // gif(8, 30) gives two frames with delays of 8 and 30 hundredths of a second.
        GifSplashDecoder.Result result = GifSplashDecoder.decode(new ByteArrayInputStream(gif(8, 30)));
        assertEquals(2, result.frames().size());
        // The decoder reports delays in milliseconds: 8 × 10 = 80 and 30 × 10 = 300.
        assertArrayEquals(new int[] {80, 300}, result.delaysMs());
        // 4 matches the 4 × 4 frames that gif() writes.
        assertEquals(4, result.frames().get(0).method_4307());
    }

    /** A 4x4 GIF with one frame per delay, in hundredths of a second. */
    private static byte[] gif(int... delays) throws IOException {
        ImageWriter writer = ImageIO.getImageWritersByFormatName("gif").next();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ImageOutputStream out = ImageIO.createImageOutputStream(bytes)) {
            writer.setOutput(out);
            // prepareWriteSequence with no stream metadata starts a multi-frame GIF, and each
            // writeToSequence below appends one frame.
            writer.prepareWriteSequence(null);
            for (int delay : delays) {
                BufferedImage image = new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB);
                // One red pixel at column delay % 4 makes the frames differ: 8 % 4 = 0 and 30 % 4
                // = 2.
                image.setRGB(delay % 4, 0, 0xFF0000);
                IIOMetadata meta = writer.getDefaultImageMetadata(ImageTypeSpecifier.createFromRenderedImage(image), null);
                String format = meta.getNativeMetadataFormatName();
                IIOMetadataNode root = (IIOMetadataNode) meta.getAsTree(format);
                // The delay is carried by this GraphicControlExtension node, which is added to the
                // writer's default metadata tree and applied with setFromTree before the frame is
                // written.
                IIOMetadataNode control = new IIOMetadataNode("GraphicControlExtension");
                control.setAttribute("disposalMethod", "none");
                control.setAttribute("userInputFlag", "FALSE");
                control.setAttribute("transparentColorFlag", "FALSE");
                control.setAttribute("delayTime", Integer.toString(delay));
                control.setAttribute("transparentColorIndex", "0");
                root.appendChild(control);
                meta.setFromTree(format, root);
                writer.writeToSequence(new IIOImage(image, null, meta), null);
            }
            // endWriteSequence finishes the GIF, and the bytes are read only after the try block
            // has closed the stream.
            writer.endWriteSequence();
        }
        return bytes.toByteArray();
    }
}
