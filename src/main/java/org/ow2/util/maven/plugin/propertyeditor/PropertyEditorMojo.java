package org.ow2.util.maven.plugin.propertyeditor;

/**
 * This concrete subclass adds nothing; goal parameters and behaviour all come from the base class.
 *
 * @goal propertyeditor
 *
 * @phase process-sources
 *
 * @requiresDependencyResolution compile
 */
public class PropertyEditorMojo extends AbstractPropertyEditorMojo {




}
