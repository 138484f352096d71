/*
 * Reads a textual plot description, made of PLOT and PLOT3D calls that hold primitives such as
 * POLYGONS, CURVES, POINTS, TEXT, GRID and MESH plus options, and turns it into Geometry objects
 * and, for 2D or 3D data, a Scene. readGeometries resets state and calls parseTokens, which scans
 * the top level and passes each plot call to parseGraphics. That method appends geometries through
 * addGeometry, stores per-primitive options in vectors indexed by primitiveCount, then applies
 * names, colors, styles and thicknesses. readGeometries then groups animation frames and sets the
 * scene's scale, bounds, view, lights, shading and axes from the fields filled during parsing.
 */
import java.awt.Color;
import java.io.BufferedReader;
import java.io.StreamTokenizer;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Parses 2D and 3D graphics formats and converts them to Scene instances.
 */
public final class GraphicsParser {
    /**
     * Name per primitive, indexed by primitive number; null means none was given. TITLE options
     * fill it, TEXT stores its last label here, and GRID and MESH put generated names such as
     * Grid[0], which the attribute pass keeps as they are.
     */
    public Vector primitiveNames;
    /**
     * Value of the last SCALING option seen, at plot level or inside a primitive. In
     * readGeometries null or UNCONSTRAINED turns on automatic per-axis scaling; any other value
     * turns it off.
     */
    public String scaling;
    /**
     * Number of geometries added so far. While a primitive is being parsed it is also the index
     * under which that primitive's options are stored, since the primitive gets this number when
     * addGeometry runs.
     */
    public int primitiveCount;
    /**
     * One (min, max) point per axis built from a VIEW option; axes left DEFAULT keep negative
     * infinity and Double.MAX_VALUE. Null when no VIEW was read, which readGeometries treats as no
     * user ranges.
     */
    public Point[] ranges;
    /**
     * Set by the ANIMATE word; while true, each closing ']' in parseGraphics ends a frame, and
     * readGeometries builds frames from them.
     */
    public boolean animated = false;
    /**
     * Created by readGeometries only when all geometries share dimension 2 or 3.
     */
    public Scene scene;
    /**
     * All geometries in reading order, across every PLOT and PLOT3D call of one readGeometries
     * run; addGeometry appends to it.
     */
    public Vector geometries;
    /**
     * SHADING value; when set, readGeometries recolors every geometry with XYZ/XY, Z, ZGREYSCALE
     * or ZHUE shading, replacing colors chosen by the attribute pass.
     */
    public String shading;
    /**
     * Plot-level THICKNESS; only values above 0 are applied, so the initial 0 leaves sizes
     * unchanged. A per-primitive THICKNESS takes precedence.
     */
    public double thickness = 0.0;
    /**
     * TRANSPARENCY value; -1 means not given. Any other value is applied to type 33 geometries in
     * readGeometries.
     */
    public double transparency = -1.0;
    /**
     * LIGHTMODEL value; LIGHT_1 to LIGHT_4 create fixed light sets, while null or none switches
     * lighting off.
     */
    public String lightModel;
    /**
     * Plot-level TITLE. It becomes the scene title and, when there is exactly one geometry without
     * its own name, that geometry's name.
     */
    public String title;
    /**
     * Two or three axis labels from AXESLABELS, as returned by parseAxesLabels; entries may be
     * null.
     */
    public String[] axesLabels;
    /**
     * AXESSTYLE value: none, frame, box or boxed, normal, or anything else, mapped to axes types
     * in readGeometries separately for 2D and 3D.
     */
    public String axesStyle;
    /**
     * Color[] per primitive from a COLOR option, or null. One color means a uniform color; more
     * than one means per-vertex, per-face or per-polygon colors.
     */
    public Vector primitiveColors;
    /**
     * Set from a plot-level COLOR only when it yields exactly one color; used for primitives that
     * have no COLOR of their own.
     */
    public Color defaultColor;
    /**
     * Number of frames closed while animated; readGeometries allocates this many frames.
     */
    public int frameCount;
    /**
     * Plot-level STYLE, used for primitives without their own STYLE.
     */
    public String style;
    /**
     * Integer geometry count of each frame, in frame order; created when ANIMATE is read.
     */
    public Vector frameSizes;
    /**
     * Geometries of each frame, filled by readGeometries from geometryArray in reading order.
     */
    public Geometry[][] frames;
    /**
     * STYLE string per primitive, or null to fall back to style.
     */
    public Vector primitiveStyles;
    /**
     * Double thickness per primitive, or null to fall back to thickness.
     */
    public Vector primitiveThicknesses;
    /**
     * Geometries added since the last frame ended; addGeometry increments it, and a closing ']' in
     * animated mode records and resets it.
     */
    public int groupSize;
    /**
     * Geometries of the last readGeometries run as an array, in the same order as geometries.
     */
    public Geometry[] geometryArray;

