package tb.mtguiengine.mtgui.model;

/**
 * One entry of the meeting token's "cdnConfig" array; its id is the live profile id.
 */
public class MtgCdnConfig {
    /**
     * Null until set; the class has no setter.
     */
    private String id;

    public String getId() {
        return id;
    }
}
