// Stand-in for the Minecraft host (intermediary name); not Minecraft's code.
package net.minecraft;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/** Resource: one file found by the resource manager. */
public final class class_3298 {
    private final URL url;

    public class_3298(URL url) {
        this.url = url;
    }

    /** getInputStream; each call opens a new stream. */
    public InputStream method_14482() throws IOException {
        return url.openStream();
    }
}