    /**
     * Parses graphics primitives from a StreamTokenizer.
     *
     * @param stream the tokenizer positioned at the primitive list
     * @param dimension 2 or 3 (dimension of coordinate vectors)
     * @param existingGeometries geometries parsed so far (for multi-component files)
     * @return the updated Vector including newly parsed geometries
     * @exception java.io.IOException if parsing fails
     */
    public Vector parseGraphics(StreamTokenizer stream, int dimension, Vector existingGeometries)
            throws java.io.IOException
    {
        // Stays null unless a VIEW option is read; it is turned into the ranges field only after
        // the whole call and the attribute pass are done.
        double[][] viewRanges = null;
        Vector faceVertexList;
        Vector polygonVertices;
        Vector curveVertices;
        int nestingLevel;
        int bracketDepth;

        // Scratch lists shared by all primitive branches: polygonVertices collects Points (or, for
        // GRID, Double heights), the other two collect index polygons. Each branch empties them
        // after building its geometry, so the next primitive starts from empty lists.
        polygonVertices = new Vector();
        faceVertexList = new Vector();
        curveVertices = new Vector();
        // The option vectors are recreated on every call, yet parseCommonOption and addGeometry
        // size them from primitiveCount, so index i still matches position i in geometries; slots
        // for geometries of earlier calls are null.
        primitiveColors = new Vector();
        primitiveStyles = new Vector();
        primitiveThicknesses = new Vector();
        primitiveNames = new Vector();
        // nestingLevel counts parentheses at this level only. Example: for PLOT(POINTS([0,0]),
        // TITLE(t)) the first '(' makes it 1, POINTS and TITLE consume their own parentheses, and
        // the final ')' brings it to 0, which ends the loop.
        nestingLevel = 0;
        bracketDepth = 0;

        while (true) {
            stream.nextToken();
            if (stream.ttype == ')') {
                nestingLevel--;
            } else if (stream.ttype == '(') {
                nestingLevel++;
            } else if (stream.ttype == '[') {
                bracketDepth++;
            } else if (stream.ttype == ']') {
                // In animated mode a closing ']' ends one frame. Example: ANIMATE holding two
                // lists with 2 and 3 primitives records frame sizes 2 and 3 and leaves frameCount
                // at 2.
                bracketDepth--;
                if (isAnimated()) {
                    frameCount++;
                    frameSizes.addElement(new Integer(groupSize));
                    groupSize = 0;
                }
            } else if (stream.ttype == ',') {
                // ok
            } else if (stream.ttype != StreamTokenizer.TT_WORD) {
                // A number or other symbol where a primitive name or separator belongs aborts
                // parsing; parseTokens catches the exception and readGeometries then returns null.
                throw new java.io.IOException("Graphics primitive identifyer expected");
            } else {
                Polygon polygon;
                Geometry geometry;
                // Each primitive branch reads its own '(' and loops until the matching ')', so
                // these parentheses never change nestingLevel.
                if ("POLYGONS".equalsIgnoreCase(stream.sval)) {
                    // polygonSet
                    stream.nextToken();
                    int vertexOffset = 0;
                    while (stream.ttype != ')') {
                        // Peek: reading and pushing back leaves ttype and sval describing the next
                        // token while it stays pending, so parseCommonOption and the checks below
                        // can inspect it and then read it again.
                        stream.nextToken();
                        stream.pushBack();
                        // A recognised option is consumed together with its trailing separator;
                        // otherwise the peeked token is still pending and decides how the item is
                        // parsed.
                        if (!parseCommonOption(stream, primitiveCount)) {
                            if (stream.ttype == '[') {
                                int numVertices = 0;
                                stream.nextToken();
                                // Each vertex is read by parsePoint; the token after it is ',' for
                                // another vertex or the ']' that closes this face.
                                while (stream.ttype != ']') {
                                    polygonVertices.addElement(parsePoint(stream, dimension));
                                    numVertices++;
                                    stream.nextToken(); // ','
                                }
                                // Vertices are not shared between faces: every face gets
                                // consecutive new indices. Example: two triangles give entries
                                // 0,1,2 and 3,4,5, and vertexOffset ends at 6.
                                polygon = new Polygon(numVertices);
                                for (int i = 0; i < numVertices; i++) {
                                    polygon.setEntry(i, vertexOffset + i);
                                }
                                vertexOffset += numVertices;
                                faceVertexList.addElement(polygon);
                            } else if ("Array".equalsIgnoreCase(stream.sval) ||
                                    "hfarray".equalsIgnoreCase(stream.sval))
                            {
                                // parse list of polygons coming from an Array
                                while ("Array".equalsIgnoreCase(stream.sval) ||
                                        "hfarray".equalsIgnoreCase(stream.sval)) {
                                    // Array(
                                    int numVertices = 0;
                                    // The Array header, two ranges inside brackets, is read and
                                    // discarded; the face size comes from counting the points that
                                    // follow.
                                    stream.nextToken(); // (
                                    stream.nextToken(); // '['
                                    parseRange(stream); // discard
                                    stream.nextToken(); // ','
                                    parseRange(stream); // discard
                                    stream.nextToken(); // ']' array
                                    stream.nextToken(); // ','
                                    while (stream.ttype != ']') {
                                        // start polygon
                                        polygonVertices.addElement(parsePoint(stream, dimension));
                                        numVertices++;
                                        stream.nextToken(); // ',' or ']'
                                    }
                                    stream.nextToken(); // ',' or ')'
                                    // Remaining Array arguments are skipped up to its closing ')'.
                                    // The outer while then tests sval again, which after a ')'
                                    // token is no longer a word, so only back-to-back Array items
                                    // are read here.
                                    while (stream.ttype != ')') {
                                        readExpression(stream);
                                        stream.nextToken(); // ',' or ')'
                                    }
                                    polygon = new Polygon(numVertices);
                                    for (int i = 0; i < numVertices; i++) {
                                        polygon.setEntry(i, vertexOffset + i);
                                    }
                                    vertexOffset += numVertices;
                                    faceVertexList.addElement(polygon);
                                }
                            } else if (stream.ttype != ',') // ok
                            {
                                // Any other item, such as an unrecognised option, is skipped;
                                // readExpression leaves the following ',' or ')' to be read next.
                                readExpression(stream);
                            }
                            stream.nextToken(); // ',' or ')'
                        }
                    }

                    // A POLYGONS with no faces creates no geometry and leaves primitiveCount
                    // unchanged, so options stored for it stay in the slot of the next primitive.
                    if (faceVertexList.size() != 0) {
                        geometry = new Geometry();
                        geometry.setType(33);
                        geometry.setDimension(dimension);
                        // The collected vertices are copied in order, so the offsets stored in the
                        // faces index straight into them.
                        geometry.setNumVertices(polygonVertices.size());
                        int pointIndex = 0;
                        for (Enumeration e = polygonVertices.elements(); e.hasMoreElements(); ) {
                            geometry.setVertex(pointIndex++, (Point) e.nextElement());
                        }
                        polygonVertices.removeAllElements();
                        geometry.setElementSize(-1);
                        geometry.setNumElements(faceVertexList.size());
                        pointIndex = 0;
                        for (Enumeration e = faceVertexList.elements(); e.hasMoreElements(); ) {
                            geometry.setElement(pointIndex++, (Polygon) e.nextElement());
                        }
                        faceVertexList.removeAllElements();
                        // addGeometry increments primitiveCount, so it must run after this
                        // primitive's options were stored under the old count.
                        addGeometry(geometry);
                    }
                } else if ("CURVES".equalsIgnoreCase(stream.sval)) {
                    // lineSet
                    stream.nextToken();
                    int vertexOffset = 0;
                    // CURVES is parsed like POLYGONS, except that Array items are not recognised
                    // and each bracketed list becomes one polyline with its own new vertex
                    // indices.
                    while (stream.ttype != ')') {
                        stream.nextToken();
                        stream.pushBack();
                        if (!parseCommonOption(stream, primitiveCount)) {
                            if (stream.ttype == '[') {
                                int numVertices = 0;
                                stream.nextToken();
                                while (stream.ttype != ']') {
                                    polygonVertices.addElement(parsePoint(stream, dimension));
                                    numVertices++;
                                    stream.nextToken(); // ','
                                }
                                polygon = new Polygon(numVertices);
                                for (int i = 0; i < numVertices; i++) {
                                    polygon.setEntry(i, vertexOffset + i);
                                }
                                vertexOffset += numVertices;
                                curveVertices.addElement(polygon);
                            } else {
                                readExpression(stream);
                            }
                            stream.nextToken(); // ',' or ')'
                        }
                    }

                    // Unlike POLYGONS, CURVES always adds a geometry, even when no curve was read.
                    geometry = new Geometry();
                    geometry.setType(32);
                    geometry.setDimension(dimension);
                    geometry.setNumVertices(polygonVertices.size());
                    int pointIndex = 0;
                    for (Enumeration e = polygonVertices.elements(); e.hasMoreElements(); ) {
                        geometry.setVertex(pointIndex++, (Point) e.nextElement());
                    }
                    polygonVertices.removeAllElements();
                    geometry.setPolygonSize(-1);
                    geometry.setNumPolygons(curveVertices.size());
                    pointIndex = 0;
                    for (Enumeration e = curveVertices.elements(); e.hasMoreElements(); ) {
                        geometry.setPolygon(pointIndex++, (Polygon) e.nextElement());
                    }
                    curveVertices.removeAllElements();
                    addGeometry(geometry);
                } else if ("POINTS".equalsIgnoreCase(stream.sval)) {
                    // pointSet
                    stream.nextToken();
                    // Every bracketed item is a single point, and all of them go into one
                    // geometry.
                    while (stream.ttype != ')') {
                        stream.nextToken();
                        stream.pushBack();
                        if (!parseCommonOption(stream, primitiveCount)) {
                            if (stream.ttype == '[') {
                                // The pending '[' is the first token parsePoint reads.
                                polygonVertices.addElement(parsePoint(stream, dimension));
                            } else {
                                readExpression(stream);
                            }
                            stream.nextToken(); // ',' or ')'
                        }
                    }

                    geometry = new Geometry();
                    geometry.setType(30);
                    geometry.setDimension(dimension);
                    geometry.setNumVertices(polygonVertices.size());
                    int pointIndex = 0;
                    for (Enumeration e = polygonVertices.elements(); e.hasMoreElements(); ) {
                        geometry.setVertex(pointIndex++, (Point) e.nextElement());
                    }
                    polygonVertices.removeAllElements();
                    addGeometry(geometry);
                } else if ("TEXT".equalsIgnoreCase(stream.sval)) {
                    // text labels as a point set
                    stream.nextToken();
                    // position is the most recent point, and a later quoted string renames it.
                    // label keeps the last name found directly after a position and becomes the
                    // primitive name.
                    NamedElement position = null;
                    String label = null;
                    while (stream.ttype != ')') {
                        stream.nextToken();
                        stream.pushBack();
                        if (!parseCommonOption(stream, primitiveCount)) {
                            if (stream.ttype == '[') { // position
                                // parsePoint reads the pending '[' and stops on the point's ']';
                                // the next read takes the comma before the text.
                                position = parsePoint(stream, dimension);
                                polygonVertices.addElement(position);
                                stream.nextToken(); // ','
                                // A word or quoted string directly after the position is taken as
                                // its name and also as the geometry name.
                                if (stream.nextToken() == StreamTokenizer.TT_WORD ||
                                        stream.ttype == '"' || stream.ttype == '\'') {
                                    // name
                                    label = stream.sval;
                                    position.setName(label);
                                }
                            } else if (stream.ttype == '"' || stream.ttype == '\'') { // string
                                // The pending quote token is read again; its sval is the text,
                                // which renames the last position. Text before any position is
                                // dropped.
                                stream.nextToken(); // text string
                                if (position != null) {
                                    position.setName(stream.sval);
                                }
                            } else if (stream.ttype == StreamTokenizer.TT_WORD &&
                                    stream.sval.startsWith("ALIGN")) {
                                // The alignment word is read and compared, but no choice changes
                                // the geometry.
                                stream.nextToken(); // ALIGNLEFT || ALIGNRIGHT || ALIGNBELOW ||
                                                    // ALIGNABOVE
                                if (stream.sval.equalsIgnoreCase("ALIGNABOVE")) {
                                } else if (stream.sval.equalsIgnoreCase("ALIGNBELOW")) {
                                } else if (stream.sval.equalsIgnoreCase("ALIGNLEFT")) {
                                } else if (stream.sval.equalsIgnoreCase("ALIGNRIGHT")) {
                                }
                            } else {
                                readExpression(stream);
                            }
                            stream.nextToken(); // ',' or ')'
                        }
                    }

                    geometry = new Geometry();
                    geometry.setType(30);
                    geometry.setDimension(dimension);
                    geometry.setNumVertices(polygonVertices.size());
                    int pointIndex = 0;
                    for (Enumeration e = polygonVertices.elements(); e.hasMoreElements(); ) {
                        geometry.setVertex(pointIndex++, (Point) e.nextElement());
                    }
                    polygonVertices.removeAllElements();
                    // The slot at primitiveCount exists because parseCommonOption grew the name
                    // vector to primitiveCount + 1 while the item loop ran.
                    if (label != null) {
                        primitiveNames.setElementAt(label, primitiveCount);
                    }
                    // All text positions form one type 30 geometry that shows vertex names, with
                    // global vertex size 0.
                    geometry.showVertexLabels(true);
                    geometry.setGlobalVertexSize(0.0);
                    addGeometry(geometry);
                } else if ("GRID".equalsIgnoreCase(stream.sval)) {
                    // grid with z-values
                    stream.nextToken();
                    // Without a numeric range the bounds stay 0, so both steps are 0 and every
                    // grid vertex gets x = 0 and y = 0, differing only in height.
                    int numVLines = 0;
                    int numPointsPerVLine = 0;
                    double minx = 0;
                    double maxx = 0;
                    double miny = 0;
                    double maxy = 0;
                    while (stream.ttype != ')') {
                        stream.nextToken();
                        stream.pushBack();
                        if (!parseCommonOption(stream, primitiveCount)) {
                            // A leading number starts the two ranges, x first and y second;
                            // parseRange supplies each (start, end) pair.
                            if (stream.ttype == StreamTokenizer.TT_NUMBER) {
                                double[] r = parseRange(stream);
                                minx = r[0];
                                maxx = r[1];
                                stream.nextToken(); // ','
                                r = parseRange(stream);
                                miny = r[0];
                                maxy = r[1];
                            } else if ("Array".equalsIgnoreCase(stream.sval) ||
                                    "hfarray".equalsIgnoreCase(stream.sval))
                            {
                                // The Array header sizes are read and discarded; the line counts
                                // used come from parseDataGrid.
                                stream.nextToken(); // 'Array('
                                stream.nextToken(); // '['
                                parseRange(stream); // numVLines
                                stream.nextToken(); // ','
                                parseRange(stream); // numPointsPerVLine
                                stream.nextToken(); // ']' array
                                // Heights are appended as Double values, line by line, which is
                                // the order the vertex loop below reads them in.
                                int[] resolution = parseDataGrid(stream, polygonVertices);
                                if (resolution != null) {
                                    numVLines = resolution[0];
                                    numPointsPerVLine = resolution[1];
                                }
                                stream.nextToken(); // ',' or ')'
                                while (stream.ttype != ')') {
                                    readExpression(stream);
                                    stream.nextToken(); // ',' or ')'
                                }
                            } else if (stream.ttype == '[') {
                                int[] resolution = parseDataGrid(stream, polygonVertices);
                                if (resolution != null) {
                                    numVLines = resolution[0];
                                    numPointsPerVLine = resolution[1];
                                }
                            } else {
                                readExpression(stream);
                            }
                            stream.nextToken(); // ',' or ')'
                        }
                    }
                    // A grid whose data yielded zero lines or zero points per line produces no
                    // geometry.
                    if (numVLines != 0 && numPointsPerVLine != 0) {
                        int i = 0;
                        geometry = new Geometry();
                        geometry.setType(33);
                        geometry.setDimension(3);
                        geometry.setNumVertices(numVLines * numPointsPerVLine);
                        // With exactly one line or one point per line that step is 0; the grid then
                        // has no quads because the counts minus one are zero.
                        double stepx = numVLines > 1 ? (maxx - minx) / (numVLines - 1) : 0;
                        double stepy = numPointsPerVLine > 1 ?
                                (maxy - miny) / (numPointsPerVLine - 1) : 0;
                        // Vertex i = x * numPointsPerVLine + y takes x and y from the ranges and z
                        // from the i-th height. Example: x range 0 to 2 and y range 0 to 1 with 3
                        // lines of 2 values give stepx 1 and stepy 1, so vertex 3 is (1, 1, h3).
                        for (int x = 0; x < numVLines; x++) {
                            for (int y = 0; y < numPointsPerVLine; y++) {
                                Double vert = (Double) polygonVertices.elementAt(i);
                                geometry.getVertex(i++).set(minx + x * stepx, miny + y * stepy,
                                        vert.doubleValue());
                            }
                        }
                        polygonVertices.removeAllElements();
                        geometry.setElementSize(4); // quads
                        // There are (lines - 1) * (points - 1) quads; 3 lines of 3 points give 4.
                        geometry.setNumElements((numVLines - 1) * (numPointsPerVLine - 1));
                        geometry.initNeighbours();
                        int polyIndex = 0;
                        // Neighbour slots: 0 is the quad in the next line, 1 the next quad along
                        // the line, 2 the previous line, 3 the previous quad along the line; slots
                        // on the border keep what initNeighbours set. Example with 3 by 3 points:
                        // quad 0 gets 2 in slot 0 and 1 in slot 1.
                        Polygon[] neighbours = geometry.getNeighbours();
                        for (int polyX = 0; polyX < numVLines - 1; polyX++) {
                            for (int polyY = 0; polyY < numPointsPerVLine - 1; polyY++) {
                                // init adjacency list:
                                if (polyX < numVLines - 2) {
                                    neighbours[polyIndex].entries[0] =
                                            polyIndex + numPointsPerVLine - 1;
                                }
                                if (polyY < numPointsPerVLine - 2) {
                                    neighbours[polyIndex].entries[1] = polyIndex + 1;
                                }
                                if (polyX > 0) {
                                    neighbours[polyIndex].entries[2] = polyIndex - numPointsPerVLine + 1;
                                }
                                if (polyY > 0) {
                                    neighbours[polyIndex].entries[3] = polyIndex - 1;
                                }
                                // Corners walk around the cell. Example with 3 points per line:
                                // quad 0 uses vertices 0, 3, 4, 1, and quad 3 (polyX 1, polyY 1)
                                // uses 4, 7, 8, 5.
                                geometry.getElement(polyIndex++).set(
                                        polyX * numPointsPerVLine + polyY,
                                        (polyX + 1) * numPointsPerVLine + polyY,
                                        (polyX + 1) * numPointsPerVLine + polyY + 1,
                                        polyX * numPointsPerVLine + polyY + 1);
                            }
                        }
                        // The slot exists since parseCommonOption sized the vector to
                        // primitiveCount + 1. A name starting with Grid makes the attribute pass
                        // keep it without switching on name display.
                        if (primitiveNames.elementAt(primitiveCount) == null) {
                            // add name if no name is supplied
                            primitiveNames.setElementAt("Grid[" + primitiveCount + "]",
                                    primitiveCount);
                        }
                        addGeometry(geometry);
                    }
                } else if ("MESH".equalsIgnoreCase(stream.sval)) {
                    // grid with at least xyz-values
                    stream.nextToken();
                    // MESH reads full vertex positions instead of heights; the quad layout and
                    // neighbour slots match GRID.
                    int numVLines = 0;
                    int numPointsPerVLine = 0;
                    while (stream.ttype != ')') {
                        stream.nextToken();
                        stream.pushBack();
                        if (!parseCommonOption(stream, primitiveCount)) {
                            if ("Array".equalsIgnoreCase(stream.sval) ||
                                    "hfarray".equalsIgnoreCase(stream.sval))
                            {
                                stream.nextToken(); // 'Array('
                                stream.nextToken(); // '['
                                // The three Array header sizes are read and discarded; the counts
                                // used come from parseMeshVertices.
                                parseRange(stream); // numVLines
                                stream.nextToken(); // ','
                                parseRange(stream); // numPointsPerVLine
                                stream.nextToken(); // ','
                                parseRange(stream); // 3
                                stream.nextToken(); // ']' array
                                int[] resolution = parseMeshVertices(stream, polygonVertices, dimension);
                                if (resolution != null) {
                                    numVLines = resolution[0];
                                    numPointsPerVLine = resolution[1];
                                }
                                stream.nextToken(); // ',' or ')'
                                while (stream.ttype != ')') {
                                    readExpression(stream);
                                    stream.nextToken(); // ',' or ')'
                                }
                            } else if (stream.ttype == '[') {
                                int[] resolution = parseMeshVertices(stream, polygonVertices, dimension);
                                if (resolution != null) {
                                    numVLines = resolution[0];
                                    numPointsPerVLine = resolution[1];
                                }
                            } else {
                                readExpression(stream);
                            }
                            stream.nextToken(); // ',' or ')'
                        }
                    }
                    if (numVLines != 0 && numPointsPerVLine != 0) {
                        geometry = new Geometry();
                        geometry.setType(33);
                        geometry.setDimension(dimension);
                        // parseMeshVertices checked that all lines have equal length, so the
                        // vertex count is numVLines * numPointsPerVLine and vertex x *
                        // numPointsPerVLine + y is point y of line x.
                        geometry.setNumVertices(polygonVertices.size());
                        int i = 0;
                        for (Enumeration e = polygonVertices.elements(); e.hasMoreElements(); ) {
                            geometry.setVertex(i++, (Point) e.nextElement());
                        }
                        polygonVertices.removeAllElements();
                        geometry.setElementSize(4); // quads
                        geometry.setNumElements((numVLines - 1) * (numPointsPerVLine - 1));
                        geometry.initNeighbours();
                        int polyIndex = 0;
                        Polygon[] neighbours = geometry.getNeighbours();
                        for (int polyX = 0; polyX < numVLines - 1; polyX++) {
                            for (int polyY = 0; polyY < numPointsPerVLine - 1; polyY++) {
                                // init adjacency list:
                                if (polyX < numVLines - 2) {
                                    neighbours[polyIndex].entries[0] =
                                            polyIndex + numPointsPerVLine - 1;
                                }
                                if (polyY < numPointsPerVLine - 2) {
                                    neighbours[polyIndex].entries[1] = polyIndex + 1;
                                }
                                if (polyX > 0) {
                                    neighbours[polyIndex].entries[2] = polyIndex - numPointsPerVLine + 1;
                                }
                                if (polyY > 0) {
                                    neighbours[polyIndex].entries[3] = polyIndex - 1;
                                }
                                geometry.getElement(polyIndex++).set(
                                        polyX * numPointsPerVLine + polyY,
                                        (polyX + 1) * numPointsPerVLine + polyY,
                                        (polyX + 1) * numPointsPerVLine + polyY + 1,
                                        polyX * numPointsPerVLine + polyY + 1);
                            }
                        }
                        if (primitiveNames.elementAt(primitiveCount) == null) {
                            // add name if no name is supplied
                            primitiveNames.setElementAt("Mesh[" + primitiveCount + "]",
                                    primitiveCount);
                        }
                        addGeometry(geometry);
                    }
                } else if ("ISOSURFACE".equalsIgnoreCase(stream.sval)) {
                    // an isosurface
                    stream.pushBack();
                    readExpression(stream);
                } else if ("ANIMATE".equalsIgnoreCase(stream.sval)) {
                    // animated graphic
                    animated = true;
                    frameSizes = new Vector();
                } else if ("AXESLABELS".equalsIgnoreCase(stream.sval)) {
                    // label for first and second axis (& third for 3D)
                    stream.pushBack();
                    // The option word is pushed back because this helper and the ones below read
                    // it themselves before its '('.
                    axesLabels = parseAxesLabels(stream);
                } else if ("AXESSTYLE".equalsIgnoreCase(stream.sval)) {
                    // axis style
                    stream.pushBack();
                    axesStyle = parseStringValue(stream, "AXESSTYLE");
                } else if ("COLOR".equalsIgnoreCase(stream.sval) ||
                        "COLOUR".equalsIgnoreCase(stream.sval))
                {
                    stream.pushBack();
                    // Only a single plot-level color becomes the default; a list or a shading
                    // keyword is consumed and dropped here.
                    Color[] colors = parseColors(stream);
                    if (colors != null && colors.length == 1) {
                        defaultColor = colors[0];
                    }
                } else if ("LIGHTMODEL".equalsIgnoreCase(stream.sval)) {
                    stream.pushBack();
                    lightModel = parseStringValue(stream, "LIGHTMODEL");
                } else if ("SCALING".equalsIgnoreCase(stream.sval)) {
                    stream.pushBack();
                    scaling = parseStringValue(stream, "SCALING");
                } else if ("SHADING".equalsIgnoreCase(stream.sval)) {
                    stream.pushBack();
                    shading = parseStringValue(stream, "SHADING");
                } else if ("STYLE".equalsIgnoreCase(stream.sval)) {
                    // pointSet, line, ...
                    stream.pushBack();
                    style = parseStringValue(stream, "STYLE");
                } else if ("THICKNESS".equalsIgnoreCase(stream.sval)) {
                    stream.nextToken(); // (
                    // The '(' is skipped and the value read; this thickness applies to primitives
                    // that lack their own.
                    thickness = NumberReader.readNumber(stream);
                    stream.nextToken(); // )
                } else if ("TITLE".equalsIgnoreCase(stream.sval)) {
                    // graphic title
                    stream.pushBack();
                    title = parseStringValue(stream, "TITLE");
                } else if ("TITLEFONT".equalsIgnoreCase(stream.sval)) {
                    // title's font
                    stream.pushBack();
                    parseStringValue(stream, "TITLEFONT");
                } else if ("TRANSPARENCY".equalsIgnoreCase(stream.sval)) {
                    stream.nextToken(); // (
                    // The stored value is later given to type 33 geometries by readGeometries.
                    transparency = NumberReader.readNumber(stream);
                    stream.nextToken(); // )
                } else if ("VIEW".equalsIgnoreCase(stream.sval)) {
                    // view ranges, applied after parsing
                    stream.pushBack();
                    // The ranges stay local until the attribute pass ends and are then copied into
                    // the ranges field.
                    viewRanges = parseViewRanges(stream);
                } else {
                    // Unknown words are skipped together with their argument list.
                    stream.pushBack();
                    readExpression(stream);
                }
            }

            // Checked after every token, so a call that starts with something other than '(' ends
            // after one token.
            if (nestingLevel <= 0) {
                // end of graphics found
                break;
            }
        }

        // apply attributes:
        int numPrimitives = existingGeometries.size();

        // When called from parseTokens, existingGeometries is the geometries field that
        // addGeometry appends to, so this pass covers geometries of earlier calls too.
        for (int i = 0; i < numPrimitives; i++) {
            Geometry geometry = (Geometry) existingGeometries.elementAt(i);
            if (geometry == null) {
                continue;
            }
            // for some primitives a name is given by the 'title' option:
            String setting = (String) primitiveNames.elementAt(i);
            // set name; meshes and grids keep their generated name
            if (setting == null || !setting.startsWith("Mesh") && !setting.startsWith("Grid")) {
                // Name choice in order: an explicit title, which is also shown; the plot title
                // when there is exactly one geometry; then a default from type and index, e.g.
                // PointSet[2] for the third geometry when it has type 30.
                if (setting != null) {
                    geometry.showName(true);
                } else if (title != null && numPrimitives == 1) {
                    setting = title;
                } else if (geometry.getType() == 33) {
                    setting = "ElementSet[" + i + "]";
                } else if (geometry.getType() == 32) {
                    setting = "PolygonSet[" + i + "]";
                } else if (geometry.getType() == 30) {
                    setting = "PointSet[" + i + "]";
                } else {
                    setting = "Geometry[" + i + "]";
                }
            }
            geometry.setName(setting);

            // specified color(s)?
            Color[] colors = (Color[]) primitiveColors.elementAt(i);
            // Color rules: no COLOR entry falls back to defaultColor, a single color is used
            // uniformly, and a longer list is spread as below; color stays null for lists.
            Color color = null;
            if (colors == null) {
                color = defaultColor;
            } else if (colors.length == 1) {
                color = colors[0];
            }
            if (colors != null && colors.length > 1) {
                // For type 33 a list as long as the vertex count colors vertices smoothly, and one
                // as long as the face count colors faces; element colors are switched on in every
                // case. Example: a mesh with 4 vertices and 1 face given 4 colors gets vertex
                // colors.
                if (geometry.getType() == 33) {
                    if (colors.length == geometry.getNumVertices()) {
                        geometry.setVertexColors(colors);
                        geometry.showVertexColors(true);
                        geometry.showSmoothElementColors(true);
                    } else if (colors.length == geometry.getNumElements()) {
                        geometry.setElementColors(colors);
                    }
                    geometry.showElementColors(true);
                } else if (geometry.getType() == 32) {
                    geometry.setPolygonColors(colors);
                    geometry.showPolygonColors(true);
                } else if (geometry.getType() == 30) {
                    geometry.setVertexColors(colors);
                    geometry.showVertexColors(true);
                }
            } else if (color != null) {
                if (geometry.getType() == 33) {
                    geometry.setGlobalElementColor(color);
                } else if (geometry.getType() == 32) {
                    geometry.setGlobalPolygonColor(color);
                } else if (geometry.getType() == 30) {
                    geometry.setGlobalVertexColor(color);
                }
            } else {
                // Without any color a type 33 geometry gets the RGB gradient from applyRgbShading;
                // other types keep their own defaults.
                if (geometry.getType() == 33) {
                    // default: gradient in rgb
                    applyRgbShading(geometry);
                    geometry.showElementColors(true);
                } else if (geometry.getType() == 32) {
                } else if (geometry.getType() == 30) {
                }
            }

            // user settings overwrites standard part:
            // specified rendering style(s)?
            setting = (String) primitiveStyles.elementAt(i);
            // A primitive STYLE wins over the plot STYLE. Styles run after colors, so HIDDEN can
            // repaint faces white and move the chosen color to the edges.
            if (setting == null) {
                setting = style;
            }
            if (geometry.getType() == 33) {
                // For type 33: no style, PATCH and PATCHCONTOUR hide vertices; PATCHNOGRID hides
                // edges; LINE, WIREFRAME and CONTOUR hide faces; POINT shows only vertices.
                if (setting == null || setting.equalsIgnoreCase("PATCH") ||
                        setting.equalsIgnoreCase("PATCHCONTOUR"))
                {
                    geometry.showVertices(false);
                } else if (setting.equalsIgnoreCase("HIDDEN")) {
                    geometry.setGlobalElementColor(Color.white);
                    geometry.showVertices(false);
                    if (color != null) {
                        // only plot the edges with specified color:
                        geometry.setGlobalEdgeColor(color);
                    }
                } else if (setting.equalsIgnoreCase("PATCHNOGRID")) {
                    geometry.showEdges(false);
                } else if (setting.equalsIgnoreCase("LINE") || setting.equalsIgnoreCase("WIREFRAME") ||
                        setting.equalsIgnoreCase("CONTOUR"))
                {
                    geometry.showElements(false); // no polygon
                    if (color != null) {
                        geometry.setGlobalEdgeColor(color);
                    }
                } else if (setting.equalsIgnoreCase("POINT")) {
                    geometry.showElements(false); // no polygon
                    geometry.showEdges(false); // no edges
                    geometry.showVertices(true); // vertices
                    if (color != null) {
                        geometry.setGlobalVertexColor(color);
                    }
                }
            } else if (geometry.getType() == 32) {
                // For type 32, POINT draws vertices instead of lines; no style or LINE draws lines
                // without vertices, and any other style leaves the settings as they are.
                if (setting != null && !setting.equalsIgnoreCase("LINE")) {
                    if (setting.equalsIgnoreCase("POINT")) {
                        geometry.showPolygons(false); // line
                        geometry.showVertices(true); // vertices
                        if (color != null) {
                            geometry.setGlobalVertexColor(color);
                        }
                    }
                } else {
                    geometry.showPolygons(true); // line
                    geometry.showVertices(false); // vertices
                }
            } else if (geometry.getType() == 30) {
                // For type 30, vertices are hidden for any style other than POINT, and shown when
                // there is no style.
                if (setting != null && !setting.equalsIgnoreCase("POINT")) {
                    geometry.showVertices(false); // vertices
                } else {
                    geometry.showVertices(true); // vertices
                }
            }
            // A primitive THICKNESS overrides the plot one; the local variable shadows the field,
            // so the plot value is kept for later primitives.
            Double primitiveThickness = (Double) primitiveThicknesses.elementAt(i);
            double thickness = this.thickness;
            if (primitiveThickness != null) {
                thickness = primitiveThickness.doubleValue();
            }
            // Zero or negative thickness changes nothing; a positive value sets edge, polygon or
            // vertex size according to the type.
            if (thickness > 0.0) {
                if (geometry.getType() == 33) {
                    geometry.setGlobalEdgeSize(thickness);
                } else if (geometry.getType() == 32) {
                    geometry.setGlobalPolygonSize(thickness);
                } else if (geometry.getType() == 30) {
                    geometry.setGlobalVertexSize(thickness);
                }
            }
        }

        if (viewRanges != null) {
            // Every axis starts unbounded, from negative infinity to Double.MAX_VALUE, and only
            // entries that were given as numbers replace that. Example: a VIEW with DEFAULT first
            // and a numeric pair second limits only the second axis.
            ranges = Point.createArray(null, 3, 2);
            for (int i = 0; i < 3; i++) {
                ranges[i].set(Double.NEGATIVE_INFINITY, Double.MAX_VALUE);
            }
            for (int i = 0; i < Math.min(viewRanges.length, 3); i++) {
                if (viewRanges[i] != null) {
                    ranges[i].set(viewRanges[i][0], viewRanges[i][1]);
                }
            }
        }
        // The same vector is returned, now also holding this call's geometries; parseTokens stores
        // it back into geometries.
        return existingGeometries;
    }

