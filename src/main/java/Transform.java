/**
 * Geometric helpers on points.
 */
public final class Transform {
    /**
     * Computes the mean of the indexed vertices.
     *
     * @param center the point that receives the mean
     * @param vertices all vertices
     * @param indices the indices of the vertices to average
     * @return center
     */
    public static Point getCenter(Point center, Point[] vertices, int[] indices) {
        // Zeroed first because the loop adds into it. The center's own length decides how many
        // coordinates are averaged.
        center.setConstant(0.0);
        for (int i = 0; i < indices.length; i++) {
            for (int k = 0; k < center.coords.length; k++) {
                center.coords[k] += vertices[indices[i]].coords[k];
            }
        }
        for (int k = 0; k < center.coords.length; k++) {
            // E.g. (0,0) and (2,4) give (1,2). Empty indices divide 0 by 0 and give NaN in every
            // coordinate.
            center.coords[k] /= indices.length;
        }
        return center;
    }
}
