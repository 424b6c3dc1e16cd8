/*
 * Collects the media statistics that the engine pushes through the observer callbacks and turns
 * each cumulative byte counter into the change since the previous callback of the same stream. It
 * then shows these as uplink and downlink totals and as per-stream detail rows. Send streams each
 * have one NetworkData slot. Received video and audio are lists that gain entries only through the
 * subscribe methods, so stats for a stream that was never subscribed are dropped. getUpStream and
 * getDownStream sum the deltas into a padded kb/s or mb/s text, and NetWorkDataAdapter reads the
 * same fields to build ten fixed rows followed by one row per received video stream and then per
 * received audio stream. onLeaveMeeting sets the holders to null, so callbacks, getters and the
 * adapter need onJoinMeeintg to run again before use.
 */
package tb.mtguiengine.mtgui.view.toolbar;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import tb.mtgengine.mtg.IMtgEngineMediaStatsObserver;
import tb.mtgengine.mtg.mediastats.MtgEngineAudioRecvStats;
import tb.mtgengine.mtg.mediastats.MtgEngineAudioSendStats;
import tb.mtgengine.mtg.mediastats.MtgEngineOtherDataRecvStats;
import tb.mtgengine.mtg.mediastats.MtgEngineOtherDataSendStats;
import tb.mtgengine.mtg.mediastats.MtgEngineSystemStats;
import tb.mtgengine.mtg.mediastats.MtgEngineVideoRecvBweStats;
import tb.mtgengine.mtg.mediastats.MtgEngineVideoRecvStats;
import tb.mtgengine.mtg.mediastats.MtgEngineVideoSendBweStats;
import tb.mtgengine.mtg.mediastats.MtgEngineVideoSendStats;
import tb.mtguiengine.mtgui.R;
import tb.mtguiengine.mtgui.utils.LocalTRCLOG;
import tb.mtguiengine.mtgui.utils.MtgUIBubbleToastUtils;

public class MtgEngineMediaStatsObserver extends IMtgEngineMediaStatsObserver {
    /**
     * Used only to load the string resource for the packet-loss toast; the adapter keeps its own
     * context.
     */
    private final Context mContext;
    /**
     * Camera send slot holding the latest snapshot and the byte delta from the snapshot before it;
     * reset to empty when local video status leaves 3.
     */
    private NetworkData mVideoSend = new NetworkData();
    private NetworkData mAudioSend = new NetworkData();
    /**
     * One entry per subscribed remote video, matched by uid and sourceID. Its order is the order
     * of the adapter rows after the ten fixed ones.
     */
    private List<NetworkData> mVideoRecvList = new ArrayList<>();
    /**
     * One entry per subscribed remote audio, matched by uid alone because entries are stored with
     * a null sourceID.
     */
    private List<NetworkData> mAudioRecvList = new ArrayList<>();
    private NetworkData mOtherDataSend = new NetworkData();
    private NetworkData mOtherDataRecv = new NetworkData();
    /**
     * Last system snapshot as received, replaced on each callback, with no delta computed; shown
     * only in adapter row 0.
     */
    private MtgEngineSystemStats mSystemStats;
    private MtgEngineVideoSendBweStats mVideoSendBewStats;
    private NetworkData mScreenShareVideoSend = new NetworkData();
    private NetworkData mScreenShareVideoRecv = new NetworkData();
    /**
     * Read once at construction, so a locale change later does not change the uplink label
     * padding.
     */
    private boolean mIsSystemZh;
    private MtgEngineVideoRecvBweStats mScreenShareVideoRecvBweStats;
    private MtgEngineVideoSendBweStats mScreenShareVideoSendBweStats;
    /**
     * Raw quality values from onNetworkQuality, shown unchanged in adapter row 0.
     */
    private int mNetRecvQuality;
    private int mNetSendQuality;
    /**
     * Packets lost between the last two audio send callbacks, shown in row 0. onJoinMeeintg does
     * not reset it, so it holds the previous meeting's value until the next audio send callback.
     */
    private int audioPacketsLostOnce;
    /**
     * Cumulative packetsLost at the previous audio send callback. It is reset on join, on leave
     * and when local audio status leaves 3, so the next check compares against zero.
     */
    private int lastAudioPacketsLost;
    /**
     * Buffer reused by _formatNumber, which clears it on every call.
     */
    private StringBuilder mStringBuilderNetData = new StringBuilder();
    /**
     * Pads to at least four integer digits and exactly two decimals, e.g. 12.5 becomes "0012.50".
     */
    private static final String NET_FORMAT_PATTERN = "0000.00";

