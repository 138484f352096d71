import java.awt.Color;

/**
 * Describes how a set of geometries is shown: title, flags, scale, bounds, camera, lights and
 * axes. The scene has one camera, number 0.
 */
public class Scene {
    public String title;
    public int titleStyle;
    /**
     * 64 slots, so flag numbers must be 0..63.
     */
    public boolean[] enabled = new boolean[64]; // flags by number
    public Point scale;
    /**
     * One {start, stop} per axis for up to three axes; null where no range was set.
     */
    public double[][] bounds = new double[3][];
    public Color backgroundColor;
    public int displayMode;
    /**
     * The camera arrays each have one slot, so camera 0 is the only valid number.
     */
    public int[] projectionMode = new int[1];
    public Point[] interest = new Point[1];
    public Point[] position = new Point[1];
    public boolean[] perspective = new boolean[1];
    public double[] scaleFactor = new double[1];
    public double[] roll = new double[1];
    public double[] pitch = new double[1];
    public double[] yaw = new double[1];
    public int viewType;
    /**
     * -1 until setAxesType, meaning no axes.
     */
    public int axesType = -1;
    public int lightingMode;
    /**
     * The light arrays start empty and are replaced together by setNumLights, so they stay
     * parallel by light index.
     */
    public String[] lightNames = new String[0];
    public Color[] lightColors = new Color[0];
    public Point[] lightDirections = new Point[0];
    public double[] lightIntensities = new double[0];
    public int[] lightTypes = new int[0];
    /**
     * Kept as given; the labels per axis are held in axisLabels.
     */
    public String[] axesLabels;
    /**
     * The axis arrays start empty and are replaced together by setNumAxes, so they stay parallel
     * by axis index.
     */
    public String[] axisLabels = new String[0];
    public int[] ticsTypes = new int[0];
    public boolean[] ticsShown = new boolean[0];
    public boolean[] axisLabelsShown = new boolean[0];
    public boolean[] axesShown = new boolean[0];
    public boolean[] gridsShown = new boolean[0];
    public boolean[] subTicsShown = new boolean[0];
    public boolean[] ticLabelsShown = new boolean[0];
    public boolean[] arrowsShown = new boolean[0];

    /**
     * @param title the title shown above the scene
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * @param style the style of the title
     */
    public void setTitleStyle(int style) {
        titleStyle = style;
    }

    /**
     * Switches a numbered flag on or off.
     *
     * @param flag number of the flag, below 64
     * @param on whether the flag is on
     */
    public void setEnabled(int flag, boolean on) {
        // A flag outside 0..63 throws ArrayIndexOutOfBoundsException.
        enabled[flag] = on;
    }

    /**
     * @param scale the scale factor per axis, or null for none
     */
    public void setScale(Point scale) {
        this.scale = scale;
    }

    /**
     * @param axis index of the axis
     * @param range {start, stop} of the axis
     */
    public void setBounds(int axis, double[] range) {
        // axis must be 0..2; the array passed in is stored, not copied.
        bounds[axis] = range;
    }

    /**
     * @param color the background color
     */
    public void setBackgroundColor(Color color) {
        backgroundColor = color;
    }

    /**
     * @param mode the display mode
     */
    public void setDisplayMode(int mode) {
        displayMode = mode;
    }

    /**
     * @param camera number of the camera
     * @param mode the projection mode of the camera
     */
    public void setProjectionMode(int camera, int mode) {
        // Any camera other than 0 throws ArrayIndexOutOfBoundsException; the same holds for every
        // camera setter.
        projectionMode[camera] = mode;
    }

    /**
     * @param camera number of the camera
     * @param point the point the camera looks at
     */
    public void setInterest(int camera, Point point) {
        interest[camera] = point;
    }

    /**
     * @param camera number of the camera
     * @param point where the camera stands
     */
    public void setPosition(int camera, Point point) {
        position[camera] = point;
    }

    /**
     * @param camera number of the camera
     * @param on whether the camera shows perspective
     */
    public void setPerspective(int camera, boolean on) {
        perspective[camera] = on;
    }

    /**
     * @param camera number of the camera
     * @param factor the scale factor of the camera
     */
    public void setScaleFactor(int camera, double factor) {
        scaleFactor[camera] = factor;
    }

