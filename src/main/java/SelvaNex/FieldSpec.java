/*
 * Pairs a field name with its schema and an optional source. The source constructor copies the
 * name from that source; the name constructor leaves source null.
 */
package SelvaNex;

public class FieldSpec {
    public FieldSource source;
    public String name;
    public FieldSchema schema;
    public FieldSpec(String name, FieldSchema schema) {
        this.source = null;
        this.name = name;
        this.schema = schema;
    }
    public FieldSpec(FieldSource source, FieldSchema schema) {
        this.source = source;
        this.name = source.name;
        this.schema = schema;
    }
}
