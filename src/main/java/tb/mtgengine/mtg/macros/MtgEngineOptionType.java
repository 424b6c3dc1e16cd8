/*
 * Integer keys naming engine options: server URI, video hardware options and preview mirroring.
 */
package tb.mtgengine.mtg.macros;

/**
 * Engine option key.
 */
public final class MtgEngineOptionType {
    public static final int kOptionServerURI = 0;
    public static final int kOptionVideoHwOptions = 1;
    public static final int kOptionVideoPreviewMirror = 2;
}
