package tb.selmelix.annotation.model;

import java.util.ArrayList;

/**
 * One annotation stroke as the JNI bridges carry it: a pen, highlighter or eraser path, or an
 * inserted image (type 6, text holds its path). id is set by the engine when the stroke is added.
 */
public class SccStroke {
    public int id;
    public int uidOwner;
    public short type;
    public int color;
    public int width;
    public long timestamp;
    public String text;
    /**
     * Starts as an empty list rather than null; as a public field it can still be replaced.
     */
    public ArrayList<SccPointTrack> points = new ArrayList<>();

    public SccStroke() {
    }
}
