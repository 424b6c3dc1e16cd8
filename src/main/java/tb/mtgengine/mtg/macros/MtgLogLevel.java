/*
 * Integer log levels ordered from fatal at zero to debug at five, so a higher number means more
 * detail.
 */
package tb.mtgengine.mtg.macros;

/**
 * SCC log level.
 */
public final class MtgLogLevel {
    public static final int SCC_LOG_FATAL = 0;
    public static final int SCC_LOG_ERROR = 1;
    public static final int SCC_LOG_WARNING = 2;
    public static final int SCC_LOG_INFO = 3;
    public static final int SCC_LOG_VERBOS = 4;
    public static final int SCC_LOG_DEBUG = 5;
}
