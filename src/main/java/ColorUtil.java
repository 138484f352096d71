import java.awt.Color;

/**
 * A color built from components in 0..1, and helpers that make colors.
 */
public class ColorUtil {
    /**
     * Components are in 0..1; set and getColor use only the first three, so setSize must have made
     * at least three entries before either is called.
     */
    public double[] entries;

    /**
     * @param n number of color components
     */
    public void setSize(int n) {
        entries = new double[n];
    }

    /**
     * @param i index of the component
     * @param value the component, in 0..1
     */
    public void setEntry(int i, double value) {
        entries[i] = value;
    }

    /**
     * Sets the red, green and blue components, each in 0..1.
     */
    public void set(double r, double g, double b) {
        entries[0] = r;
        entries[1] = g;
        entries[2] = b;
    }

    /**
     * @return the color of the red, green and blue components
     */
    public Color getColor() {
        // The float constructor of java.awt.Color throws IllegalArgumentException for any
        // component outside 0..1.
        return new Color((float) entries[0], (float) entries[1], (float) entries[2]);
    }

    /**
     * Converts hue, saturation and value, each in 0..255, to a color.
     */
    public static Color fromHsv(int h, int s, int v) {
        // Each 0..255 input is scaled to 0..1 for HSBtoRGB; h = 255 gives hue 1.0, the same red as
        // h = 0.
        return new Color(Color.HSBtoRGB(h / 255.0F, s / 255.0F, v / 255.0F));
    }

    /**
     * @return the weighted sum w1 * c1 + w2 * c2 of two colors
     */
    public static Color blend(double w1, Color c1, double w2, Color c2) {
        // Each channel is rounded on its own, e.g. 0.5 * 255 + 0.5 * 0 gives 128; weights must
        // keep every sum in 0..255 or Color throws.
        return new Color(
                (int) Math.round(w1 * c1.getRed() + w2 * c2.getRed()),
                (int) Math.round(w1 * c1.getGreen() + w2 * c2.getGreen()),
                (int) Math.round(w1 * c1.getBlue() + w2 * c2.getBlue()));
    }
}
