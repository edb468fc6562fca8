/*
 * Holds one shared java.util.logging Logger for the stream classes.
 */
package stream;

import java.util.logging.Logger;

public abstract class StreamLogging {
    public static final Logger LOGGER = Logger.getLogger("okio.Okio");
}
