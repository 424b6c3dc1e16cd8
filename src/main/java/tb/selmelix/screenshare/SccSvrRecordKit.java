package tb.selmelix.screenshare;

/**
 * Recording of the room on the server (getInterface 7).
 */
public interface SccSvrRecordKit {
    /**
     * The handler's callbacks carry no result code. Check the int returns of these calls.
     */
    int setSccSvrRecordHandler(ISccSvrRecordEvHandler handler);

    int start(String target, int mode);

    int pause();

    int resume();

    int stop();

    int setLayout(String layout);
}
