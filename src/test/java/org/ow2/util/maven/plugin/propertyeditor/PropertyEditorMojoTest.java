/*
 * Runs PropertyEditorMojo end to end on temporary files. Each test builds one configuration by
 * reflection, calls execute, then reads the result back. The read-back can follow zip entries
 * nested inside other entries. The tests cover edits to a plain file, the createFile reset,
 * creating a deleted file, an edit inside a jar inside an ear, failure on a missing archive, and
 * the encoding of the XML writer.
 */
package org.ow2.util.maven.plugin.propertyeditor;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static org.junit.Assert.*;

import java.io.*;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.*;
import java.util.zip.*;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.maven.plugin.MojoExecutionException;
import org.junit.*;
import org.junit.rules.TemporaryFolder;

public class PropertyEditorMojoTest {

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    private static <T> T fill(final T object, final Object... namesAndValues) throws Exception {
        // getDeclaredField does not search superclasses, so the mojo's fields are looked up on
        // AbstractPropertyEditorMojo, where editorConfigurations is declared. Arguments must come
        // in name/value pairs; an odd count throws ArrayIndexOutOfBoundsException.
        Class<?> type = object instanceof PropertyEditorMojo ? AbstractPropertyEditorMojo.class : object.getClass();
        for (int i = 0; i < namesAndValues.length; i += 2) {
            Field field = type.getDeclaredField((String) namesAndValues[i]);
            field.setAccessible(true);
            field.set(object, namesAndValues[i + 1]);
        }
        return object;
    }

    private static void run(final String filePath, final String fileName, final boolean createFile,
            final String... operations) throws Exception {
        EditorOperation[] editorOperations = new EditorOperation[operations.length];
        for (int i = 0; i < operations.length; i++) {
            // Each operation is "name property value" split on single spaces, so a value cannot
            // contain a space, and fewer than three words throws ArrayIndexOutOfBoundsException.
            String[] words = operations[i].split(" ");
            editorOperations[i] = fill(new EditorOperation(), "name", words[0], "property", words[1], "value", words[2]);
        }
        fill(new PropertyEditorMojo(), "editorConfigurations", new EditorConfiguration[] {fill(new EditorConfiguration(),
                "filePath", filePath, "fileName", fileName, "createFile", createFile, "editorOperations", editorOperations)})
                .execute();
    }

    private static String read(final File file, final String... entries) throws IOException {
        Properties properties = new Properties();
        properties.load(open(file, entries));
        // The TreeMap sorts keys, so the string is stable regardless of hash order, e.g. {a=1,
        // b=3, c=5}.
        return new TreeMap<Object, Object>(properties).toString();
    }

    private File file(final String content) throws IOException {
        // ISO-8859-1 matches the encoding Properties.load(InputStream) reads, so written and read
        // text agree.
        return Files.write(dir.newFile().toPath(), content.getBytes(ISO_8859_1)).toFile();
    }

    private static String zip(final String... namesAndContents) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zos = new ZipOutputStream(out)) {
            for (int i = 0; i < namesAndContents.length; i += 2) {
                zos.putNextEntry(new ZipEntry(namesAndContents[i]));
                zos.write(namesAndContents[i + 1].getBytes(ISO_8859_1));
            }
        }
        // ISO-8859-1 maps every byte to one char and back, so the zip bytes survive as a String
        // and can be re-encoded unchanged as the content of an outer entry.
        return new String(out.toByteArray(), ISO_8859_1);
    }

    private static InputStream open(final File file, final String... entries) throws IOException {
        InputStream in = new FileInputStream(file);
        // Each name wraps the current stream in a new ZipInputStream, so "b.jar", "other.txt"
        // reads other.txt inside b.jar. With no names, the plain file stream is returned.
        for (String name : entries) {
            in = new ZipInputStream(in);
            // Skips entries until the name matches; if the name is absent, getNextEntry returns
            // null and this throws NullPointerException.
            while (!((ZipInputStream) in).getNextEntry().getName().equals(name)) {
            }
        }
        return in;
    }

    @Test
    public void editsPlainFile() throws Exception {
        File file = file("a=1\nb=2");
        // A null filePath leaves fileName as the whole path. b becomes 3, the second set of c wins
        // with 5, and a=1 survives, so an operation named remove changes nothing here.
        run(null, file.getPath(), false, "set b 3", "set c 4", "set c 5", "remove a 9");
        assertEquals("{a=1, b=3, c=5}", read(file));
        // With createFile true the edit starts from an empty set, so a, b and c are dropped.
        run(null, file.getPath(), true, "set d 6");
        assertEquals("{d=6}", read(file));
        file.delete();
        // Even with createFile false, a deleted file is recreated, holding only e=7.
        run(null, file.getPath(), false, "set e 7");
        assertEquals("{e=7}", read(file));
    }

    @Test
    public void editsNestedArchive() throws Exception {
        // The ear holds b.jar, itself a zip of conf/x.properties and other.txt, next to app.xml.
        File ear = file(zip("b.jar", zip("conf/x.properties", "old=1", "other.txt", "jar"), "app.xml", "ear"));
        // The "!" after the ear path names the nested jar; the assertions below show the edit
        // lands in that jar while the sibling entries keep their content.
        run(ear + "!b.jar", "conf/x.properties", false, "set new 2");
        assertEquals("ear", new Scanner(open(ear, "app.xml")).next());
        assertEquals("jar", new Scanner(open(ear, "b.jar", "other.txt")).next());
        assertEquals("{new=2, old=1}", read(ear, "b.jar", "conf/x.properties"));
    }

    @Test(expected = MojoExecutionException.class)
    public void missingArchiveFails() throws Exception {
        // The archive named by filePath does not exist, and even with no operations execute must
        // throw.
        run(dir.getRoot() + "/none.ear", "x.properties", false);
    }

    @Test
    public void writesDocument() throws Exception {
        org.w3c.dom.Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        document.appendChild(document.createElement("root"));
        StringWriter out = new StringWriter();
        AbstractPropertyEditorMojo.writeDocumentTo(document, out);
        // (?s) lets .* cross line breaks; the declaration must name ISO-8859-1 and the output must
        // end with the empty root element plus optional whitespace.
        assertTrue(out.toString().matches("(?s)<\\?xml [^>]*encoding=\"ISO-8859-1\".*<root/>\\s*"));
    }
}
