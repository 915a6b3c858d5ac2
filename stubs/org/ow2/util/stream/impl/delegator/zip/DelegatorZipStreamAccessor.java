// Stand-in for the maker's stream library.
package org.ow2.util.stream.impl.delegator.zip;

import java.io.*;
import java.util.*;
import java.util.zip.*;

import org.ow2.util.stream.api.IStreamAccessor;

public class DelegatorZipStreamAccessor implements IStreamAccessor {

    private final IStreamAccessor parent;

    private final String entryName;

    // Read at once: the parent's output empties it.
    private final Map<String, byte[]> entries = new LinkedHashMap<String, byte[]>();

    public DelegatorZipStreamAccessor(final IStreamAccessor parent, final String entryName) throws IOException {
        this.parent = parent;
        this.entryName = entryName;
        try (ZipInputStream zis = new ZipInputStream(parent.getInputStream())) {
            byte[] buffer = new byte[8192];
            for (ZipEntry entry; (entry = zis.getNextEntry()) != null;) {
                ByteArrayOutputStream data = new ByteArrayOutputStream();
                for (int n; (n = zis.read(buffer)) != -1;) {
                    data.write(buffer, 0, n);
                }
                entries.put(entry.getName(), data.toByteArray());
            }
        }
    }

    public InputStream getInputStream() throws IOException {
        byte[] data = entries.get(entryName);
        if (data == null) {
            throw new IOException("No entry " + entryName);
        }
        return new ByteArrayInputStream(data);
    }

    // Once closed, the bytes replace the entry and the whole archive goes to the parent.
    public OutputStream getOutputStream() {
        return new ByteArrayOutputStream() {
            @Override
            public void close() throws IOException {
                entries.put(entryName, toByteArray());
                try (ZipOutputStream zos = new ZipOutputStream(parent.getOutputStream())) {
                    for (Map.Entry<String, byte[]> entry : entries.entrySet()) {
                        zos.putNextEntry(new ZipEntry(entry.getKey()));
                        zos.write(entry.getValue());
                    }
                }
            }
        };
    }
}
