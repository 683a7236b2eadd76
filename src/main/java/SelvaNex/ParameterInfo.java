package SelvaNex;

/**
 * A parameter with its name, value, type and scale.
 */
public class ParameterInfo {
    private String name = "";
    private String value = "";
    private String type = "";
    private int scale = 0;

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getValue() { return value; }
    public void setValue(String value) { this.value = value; }
    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
    public int getScale() { return scale; }
    public void setScale(int scale) { this.scale = scale; }
}
