// Stand-in for the maker's logging library: hands on to java.util.logging.
package org.ow2.util.log;

import java.util.logging.Level;
import java.util.logging.Logger;

public final class LogFactory {

    public static Log getLog(final Class<?> clazz) {
        Logger logger = Logger.getLogger(clazz.getName());
        return (message, throwable) -> logger.log(Level.INFO, message, throwable);
    }
}