    /**
     * Parses color specifications of a graphics primitive.
     *
     * @param stream the tokenizer positioned at the color list
     * @return array of Color objects, or null if none or an expression was found
     * @exception java.io.IOException if parsing fails
     */
    public static Color[] parseColors(StreamTokenizer stream) throws java.io.IOException {
        // Reads the option word, its '(' and the first value token; callers have pushed the option
        // word back.
        stream.nextToken(); // Color=
        stream.nextToken(); // '('
        stream.nextToken(); // 'RGB, HUE, $...'

        // A null sval means the value is not a word, so the value is skipped as an expression up
        // to the option's closing parenthesis.
        if (stream.sval == null) { // expression
            stream.pushBack();
            // braceCounter starts at 1 for the option's '(', so the loop stops after its matching
            // ')', which is consumed. The result is null, so the primitive keeps its default
            // coloring.
            for (int braceCounter = 1; braceCounter != 0; ) {
                stream.nextToken();
                if (stream.ttype == StreamTokenizer.TT_EOF) {
                    throw new java.io.IOException("')' missing, premature end of file.");
                } else if (stream.ttype == '(') {
                    braceCounter++;
                } else if (stream.ttype == ')') {
                    braceCounter--;
                }
            }
            return null;
        }
        Vector colors = new Vector();
        // RGB: each group of three numbers makes one Color through ColorUtil.
        if (stream.sval.equalsIgnoreCase("RGB")) {
            stream.nextToken(); // Array (or Hue :) )
            ColorUtil c = new ColorUtil();
            c.setSize(3);
            int n = 3;
            stream.nextToken(); // '['
            stream.pushBack();
            // The peeked token decides the form: an Array call or plain numbers.
            if (stream.sval != null && stream.sval.equalsIgnoreCase("Array")) {
                // An Array must hold exactly three values, giving one color; any other length
                // returns null.
                double[] a = parseDoubleArray(stream, 1);
                if (a == null || a.length != n) {
                    return null;
                }
                c.set(a[0], a[1], a[2]);
                colors.addElement(c.getColor());
                stream.nextToken(); // either ']' or ','
            } else if (stream.ttype == StreamTokenizer.TT_NUMBER) {
                // read one color:
                for (int i = 0; i < n; i++) {
                    // Three numbers make one color; if a comma follows the third, further triples
                    // are read until ')', so six numbers yield two colors, which parseGraphics
                    // treats as a color list.
                    c.setEntry(i, NumberReader.readNumber(stream));
                    stream.nextToken(); // either ',' or ']'
                }
                // get this color:
                colors.addElement(c.getColor());

                if (stream.ttype == ',') { // vector colours:)
                    while (stream.ttype != ')') {
                        for (int i = 0; i < n; i++) {
                            c.setEntry(i, NumberReader.readNumber(stream));
                            stream.nextToken(); // either ',' or ']'
                        }
                        // get this color:
                        colors.addElement(c.getColor());
                    }
                }
            }
        } else if (stream.sval.equalsIgnoreCase("HUE")) {
            stream.nextToken(); // '['
            // HUE: the number is multiplied by 255 and truncated, e.g. 0.5 gives hue 127, with
            // saturation and value 255; after a comma each further number adds one color until
            // ')'.
            Color c = ColorUtil.fromHsv(
                    (int) (NumberReader.readNumber(stream) * 255.0), 255, 255);
            stream.nextToken(); // either ',' or ']'
            colors.addElement(c);

            if (stream.ttype == ',') { // vector colours:)
                while (stream.ttype != ')') {
                    c = ColorUtil.fromHsv(
                            (int) (NumberReader.readNumber(stream) * 255.0), 255, 255);
                    colors.addElement(c);
                    stream.nextToken(); // either ',' or ']'
                }
            }
        } else if (stream.sval.equalsIgnoreCase("ZHUE")) {
            // Shading keywords consume one more token and add no color, so the result is null;
            // z-based coloring comes from the SHADING option instead.
            stream.nextToken();
        } else if (stream.sval.equalsIgnoreCase("ZGREYSCALE")) {
            stream.nextToken();
        } else if (stream.sval.equalsIgnoreCase("XYZSHADING")) {
            stream.nextToken();
        } else if (stream.sval.equalsIgnoreCase("XYSHADING")) {
            stream.nextToken();
        } else if (stream.sval.equalsIgnoreCase("ZSHADING")) {
            stream.nextToken();
        }
        int s = colors.size();
        // An empty list becomes null, which parseGraphics treats the same as no COLOR option.
        if (s == 0) {
            return null;
        } else {
            Color[] c = new Color[s];
            for (int i = 0; i < s; i++) {
                c[i] = (Color) colors.elementAt(i);
            }
            return c;
        }
    }