    /**
     * Compares only the language code of the configured locale, so any Chinese region counts as
     * Chinese.
     */
    public MtgEngineMediaStatsObserver(Context context) {
        mContext = context;
        mIsSystemZh = context.getResources().getConfiguration().locale.getLanguage().equals("zh");
    }

    /**
     * Replaces every holder with an empty one, so the first callback of the new meeting yields a
     * delta of 0 instead of a difference against the last meeting's counters. The stored BWE,
     * system and quality values are kept.
     */
    public void onJoinMeeintg(){
        mVideoSend = new NetworkData();
        mAudioSend = new NetworkData();
        mVideoRecvList = new ArrayList<>();
        mAudioRecvList = new ArrayList<>();
        mOtherDataSend = new NetworkData();
        mOtherDataRecv = new NetworkData();
        mScreenShareVideoSend = new NetworkData();
        mScreenShareVideoRecv = new NetworkData();
        lastAudioPacketsLost = 0;
    }

    /**
     * Calls clear() before nulling, so it needs the lists to be non-null; a second call without
     * onJoinMeeintg in between throws NullPointerException.
     */
    public void onLeaveMeeting(){
        mVideoSend = null;
        mAudioSend = null;
        mVideoRecvList.clear();
        mVideoRecvList = null;
        mAudioRecvList.clear();
        mAudioRecvList = null;
        mOtherDataSend = null;
        mOtherDataRecv = null;
        mScreenShareVideoSend = null;
        mScreenShareVideoRecv = null;
        lastAudioPacketsLost = 0;
    }

    /**
     * Delta pattern shared by the send and receive callbacks: compute new minus stored bytes, then
     * store the new snapshot as the base for the next call.
     */
    @Override
    public void onVideoSendStats(MtgEngineVideoSendStats mediaStats) {
        MtgEngineVideoSendStats lastMediaStats = (MtgEngineVideoSendStats)mVideoSend.mediaStats;
        // With no stored snapshot, for example right after a join or a status reset, the delta is
        // 0. Otherwise bytesSent 50000 followed by 62000 gives 12000.
        mVideoSend.currentByte = lastMediaStats == null ? 0 : (mediaStats.bytesSent- lastMediaStats.bytesSent);
        // A counter that went backwards gives a negative difference, which is clamped to 0 so the
        // uplink total cannot shrink below the other streams.
        mVideoSend.currentByte = mVideoSend.currentByte >= 0 ? mVideoSend.currentByte : 0;
        mVideoSend.mediaStats = mediaStats;
    }

    @Override
    public void onVideoRecvStats(MtgEngineVideoRecvStats mediaStats) {
        // Returns null unless onModifySubscribeVideo registered this uid and sourceID, in which
        // case the callback is ignored.
        NetworkData networkData = _getElement(mediaStats.uid, mediaStats.sourceID, mVideoRecvList);
        if (networkData != null) {
            MtgEngineVideoRecvStats lastMediaStats = (MtgEngineVideoRecvStats)networkData.mediaStats;
            networkData.currentByte = lastMediaStats == null ? 0 : (mediaStats.bytesReceived - lastMediaStats.bytesReceived);
            networkData.currentByte = networkData.currentByte >= 0 ? networkData.currentByte : 0;
            networkData.mediaStats = mediaStats;
        }
    }

