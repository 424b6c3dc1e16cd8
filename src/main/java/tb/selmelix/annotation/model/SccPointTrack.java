package tb.selmelix.annotation.model;

/**
 * One point of a stroke, in page coordinates, with the time it was drawn.
 */
public class SccPointTrack {
    public int x;
    public int y;
    public short pressure;
    public long time;

    public SccPointTrack() {
    }

    public SccPointTrack(int x, int y, short pressure, long time) {
        this.x = x;
        this.y = y;
        this.pressure = pressure;
        this.time = time;
    }
}
