// Stand-in for the maker's stream library.
package org.ow2.util.stream.impl.file;

import java.io.*;

import org.ow2.util.stream.api.IStreamAccessor;

public class SystemFileAccessor implements IStreamAccessor {

    private final File file;

    public SystemFileAccessor(final File file) {
        this.file = file;
    }

    public InputStream getInputStream() throws IOException {
        return new FileInputStream(file);
    }

    public OutputStream getOutputStream() throws IOException {
        return new FileOutputStream(file);
    }
}