    @Override
    public void onAudioSendStats(MtgEngineAudioSendStats mediaStats) {
        MtgEngineAudioSendStats lastMediaStats = (MtgEngineAudioSendStats)mAudioSend.mediaStats;
        mAudioSend.currentByte = lastMediaStats == null ? 0 : (mediaStats.bytesSent - lastMediaStats.bytesSent);
        mAudioSend.currentByte = mAudioSend.currentByte >= 0 ? mAudioSend.currentByte : 0;
        mAudioSend.mediaStats = mediaStats;
       // Runs after the snapshot is stored; the loss check uses its own packetsLost baseline, not
       // the stored snapshot.
       _audioPkgLostCheck(mediaStats);
    }

    @Override
    public void onAudioRecvStats(MtgEngineAudioRecvStats mediaStats) {
        // A null sourceID makes _getElement match on uid alone.
        NetworkData networkData = _getElement(mediaStats.uid, null, mAudioRecvList);
        if (networkData != null) {
            MtgEngineAudioRecvStats lastMediaStats = (MtgEngineAudioRecvStats)networkData.mediaStats;
            networkData.currentByte = lastMediaStats == null ? 0 : (mediaStats.bytesReceived - lastMediaStats.bytesReceived);
            networkData.currentByte = networkData.currentByte >= 0 ? networkData.currentByte : 0;
            networkData.mediaStats = mediaStats;
        }
    }

    /**
     * Stored as is; BWE stats only feed adapter rows 1, 6 and 7, never the uplink or downlink
     * totals.
     */
    @Override
    public void onVideoSendBweStats(MtgEngineVideoSendBweStats bweStats) {
        mVideoSendBewStats = bweStats;
    }

    @Override
    public void onOtherDataSendStats(MtgEngineOtherDataSendStats mediaStats) {
        // Same delta scheme as camera send, but the result is used without the clamp to 0.
        MtgEngineOtherDataSendStats lastMediaStats = (MtgEngineOtherDataSendStats)mOtherDataSend.mediaStats;
        mOtherDataSend.currentByte = lastMediaStats == null ? 0 : (mediaStats.bytesSent - lastMediaStats.bytesSent);
        mOtherDataSend.mediaStats = mediaStats;
    }

    @Override
    public void onOtherDataRecvStats(MtgEngineOtherDataRecvStats mediaStats) {
        MtgEngineOtherDataRecvStats lastMediaStats = (MtgEngineOtherDataRecvStats)mOtherDataRecv.mediaStats;
        mOtherDataRecv.currentByte = lastMediaStats == null ? 0 : (mediaStats.bytesReceived - lastMediaStats.bytesReceived);
        mOtherDataRecv.mediaStats = mediaStats;
    }

    /**
     * Shown only in adapter row 0 and only once at least one snapshot has arrived.
     */
    @Override
    public void onSystemStats(MtgEngineSystemStats systemStats) {
        mSystemStats = systemStats;
    }

    @Override
    public void onScreenShareSendStats(MtgEngineVideoSendStats mediaStats) {
        MtgEngineVideoSendStats lastMediaStats = (MtgEngineVideoSendStats)mScreenShareVideoSend.mediaStats;
        mScreenShareVideoSend.currentByte = lastMediaStats == null ? 0 : (mediaStats.bytesSent - lastMediaStats.bytesSent);
        mScreenShareVideoSend.mediaStats = mediaStats;
    }

    @Override
    public void onScreenShareRecvStats(MtgEngineVideoRecvStats mediaStats) {
        MtgEngineVideoRecvStats lastMediaStats = (MtgEngineVideoRecvStats)mScreenShareVideoRecv.mediaStats;
        // Callbacks are ignored until onModifySubscribeScreenShare puts a placeholder snapshot
        // here, so the first delta is measured against that placeholder. A decreasing counter
        // gives 0.
        if (lastMediaStats != null) {
            mScreenShareVideoRecv.currentByte = mediaStats.bytesReceived < lastMediaStats.bytesReceived ? 0 : (mediaStats.bytesReceived - lastMediaStats.bytesReceived);
            mScreenShareVideoRecv.mediaStats = mediaStats;
        }
    }

