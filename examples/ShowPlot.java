import java.io.BufferedReader;
import java.io.FileReader;

/**
 * Reads the plot file named on the command line and prints its geometries and scene title.
 */
public class ShowPlot {
    /**
     * @param args the name of the plot file
     */
    public static void main(String[] args) throws java.io.IOException {
        // The parser is kept after reading because the scene title is taken from it afterwards.
        GraphicsParser parser = new GraphicsParser();
        Geometry[] geometries;
        try (BufferedReader input = new BufferedReader(new FileReader(args[0]))) {
            geometries = parser.readGeometries(input);
        }
        // A null result means the file did not parse as a plot; nothing else is printed then.
        if (geometries == null) {
            System.out.println(args[0] + " could not be read");
            return;
        }
        for (int i = 0; i < geometries.length; i++) {
            Geometry g = geometries[i];
            System.out.println(g.getName() + ": type " + g.getType() + ", " + g.getNumVertices()
                    + " vertices, " + g.getNumElements() + " elements, " + g.getNumPolygons()
                    + " polygons");
        }
        // A plot that mixes 2D and 3D gives geometries but no scene, so the title is printed only
        // when a scene exists.
        if (parser.getScene() != null) {
            System.out.println("scene title: " + parser.getScene().title);
        }
    }
}
