/**
 * An element that carries a name, such as a point with a text label or a geometry.
 */
public class NamedElement {
    /**
     * Null until setName; a Point carries its text label here and a Geometry its shown name.
     */
    public String name;

    /**
     * @param name the new name of this element
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * @return the name of this element, or null if none was set
     */
    public String getName() {
        return name;
    }
}
