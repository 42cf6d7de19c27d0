// Stand-in for the Minecraft host (intermediary name); not Minecraft's code.
package net.minecraft;

/** VertexRendering: helpers that emit line geometry. */
public class class_9974 {
    /**
     * Emits the outline of a shape as line pairs: the 12 edges of each of its boxes, moved by the
     * offset, each vertex with the color and the edge direction as normal.
     */
    public static void method_62296(class_4587 matrices, class_4588 consumer, class_265 shape,
                                    double offsetX, double offsetY, double offsetZ, int color) {
        class_4587.class_4665 entry = matrices.method_23760();
        // Minecraft walks shape edges instead of boxes.
        shape.method_1089((minX, minY, minZ, maxX, maxY, maxZ) -> {
            double[] xs = {minX + offsetX, maxX + offsetX};
            double[] ys = {minY + offsetY, maxY + offsetY};
            double[] zs = {minZ + offsetZ, maxZ + offsetZ};
            for (int a = 0; a < 2; a++) {
                for (int b = 0; b < 2; b++) {
                    edge(consumer, entry, color, xs[0], ys[a], zs[b], xs[1], ys[a], zs[b]);
                    edge(consumer, entry, color, xs[a], ys[0], zs[b], xs[a], ys[1], zs[b]);
                    edge(consumer, entry, color, xs[a], ys[b], zs[0], xs[a], ys[b], zs[1]);
                }
            }
        });
    }

    private static void edge(class_4588 consumer, class_4587.class_4665 entry, int color,
                             double x1, double y1, double z1, double x2, double y2, double z2) {
        // Unnormalized here; Minecraft divides by the edge length.
        float nx = (float) (x2 - x1);
        float ny = (float) (y2 - y1);
        float nz = (float) (z2 - z1);
        consumer.method_56824(entry, (float) x1, (float) y1, (float) z1).method_39415(color).method_60831(entry, nx, ny, nz);
        consumer.method_56824(entry, (float) x2, (float) y2, (float) z2).method_39415(color).method_60831(entry, nx, ny, nz);
    }
}