    /**
     * @return whether the graphics have been read from an animated file
     */
    public boolean isAnimated() {
        // True after ANIMATE was read in the current readGeometries run, which clears it first.
        return animated;
    }

    /**
     * Parses an array of vertices organized as a mesh.
     *
     * @param stream the tokenizer positioned at the vertex array
     * @param points destination vector to populate
     * @param dimension dimensionality of the vertices
     * @return two-element array with number of rows and columns
     * @exception java.io.IOException if parsing fails
     */
    public static int[] parseMeshVertices(StreamTokenizer stream, Vector points, int dimension)
            throws java.io.IOException {
        int numVLines = 0;
        int numPointsPerVLine = 0;

        // Reads the outer '['; each inner bracketed list is one line of vertices.
        stream.nextToken();
        while (stream.ttype != ']') {
            // Peek at the next item: '[' starts a line, anything else is skipped as an expression.
            stream.nextToken();
            stream.pushBack();
            if (stream.ttype == '[') { // position
                numVLines++;
                int previousNumPointsPerVLine = numPointsPerVLine;
                numPointsPerVLine = 0;
                stream.nextToken(); // '['
                // Vertices are appended to points in line order, so line x, position y ends up at
                // index x * lineLength + y.
                while (stream.ttype != ']') {
                    points.addElement(parsePoint(stream, dimension));
                    numPointsPerVLine++;
                    stream.nextToken(); // ','
                }
                // All lines must hold the same number of vertices; the count of the previous line
                // is kept in previousNumPointsPerVLine to check this.
                if (numVLines > 1 && previousNumPointsPerVLine != numPointsPerVLine) {
                    throw new java.io.IOException("numVLines differ");
                }
            } else { // expression
                readExpression(stream);
            }
            // After a line this reads ',' before the next line or the outer ']' that ends the
            // loop.
            stream.nextToken(); // '[' or ')'
        }
        // Example: three lines of two points add six points and return {3, 2}.
        return new int[]{ numVLines, numPointsPerVLine };
    }