    @Override
    public void onScreenShareSendBweStats(MtgEngineVideoSendBweStats bweStats) {
        mScreenShareVideoSendBweStats = bweStats;
    }

    @Override
    public void onScreenShareRecvBweStats(MtgEngineVideoRecvBweStats bweStats) {
        mScreenShareVideoRecvBweStats = bweStats;
    }

    /**
     * Toasts when more than 50 packets were lost since the previous audio send callback. For
     * example, a previous count of 120 and a new count of 190 gives 70, which shows the toast and
     * logs the count. After a reset the baseline is 0, so the first callback compares against the
     * whole cumulative count.
     */
    private void _audioPkgLostCheck(final MtgEngineAudioSendStats mediaStats) {
                if (mediaStats == null) {
                    return;
                }
                audioPacketsLostOnce = mediaStats.packetsLost - lastAudioPacketsLost;
                lastAudioPacketsLost = mediaStats.packetsLost;
                if (audioPacketsLostOnce > 50) {
                    MtgUIBubbleToastUtils.get()
                            .sendBubbleToast(mContext.getResources().getString(R.string.mtgui_data_audio_status_lost), 3, true);
                    LocalTRCLOG.info("audioPkgLostCheck,lossOnce" + " lossOnce = " + audioPacketsLostOnce);
                }
    }

    public void onLocalAudioStatus(int currentStatus) {
        // Any status other than 3 clears the audio send slot and the loss baseline, so the next
        // snapshot starts again from a delta of 0 and is not compared with the old counters.
        if (currentStatus != 3) {
            lastAudioPacketsLost = 0;
            mAudioSend.currentByte = 0;
            mAudioSend.mediaStats = null;
        }

    }

    /**
     * sourceID is not used; the single camera send slot is cleared for any status other than 3.
     */
    public void onLocalVideoStatus(String sourceID, int currentStatus) {
        if (currentStatus != 3) {
            mVideoSend.currentByte = 0;
            mVideoSend.mediaStats = null;
        }
    }

    /**
     * Subscribing installs an empty placeholder snapshot so that onScreenShareRecvStats starts
     * accepting data. Unsubscribing nulls it, so callbacks are ignored and adapter row 8 stays
     * empty. uid and sourceID are stored but never used for matching.
     */
    public void onModifySubscribeScreenShare(boolean isSubscribe, int uid, String sourceID, int videoState) {
        if (mScreenShareVideoRecv != null) {
            mScreenShareVideoRecv.mediaStats = isSubscribe ? new MtgEngineVideoRecvStats(): null;
            mScreenShareVideoRecv.currentByte = 0;
            mScreenShareVideoRecv.uid = isSubscribe ? uid : 0;
            mScreenShareVideoRecv.sourceID = isSubscribe ? sourceID : null;
        }
    }

    /**
     * A repeated subscribe for the same uid and sourceID is a no-op and keeps the existing entry
     * and its stats. Unsubscribe removes only the first match, and a null sourceID matches any
     * source of that uid.
     */
    public void onModifySubscribeVideo(boolean isSubscribe, int uid, String sourceID, String displayName, String sourceName) {
        NetworkData element = _getElement(uid, sourceID, mVideoRecvList);
        if (isSubscribe) {
            if (element == null) {
                element = new NetworkData();
                element.uid = uid;
                element.displayName = displayName;
                element.sourceID = sourceID;
                element.SourceName = sourceName;
                element.currentByte = 0;
                element.mediaStats = null;
                mVideoRecvList.add(element);
            }
        } else {
            if (element != null) {
                mVideoRecvList.remove(element);
            }
        }
    }

    /**
     * Same add-once and remove-first-match rules as video, keyed on uid alone.
     */
    public void onModifySubscribeAudio(boolean isSubscribe, int uid, String displayName) {
        NetworkData element = _getElement(uid, null, mAudioRecvList);
        if (isSubscribe) {
            if (element == null) {
                element = new NetworkData();
                element.uid = uid;
                element.displayName = displayName;
                element.sourceID = null;
                element.currentByte = 0;
                element.mediaStats = null;
                mAudioRecvList.add(element);
            }
        } else {
            if (element != null) {
                mAudioRecvList.remove(element);
            }
        }
    }

