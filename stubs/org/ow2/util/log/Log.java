// Stand-in for the maker's logging library.
package org.ow2.util.log;

public interface Log {

    void info(String message, Throwable throwable);
}
