/*
 * Turns a GIF stream into full-size native images plus per-frame delays. decode takes the first
 * ImageIO GIF reader, reads the logical screen size from the stream metadata, and draws each frame
 * onto one ARGB canvas at its own offset. It copies the canvas into a native image, then applies
 * that frame's disposal before the next frame is drawn. child and intAttr read the metadata trees
 * and fall back when a node or a number is missing; copy and toNativeImage make the per-frame
 * copies.
 */
package Quatavel.id.quatavel.client.gui;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.stream.ImageInputStream;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1011;

/**
 * Decodes an animated GIF with the JDK's ImageIO reader. Each frame is drawn onto the GIF's
 * logical screen and honours the previous frame's disposal, so every returned image is the full
 * picture as shown.
 */
@Environment(EnvType.CLIENT)
public final class GifSplashDecoder {

    /** The caller owns the frames and closes them. Delays are in milliseconds. */
    @Environment(EnvType.CLIENT)
    public record Result(List<class_1011> frames, int[] delaysMs) {
    }

    private GifSplashDecoder() {}

    /**
     * Returns null when there is no GIF reader or the stream holds no frame. Data that is not a
     * GIF throws; on any read error the frames made so far are closed before the error goes on.
     */
    public static Result decode(InputStream in) throws IOException {
        Iterator<ImageReader> readers = ImageIO.getImageReadersByFormatName("gif");
        // Only the first reader found is used; any others are ignored.
        if (!readers.hasNext()) {
            return null;
        }
        ImageReader reader = readers.next();
        List<class_1011> frames = new ArrayList<>();
        // The stream is closed by try-with-resources and the reader is disposed in finally, also
        // on the early null returns, which happen before any frame exists.
        try (ImageInputStream stream = ImageIO.createImageInputStream(in)) {
            if (stream == null) {
                return null;
            }
            reader.setInput(stream, false);
            // Passing true makes the reader scan the whole stream, so the count is exact and can
            // size the delays array.
            int count = reader.getNumImages(true);
            if (count <= 0) {
                return null;
            }
            IIOMetadata streamMeta = reader.getStreamMetadata();
            IIOMetadataNode screen = streamMeta == null ? null
                    : child(streamMeta.getAsTree("javax_imageio_gif_stream_1.0"), "LogicalScreenDescriptor");
            int width = intAttr(screen, "logicalScreenWidth", 0);
            int height = intAttr(screen, "logicalScreenHeight", 0);
            // A missing, zero or negative screen size falls back to the first frame's size.
            if (width <= 0 || height <= 0) {
                width = reader.getWidth(0);
                height = reader.getHeight(0);
            }

            BufferedImage canvas = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
            int[] delays = new int[count];
            for (int i = 0; i < count; i++) {
                BufferedImage image = reader.read(i);
                IIOMetadataNode meta = (IIOMetadataNode) reader.getImageMetadata(i).getAsTree("javax_imageio_gif_image_1.0");
                IIOMetadataNode descriptor = child(meta, "ImageDescriptor");
                IIOMetadataNode control = child(meta, "GraphicControlExtension");
                int left = intAttr(descriptor, "imageLeftPosition", 0);
                int top = intAttr(descriptor, "imageTopPosition", 0);
                // A frame without a control extension counts as disposal "none" with a delay of 0.
                String disposal = control == null ? "none" : control.getAttribute("disposalMethod");
                // GIF delays are in hundredths of a second.
                delays[i] = intAttr(control, "delayTime", 0) * 10;

                // Taken before this frame is drawn, because restoreToPrevious means the canvas
                // goes back to how it looked before this frame.
                BufferedImage previous = "restoreToPrevious".equals(disposal) ? copy(canvas) : null;
                Graphics2D g = canvas.createGraphics();
                g.drawImage(image, left, top, null);
                g.dispose();
                // The copy is taken before disposal, so each returned image shows the frame as
                // drawn.
                frames.add(toNativeImage(canvas));

                if ("restoreToBackgroundColor".equals(disposal)) {
                    // Clears the frame's own rectangle to transparent zeros, clipped to the
                    // canvas; for example a 30 px wide frame at left 90 on a 100 px canvas clears
                    // only 10 columns.
                    int w = Math.min(image.getWidth(), width - left);
                    int h = Math.min(image.getHeight(), height - top);
                    if (left >= 0 && top >= 0 && w > 0 && h > 0) {
                        canvas.setRGB(left, top, w, h, new int[w * h], 0, w);
                    }
                } else if (previous != null) {
                    // previous is non-null only for restoreToPrevious, so any other disposal keeps
                    // the canvas as drawn.
                    canvas = previous;
                }
            }
            return new Result(frames, delays);
        } catch (IOException | RuntimeException e) {
            for (class_1011 frame : frames) {
                frame.close();
            }
            // The original exception is rethrown once the native images made so far are closed.
            throw e;
        } finally {
            reader.dispose();
        }
    }

    /**
     * Takes Object so a getAsTree result can be passed directly; returns the first direct child
     * with that name, or null.
     */
    private static IIOMetadataNode child(Object node, String name) {
        if (!(node instanceof IIOMetadataNode parent)) {
            return null;
        }
        for (int i = 0; i < parent.getLength(); i++) {
            if (parent.item(i) instanceof IIOMetadataNode n && name.equals(n.getNodeName())) {
                return n;
            }
        }
        return null;
    }

    /**
     * Missing nodes, missing attributes and non-integer text all give the fallback instead of an
     * error.
     */
    private static int intAttr(IIOMetadataNode node, String name, int fallback) {
        if (node == null || !node.hasAttribute(name)) {
            return fallback;
        }
        try {
            return Integer.parseInt(node.getAttribute(name));
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static BufferedImage copy(BufferedImage src) {
        BufferedImage out = new BufferedImage(src.getWidth(), src.getHeight(), BufferedImage.TYPE_INT_ARGB);
        // Copies the pixels into a new image, so later drawing on the canvas does not change the
        // saved state.
        out.setData(src.getRaster());
        return out;
    }

    private static class_1011 toNativeImage(BufferedImage canvas) {
        int w = canvas.getWidth();
        int h = canvas.getHeight();
        // One ARGB int per pixel, row by row, so pixel (x, y) is at y * w + x.
        int[] argb = canvas.getRGB(0, 0, w, h, null, 0, w);
        class_1011 image = new class_1011(class_1011.class_1012.field_4997, w, h, false);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                image.method_61941(x, y, argb[y * w + x]);
            }
        }
        return image;
    }
}