    /**
     * Only stored; nothing here acts on the values beyond showing them in row 0.
     */
    public void onNetworkQuality(int sendQuality, int recvQuality) {
        mNetSendQuality = sendQuality;
        mNetRecvQuality = recvQuality;
    }

    /**
     * Only the view's context is used, to load the label. The four send deltas are summed in bytes
     * and scaled by 8/1024. For example, 12000 + 3000 bytes is 15000 × 8 / 1024 = 117.1875, shown
     * as "0117.19kb/s" with the first zero made transparent.
     */
    public SpannableString getUpStream(TextView view) {
        StringBuilder stringBuilder = new StringBuilder();
        String p = "";
        String label = view.getContext().getString(R.string.mtgui_data_main_uplink);
        // Non-Chinese locales get five spaces after the label; Chinese gets none.
        p = p + (mIsSystemZh ? "" : "     ");
        stringBuilder.append(label);
        stringBuilder.append(p);
        double totalBytes = (mAudioSend.currentByte + mVideoSend.currentByte + mOtherDataSend.currentByte) + mScreenShareVideoSend.currentByte;
        double value = totalBytes * 8 / 1024d;
        // At 1024 or more the value is divided again. For example, 2048 becomes "0002.00mb/s",
        // with the first three zeros hidden.
        if (value < 1024) {
            return getSpannableNumber("kb/s", stringBuilder.toString(), value);

        }
        return getSpannableNumber("mb/s", stringBuilder.toString(), value / 1024);
    }

    /**
     * Sums every received audio and video delta plus other data and screen share, using the same
     * scaling as the uplink. No padding follows the label.
     */
    public SpannableString getDownStream(TextView view) {
        String label = view.getContext().getString(R.string.mtgui_data_main_downlink);
        long otherDataRecvByte = mOtherDataRecv.currentByte;
        long screenShareRecvByte = mScreenShareVideoRecv.currentByte;
        long nd = 0;
        long nr = 0;
        for (NetworkData networkData : mAudioRecvList) {
            nd += networkData.currentByte;
        }
        for (NetworkData networkData : mVideoRecvList) {
            nr += networkData.currentByte;
        }
        double totalBytes = nd + nr + otherDataRecvByte + screenShareRecvByte;
        double value = totalBytes * 8 / 1024d;
        if (value < 1024) {
            return getSpannableNumber("kb/s", label, value);
        }
        return getSpannableNumber("mb/s", label, value / 1024);
    }

    /**
     * One stream's record. Identity fields are filled only for received entries created by the
     * subscribe methods, so the send slots show null or 0 for them. mediaStats holds the last
     * snapshot, cast back to the type of the callback that stored it.
     */
    public class NetworkData {
        public String displayName;
        public String SourceName;
        public int uid;
        public long currentByte;
        public Object mediaStats;
        public String sourceID;
    }

    /**
     * Linear search in insertion order that returns the first match. A null sourceId skips the
     * source comparison.
     */
    private NetworkData _getElement(int uid, String sourceId, List<NetworkData> list) {
        for (NetworkData networkData : list) {
            if (uid == networkData.uid && (sourceId == null || sourceId.equals(networkData.sourceID))) {
                return networkData;
            }
        }
        return null;
    }

