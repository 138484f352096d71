/**
 * A list of vertex indices: a face or a curve, or the neighbours of a face with one entry per
 * corner.
 */
public class Polygon {
    /**
     * Vertex indices into the owning geometry; as neighbours, element indices with -1 for none.
     */
    public int[] entries;

    /**
     * @param n number of entries
     */
    public Polygon(int n) {
        entries = new int[n];
    }

    /**
     * @param i index of the entry
     * @param value the new value of the entry
     */
    public void setEntry(int i, int value) {
        entries[i] = value;
    }

    /**
     * Sets the four corners of a quad.
     */
    public void set(int a, int b, int c, int d) {
        // Needs at least four entries; any further ones keep their values.
        entries[0] = a;
        entries[1] = b;
        entries[2] = c;
        entries[3] = d;
    }
}
