/*
 * Declares one callback per kind of statistics snapshot: send and receive counters for video,
 * audio and other data, bandwidth estimates for both directions, and system load. Each callback
 * receives exactly one stats object of the matching class.
 */
package tb.selmelix.scc.core;

import tb.selmelix.scc.mediastats.SelmeLixAudioRecvStats;
import tb.selmelix.scc.mediastats.SelmeLixAudioSendStats;
import tb.selmelix.scc.mediastats.SelmeLixOtherDataRecvStats;
import tb.selmelix.scc.mediastats.SelmeLixOtherDataSendStats;
import tb.selmelix.scc.mediastats.SelmeLixSystemStats;
import tb.selmelix.scc.mediastats.SelmeLixVideoRecvBweStats;
import tb.selmelix.scc.mediastats.SelmeLixVideoRecvStats;
import tb.selmelix.scc.mediastats.SelmeLixVideoSendBweStats;
import tb.selmelix.scc.mediastats.SelmeLixVideoSendStats;

/**
 * Callbacks the native engine makes; the JNI handler implements each and moves it to the main thread.
 */
public interface ISelmeLixMediaStatsObserverJNI {
    void onVideoSendStats(SelmeLixVideoSendStats stats);
    void onVideoRecvStats(SelmeLixVideoRecvStats stats);
    void onAudioSendStats(SelmeLixAudioSendStats stats);
    void onAudioRecvStats(SelmeLixAudioRecvStats stats);
    void onVideoSendBweStats(SelmeLixVideoSendBweStats stats);
    void onVideoRecvBweStats(SelmeLixVideoRecvBweStats stats);
    void onOtherDataSendStats(SelmeLixOtherDataSendStats stats);
    void onOtherDataRecvStats(SelmeLixOtherDataRecvStats stats);
    /**
     * Screen share reuses the camera video stats classes, so a receiver tells the two apart only
     * by which callback fired.
     */
    void onScreenShareSendStats(SelmeLixVideoSendStats stats);
    void onScreenShareRecvStats(SelmeLixVideoRecvStats stats);
    void onScreenShareSendBweStats(SelmeLixVideoSendBweStats stats);
    void onScreenShareRecvBweStats(SelmeLixVideoRecvBweStats stats);
    /**
     * The only callback not tied to a media direction; it carries CPU and memory figures.
     */
    void onSystemStats(SelmeLixSystemStats stats);
}