    // repositions tokenizer's pointer to ']'
    public static Point parsePoint(StreamTokenizer stream, int dim)
            throws java.io.IOException
    {
        // Reads exactly dim numbers, each followed by one separator token; the first token read is
        // the point's '[', so a 3D call on [1,2,3] ends with ttype at ']'.
        Point p = new Point(dim);
        stream.nextToken();
        for (int i = 0; i < dim; i++) {
            p.coords[i] = NumberReader.readNumber(stream);
            stream.nextToken(); // either ']' or ','
        }
        return p;
    }

    /**
     * Parses a string value assigned to the specified option name.
     *
     * @param stream the tokenizer positioned at the option value
     * @param optionName name of the option
     * @return the parsed string
     * @exception java.io.IOException if parsing fails
     */
    public static String parseStringValue(StreamTokenizer stream, String optionName)
            throws java.io.IOException {
        // Reads the option word, its '(' and the value; the last token read is the closing ')' or
        // a ','. The value is sval, so a numeric value yields null.
        stream.nextToken();
        stream.nextToken(); // '('
        stream.nextToken(); // value to select
        String value = stream.sval;
        stream.nextToken(); // ')' or ','
        return value;
    }

    /**
     * Colors each face by hue according to the z position of its center
     * within the bounding box.
     *
     * @param geometry the geometry to colorize
     * @return true on success
     */
    public static boolean applyHueShading(Geometry geometry) {
        // A geometry without faces counts as done.
        int numPolys = geometry.getNumElements();
        if (numPolys == 0) {
            return true; // nothing to do
        }
        int depth = geometry.getDimension();
        if (depth == 0) {
            return false; // cant do that
        }
        geometry.update();
        Point[] vertices = geometry.getVertices();
        Polygon[] elements = geometry.getElements();
        Color[] elementColors = geometry.getElementColors();
        Point[] bounds = geometry.getBounds(); // bounding box
        Point offset = new Point(depth);
        Point center = new Point(depth);
        // The colored axis is the last one up to the third: z for 3D, y for 2D, x for 1D.
        depth = Math.min(2, depth - 1);
        float zrange = (float) (bounds[1].coords[depth] - bounds[0].coords[depth]);
        // A flat extent counts as 1, so a flat geometry puts every face at zval 0 instead of
        // dividing by zero.
        if (zrange < 1e-10) {
            zrange = 1;
        }
        for (int i = 0; i < numPolys; i++) {
            // calculate center point and set color according to it's position
            // within the layer
            offset.sub(Transform.getCenter(center, vertices, elements[i].entries), bounds[0]);
            // The face center, taken relative to the box minimum, is divided by the extent and
            // clamped to 0..1.
            float zval = (float) offset.coords[depth] / zrange;
            if (zval < 0) {
                zval = 0;
            } else if (zval > 1) {
                zval = 1;
            }
            // Hue runs from 0.83333 for the lowest faces to 0 for the highest, which
            // Color.HSBtoRGB turns into red. Example: zval 0.5 gives hue about 0.4167.
            elementColors[i] = new Color(Color.HSBtoRGB(
                    0.83333F * (1 - zval), 1, 1));
        }
        return true;
    }

    /**
     * Parses an array of numbers.
     *
     * @param stream the tokenizer positioned at the array
     * @param dimension expected dimensionality (currently ignored)
     * @return parsed values
     * @exception java.io.IOException if parsing fails
     */
    public static double[] parseDoubleArray(StreamTokenizer stream, int dimension)
            throws java.io.IOException {
        // Skips two tokens, then takes the end value of the range as the element count, then skips
        // two more tokens before the values.
        stream.nextToken();
        stream.nextToken();
        int len = (int) parseRange(stream)[1]; // length
        stream.nextToken(); // ']'
        stream.nextToken(); // ','

        // A negative count is rejected before any value is read.
        if (len < 0) {
            throw new java.io.IOException("Invalid array length: " + len);
        }
        Vector values = new Vector();
        // Each value is followed by one separator; reaching end of input stops with an error.
        for (int i = 0; i < len; i++) {
            values.addElement(new Double(NumberReader.readNumber(stream)));
            stream.nextToken(); // ',' or ']'
            if (stream.ttype == StreamTokenizer.TT_EOF) {
                throw new java.io.IOException("premature end of file.");
            }
        }
        double[] value = new double[values.size()];
        for (int i = 0; i < value.length; i++) {
            value[i] = ((Double) values.elementAt(i)).doubleValue();
        }
        // Remaining Array arguments are skipped until its ')', which is the last token read.
        stream.nextToken(); // ',' or ')'
        while (stream.ttype != ')') {
            readExpression(stream);
            stream.nextToken(); // ',' or ')'
        }
        return value;
    }

    /**
     * Parses common options that can appear within every primitive.
     *
     * @param stream the tokenizer positioned at the option name
     * @param elementIndex index of the primitive currently parsed
     * @return whether the option was consumed
     * @exception java.io.IOException if parsing fails
     */
    private boolean parseCommonOption(StreamTokenizer stream, int elementIndex)
            throws java.io.IOException {
        // check for TITLE, STYLE, THICKNESS, COLOR, SCALING:
        primitiveColors.setSize(elementIndex + 1);
        // All four vectors grow to elementIndex + 1; as called from parseGraphics the size is then
        // exactly primitiveCount + 1, so the slot for the primitive being parsed exists before any
        // option stores into it or a branch reads it.
        primitiveStyles.setSize(elementIndex + 1);
        primitiveThicknesses.setSize(elementIndex + 1);
        primitiveNames.setSize(elementIndex + 1);
        if ("COLOUR".equalsIgnoreCase(stream.sval) ||
                "COLOR".equalsIgnoreCase(stream.sval))
        {
            // parseColors reads the option word itself, since it was only peeked.
            primitiveColors.setElementAt(parseColors(stream), elementIndex);
        } else if ("STYLE".equalsIgnoreCase(stream.sval)) {
            primitiveStyles.setElementAt(parseStringValue(stream, "STYLE"), elementIndex);
        } else if ("THICKNESS".equalsIgnoreCase(stream.sval)) {
            // The option word was only peeked, so these two reads take the word and its '('; the
            // number and the ')' follow.
            stream.nextToken(); // (
            stream.nextToken(); // number
            primitiveThicknesses.setElementAt(new Double(NumberReader.readNumber(stream)),
                    elementIndex);
            stream.nextToken(); // )
        } else if ("TITLE".equalsIgnoreCase(stream.sval)) {
            primitiveNames.setElementAt(parseStringValue(stream, "TITLE"), elementIndex);
        } else if ("SCALING".equalsIgnoreCase(stream.sval)) {
            // SCALING inside a primitive sets the plot-wide field, not a per-primitive value.
            scaling = parseStringValue(stream, "SCALING");
        } else {
            // Nothing was consumed; the peeked token is still pending for the caller.
            return false;
        }
        // Consumes the separator after the option, so the caller's item loop sees ',' or ')'.
        stream.nextToken(); // either ',' or ')'
        return true;
    }

