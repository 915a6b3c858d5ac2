package org.ow2.util.maven.plugin.propertyeditor;

/**
 * This concrete subclass adds nothing; goal parameters and behaviour all come from the base class.
 */
public class PropertyEditorMojo extends AbstractPropertyEditorMojo {




}
