/*
 * Shared defaults: a dump file size of minus one and the default video source ID string.
 */
package tb.mtgengine.mtg.macros;

public class MtgMacros {

    public static final   long kDefaultDumpFileSize   = -1;
    public static final String kDefaultVideoSource    = "video-default";
}
