/*
 * Checks GraphicsParser by giving it plot text through a StringReader and asserting on the
 * geometries it returns, and on the scene, animation frames and range parsing it exposes
 * afterwards. Each input is a literal string, so every expected value can be traced by hand from
 * the numbers in it. Type codes follow Geometry: 30 for points, 32 for curves, 33 for faces.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.io.BufferedReader;
import java.io.StreamTokenizer;
import java.io.StringReader;
import org.junit.Test;

public class GraphicsParserTest {
    /**
     * JUnit builds a new test instance per test method, so this parser starts fresh in each test.
     * Repeated read calls within one method share it.
     */
    private final GraphicsParser parser = new GraphicsParser();

    /**
     * Goes through the same readGeometries entry point that ShowPlot uses for files, so malformed
     * text is expected to come back as null rather than an exception.
     */
    private Geometry[] read(String text) {
        return parser.readGeometries(new BufferedReader(new StringReader(text)));
    }

    @Test
    public void plot2dGivesOneGeometryPerPrimitiveAndATopView() {
        // Names carry the geometry's index in the result array, and the number .4794255386 checks
        // a float read without an exponent word.
        Geometry[] g = read("PLOT(CURVES([[0., 0.], [.5, .4794255386], [1., .8414709848]]), "
                + "POLYGONS([[0,0],[1,0],[1,1]]), POINTS([1,2],[3,4]), AXESLABELS(\"x\",\"y\"))");
        assertEquals(3, g.length);
        assertEquals(32, g[0].getType());
        assertEquals("PolygonSet[0]", g[0].getName());
        // A curve becomes one polygon listing its vertices in order, while a 2D POLYGONS face
        // below becomes an element.
        assertArrayEquals(new int[] { 0, 1, 2 }, g[0].polygons[0].entries);
        assertArrayEquals(new double[] { .5, .4794255386 }, g[0].getVertex(1).coords, 0);
        assertEquals(33, g[1].getType());
        assertEquals("ElementSet[1]", g[1].getName());
        assertArrayEquals(new int[] { 0, 1, 2 }, g[1].getElement(0).entries);
        assertEquals(30, g[2].getType());
        assertEquals("PointSet[2]", g[2].getName());
        assertArrayEquals(new double[] { 3, 4 }, g[2].getVertex(1).coords, 0);
        Scene scene = parser.getScene();
        // A camera at (0, 0, 1) looks down the z axis, which is the top view the test name expects
        // for PLOT.
        assertArrayEquals(new double[] { 0, 0, 1 }, scene.position[0].coords, 0);
        assertTrue(scene.enabled[5]);
        assertEquals(3, scene.getAxesType());
        assertEquals("x", scene.getAxisLabel(0));
        assertEquals("y", scene.getAxisLabel(1));
    }

    @Test
    public void plot3dGridAndMeshGiveQuadsWithNeighbours() {
        // The grid spans x 0..1 in 2 rows and y 0..2 in 3 columns, giving 6 vertices in row-major
        // order. Vertex 5 is row 1, column 2, so it sits at (1, 2) with height 3.
        Geometry[] g = read("PLOT3D(GRID(0. .. 1., 0. .. 2., [[0., 1., 2.], [1., 2., 3.]]), "
                + "MESH([[[0,0,0],[1,0,0]],[[0,1,0],[1,1,1]]]), AXESSTYLE(BOX), AXESLABELS(\"x\",\"y\"))");
        assertEquals("Grid[0]", g[0].getName());
        assertEquals(6, g[0].getNumVertices());
        assertArrayEquals(new double[] { 1, 2, 3 }, g[0].getVertex(5).coords, 0);
        // Quad 1 runs through vertices 1, 4, 5 and 2. Its fourth corner neighbours quad 0, whose
        // second corner neighbours quad 1; border corners stay -1.
        assertArrayEquals(new int[] { 1, 4, 5, 2 }, g[0].getElement(1).entries);
        assertArrayEquals(new int[] { -1, 1, -1, -1 }, g[0].getNeighbours()[0].entries);
        assertArrayEquals(new int[] { -1, -1, -1, 0 }, g[0].getNeighbours()[1].entries);
        assertEquals("Mesh[1]", g[1].getName());
        // Mesh vertices are numbered row-major, 0 = [0][0], 1 = [0][1], 2 = [1][0], 3 = [1][1], so
        // the quad goes 0, 2, 3, 1.
        assertArrayEquals(new int[] { 0, 2, 3, 1 }, g[1].getElement(0).entries);
        assertArrayEquals(new double[] { 1, 1, 1 }, g[1].getVertex(3).coords, 0);
        Scene scene = parser.getScene();
        // PLOT3D is expected to get three axis labels even though AXESLABELS gives only two.
        assertArrayEquals(new double[] { 1.3, -2.4, 2.0 }, scene.position[0].coords, 0);
        assertEquals(2, scene.getAxesType());
        assertTrue(scene.enabled[12]);
        assertEquals(3, scene.axisLabels.length);
        assertEquals("y", scene.getAxisLabel(1));

        // The Array(...) forms with a datatype option must give exactly the same vertices as the
        // bare lists.
        Geometry[] a = read("PLOT3D(GRID(0. .. 1., 0. .. 2., Array(1 .. 2, 1 .. 3, "
                + "[[0., 1., 2.], [1., 2., 3.]], datatype = float[8])), MESH(Array(1 .. 2, 1 .. 2, "
                + "1 .. 3, [[[0,0,0],[1,0,0]],[[0,1,0],[1,1,1]]], datatype = float[8])))");
        for (int i = 0; i < 2; i++) {
            for (int v = 0; v < g[i].getNumVertices(); v++) {
                assertArrayEquals(g[i].getVertex(v).coords, a[i].getVertex(v).coords, 0);
            }
        }
    }

    @Test
    public void textIsAPointSetWhoseLabelNamesItsVertexAndGeometry() {
        // A label may be quoted or a bare word. It names both the vertex and the geometry, and the
        // vertex size 0 leaves only the label drawn.
        Geometry[] g = read("PLOT(TEXT([1, 2], \"label\", ALIGNRIGHT), TEXT([3, 4], Hello))");
        assertEquals(30, g[0].getType());
        assertTrue(g[0].vertexLabelsShown);
        assertEquals(0.0, g[0].globalVertexSize, 0);
        assertEquals("label", g[0].getVertex(0).getName());
        assertEquals("label", g[0].getName());
        assertTrue(g[0].nameShown);
        assertEquals("Hello", g[1].getVertex(0).getName());
        assertEquals("Hello", g[1].getName());
    }

    @Test
    public void primitiveOptionsSetColorsStyleSizeAndName() {
        // The number of RGB triples decides where a colour goes: one triple is a global colour,
        // one per face gives element colours, and one per vertex gives vertex colours with smooth
        // shading.
        Geometry[] g = read("PLOT(CURVES([[0, 0], [1, 1]], COLOUR(RGB, 1, 0, 0), THICKNESS(2)), "
                + "POLYGONS([[0,0],[1,0],[1,1]], [[0,0],[0,1],[1,1]], COLOUR(RGB, 1,0,0, 0,1,0), "
                + "STYLE(WIREFRAME), TITLE(\"name\")), "
                + "POLYGONS([[0,0],[1,0],[1,1]], COLOUR(RGB, 1,0,0, 0,1,0, 0,0,1)), "
                + "POINTS([1,2], COLOUR(RGB, Array(1 .. 3, [.5, .2, .1]))), POINTS([1,2], COLOUR(HUE, .5)))");
        assertEquals(Color.red, g[0].globalPolygonColor);
        assertEquals(2.0, g[0].globalPolygonSize, 0);
        assertArrayEquals(new Color[] { Color.red, Color.green }, g[1].elementColors);
        assertTrue(g[1].elementColorsShown);
        assertFalse(g[1].elementsShown);
        assertEquals("name", g[1].getName());
        assertTrue(g[1].nameShown);
        assertArrayEquals(new Color[] { Color.red, Color.green, Color.blue }, g[2].vertexColors);
        assertTrue(g[2].smoothElementColorsShown);
        // The components .5, .2 and .1 scale by 255 and round: 127.5 becomes 128, 51 stays 51 and
        // 25.5 becomes 26.
        assertEquals(new Color(128, 51, 26), g[3].globalVertexColor);
        assertEquals(new Color(0, 255, 252), g[4].globalVertexColor);
    }

    @Test
    public void plotOptionsSetTitleShadingLightsAndTransparency() {
        // The plot TITLE names both the scene and its geometry, and SHADING(Z) colours the two
        // faces by height.
        Geometry[] g = read("PLOT3D(POLYGONS([[0,0,0],[1,0,0],[1,1,1]], [[0,0,1],[0,1,1],[1,1,2]]), "
                + "TITLE(\"t\"), SHADING(Z), LIGHTMODEL(LIGHT_1), TRANSPARENCY(.5))");
        Scene scene = parser.getScene();
        assertEquals("t", scene.title);
        assertEquals("t", g[0].getName());
        assertArrayEquals(new Color[] { new Color(43, 0, 212), new Color(170, 0, 85) },
                g[0].getElementColors());
        assertEquals(1, scene.lightingMode);
        assertArrayEquals(new String[] { "Lite-blue", "Red", "Green" }, scene.lightNames);
        assertEquals(.5, g[0].transparency, 0);
        assertTrue(g[0].transparencyShown);

        // A plot-level COLOUR and THICKNESS on a face set land in the global element colour and
        // the edge size.
        g = new GraphicsParser().readGeometries(new BufferedReader(new StringReader(
                "PLOT(POLYGONS([[0,0],[1,0],[1,1]]), COLOUR(RGB, 0, 0, 1), THICKNESS(3))")));
        assertEquals(Color.blue, g[0].globalElementColor);
        assertEquals(3.0, g[0].globalEdgeSize, 0);
    }

    @Test
    public void shadingMethodsColorFacesByPosition() {
        // The two triangles lie at z = 0 and z = 1, and their RGB shading differs only in blue, 0
        // against 255.
        Geometry g = read("PLOT3D(POLYGONS([[0,0,0],[1,0,0],[1,1,0]], [[0,0,1],[1,0,1],[1,1,1]]))")[0];
        GraphicsParser.applyRgbShading(g);
        assertArrayEquals(new Color[] { new Color(170, 85, 0), new Color(170, 85, 255) },
                g.getElementColors());
        // The ramp gives its first colour to the lower face and its second to the upper one.
        GraphicsParser.applyColorRamp(g, Color.black, Color.white);
        assertArrayEquals(new Color[] { Color.black, Color.white }, g.getElementColors());
        GraphicsParser.applyHueShading(g);
        assertArrayEquals(new Color[] { Color.magenta, Color.red }, g.getElementColors());
    }

    @Test
    public void viewSetsBoundsCutPlanesAndScaling() {
        // The x bounds come from VIEW and the y bounds from the data, 0..4. An x extent of 1
        // against a y extent of 4 gives the x scale 4.
        read("PLOT(POLYGONS([[0,0],[2,0],[2,4]]), VIEW(0. .. 1., DEFAULT))");
        Scene scene = parser.getScene();
        assertArrayEquals(new double[] { 0, 1 }, scene.bounds[0], 0);
        assertArrayEquals(new double[] { 0, 4 }, scene.bounds[1], 0);
        assertTrue(scene.enabled[36]);
        assertArrayEquals(new double[] { 4, 1, 1 }, scene.scale.coords, 0);

        GraphicsParser other = new GraphicsParser();
        // Under SCALING(CONSTRAINED), the bounds are expected to match the point extents 0..2 and
        // 0..4 rather than the VIEW ranges, and there is no scale.
        other.readGeometries(new BufferedReader(new StringReader(
                "PLOT(POINTS([0,0],[2,4]), VIEW(-1 .. 3, -1 .. 5), SCALING(CONSTRAINED))")));
        scene = other.getScene();
        assertArrayEquals(new double[] { 0, 2 }, scene.bounds[0], 0);
        assertArrayEquals(new double[] { 0, 4 }, scene.bounds[1], 0);
        assertFalse(scene.enabled[36]);
        assertNull(scene.scale);
    }

    @Test
    public void anAxisWithZeroExtentKeepsScaleOne() {
        // The y extent is 0 here, and the expected scale keeps 1 on that axis instead of dividing
        // by zero.
        read("PLOT(CURVES([[0, 1], [2, 1]]))");
        assertArrayEquals(new double[] { 1, 1, 1 }, parser.getScene().scale.coords, 0);
    }

    @Test
    public void aFlatFaceGetsZeroForTheFlatColorComponent() {
        // With every vertex at z = .1 the face is flat, and it gets the same colour as the lower
        // face in the shading test.
        Geometry[] g = read("PLOT3D(POLYGONS([[0, 0, .1], [1, 0, .1], [1, 1, .1]]))");
        assertArrayEquals(new Color[] { new Color(170, 85, 0) }, g[0].getElementColors());
    }

    @Test
    public void aGridOfOneLineStandsAtItsRangeStart() {
        // A single row cannot form quads, so there are no elements. Its vertices lie at x = 0,
        // spread over y 0..2, with the given heights.
        Geometry[] g = read("PLOT3D(GRID(0 .. 1, 0 .. 2, [[0, 1, 2]]))");
        assertEquals(0, g[0].getNumElements());
        for (int v = 0; v < 3; v++) {
            assertArrayEquals(new double[] { 0, v, v }, g[0].getVertex(v).coords, 0);
        }
    }

    @Test
    public void animateFillsFramesInReadingOrder() {
        // Each bracketed list is one frame: the first holds one geometry and the second two. The
        // frames hold the very objects returned, in reading order.
        Geometry[] g = read(
                "PLOT(ANIMATE([CURVES([[0,0],[1,1]])], [CURVES([[0,0],[1,2]]), POINTS([1,1])]))");
        assertTrue(parser.isAnimated());
        assertEquals(2, parser.frameCount);
        assertEquals(1, parser.frameSizes.elementAt(0));
        assertEquals(2, parser.frameSizes.elementAt(1));
        assertArrayEquals(new Geometry[][] { { g[0] }, { g[1], g[2] } }, parser.frames);
    }

    @Test
    public void severalPlotsGiveAllGeometriesAndMixedDimensionsNoScene() {
        // Plots inside braces are joined into one result, and a 2D scene has two axis labels.
        Geometry[] g = read("{PLOT(CURVES([[0,0],[1,1]])); PLOT(POINTS([2,2]))}");
        assertEquals(32, g[0].getType());
        assertEquals(30, g[1].getType());
        assertEquals(2, parser.getScene().axisLabels.length);

        GraphicsParser mixed = new GraphicsParser();
        // Mixing PLOT and PLOT3D still returns both geometries but yields no scene.
        g = mixed.readGeometries(new BufferedReader(new StringReader(
                "{PLOT(CURVES([[0,0],[1,1]])); PLOT3D(POINTS([2,2,2]))}")));
        assertEquals(2, g.length);
        assertNull(mixed.getScene());
    }

    @Test
    public void malformedInputGivesNull() {
        // The cases are an unclosed call, unbalanced brackets, trailing tokens, a ragged grid, a
        // non-number and empty text.
        String[] inputs = { "PLOT(POINTS([1,2])", "[PLOT(POINTS([1,2]))", "{PLOT(POINTS([1,2]))",
            "PLOT(POINTS([1,2])) 5", "PLOT3D(GRID(0 .. 1, 0 .. 1, [[1,2],[3]]))",
            "PLOT(POINTS([1,a]))", "" };
        for (int i = 0; i < inputs.length; i++) {
            assertNull(inputs[i], new GraphicsParser().readGeometries(
                    new BufferedReader(new StringReader(inputs[i]))));
        }
    }

    @Test
    public void rangesReadWithDotsBetweenTheEnds() throws Exception {
        // parseRange reads "a .. b" and leaves the following comma or parenthesis in the stream
        // for its caller.
        StreamTokenizer stream = new StreamTokenizer(new StringReader("0. .. 1., 1 .. 3)"));
        assertArrayEquals(new double[] { 0, 1 }, GraphicsParser.parseRange(stream), 0);
        assertEquals(',', stream.nextToken());
        assertArrayEquals(new double[] { 1, 3 }, GraphicsParser.parseRange(stream), 0);
        assertEquals(')', stream.nextToken());
    }
}
