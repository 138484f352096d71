/**
 * A point or vector with any number of coordinates.
 */
public class Point extends NamedElement {
    /**
     * The length is the dimension. Methods that take other points read as many coordinates from
     * them as this point has.
     */
    public double[] coords;

    /**
     * Creates a point at the origin.
     *
     * @param dim number of coordinates
     */
    public Point(int dim) {
        coords = new double[dim];
    }

    /**
     * Creates a point with three coordinates.
     */
    public Point(double x, double y, double z) {
        coords = new double[] { x, y, z };
    }

    /**
     * Sets the first two coordinates.
     */
    public void set(double x, double y) {
        // Needs at least two coordinates; any further ones keep their values.
        coords[0] = x;
        coords[1] = y;
    }

    /**
     * Sets the first three coordinates.
     */
    public void set(double x, double y, double z) {
        // Needs at least three coordinates.
        coords[0] = x;
        coords[1] = y;
        coords[2] = z;
    }

    /**
     * @param i index of the coordinate
     * @return the coordinate
     */
    public double getEntry(int i) {
        return coords[i];
    }

    /**
     * @param i index of the coordinate
     * @param value the new value of the coordinate
     */
    public void setEntry(int i, double value) {
        coords[i] = value;
    }

    /**
     * Sets all coordinates to the same value.
     */
    public void setConstant(double value) {
        for (int i = 0; i < coords.length; i++) {
            coords[i] = value;
        }
    }

    /**
     * Sets this point to the difference a - b.
     */
    public void sub(Point a, Point b) {
        // Loops over this point's length, so a and b need at least that many coordinates.
        for (int i = 0; i < coords.length; i++) {
            coords[i] = a.coords[i] - b.coords[i];
        }
    }

    /**
     * @return a new point holding a - b
     */
    public static Point difference(Point a, Point b) {
        // The result takes its dimension from a.
        Point p = new Point(a.coords.length);
        p.sub(a, b);
        return p;
    }

    /**
     * Sets each coordinate of result to the smallest one of the first n points.
     */
    public static void min(Point result, Point[] points, int n) {
        extreme(result, points, n, false);
    }

    /**
     * Sets each coordinate of result to the largest one of the first n points.
     */
    public static void max(Point result, Point[] points, int n) {
        extreme(result, points, n, true);
    }

    /**
     * n must be at least 1, since points[0] seeds each coordinate. Each coordinate is taken on its
     * own, so {(1,5),(3,2)} gives min (1,2) and max (3,5), which is neither point.
     */
    private static void extreme(Point result, Point[] points, int n, boolean largest) {
        for (int i = 0; i < result.coords.length; i++) {
            double value = points[0].coords[i];
            for (int j = 1; j < n; j++) {
                double v = points[j].coords[i];
                if (largest ? v > value : v < value) {
                    value = v;
                }
            }
            result.coords[i] = value;
        }
    }

    /**
     * Fills an array with new points at the origin.
     *
     * @param array the array to fill, or null for a new one
     * @param n number of points
     * @param dim number of coordinates of each point
     * @return the filled array
     */
    public static Point[] createArray(Point[] array, int n, int dim) {
        // A given array needs at least n slots; its points are replaced by new ones, not reset in
        // place.
        if (array == null) {
            array = new Point[n];
        }
        for (int i = 0; i < n; i++) {
            array[i] = new Point(dim);
        }
        return array;
    }
}