    // Leading zeros of the padded number are drawn transparent.
    private SpannableString getSpannableNumber(String str, String prefix, double value) {
        // The unit is appended after the padded number, e.g. 5.5 with "kb/s" gives "0005.50kb/s".
        str = String.format("%s" + str, new DecimalFormat(NET_FORMAT_PATTERN).format(value));
        SpannableString spannableString = new SpannableString(prefix + str);
        // The span starts after the prefix and covers only the counted zeros. Hidden zeros still
        // take up their width in the text.
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#00000000")), prefix.length(),
                prefix.length() + _formatNumberIndex(str), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    // Returns the count of leading zeros, keeping one zero before the decimal point.
    private int _formatNumberIndex(String str) {
        for (int i = 0; i < str.length(); i++) {
            char ch = str.charAt(i);
            if (ch != '0') {
                return ch == '.' ? i - 1 : i;
            }
        }
        return 0;
    }

    /**
     * Formats with two decimals, then strips trailing zeros and a trailing point: 12.50 becomes
     * "12.5", 3.00 becomes "3" and 0.00 becomes "0".
     */
    private String _formatNumber(double value) {
        mStringBuilderNetData.delete(0, mStringBuilderNetData.length());
        mStringBuilderNetData.append(new DecimalFormat("0.00").format(value));
        // Scans from the end and stops at the first character that is neither '0' nor a point.
        // Removing the point also stops the scan, so zeros before it, as in "10", stay.
        for (int i = mStringBuilderNetData.length() - 1; i >= 0; i--) {
            char ch = mStringBuilderNetData.charAt(i);
            if (ch == '0') {
                mStringBuilderNetData.deleteCharAt(i);
                continue;
            }
            if (ch == '.') {
                mStringBuilderNetData.deleteCharAt(i);
            }
            break;
        }
        return mStringBuilderNetData.toString();
    }

    /**
     * Reads the outer observer's fields each time getView runs, so every refresh shows the latest
     * snapshots without keeping copies.
     */
    public class NetWorkDataAdapter extends BaseAdapter {
        private Context mContext;
        StringBuilder mStringBuilder = new StringBuilder();

        public NetWorkDataAdapter(Context context) {
            mContext = context;
        }

        @Override
        public int getCount() {
            // Ten fixed rows plus one per received stream; it reads the lists, which
            // onLeaveMeeting sets to null.
            return 10 + mVideoRecvList.size() + mAudioRecvList.size();
        }

        @Override
        public Object getItem(int position) {
            // Items and ids are not backed by data; rows are built only from position in getView.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Every view created here is a TextView, so a recycled convertView can be cast.
            // Padding is applied only when a new view is created.
            TextView textView = (TextView) convertView;
            if (textView == null) {
                textView = new TextView(mContext);
                int padding10 = (int) mContext.getResources().getDimension(R.dimen.dp_10);
                int padding20 = (int) mContext.getResources().getDimension(R.dimen.dp_20);
                textView.setPadding(padding10, padding20, 0, padding20);
            }
            mStringBuilder.delete(0, mStringBuilder.length());
            // Each row starts with its position, so a fixed row whose stats have not arrived shows
            // only "N,".
            mStringBuilder.append(position).append(",");
            // Loss and quality are always shown; the system block appears only after onSystemStats
            // has supplied a snapshot.
            if (position == 0) {
                mStringBuilder.append("[audioPacketsLostOnce]").append("=").append(audioPacketsLostOnce).append("\n");
                mStringBuilder.append("[Network Quality]").append("\n");
                mStringBuilder.append("sendQuality").append("=").append(mNetSendQuality).append("\n");
                mStringBuilder.append("recvQuality").append("=").append(mNetRecvQuality).append("\n");
                if (mSystemStats != null) {
                    mStringBuilder.append("[System]").append("\n");
                    append("totalCpuUsage", mSystemStats.totalCpuUsage);
                    append("idleCpuUsage", mSystemStats.idleCpuUsage);
                    append("totalPhys", mSystemStats.totalPhys);
                    append("workingSetSize", mSystemStats.workingSetSize);
                    append("memoryLoad", mSystemStats.memoryLoad);
                }
            } else if (position == 1) {
                MtgEngineVideoSendBweStats video;
                if (mVideoSendBewStats != null) {
                    video = mVideoSendBewStats;
                    mStringBuilder.append("[VideoSendBwe]").append("\n");
                    append("uid", video.uid);
                    append("availableSendBandwidth", video.availableSendBandwidth);
                    append("targetEncBitrate", video.targetEncBitrate);
                    append("actualEncBitrate", video.actualEncBitrate);
                    append("transmitBitrate", video.transmitBitrate);
                    append("retransmitBitrate", video.retransmitBitrate);
                    append("bucketDelay", video.bucketDelay);
                }
            } else if (position == 2) {
                MtgEngineOtherDataSendStats otherDataSend;
                if (mOtherDataSend.mediaStats != null) {
                    otherDataSend = (MtgEngineOtherDataSendStats) mOtherDataSend.mediaStats;
                    mStringBuilder.append("[OtherDataSend]").append("\n");
                    append("bytesSent", otherDataSend.bytesSent);
                    append("bytesLost", otherDataSend.bytesLost);
                }
            } else if (position == 3) {
                MtgEngineOtherDataRecvStats otherDataRecv;
                if (mOtherDataRecv.mediaStats != null) {
                    otherDataRecv = (MtgEngineOtherDataRecvStats) mOtherDataRecv.mediaStats;
                    mStringBuilder.append("[OtherDataRecv]").append("\n");
                    append("bytesReceived", otherDataRecv.bytesReceived);
                    append("bytesLost", otherDataRecv.bytesLost);
                }
            } else if (position == 4) {
                MtgEngineVideoSendStats videoSend;
                // displayName, SourceName, uid and sourceID of the send slot are never assigned,
                // so they print as null, 0 and null.
                if (mVideoSend.mediaStats != null) {
                    videoSend = (MtgEngineVideoSendStats) mVideoSend.mediaStats;
                    mStringBuilder.append("[VideoSend]").append("\n");
                    append("displayName", mVideoSend.displayName);
                    append("SourceName", mVideoSend.SourceName);
                    append("uid", mVideoSend.uid);
                    append("sourceID", mVideoSend.sourceID);
                    append("bytesSent", videoSend.bytesSent);
                    append("packetsSent", videoSend.packetsSent);
                    append("packetsLost", videoSend.packetsLost);
                    append("width", videoSend.width);
                    append("height", videoSend.height);
                    append("framerate", videoSend.framerate);
                    append("plisReceived", videoSend.plisReceived);
                }
            } else if (position == 5) {
                MtgEngineAudioSendStats audioSend;
                if (mAudioSend.mediaStats != null) {
                    audioSend = (MtgEngineAudioSendStats) mAudioSend.mediaStats;
                    mStringBuilder.append("[AudioSend]").append("\n");
                    append("displayName", mAudioSend.displayName);
                    append("bytesSent", audioSend.bytesSent);
                    append("uid", mAudioSend.uid);
                    append("packetsSent", audioSend.packetsSent);
                    append("packetsLost", audioSend.packetsLost);
                    append("inputLevel", audioSend.inputLevel);
                }
            } else if (position == 6) {
                MtgEngineVideoRecvBweStats screenShareRecvBwe;
                if (mScreenShareVideoRecvBweStats != null) {
                    screenShareRecvBwe = mScreenShareVideoRecvBweStats;
                    mStringBuilder.append("[ScreenShareRecvBweStats]").append("\n");
                    append("uid", screenShareRecvBwe.uid);
                    append("sourceID", screenShareRecvBwe.sourceID);
                    append("availableReceiveBandwidth", screenShareRecvBwe.availableReceiveBandwidth);
                }
            } else if (position == 7) {
                MtgEngineVideoSendBweStats screenShareSendBwe;
                if (mScreenShareVideoSendBweStats != null) {
                    screenShareSendBwe = mScreenShareVideoSendBweStats;
                    mStringBuilder.append("[ScreenShareSendBweStats]").append("\n");
                    append("uid", screenShareSendBwe.uid);
                    append("actualEncBitrate", screenShareSendBwe.actualEncBitrate);
                    append("availableSendBandwidth", screenShareSendBwe.availableSendBandwidth);
                    append("bucketDelay", screenShareSendBwe.bucketDelay);
                    append("retransmitBitrate", screenShareSendBwe.retransmitBitrate);
                    append("targetEncBitrate", screenShareSendBwe.targetEncBitrate);
                    append("transmitBitrate", screenShareSendBwe.transmitBitrate);
                }
            } else if (position == 8) {
                MtgEngineVideoRecvStats screenShareRecv;
                // Non-null from subscribe on, so the placeholder's default values show until the
                // first real snapshot arrives.
                if (mScreenShareVideoRecv.mediaStats != null) {
                    screenShareRecv = (MtgEngineVideoRecvStats) mScreenShareVideoRecv.mediaStats;
                    mStringBuilder.append("[ScreenShareRecvStats]").append("\n");
                    append("bytesReceived", screenShareRecv.bytesReceived);
                    append("packetsReceived", screenShareRecv.packetsReceived);
                    append("packetsLost", screenShareRecv.packetsLost);
                    append("width", screenShareRecv.width);
                    append("height", screenShareRecv.height);
                    append("framerate", screenShareRecv.framerate);
                    append("plisSent", screenShareRecv.plisSent);
                }
            } else if (position == 9) {
                MtgEngineVideoSendStats screenShareSend;
                if (mScreenShareVideoSend.mediaStats != null) {
                    screenShareSend = (MtgEngineVideoSendStats) mScreenShareVideoSend.mediaStats;
                    mStringBuilder.append("[ScreenShareSendStats]").append("\n");
                    append("bytesSent", screenShareSend.bytesSent);
                    append("packetsSent", screenShareSend.packetsSent);
                    append("packetsLost", screenShareSend.packetsLost);
                    append("width", screenShareSend.width);
                    append("height", screenShareSend.height);
                    append("framerate", screenShareSend.framerate);
                    append("plisReceived", screenShareSend.plisReceived);
                }
            } else if (position <= mVideoRecvList.size() + 9) {
                NetworkData networkData = mVideoRecvList.get(position - 10);
                MtgEngineVideoRecvStats video;
                // A newly subscribed entry shows only its position until its first receive
                // snapshot arrives.
                if (networkData.mediaStats != null) {
                    video = (MtgEngineVideoRecvStats) networkData.mediaStats;
                    mStringBuilder.append("[VideoRecv]").append("\n");
                    append("displayName", networkData.displayName);
                    append("SourceName", networkData.SourceName);
                    append("uid", networkData.uid);
                    append("sourceID", networkData.sourceID);
                    append("bytesReceived", video.bytesReceived);
                    append("packetsReceived", video.packetsReceived);
                    append("packetsLost", video.packetsLost);
                    append("width", video.width);
                    append("height", video.height);
                    append("framerate", video.framerate);
                    append("plisSent", video.plisSent);
                }
            } else {
                // Audio rows follow the video rows, so the index subtracts both the ten fixed rows
                // and the video count.
                NetworkData networkData = mAudioRecvList.get(position - 10 - mVideoRecvList.size());
                MtgEngineAudioRecvStats audio;
                if (networkData.mediaStats != null) {
                    audio = (MtgEngineAudioRecvStats) networkData.mediaStats;
                    mStringBuilder.append("[AudioRecv]").append("\n");
                    append("displayName", networkData.displayName);
                    append("uid", networkData.uid);
                    append("bytesReceived", audio.bytesReceived);
                    append("packetsReceived", audio.packetsReceived);
                    append("packetsLost", audio.packetsLost);
                    append("outputLevel", audio.outputLevel);
                    append("decodingNormal", audio.decodingNormal);
                    append("decodingPLC", audio.decodingPLC);
                    append("decodingPLCCNG", audio.decodingPLCCNG);
                }
            }
            textView.setText(mStringBuilder);
            return textView;
        }

        /**
         * The overloads share the "name=value" line format; the static type of each stats field
         * picks the overload and so decides how the number is printed.
         */
        private void append(String str, float value) {
            mStringBuilder.append(str).append("=").append(value).append("\n");
        }

        private void append(String str, int value) {
            mStringBuilder.append(str).append("=").append(value).append("\n");
        }

        private void append(String str, String value) {
            mStringBuilder.append(str).append("=").append(value).append("\n");
        }

        private void append(String str, long value) {
            mStringBuilder.append(str).append("=").append(value).append("\n");
        }
    }
}
