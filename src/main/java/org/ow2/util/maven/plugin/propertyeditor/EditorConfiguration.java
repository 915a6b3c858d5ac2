/*
 * Read-only holder of one target file's path, name, createFile flag and operations; it has no
 * setters, so its fields are filled by reflection, as the test does.
 */
package org.ow2.util.maven.plugin.propertyeditor;

public class EditorConfiguration {

    private String fileName;

    private String filePath;

    private boolean createFile;

    private EditorOperation[] editorOperations;

    public String getFileName() {
        return fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public boolean isCreateFile() {
        return createFile;
    }

    public EditorOperation[] getEditorOperations() {
        return editorOperations;
    }
}
