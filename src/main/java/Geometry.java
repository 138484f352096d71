import java.awt.Color;

/**
 * A set of points (type 30), curves (type 32) or faces (type 33) in 2D or 3D, with the colors,
 * sizes and show flags that tell how to draw it.
 */
public class Geometry extends NamedElement {
    public int type;
    public int dimension;
    /**
     * Starts empty so the counts and getBoundingBox work before any setNum call.
     */
    public Point[] vertices = new Point[0];
    /**
     * -1 means elements differ in size; makePolygons then leaves their slots null for setElement.
     */
    public int elementSize = -1;
    public Polygon[] elements = new Polygon[0];
    /**
     * Null until initNeighbours; holds one Polygon per element, parallel to elements.
     */
    public Polygon[] neighbours;
    /**
     * -1 means polygons differ in size; makePolygons then leaves their slots null for setPolygon.
     */
    public int polygonSize = -1;
    public Polygon[] polygons = new Polygon[0];
    public Color globalVertexColor;
    public Color globalElementColor;
    public Color globalEdgeColor;
    public Color globalPolygonColor;
    public Color[] vertexColors;
    public Color[] elementColors;
    public Color[] polygonColors;
    /**
     * Sizes default to 1; a text geometry has its vertex size set to 0 so only its label shows.
     */
    public double globalVertexSize = 1.0;
    public double globalEdgeSize = 1.0;
    public double globalPolygonSize = 1.0;
    public double transparency;
    public boolean nameShown;
    public boolean vertexLabelsShown;
    public boolean verticesShown;
    /**
     * Edges, elements and polygons are shown by default; names, labels, vertices, colors and
     * transparency are not.
     */
    public boolean edgesShown = true;
    public boolean elementsShown = true;
    public boolean polygonsShown = true;
    public boolean vertexColorsShown;
    public boolean elementColorsShown;
    public boolean smoothElementColorsShown;
    public boolean polygonColorsShown;
    public boolean transparencyShown;
    /**
     * Set only by update, so it keeps the old box after vertices change until update runs again.
     */
    public Point[] bounds;

    /**
     * @param type 30 for points, 32 for curves, 33 for faces
     */
    public void setType(int type) {
        this.type = type;
    }

    /**
     * @return 30 for points, 32 for curves, 33 for faces
     */
    public int getType() {
        return type;
    }

    /**
     * @param dimension number of coordinates of each vertex
     */
    public void setDimension(int dimension) {
        this.dimension = dimension;
    }

    /**
     * @return number of coordinates of each vertex
     */
    public int getDimension() {
        return dimension;
    }

    /**
     * Makes n new vertices at the origin, each of this geometry's dimension.
     */
    public void setNumVertices(int n) {
        // Replaces all vertices with new ones of the current dimension, so setDimension must come
        // first; changing the dimension later leaves these points as they are.
        vertices = Point.createArray(null, n, dimension);
    }

    /**
     * @return number of vertices
     */
    public int getNumVertices() {
        return vertices.length;
    }

    /**
     * @param i index of the vertex
     * @param vertex the new vertex
     */
    public void setVertex(int i, Point vertex) {
        vertices[i] = vertex;
    }

    /**
     * @param i index of the vertex
     * @return the vertex
     */
    public Point getVertex(int i) {
        return vertices[i];
    }

    /**
     * @return all vertices
     */
    public Point[] getVertices() {
        return vertices;
    }

    /**
     * @param size number of corners of each element, or -1 for any number
     */
    public void setElementSize(int size) {
        elementSize = size;
    }

    /**
     * Makes room for n elements; with a fixed element size they are made here, otherwise they
     * are given by setElement.
     */
    public void setNumElements(int n) {
        // setElementSize must be called before this. Element colors and neighbours are rebuilt
        // only when the element count differs from theirs.
        elements = makePolygons(n, elementSize);
    }

    /**
     * @return number of elements
     */
    public int getNumElements() {
        return elements.length;
    }

    /**
     * @param i index of the element
     * @param element the vertex indices of the element
     */
    public void setElement(int i, Polygon element) {
        elements[i] = element;
    }

    /**
     * @param i index of the element
     * @return the element
     */
    public Polygon getElement(int i) {
        return elements[i];
    }

    /**
     * @return all elements
     */
    public Polygon[] getElements() {
        return elements;
    }

    /**
     * Gives each element a neighbour entry per corner, set to -1 for none. Neighbours already
     * there for the same elements are kept.
     */
    public void initNeighbours() {
        // Only the count is compared, so existing neighbours are kept whenever the element count
        // is unchanged.
        if (neighbours != null && neighbours.length == elements.length) {
            return;
        }
        neighbours = new Polygon[elements.length];
        for (int i = 0; i < elements.length; i++) {
            // Sized by the corners of each element, so every element slot must be filled first; a
            // null slot throws NullPointerException.
            neighbours[i] = new Polygon(elements[i].entries.length);
            for (int j = 0; j < neighbours[i].entries.length; j++) {
                neighbours[i].entries[j] = -1;
            }
        }
    }

