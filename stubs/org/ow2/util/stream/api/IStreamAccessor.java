// Stand-in for the maker's stream library.
package org.ow2.util.stream.api;

import java.io.*;

public interface IStreamAccessor {

    InputStream getInputStream() throws IOException;

    OutputStream getOutputStream() throws IOException;
}