    /**
     * @param camera number of the camera
     * @param angle the roll angle of the camera
     */
    public void setRoll(int camera, double angle) {
        roll[camera] = angle;
    }

    /**
     * @param camera number of the camera
     * @param angle the pitch angle of the camera
     */
    public void setPitch(int camera, double angle) {
        pitch[camera] = angle;
    }

    /**
     * @param camera number of the camera
     * @param angle the yaw angle of the camera
     */
    public void setYaw(int camera, double angle) {
        yaw[camera] = angle;
    }

    /**
     * @param type the view type
     */
    public void setViewType(int type) {
        viewType = type;
    }

    /**
     * @param type the axes type, -1 for no axes
     */
    public void setAxesType(int type) {
        axesType = type;
    }

    /**
     * @return the axes type, -1 for no axes
     */
    public int getAxesType() {
        return axesType;
    }

    /**
     * @param mode the lighting mode, 0 for no lights
     */
    public void setLightingMode(int mode) {
        lightingMode = mode;
    }

    /**
     * Makes room for n lights.
     */
    public void setNumLights(int n) {
        // Replaces every light array, so names, colors and other light settings made before this
        // call are lost.
        lightNames = new String[n];
        lightColors = new Color[n];
        lightDirections = new Point[n];
        lightIntensities = new double[n];
        lightTypes = new int[n];
    }

    /**
     * @param light index of the light
     * @param name the name of the light
     */
    public void setLightName(int light, String name) {
        lightNames[light] = name;
    }

    /**
     * @param light index of the light
     * @param color the color of the light
     */
    public void setLightColor(int light, Color color) {
        lightColors[light] = color;
    }

    /**
     * @param light index of the light
     * @param direction the direction of the light
     */
    public void setLightDirection(int light, Point direction) {
        lightDirections[light] = direction;
    }

    /**
     * @param light index of the light
     * @param intensity the intensity of the light
     */
    public void setLightIntensity(int light, double intensity) {
        lightIntensities[light] = intensity;
    }

    /**
     * @param light index of the light
     * @param type the type of the light
     */
    public void setLightType(int light, int type) {
        lightTypes[light] = type;
    }

    /**
     * @param labels the labels of the axes, or null
     */
    public void setAxesLabels(String[] labels) {
        axesLabels = labels;
    }

    /**
     * Makes room for n axes.
     */
    public void setNumAxes(int n) {
        // Replaces every axis array, so labels, tics and show flags must be set after this call.
        axisLabels = new String[n];
        ticsTypes = new int[n];
        ticsShown = new boolean[n];
        axisLabelsShown = new boolean[n];
        axesShown = new boolean[n];
        gridsShown = new boolean[n];
        subTicsShown = new boolean[n];
        ticLabelsShown = new boolean[n];
        arrowsShown = new boolean[n];
    }

    /**
     * @param axis index of the axis
     * @param label the label of the axis
     */
    public void setAxisLabel(int axis, String label) {
        axisLabels[axis] = label;
    }

    /**
     * @param axis index of the axis
     * @return the label of the axis, or null
     */
    public String getAxisLabel(int axis) {
        return axisLabels[axis];
    }

    /**
     * @param axis index of the axis
     * @param type the type of the tics
     */
    public void setTicsType(int axis, int type) {
        ticsTypes[axis] = type;
    }

    /** Shows or hides the tics of an axis. */
    public void showTics(int axis, boolean show) {
        ticsShown[axis] = show;
    }

    /** Shows or hides the label of an axis. */
    public void showAxisLabel(int axis, boolean show) {
        axisLabelsShown[axis] = show;
    }

    /** Shows or hides an axis. */
    public void showAxis(int axis, boolean show) {
        axesShown[axis] = show;
    }

    /** Shows or hides the grid of an axis. */
    public void showGrid(int axis, boolean show) {
        gridsShown[axis] = show;
    }

    /** Shows or hides the sub tics of an axis. */
    public void showSubTics(int axis, boolean show) {
        subTicsShown[axis] = show;
    }

    /** Shows or hides the tic labels of an axis. */
    public void showTicLabels(int axis, boolean show) {
        ticLabelsShown[axis] = show;
    }

    /** Shows or hides the arrow of an axis. */
    public void showArrow(int axis, boolean show) {
        arrowsShown[axis] = show;
    }
}
