package SelvaNex;

/**
 * A parameter: a name and value (NamedValue) with its type and scale.
 */
public class ParameterInfo extends NamedValue {
    /**
     * Until set, the type is the empty string and the scale 0.
     */
    private String type = "";
    private int scale = 0;

    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
    public int getScale() { return scale; }
    public void setScale(int scale) { this.scale = scale; }
}
