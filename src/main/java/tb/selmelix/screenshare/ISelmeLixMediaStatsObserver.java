/*
 * Stats callbacks grouped by media: video, audio, other data and screen share, each for sending
 * and receiving, plus bandwidth-estimate stats and one system report.
 */
package tb.selmelix.screenshare;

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
 * App-side event handler: every method is empty, so a subclass overrides only the events it needs.
 */
public abstract class ISelmeLixMediaStatsObserver {
    public void onVideoSendStats(SelmeLixVideoSendStats stats) {
    }

    public void onVideoRecvStats(SelmeLixVideoRecvStats stats) {
    }

    public void onAudioSendStats(SelmeLixAudioSendStats stats) {
    }

    public void onAudioRecvStats(SelmeLixAudioRecvStats stats) {
    }

    /**
     * The Bwe callbacks exist only for video and screen share, not for audio or other data.
     */
    public void onVideoSendBweStats(SelmeLixVideoSendBweStats stats) {
    }

    public void onVideoRecvBweStats(SelmeLixVideoRecvBweStats stats) {
    }

    public void onOtherDataSendStats(SelmeLixOtherDataSendStats stats) {
    }

    public void onOtherDataRecvStats(SelmeLixOtherDataRecvStats stats) {
    }

    /**
     * Screen share reuses the video stats types, so its send and receive reports have the same
     * fields as camera video.
     */
    public void onScreenShareSendStats(SelmeLixVideoSendStats stats) {
    }

    public void onScreenShareRecvStats(SelmeLixVideoRecvStats stats) {
    }

    public void onScreenShareSendBweStats(SelmeLixVideoSendBweStats stats) {
    }

    public void onScreenShareRecvBweStats(SelmeLixVideoRecvBweStats stats) {
    }

    /**
     * System stats are the only report with no send or receive side.
     */
    public void onSystemStats(SelmeLixSystemStats stats) {
    }

}
