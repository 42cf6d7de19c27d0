// Stand-in for the Minecraft host (intermediary name); not Minecraft's code.
package net.minecraft;

/** NativeImageBackedTexture: a texture whose pixels live in a NativeImage. */
public class class_1043 extends class_1044 {
    private class_1011 image;
    /** How many times the pixels were (nominally) sent to the GPU. */
    private int uploads;

    public class_1043(class_1011 image) {
        this.image = image;
        method_4624();
        method_4524();
    }

    /** Uploads the image; nothing leaves the heap here, the count only records that it happened. */
    public void method_4524() {
        if (image == null) {
            throw new IllegalStateException("Trying to upload disposed texture " + method_4624());
        }
        uploads++;
    }

    public int getUploadCount() {
        return uploads;
    }

    public class_1011 method_4525() {
        return image;
    }

    @Override
    public void close() {
        if (image != null) {
            image.close();
            image = null;
        }
        super.close();
    }
}
