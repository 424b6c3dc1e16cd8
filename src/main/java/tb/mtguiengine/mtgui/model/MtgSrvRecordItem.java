/*
 * Plain holder for one sub-picture of a server recording or live layout, filled through setters
 * and read back through getters. Every getter and setter copies its value without checks, so any
 * range or consistency rule rests with whoever builds or reads the layout.
 */
package tb.mtguiengine.mtgui.model;

/**
 * One sub-picture of the server recording or live layout. Field names are the layout keys of
 * MtgRecordLayoutKey; positions and sizes are fractions of the whole picture.
 */
public class MtgSrvRecordItem {
    private int uid;
    private int content;
    /**
     * Nothing here clamps x, y, width or height, so a value outside 0 to 1 is kept as given.
     */
    private double x;
    private double y;
    private double z;
    private double width;
    private double height;
    /**
     * renderMode and content are stored as plain ints with no check against a known set of values.
     */
    private int renderMode;
    /**
     * sourceId stays null until setSourceId is called, while the numeric fields start at zero.
     */
    private String sourceId;

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public int getContent() {
        return content;
    }

    public void setContent(int content) {
        this.content = content;
    }

    public double getX() {
        return x;
    }

    public void setX(double x) {
        this.x = x;
    }

    public double getY() {
        return y;
    }

    public void setY(double y) {
        this.y = y;
    }

    public double getZ() {
        return z;
    }

    public void setZ(double z) {
        this.z = z;
    }

    public double getWidth() {
        return width;
    }

    public void setWidth(double width) {
        this.width = width;
    }

    public double getHeight() {
        return height;
    }

    public void setHeight(double height) {
        this.height = height;
    }

    public int getRenderMode() {
        return renderMode;
    }

    public void setRenderMode(int renderMode) {
        this.renderMode = renderMode;
    }

    public String getSourceId() {
        return sourceId;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }
}