    /**
     * Skips an expression; for a parenthesised one the brackets, commas and
     * operators found are returned.
     *
     * @param stream the tokenizer positioned at the expression start
     * @return the collected characters
     * @exception java.io.IOException if reading fails
     */
    public static String readExpression(StreamTokenizer stream) throws java.io.IOException {
        // The value collects only punctuation, never words or numbers; every call in this class
        // discards it.
        String value = "";
        // The first read takes the token the caller pushed back or left pending, the second the
        // token after it, which decides the case.
        stream.nextToken();
        stream.nextToken();
        // A lone token before ',' or ')' is skipped by itself; the separator is pushed back for
        // the caller.
        if (stream.ttype == ',' || stream.ttype == ')') {
            // trivial case
            stream.pushBack();
            return value;
        }
        // A call such as NAME(...) is skipped through its matching ')', which is consumed.
        // Example: NAME(a,[b]) returns ",[]".
        if (stream.ttype == '(') {
            // parenthesised expression
            for (int braceCounter = 1; braceCounter != 0; ) {
                stream.nextToken();
                if (stream.ttype == StreamTokenizer.TT_EOF) {
                    throw new java.io.IOException("')' missing, premature end of file.");
                } else if (stream.ttype == '(') {
                    braceCounter++;
                } else if (stream.ttype == ')') {
                    braceCounter--;
                } else if (stream.ttype == StreamTokenizer.TT_WORD) {
                } else if (stream.ttype == StreamTokenizer.TT_NUMBER) {
                } else if (stream.ttype == '\'') {
                } else if (stream.ttype == '[') {
                    value += "[";
                } else if (stream.ttype == ']') {
                    value += "]";
                } else if (stream.ttype == ',') {
                    value += ",";
                } else if (stream.ttype == '*') {
                    value += "*";
                } else if (stream.ttype == '^') {
                    value += "^";
                }
            }
            return value;
        }

        // Otherwise tokens are read until a ',' or until a ')' or ']' closes more than was opened,
        // which marks the end of the enclosing list.
        for (int braceCounter = 0, bracketCounter = 0;
                stream.ttype != ',' && braceCounter >= 0 && bracketCounter >= 0;) {
            stream.nextToken();
            if (stream.ttype == '(') {
                ++braceCounter;
            } else if (stream.ttype == ')') {
                --braceCounter;
            } else if (stream.ttype == '[') {
                ++bracketCounter;
            } else if (stream.ttype == ']') {
                --bracketCounter;
            } else if (stream.ttype == StreamTokenizer.TT_EOF) {
                throw new java.io.IOException("premature end of file.");
            }
        }
        // The terminating separator is pushed back so the caller's own nextToken sees it.
        if (stream.ttype == ',' || stream.ttype == ')' || stream.ttype == ']') {
            stream.pushBack();
        }

        return value;
    }

    /**
     * Applies a color ramp (e.g. blue-to-red) based on the z coordinate.
     *
     * @param geometry the geometry to colorize
     * @param zColor1 color assigned to the minimum z value
     * @param zColor2 color assigned to the maximum z value
     * @return true on success
     */
    public static boolean applyColorRamp(Geometry geometry, Color zColor1, Color zColor2) {
        int numPolys = geometry.getNumElements();
        if (numPolys == 0) {
            return true; // nothing to do
        }
        int depth = geometry.getDimension();
        if (depth == 0) {
            return false; // cant do that
        }
        geometry.update();
        Point[] vertices = geometry.getVertices();
        Polygon[] elements = geometry.getElements();
        Color[] elementColors = geometry.getElementColors();
        Point[] bounds = geometry.getBounds(); // bounding box
        Point offset = new Point(depth);
        Point center = new Point(depth);
        // Same axis choice, flat-extent guard and clamping as applyHueShading.
        depth = Math.min(2, depth - 1);
        float zrange = (float) (bounds[1].coords[depth] - bounds[0].coords[depth]);
        if (zrange < 1e-10) {
            zrange = 1;
        }
        for (int i = 0; i < numPolys; i++) {
            // calculate center point and set color according to it's position
            // within the layer
            offset.sub(Transform.getCenter(center, vertices, elements[i].entries), bounds[0]);
            float zval = (float) offset.coords[depth] / zrange;
            if (zval < 0) {
                zval = 0;
            } else if (zval > 1) {
                zval = 1;
            }
            // Linear blend: zval 0.25 weights zColor1 by 0.75 and zColor2 by 0.25, so the lowest
            // faces get zColor1 and the highest zColor2.
            elementColors[i] = ColorUtil.blend(
                    1 - zval, zColor1,
                    zval, zColor2);
        }
        return true;
    }

    private void addGeometry(Geometry geometry) {
        // groupSize feeds animation frames, primitiveCount becomes this geometry's count, and the
        // option vectors are resized to it so each geometry has exactly one slot; new slots are
        // null.
        groupSize++;
        primitiveCount++;
        geometries.addElement(geometry);
        primitiveColors.setSize(primitiveCount);
        primitiveStyles.setSize(primitiveCount);
        primitiveThicknesses.setSize(primitiveCount);
        primitiveNames.setSize(primitiveCount);
    }

    /**
     * Reads a pair of numbers; the second one is combined with following
     * numbers when present.
     *
     * @param stream the tokenizer positioned at the range
     * @return two-element array with start and end values
     * @exception java.io.IOException if parsing fails
     */
    public static double[] parseRange(StreamTokenizer stream)
            throws java.io.IOException
    {
        // Reads two numbers, then up to two more, and folds them into the end value; the start is
        // always the first number.
        double from = NumberReader.readNumber(stream);
        double to = NumberReader.readNumber(stream);
        double end, next;
        stream.nextToken();
        // Cases by values read: 1, 2 and nothing more give end 20; 1, 2, 3 give 10*2+3 = 23; 1, 0,
        // 5 give 50; 1, 2, 3, 4 give 4 + 10*3 = 34, with to unused.
        if (stream.ttype == StreamTokenizer.TT_NUMBER) {
            stream.pushBack();
            next = NumberReader.readNumber(stream);
            stream.nextToken();
            if (stream.ttype == StreamTokenizer.TT_NUMBER) {
                stream.pushBack();
                end = NumberReader.readNumber(stream);
                stream.nextToken();
                end += 10 * next;
            } else if (to == 0) {
                end = 10 * next;
            } else {
                end = 10 * to + next;
            }
        } else {
            end = 10 * to;
        }
        // The token read after the last number is pushed back, so the caller reads it next.
        stream.pushBack();
        return new double[] { from, end };
    }

    // expect comma separated pair or triple of strings (for axes labels)
    /**
     * Parses axis labels of the form {@code <label1>,<label2>,<label3>}.
     *
     * @param stream the tokenizer positioned at the label list
     * @return array of label strings
     * @exception java.io.IOException if parsing fails
     */
    public static String[] parseAxesLabels(StreamTokenizer stream)
            throws java.io.IOException {
        // Reads the option word and its '('; each label is taken from sval, so words and quoted
        // strings both work and a number gives null.
        stream.nextToken();
        stream.nextToken(); // '('
        stream.nextToken();
        String[] value = new String[3];
        value[0] = stream.sval;
        stream.nextToken(); // ','
        stream.nextToken();
        value[1] = stream.sval;
        stream.nextToken(); // ')' or ','
        // Two labels end with ')' and a third follows a ','; the final read after the third
        // consumes its ')'. Any other token returns null, leaving axesLabels null.
        if (stream.ttype == ')') {
            return new String[] { value[0], value[1] };
        } else if (stream.ttype == ',') {
            stream.nextToken();
            value[2] = stream.sval;
            stream.nextToken();
            return value;
        }
        return null;
    }

    /**
     * Fills all faces of the geometry with colors forming an RGB gradient
     * matching the geometry bounding box.
     *
     * @param g the geometry to paint
     * @return true on success
     */
    public static boolean applyRgbShading(Geometry g) {
        int numPolys = g.getNumElements();
        if (numPolys == 0) {
            return true; // nothing to do
        }
        int depth = g.getDimension();
        if (depth == 0) {
            return false; // can't do that
        }
        g.update();
        Point[] vertices = g.getVertices();
        Polygon[] elements = g.getElements();
        Color[] elementColors = g.getElementColors();
        Point[] bounds = g.getBounds(); // bounding box
        // Each color component is the face center's relative offset along that axis; a zero extent
        // counts as 1, as in applyHueShading.
        double[] range = Point.difference(bounds[1], bounds[0]).coords;
        for (int i = 0; i < range.length; i++) {
            if (range[i] < 1e-10) {
                range[i] = 1;
            }
        }
        Point offset = new Point(depth);
        Point center = new Point(depth);
        for (int i = 0; i < numPolys; i++) {
            // calculate center point, set color
            offset.sub(Transform.getCenter(center, vertices, elements[i].entries), bounds[0]);
            // depth selects channels: 1 gives red only, 2 red and green, 3 or more red, green and
            // blue from the first three axes. Example: a face centered at (1, 3) in a box from (0,
            // 0) to (2, 4) gets red 0.5 and green 0.75; the float Color constructor accepts only
            // 0..1 per component.
            switch (depth) {
            case 1: {
                elementColors[i] = new Color((float) (offset.coords[0] / range[0]), 0.0F, 0.0F);
                break;
            }
            case 2: {
                elementColors[i] = new Color(
                        (float) (offset.coords[0] / range[0]),
                        (float) (offset.coords[1] / range[1]),
                        0.0F);
                break;
            }
            default: {
                elementColors[i] = new Color(
                        (float) (offset.coords[0] / range[0]),
                        (float) (offset.coords[1] / range[1]),
                        (float) (offset.coords[2] / range[2]));
                break;
            }
            }
        }
        return true;
    }

    /**
     * @return the scene describing all parsed graphics
     */
    public Scene getScene() {
        return scene;
    }

