/*
 * Edits Java properties files for a Maven build. For each configured entry, execute builds a
 * stream accessor onto either a plain file or an entry nested inside one or more zip archives,
 * loads the existing properties unless the entry asks for a new file, applies its "set" operations
 * and stores the result through the same accessor. writeDocumentTo is a separate static helper
 * that serializes a DOM document; execute does not call it.
 */
package org.ow2.util.maven.plugin.propertyeditor;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Writer;
import java.util.Properties;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Result;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.maven.plugin.AbstractMojo;
import org.apache.maven.plugin.MojoExecutionException;
import org.apache.maven.plugin.MojoFailureException;
import org.apache.maven.project.MavenProject;
import org.ow2.util.log.Log;
import org.ow2.util.log.LogFactory;
import org.ow2.util.stream.api.IStreamAccessor;
import org.ow2.util.stream.impl.delegator.zip.DelegatorZipStreamAccessor;
import org.ow2.util.stream.impl.file.SystemFileAccessor;
import org.w3c.dom.Document;

public abstract class AbstractPropertyEditorMojo extends AbstractMojo {

    private static final Log LOG = LogFactory.getLog(AbstractPropertyEditorMojo.class);

    /**
     * @parameter default-value="${project}"
     * @required
     */
    private MavenProject mavenProject;

    /**
     * List of property editor operations.
     * @parameter
     * @required
     */
    private EditorConfiguration[] editorConfigurations = null;

    /**
     * Write XML Document into a flux.
     * @param xmlDocument xml document
     * @param out output
     * @throws TransformerException transformerException
     */
    public static void writeDocumentTo(final Document xmlDocument, final Writer out) throws TransformerException {
        /*
         * Use XSLT to write the document to the stream the user passed in as a
         * parameter. The stylesheet is the identity stylesheet, so the input XML
         * is written to the output stream unprocessed.
         */
        TransformerFactory tf = TransformerFactory.newInstance();
        Transformer transformer = tf.newTransformer();
        Properties props = new Properties();
        props.put(OutputKeys.METHOD, "xml");
        props.put(OutputKeys.VERSION, "1.0");
        // With a Writer as the result, these keys only shape the XML declaration and layout, while
        // the Writer itself decides how characters become bytes.
        props.put(OutputKeys.ENCODING, "ISO-8859-1");
        props.put(OutputKeys.STANDALONE, "yes");
        props.put(OutputKeys.INDENT, "yes");
        props.put(OutputKeys.OMIT_XML_DECLARATION, "no");

        transformer.setOutputProperties(props);
        DOMSource input = new DOMSource(xmlDocument);
        Result output = new StreamResult(out);
        transformer.transform(input, output);
    }


    /**
     * {@inheritDoc}
     */
    public void execute() throws MojoExecutionException, MojoFailureException {

        // Entries run in array order, and the first one that throws stops all entries after it.
        for (EditorConfiguration editorConfiguration : editorConfigurations) {

            String filePath = editorConfiguration.getFilePath();

            IStreamAccessor isa;

            try {
                // Without a path, the file name alone is opened as a file on disk.
                if (filePath == null) {
                    isa = new SystemFileAccessor(new File(editorConfiguration.getFileName()));
                } else {

                    // Nested archives are separated by '!'
                    String[] datas = filePath.split("!");

                    // For example, path "app.ear!lib/x.jar" with name "conf.properties" gives a
                    // file accessor on app.ear, then a zip accessor for lib/x.jar inside it, then
                    // one for conf.properties inside that.
                    isa = new SystemFileAccessor(new File(datas[0]));
                    for (int i = 1, length = datas.length; i < length; i++) {
                        isa = new DelegatorZipStreamAccessor(isa, datas[i]);
                    }

                    isa = new DelegatorZipStreamAccessor(isa, editorConfiguration.getFileName());
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw new MojoExecutionException("Accessing xml file issue", e);
            }

            try {

                // property building

                Properties properties = new Properties();

                // With createFile set, nothing is loaded, so the stored file holds only the values
                // set below.
                if (!editorConfiguration.isCreateFile()) {

                    try (InputStream is = isa.getInputStream()) {
                        properties.load(is);
                    } catch (IOException ioe) {
                        // A failed load is not fatal: editing goes on from an empty set of
                        // properties.
                        LOG.info("property file access issue, try to create new file", ioe);
                    }
                }

                for (EditorOperation editorOperation : editorConfiguration.getEditorOperations()) {

                    // Only the name "set" is acted on and other names are skipped; a null name
                    // throws here, and that is wrapped below as a build failure.
                    if (editorOperation.getName().equals("set")) {
                        // A later operation on the same property replaces the earlier value.
                        properties.put(editorOperation.getProperty(), editorOperation.getValue());
                    }
                }
                OutputStream os = isa.getOutputStream();
                // Properties.store writes a date comment line first, and it does not keep the key
                // order of the loaded file.
                properties.store(os, null);
                os.close();
            } catch (Exception e) {
                e.printStackTrace();
                throw new MojoExecutionException("Unable to work with property file", e);
            }

        }
    }

}
