package tb.selmelix.scc.audioroute;

/**
 * One state of audio routing. getState codes: 0 default, 1 started, 2 stopped, 4 routing.
 */
public interface AudioRoute {
    int getState();

    void reset();

    void setState(int state);

    void onEvent(int what, int arg1, Object arg2);
}
