/*
 * Read-only holder of one edit's operation name, property and value; it has no setters, so its
 * fields are set reflectively.
 */
package org.ow2.util.maven.plugin.propertyeditor;

public class EditorOperation {

    private String name;

    private String property;

    private String value;

    public String getName() {
        return name;
    }

    public String getProperty() {
        return property;
    }

    public String getValue() {
        return value;
    }
}