    /**
     * @return per element the indices of the neighbouring elements, -1 for none
     */
    public Polygon[] getNeighbours() {
        return neighbours;
    }

    /**
     * @param size number of vertices of each polygon, or -1 for any number
     */
    public void setPolygonSize(int size) {
        polygonSize = size;
    }

    /**
     * Makes room for n polygons; with a fixed polygon size they are made here, otherwise they
     * are given by setPolygon.
     */
    public void setNumPolygons(int n) {
        polygons = makePolygons(n, polygonSize);
    }

    /**
     * @return number of polygons
     */
    public int getNumPolygons() {
        return polygons.length;
    }

    /**
     * @param i index of the polygon
     * @param polygon the vertex indices of the polygon
     */
    public void setPolygon(int i, Polygon polygon) {
        polygons[i] = polygon;
    }

    private static Polygon[] makePolygons(int n, int size) {
        Polygon[] result = new Polygon[n];
        // size > 0 ends the loop at once for -1, leaving every slot null to be filled later; n = 0
        // gives an empty array.
        for (int i = 0; size > 0 && i < n; i++) {
            result[i] = new Polygon(size);
        }
        return result;
    }

    /**
     * @param color the color of all vertices
     */
    public void setGlobalVertexColor(Color color) {
        globalVertexColor = color;
    }

    /**
     * @param color the color of all elements
     */
    public void setGlobalElementColor(Color color) {
        globalElementColor = color;
    }

    /**
     * @param color the color of all element edges
     */
    public void setGlobalEdgeColor(Color color) {
        globalEdgeColor = color;
    }

    /**
     * @param color the color of all polygons
     */
    public void setGlobalPolygonColor(Color color) {
        globalPolygonColor = color;
    }

    /**
     * @param colors one color per vertex
     */
    public void setVertexColors(Color[] colors) {
        vertexColors = colors;
    }

    /**
     * @param colors one color per element
     */
    public void setElementColors(Color[] colors) {
        elementColors = colors;
    }

    /**
     * @return one color per element, made here when there is none yet
     */
    public Color[] getElementColors() {
        // Made anew, dropping the old colors, whenever the element count has changed; the new
        // entries are null until set.
        if (elementColors == null || elementColors.length != elements.length) {
            elementColors = new Color[elements.length];
        }
        return elementColors;
    }

    /**
     * @param colors one color per polygon
     */
    public void setPolygonColors(Color[] colors) {
        polygonColors = colors;
    }

    /**
     * @param size the size of all vertices
     */
    public void setGlobalVertexSize(double size) {
        globalVertexSize = size;
    }

    /**
     * @param size the thickness of all element edges
     */
    public void setGlobalEdgeSize(double size) {
        globalEdgeSize = size;
    }

    /**
     * @param size the thickness of all polygons
     */
    public void setGlobalPolygonSize(double size) {
        globalPolygonSize = size;
    }

    /**
     * @param transparency the transparency of the elements, in 0..1
     */
    public void setTransparency(double transparency) {
        this.transparency = transparency;
    }

    /** Shows or hides the name. */
    public void showName(boolean show) {
        nameShown = show;
    }

    /** Shows or hides the names of the vertices. */
    public void showVertexLabels(boolean show) {
        vertexLabelsShown = show;
    }

    /** Shows or hides the vertices. */
    public void showVertices(boolean show) {
        verticesShown = show;
    }

    /** Shows or hides the element edges. */
    public void showEdges(boolean show) {
        edgesShown = show;
    }

    /** Shows or hides the elements. */
    public void showElements(boolean show) {
        elementsShown = show;
    }

    /** Shows or hides the polygons. */
    public void showPolygons(boolean show) {
        polygonsShown = show;
    }

    /** Shows or hides the per-vertex colors. */
    public void showVertexColors(boolean show) {
        vertexColorsShown = show;
    }

    /** Shows or hides the per-element colors. */
    public void showElementColors(boolean show) {
        elementColorsShown = show;
    }

    /** Shows or hides element colors blended from the vertex colors. */
    public void showSmoothElementColors(boolean show) {
        smoothElementColorsShown = show;
    }

    /** Shows or hides the per-polygon colors. */
    public void showPolygonColors(boolean show) {
        polygonColorsShown = show;
    }

    /** Shows or hides the transparency of the elements. */
    public void showTransparency(boolean show) {
        transparencyShown = show;
    }

    /**
     * @return {min, max} of the vertices, or null without vertices
     */
    public Point[] getBoundingBox() {
        if (vertices.length == 0) {
            return null;
        }
        // box[0] receives the minima and box[1] the maxima, each with this geometry's dimension.
        Point[] box = Point.createArray(null, 2, dimension);
        // Every vertex must have at least dimension coordinates, since that many are read from
        // each.
        Point.min(box[0], vertices, vertices.length);
        Point.max(box[1], vertices, vertices.length);
        return box;
    }

    /**
     * Recomputes the bounds.
     */
    public void update() {
        // Becomes null when there are no vertices.
        bounds = getBoundingBox();
    }

    /**
     * @return {min, max} of the vertices as of the last update
     */
    public Point[] getBounds() {
        return bounds;
    }
}