    /**
     * Reads geometries from the supplied reader and populates {@link #scene}
     * with a corresponding {@link Scene}.
     *
     * @param input the reader with graphics description
     * @return array of parsed geometries or null on failure
     */
    public Geometry[] readGeometries(BufferedReader input) {
        // Cleared first so the early returns below never report animation from an earlier read.
        animated = false;

        if (input == null) {
            return null;
        }
        geometries = new Vector();
        primitiveCount = 0;
        // A syntax error anywhere yields null, as does input without any geometry.
        if (!parseTokens(input)) {
            return null;
        }

        if (primitiveCount == 0) {
            return null;
        }

        geometryArray = new Geometry[primitiveCount];
        // dimension is 0 before the first geometry, the common value after it, or -1 once two
        // geometries differ.
        int dimension = 0;
        int index = 0;
        for (Enumeration e = geometries.elements(); e.hasMoreElements(); ) {
            geometryArray[index] = (Geometry) e.nextElement();
            if (dimension == 0) {
                dimension = geometryArray[index].getDimension();
            } else if (dimension != geometryArray[index].getDimension()) {
                // mixed dimensions
                dimension = -1;
            }
            // Per-type setup: type 30 shows vertices, and type 33 gets neighbours and, if given,
            // transparency.
            switch (geometryArray[index].getType()) {
            case 30:
                geometryArray[index].showVertices(true);
                break;
            case 33: {
                if (transparency != -1.0) {
                    geometryArray[index].setTransparency(transparency);
                    geometryArray[index].showTransparency(true);
                }
                geometryArray[index].initNeighbours();
                break;
            }
            default:
                break;
            }
            index++;
        }
        // Each frame of an animation holds the next frameSizes[j] geometries in reading order.
        if (animated) {
            // Frames take consecutive geometries; frame sizes 2 and 3 put geometries 0 and 1 in
            // frame 0 and 2 to 4 in frame 1.
            frames = new Geometry[frameCount][];
            for (int j = 0, k = 0; j < frameCount; j++) {
                frames[j] = new Geometry[((Integer) frameSizes.elementAt(j)).intValue()];
                for (int m = 0; m < frames[j].length; m++) {
                    frames[j][m] = geometryArray[k++];
                }
            }
        }
        // create a surrounding scene only for 2D or 3D:
        if (dimension != 2 && dimension != 3) {
            return geometryArray;
        }

        // From here the scene is configured from the parsed fields; geometryArray is returned
        // either way.
        scene = new Scene();

        // set header
        if (title != null) {
            scene.setTitle(title);
            scene.setTitleStyle(33);
        }

        // set range
        boolean userRanges = ranges != null;
        // With no SCALING or with UNCONSTRAINED the axes are rescaled; data bounds are needed for
        // that and for user ranges.
        boolean autoScaling = scaling == null || scaling.equalsIgnoreCase("UNCONSTRAINED");
        Point min = new Point(dimension);
        Point max = new Point(dimension);
        // The overall box combines each geometry's bounding box, skipping those without one; with
        // none at all it is -10 to 10 on every axis.
        if (userRanges || autoScaling) {
            Point[] allMins = new Point[primitiveCount];
            Point[] allMaxs = new Point[primitiveCount];
            int k = 0;
            Point[] boundingBox;
            // Animated data takes its boxes through the frames; k counts the boxes actually found.
            if (animated && frames != null) {
                for (int j = 0; j < frameCount; j++) {
                    int frameLength = frames[j].length;
                    for (int m = 0; m < frameLength; m++) {
                        boundingBox = frames[j][m].getBoundingBox();
                        if (boundingBox != null) {
                            allMins[k] = boundingBox[0];
                            allMaxs[k] = boundingBox[1];
                            k++;
                        }
                    }
                }

            } else {
                for (int j = 0; j < primitiveCount; j++) {
                    boundingBox = geometryArray[j].getBoundingBox();
                    if (boundingBox != null) {
                        allMins[k] = boundingBox[0];
                        allMaxs[k] = boundingBox[1];
                        k++;
                    }
                }
            }
            if (k > 0) {
                Point.min(min, allMins, k);
                Point.max(max, allMaxs, k);
            } else {
                min.setConstant(-10.0);
                max.setConstant(10.0);
            }
        }
        scene.setEnabled(35, autoScaling);
        if (autoScaling) {
            // calculate maximum value:
            Point scale = new Point(3);
            scale.setConstant(1.0);
            double maxDiff = 0.0;
            for (int i = 0; i < dimension; i++) {
                double d;
                // An axis with a given lower bound uses the user range width, otherwise the data
                // extent. Example: a view of 0 to 10 on x and data y from -1 to 1 give widths 10
                // and 2, hence factors 1 and 5.
                if (userRanges && ranges[i].getEntry(0) != Double.NEGATIVE_INFINITY) {
                    d = ranges[i].getEntry(1)
                            - ranges[i].getEntry(0);
                } else {
                    d = max.coords[i] - min.coords[i];
                }
                scale.setEntry(i, d);
                if (d > maxDiff) {
                    maxDiff = d;
                }
            }
            for (int i = 0; i < dimension; i++) {
                // Each axis is stretched to the widest extent, e.g. extents 2, 4 and 8 give scale
                // factors 4, 2 and 1. An axis with zero extent keeps the factor 1.
                scale.setEntry(i, scale.getEntry(i) == 0 ? 1.0 : maxDiff / scale.getEntry(i));
            }
            scene.setScale(scale);
        } else {
            scene.setScale(null);
        }
        if (userRanges) {
            boolean cutPlanesNeeded = false;
            for (int i = 0; i < dimension; i++) {
                // An axis whose user range cuts into the data needs cut planes; otherwise the
                // range widens to the data bounds. Example: data x from 0 to 5 with a view of 1 to
                // 3 turns cut planes on, while DEFAULT is replaced by 0 to 5.
                if (ranges[i].getEntry(0) > min.coords[i] || ranges[i].getEntry(1) < max.coords[i]) {
                    cutPlanesNeeded = true;
                } else {
                    ranges[i].setEntry(0, min.coords[i]);
                    ranges[i].setEntry(1, max.coords[i]);
                }
            }
            for (int i = 0; i < dimension; i++) {
                // Only the first dimension axes get bounds.
                scene.setBounds(i, ranges[i].coords);
            }
            scene.setEnabled(36, cutPlanesNeeded);
        }

        // init view
        scene.setBackgroundColor(Color.white);
        scene.setDisplayMode(1);
        // 2D uses a fixed top view; without AXESSTYLE the axes are shown with type 3.
        if (dimension == 2) {
            scene.setProjectionMode(0, 1);
            scene.setInterest(0, new Point(0.0, 0.0, 0.0));
            scene.setPosition(0, new Point(0.0, 0.0, 1.0)); // view from top
            scene.setViewType(1);
            if (axesStyle != null) {
                scene.setEnabled(5,
                        !axesStyle.equalsIgnoreCase("none"));
                if (axesStyle.equalsIgnoreCase("frame")) {
                    scene.setAxesType(6);
                } else if (axesStyle.equalsIgnoreCase("box") ||
                        axesStyle.equalsIgnoreCase("boxed"))
                {
                    scene.setAxesType(6);
                    scene.setEnabled(12, true);
                } else if (axesStyle.equalsIgnoreCase("normal")) {
                    scene.setAxesType(3);
                } else {
                    // default
                    scene.setAxesType(-1);
                }
            } else {
                scene.setEnabled(5, true);
                scene.setAxesType(3);
            }
        } else if (dimension == 3) {
            // 3D uses a fixed oblique camera aimed at (0.5, 0.5, 0.5); without AXESSTYLE the axes
            // stay off.
            scene.setPosition(0, new Point(1.3, -2.4, 2.0));
            scene.setProjectionMode(0, 0);
            scene.setInterest(0, new Point(0.5, 0.5, 0.5));
            scene.setPerspective(0, false);
            scene.setScaleFactor(0, 0.5);
            scene.setRoll(0, 0.0);
            scene.setViewType(0);
            scene.setPitch(0, 0.0);
            scene.setYaw(0, 0.0);
            if (axesStyle != null) {
                scene.setEnabled(5,
                        !axesStyle.equalsIgnoreCase("none"));
                if (axesStyle.equalsIgnoreCase("frame")) {
                    scene.setAxesType(2);
                } else if (axesStyle.equalsIgnoreCase("box") ||
                        axesStyle.equalsIgnoreCase("boxed"))
                {
                    scene.setAxesType(2);
                    scene.setEnabled(12, true);
                } else if (axesStyle.equalsIgnoreCase("normal")) {
                    scene.setAxesType(0);
                } else {
                    // default
                    scene.setAxesType(-1);
                }
            } else {
                scene.setEnabled(5, false);
                scene.setAxesType(-1);
            }
        }

        // apply lightmodel:
        if (lightModel != null && !lightModel.equalsIgnoreCase("none")) {
            scene.setEnabled(15, false);
            scene.setLightingMode(1);
            // create a few lights:
            if (lightModel.equalsIgnoreCase("LIGHT_1")) {
                scene.setNumLights(3);

                String name = "blue";
                scene.setLightName(0, "Lite-" + name);
                scene.setLightColor(0, new Color(0, 100, 255));
                scene.setLightDirection(0, new Point(-3.0, -1.0, 2.0));
                scene.setLightIntensity(0, 0.8);
                scene.setLightType(0, 1);

                name = "Red";
                scene.setLightName(1, name);
                scene.setLightColor(1, Color.red);
                scene.setLightDirection(1, new Point(3.0, -1.0, 3.0));
                scene.setLightIntensity(1, 0.9);
                scene.setLightType(1, 1);

                name = "Green";
                scene.setLightName(2, name);
                scene.setLightColor(2, Color.green);
                scene.setLightDirection(2, new Point(0.0, -3.0, 0.0));
                scene.setLightIntensity(2, 0.7);
                scene.setLightType(2, 1);
            } else if (lightModel.equalsIgnoreCase("LIGHT_2")) {
                scene.setNumLights(3);

                String name = "blue";
                scene.setLightName(0, "Lite-" + name);
                scene.setLightColor(0, new Color(0, 255, 255));
                scene.setLightDirection(0, new Point(-1.0, -1.0, 3.0));
                scene.setLightIntensity(0, 0.8);
                scene.setLightType(0, 1);

                name = "Red";
                scene.setLightName(1, name);
                scene.setLightColor(1, Color.red);
                scene.setLightDirection(1, new Point(2.0, -3.0, -1.0));
                scene.setLightIntensity(1, 0.8);
                scene.setLightType(1, 1);

                name = "Yellow";
                scene.setLightName(2, name);
                scene.setLightColor(2, Color.yellow);
                scene.setLightDirection(2, new Point(3.0, 1.0, 0.0));
                scene.setLightIntensity(2, 0.6);
                scene.setLightType(2, 1);
            } else if (lightModel.equalsIgnoreCase("LIGHT_3")) {
                scene.setNumLights(2);

                String name = "blue";
                scene.setLightName(0, "Lite-" + name);
                scene.setLightColor(0, new Color(0, 255, 255));
                scene.setLightDirection(0, new Point(-1.0, -1.0, 3.0));
                scene.setLightIntensity(0, 0.8);
                scene.setLightType(0, 1);

                name = "Red";
                scene.setLightName(1, name);
                scene.setLightColor(1, Color.red);
                scene.setLightDirection(1, new Point(2.0, -3.0, -1.0));
                scene.setLightIntensity(1, 0.8);
                scene.setLightType(1, 1);
            } else if (lightModel.equalsIgnoreCase("LIGHT_4")) {
                scene.setNumLights(2);
                String name = "White";
                scene.setLightName(0, name);
                scene.setLightColor(0, Color.white);
                scene.setLightDirection(0, new Point(-3.0, -1.0, 2.0));
                scene.setLightIntensity(0, 0.8);
                scene.setLightType(0, 1);

                name = "Ambient";
                scene.setLightName(1, name);
                scene.setLightColor(1, Color.white);
                scene.setLightIntensity(1, 0.4);
                scene.setLightType(1, 0);
            } else {
                scene.setEnabled(15, true);
            }
        } else {
            // no lights for this scene
            scene.setLightingMode(0);
        }

        // set shading:
        if (shading != null) {
            // Shading runs after the attribute pass and overwrites the element colors set there;
            // NONE and unknown values leave them.
            int ns = geometries.size();
            for (int i = 0; i < ns; i++) {
                Geometry g = (Geometry) geometries.elementAt(i);
                if (g != null) {
                    if (shading.equalsIgnoreCase("XYZ") ||
                            shading.equalsIgnoreCase("XY"))
                    {
                        applyRgbShading(g);
                    } else if (shading.equalsIgnoreCase("Z")) {
                        applyColorRamp(g, Color.blue, Color.red);
                    } else if (shading.equalsIgnoreCase("ZGREYSCALE")) {
                        applyColorRamp(g, Color.black, Color.white);
                    } else if (shading.equalsIgnoreCase("ZHUE")) {
                        applyHueShading(g);
                    } else if (shading.equalsIgnoreCase("NONE")) {
                        // no shading
                    }
                }
            }
        }

        // overwrite previous settings:
        scene.setEnabled(3, true);
        // The label array is passed even when null; per-axis labels below apply only when axes are
        // shown.
        scene.setAxesLabels(axesLabels);

        // if axes are shown, configure each axis
        if (scene.getAxesType() != -1) {
            // Each of the dimension axes gets tics, tic labels and an arrow; its label is shown
            // only when one is set.
            scene.setNumAxes(dimension);
            for (int i = 0; i < dimension; i++) {
                if (axesLabels != null && i < axesLabels.length) {
                    if (axesLabels[i] != null) {
                        scene.setAxisLabel(i, axesLabels[i]);
                    }
                }
                scene.setTicsType(i, 0);
                scene.showTics(i, true);
                scene.showAxisLabel(i, scene.getAxisLabel(i) != null);
                scene.showAxis(i, true);
                scene.showGrid(i, false);
                scene.showSubTics(i, false);
                scene.showTicLabels(i, true);
                scene.showArrow(i, true);
            }
        }
        return geometryArray;

    }

    /**
     * Parses view range specifications for each dimension.
     *
     * @param stream the tokenizer positioned at the view ranges
     * @return array of range pairs ({start,stop}); entries are null for DEFAULT
     * @exception java.io.IOException if parsing fails
     */
    public static double[][] parseViewRanges(StreamTokenizer stream)
            throws java.io.IOException
    {
        // Reads the option word and its '(', then up to three entries, each a numeric pair or
        // DEFAULT, which stays null. Any other entry stops parsing and returns the entries so far,
        // with null in its slot.
        stream.nextToken();
        stream.nextToken(); // '('
        double[] a = null;
        double[] b = null;
        double[] c = null;
        stream.nextToken(); // number or DEFAULT
        if (stream.ttype == StreamTokenizer.TT_NUMBER) {
            stream.pushBack();
            a = parseRangePair(stream);
        } else if (stream.sval == null || !stream.sval.equalsIgnoreCase("DEFAULT")) {
            return (new double[][] { a });
        }
        // After each entry a ')' ends the list, and the array length equals the entries read.
        // Example: a pair, then DEFAULT, then ')' gives {pair, null}.
        stream.nextToken(); // ',' or )
        if (stream.ttype == ')') {
            return new double[][] { a };
        }
        stream.nextToken(); // number or DEFAULT
        if (stream.ttype == StreamTokenizer.TT_NUMBER) {
            stream.pushBack();
            b = parseRangePair(stream);
        } else if (stream.sval == null || !stream.sval.equalsIgnoreCase("DEFAULT")) {
            return (new double[][] { a, b });
        }
        stream.nextToken(); // ',' or )
        if (stream.ttype == ')') {
            return (new double[][] { a, b });
        }
        stream.nextToken(); // number or DEFAULT
        if (stream.ttype == StreamTokenizer.TT_NUMBER) {
            stream.pushBack();
            c = parseRangePair(stream);
        } else if (stream.sval == null || !stream.sval.equalsIgnoreCase("DEFAULT")) {
            return (new double[][] { a, b, c });
        }
        stream.nextToken(); // ',' or )
        if (stream.ttype == ')') {
            return (new double[][] { a, b, c });
        }
        // After a third entry and a ',', only three entries are kept and the rest stays on the
        // stream.
        return (new double[][] { a, b, c });
    }

    public static double[] parseRangePair(StreamTokenizer stream)
            throws java.io.IOException {
        // Reads the start, skips the two tokens between the numbers, and reads the end.
        double from = NumberReader.readNumber(stream);
        stream.nextToken();
        stream.nextToken();
        double to = NumberReader.readNumber(stream);
        return new double[] { from, to };

    }

    private boolean parseTokens(BufferedReader input) {
        // Brackets, parentheses, '*', '^' and ',' become single-character tokens; '/' is made
        // ordinary because StreamTokenizer otherwise treats it as a comment start.
        StreamTokenizer stream = new StreamTokenizer(input);
        stream.ordinaryChar('[');
        stream.ordinaryChar(']');
        stream.ordinaryChar('(');
        stream.ordinaryChar(')');
        stream.ordinaryChar('*');
        stream.ordinaryChar('^');
        stream.ordinaryChar('/'); // parsed not as comment character
        stream.ordinaryChar(',');
        // '_' becomes a word character, so names such as LIGHT_1 form one word.
        stream.ordinaryChar('_');
        stream.wordChars('_', '_');
        // '#' starts a comment to the end of the line, newlines are not tokens, and a backslash is
        // skipped like a space.
        stream.commentChar('#');
        stream.parseNumbers();
        stream.eolIsSignificant(false);
        stream.whitespaceChars('\\', '\\');
        // Backquote, double and single quotes delimit strings: the token type is the quote
        // character and sval holds the text, as the TEXT branch expects.
        stream.quoteChar('`');
        stream.quoteChar('"');
        stream.quoteChar('\'');

        // Counters for braces and brackets outside plot calls; both must be back at 0 at end of
        // input.
        int braceCounter = 0;
        int bracketCounter = 0;
        try {
            while (true) {
                switch (stream.nextToken()) {
                case StreamTokenizer.TT_WORD:
                    // Only PLOT and PLOT3D start parsing, with dimension 2 and 3; other words are
                    // ignored, and ',' and ';' between statements are accepted.
                    if ("PLOT".equalsIgnoreCase(stream.sval)) {
                        // PLOT
                        geometries = parseGraphics(stream, 2, geometries);
                        if (geometries == null) {
                            throw new java.io.IOException("failed reading PLOT");
                        }
                    } else if ("PLOT3D".equalsIgnoreCase(stream.sval)) {
                        // PLOT3D
                        geometries = parseGraphics(stream, 3, geometries);
                        if (geometries == null) {
                            throw new java.io.IOException("failed reading PLOT3D");
                        }
                    }
                    break;
                case '{':
                    ++braceCounter;
                    break;
                case '}':
                    --braceCounter;
                    if (braceCounter < 0) {
                        throw new java.io.IOException("More '}' than '{'");
                    }
                    break;
                case '[':
                    ++bracketCounter;
                    break;
                case ']':
                    --bracketCounter;
                    if (bracketCounter < 0) {
                        throw new java.io.IOException("More ']' than '['");
                    }
                    break;
                case ',':
                    break;
                case ';':
                    break;
                case StreamTokenizer.TT_EOF:
                    if (braceCounter != 0) {
                        throw new java.io.IOException("'}' missing");
                    }
                    if (bracketCounter != 0) {
                        throw new java.io.IOException("']' missing");
                    }
                    return true;
                // Numbers, strings or other symbols at the top level make the whole read fail.
                default:
                    throw new java.io.IOException("parsing broke abnormally");
                }
            }
        } catch (java.io.IOException io) {
            // Every parse error, including those from parseGraphics, becomes false, so
            // readGeometries returns null without the message.
            return false;
        }
    }

    /**
     * Parses the value arrays of a GRID primitive.
     *
     * @param stream the tokenizer positioned at the array data
     * @param points destination vector for parsed values
     * @return two-element array with number of rows and columns
     * @exception java.io.IOException if parsing fails
     */
    public static int[] parseDataGrid(StreamTokenizer stream, Vector points)
            throws java.io.IOException {
        int numVLines = 0;
        int numPointsPerVLine = 0;

        // Reads the outer '['; each round of the loop reads one line's '[' and its numbers.
        stream.nextToken(); // '['
        while (stream.ttype != ']') {
            stream.nextToken(); // '['
            numVLines++;
            int previousNumPointsPerVLine = numPointsPerVLine;
            numPointsPerVLine = 0;
            // On entry ttype is the line's '['; each value is followed by ',' or the line's ']'.
            while (stream.ttype != ']') { // position
                numPointsPerVLine++;
                points.addElement(new Double(NumberReader.readNumber(stream)));
                stream.nextToken(); // ',' or ']'
            }
            // All lines must have the same length, as in parseMeshVertices.
            if (numVLines > 1 && previousNumPointsPerVLine != numPointsPerVLine) {
                throw new java.io.IOException("numVLines differ");
            }
            // Reads ',' before the next line or the outer ']' that ends the loop.
            stream.nextToken(); // ','
        }
        // Example: [[1,2,3],[4,5,6]] adds six Doubles and returns {2, 3}.
        return new int[] { numVLines, numPointsPerVLine };
    }
}
