/*
 * Keeps one meeting in static fields that the local-client methods and the remote* methods change,
 * and that reset and endMeeting clear. Events reach the app through the to* helpers, which post to
 * the main looper and read the registered handler only when the event runs, skipping it if that
 * handler is null. Local calls return int codes; join needs created set, no current join and a
 * non-empty token, and the first user in, local or remote, becomes host and presenter.
 * setStatsObserver starts a daemon thread that, each second, has reportStats post counters scaled
 * by statsRound.
 */
package tb.mtgengine.stub;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import tb.mtgengine.mtg.core.IMtgEngineEvHandlerJNI;
import tb.mtgengine.mtg.core.IMtgEngineMediaStatsObserverJNI;
import tb.mtgengine.mtg.core.live.IMtgLiveEvHandlerJNI;
import tb.mtgengine.mtg.core.mtgctrl.IEduControlEvHandlerJNI;
import tb.mtgengine.mtg.core.mtgctrl.IMtgControlEvHandlerJNI;
import tb.mtgengine.mtg.core.screenshare.IMtgScreenShareEvHandlerJNI;
import tb.mtgengine.mtg.core.svrrecord.IMtgSvrRecordEvHandlerJNI;
import tb.mtgengine.mtg.core.wb.IMtgWBEvHandlerJNI;
import tb.mtgengine.mtg.live.MtgLiveTranscoding;
import tb.mtgengine.mtg.macros.MtgMacros;
import tb.mtgengine.mtg.mediastats.MtgEngineAudioRecvStats;
import tb.mtgengine.mtg.mediastats.MtgEngineAudioSendStats;
import tb.mtgengine.mtg.mediastats.MtgEngineSystemStats;
import tb.mtgengine.mtg.mediastats.MtgEngineVideoRecvStats;
import tb.mtgengine.mtg.mediastats.MtgEngineVideoSendStats;
import tb.mtgengine.mtg.sync.MtgSyncLayout;
import tb.selmelix.annotation.model.SccStroke;

/**
 * Plain stand-in for the maker's native meeting engine (mtgengine-lib and the libraries it loads),
 * which talks to the maker's meeting servers: one meeting kept in memory. The local client is the
 * app, served through the Shadow*Bridge classes beside this one; remote users are other clients a
 * try or a test adds with the remote* methods. Every change answers through the JNI handlers the
 * Java side registered, posted to the main looper as the native threads would; media stats come
 * from a worker thread once a second.
 */
public final class MtgStandIn {
    /** Permission bits a host holds: audio, video, annotation, whiteboard, screen share. */
    public static final int HOST_PERMISSIONS = 0x1F;

    /** One participant, local or remote. */
    public static final class User {
        public final int uid;
        public final String userName;
        public String displayName;
        public byte userType;
        /** MtgDeviceStatus: 1 ready, 3 broadcasting. */
        public int audio = 1;
        /** Video sources that are broadcasting. */
        public final List<String> video = new ArrayList<>();
        public int permission;
        public int reqPermission;
        public boolean handsUp;
        /** Messages this user received, as sent. */
        public final List<String> messages = new ArrayList<>();

        User(int uid, String displayName, String userName) {
            this.uid = uid;
            this.displayName = displayName;
            this.userName = userName;
        }
    }

    /** A whiteboard, or the annotation page over a screen share, with its strokes. */
    public static final class Board {
        public final long id;
        public final int creatorUid;
        public final String title;
        public final List<SccStroke> strokes = new ArrayList<>();
        final List<SccStroke> undone = new ArrayList<>();

        Board(long id, int creatorUid, String title) {
            this.id = id;
            this.creatorUid = creatorUid;
            this.title = title;
        }
    }

    static IMtgEngineEvHandlerJNI engineHandler;
    static IMtgEngineMediaStatsObserverJNI statsObserver;
    static IMtgControlEvHandlerJNI controlHandler;
    static IEduControlEvHandlerJNI eduHandler;
    static IMtgScreenShareEvHandlerJNI shareHandler;
    static IMtgWBEvHandlerJNI wbHandler;
    static IMtgLiveEvHandlerJNI liveHandler;
    static IMtgSvrRecordEvHandlerJNI recordHandler;

    static boolean created;
    static String options;
    static int selfUid;
    static boolean joined;
    static long meetingId;
    static long openTimestamp;
    static final Map<Integer, User> users = new LinkedHashMap<>();
    static final Map<String, Object> params = new HashMap<>();
    static int hostUid;
    static int presenterUid;
    static int syncerUid;
    /** The tile order the syncer sent last. */
    static MtgSyncLayout syncLayout;
    static boolean locked;
    static int globalPermission;
    static int globalPresenterPermission;
    static int globalControl;
    static int syncType;
    static int followType;
    static int meetingStatus;
    static final Map<Integer, Boolean> antPermission = new HashMap<>();

    static long nextHandle;
    /** Native render handles: the SurfaceView or Surface each was made for. */
    static final Map<Long, Object> renders = new HashMap<>();
    /** Render handle to the {uid, sourceId} it shows. */
    static final Map<Long, Object[]> canvases = new HashMap<>();
    static final List<Integer> audioSubscribed = new ArrayList<>();
    static final List<String> videoSubscribed = new ArrayList<>();

    static long nextBoardId;
    static final Map<Long, Board> boards = new LinkedHashMap<>();
    /** Whiteboard canvas id to the board it shows. */
    static final Map<Long, Long> wbCanvases = new HashMap<>();
    static long antCanvas;
    static long ssAntCanvas;
    static int sharerUid;
    static long capturer;
    static long shareDevice;
    static int sharedFrames;
    static Board shareAnnotation;
    /** The last offset a share render was moved to, in the renderer's units. */
    static float[] shareTranslate;

    static int liveState;
    static String liveLayoutInfo;
    static int liveLayoutType;
    /** 0 stopped, 1 recording, 2 paused. */
    static int recordState;
    static String recordLayout;
    static int eduState;
    /** The role the server gives the next local join, as its token says; -1 leaves it to the host rule. */
    static byte joinUserType = -1;
    /** The local user gave the right host password, and so may take the host role. */
    static boolean hostPwdChecked;

    private static ScheduledExecutorService statsTimer;

    private MtgStandIn() {
    }

    /** Forgets the meeting and every handler; tests call it first, as shadows' state outlives them. */
    public static synchronized void reset() {
        stopStats();
        engineHandler = null;
        statsObserver = null;
        controlHandler = null;
        eduHandler = null;
        shareHandler = null;
        wbHandler = null;
        liveHandler = null;
        recordHandler = null;
        created = false;
        options = null;
        endMeeting();
        params.clear();
        renders.clear();
        canvases.clear();
        nextHandle = 0x1000;
        wbCanvases.clear();
        antCanvas = 0;
        ssAntCanvas = 0;
        capturer = 0;
        shareDevice = 0;
        sharedFrames = 0;
        shareTranslate = null;
        joinUserType = -1;
    }

    static void endMeeting() {
        users.clear();
        joined = false;
        selfUid = 0;
        meetingId = 0;
        openTimestamp = 0;
        hostUid = 0;
        presenterUid = 0;
        syncerUid = 0;
        syncLayout = null;
        locked = false;
        globalPermission = 0;
        globalPresenterPermission = 0;
        globalControl = 0;
        syncType = 0;
        followType = 0;
        meetingStatus = 0;
        antPermission.clear();
        audioSubscribed.clear();
        videoSubscribed.clear();
        boards.clear();
        nextBoardId = 1;
        sharerUid = 0;
        shareAnnotation = null;
        liveState = 0;
        recordState = 0;
        eduState = 0;
        hostPwdChecked = false;
    }

    // ---- delivery: on the main looper, reading the handler when the event runs ----

    interface Event<T> {
        void send(T handler);
    }

    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    static void toEngine(final Event<IMtgEngineEvHandlerJNI> e) {
        post(() -> { if (engineHandler != null) e.send(engineHandler); });
    }

    static void toControl(final Event<IMtgControlEvHandlerJNI> e) {
        post(() -> { if (controlHandler != null) e.send(controlHandler); });
    }

    static void toEdu(final Event<IEduControlEvHandlerJNI> e) {
        post(() -> { if (eduHandler != null) e.send(eduHandler); });
    }

    static void toShare(final Event<IMtgScreenShareEvHandlerJNI> e) {
        post(() -> { if (shareHandler != null) e.send(shareHandler); });
    }

    static void toWb(final Event<IMtgWBEvHandlerJNI> e) {
        post(() -> { if (wbHandler != null) e.send(wbHandler); });
    }

    static void toLive(final Event<IMtgLiveEvHandlerJNI> e) {
        post(() -> { if (liveHandler != null) e.send(liveHandler); });
    }

    static void toRecord(final Event<IMtgSvrRecordEvHandlerJNI> e) {
        post(() -> { if (recordHandler != null) e.send(recordHandler); });
    }

    // ---- the local client: meeting ----

    static User self() {
        return users.get(selfUid);
    }

    static boolean selfIsHost() {
        return joined && hostUid == selfUid;
    }

    static int join(String token, long id, String displayName, String userName) {
        if (!created) {
            return 6;
        }
        if (joined) {
            return 202;
        }
        if (token == null || token.isEmpty()) {
            return 200;
        }
        if (locked) {
            toEngine(h -> h.onJoinMeeting(0, (byte) 3, displayName, userName, (byte) 0, 208));
            return 0;
        }
        meetingId = id;
        selfUid = 1000 + (int) (Math.abs(id) % 1000) * 10 + users.size() + 1;
        while (users.containsKey(selfUid)) {
            selfUid++;
        }
        User self = new User(selfUid, displayName, userName);
        if (hostUid == 0) {
            hostUid = selfUid;
            presenterUid = selfUid;
            openTimestamp = System.currentTimeMillis();
        }
        users.put(selfUid, self);
        self.permission = hostUid == selfUid ? HOST_PERMISSIONS : globalPermission;
        self.userType = joinUserType >= 0 ? joinUserType : (byte) (hostUid == selfUid ? 1 : 0);
        joined = true;
        sendMeetingState();
        return 0;
    }

    /** The join answer, then the room as it stands, then ready. */
    static void sendMeetingState() {
        final User self = self();
        final int uid = selfUid;
        toEngine(h -> h.onJoinMeeting(uid, (byte) 3, self.displayName, self.userName, self.userType, 0));
        // The local microphone and camera, as the engine finds them.
        final int camera = self.video.contains(MtgMacros.kDefaultVideoSource) ? 3 : 1;
        toEngine(h -> h.onLocalAudioStatus(self.audio));
        toEngine(h -> h.onLocalVideoStatus(MtgMacros.kDefaultVideoSource, camera));
        for (final User u : users.values()) {
            if (u.uid == uid) {
                continue;
            }
            toEngine(h -> h.onUserJoin(u.uid, (byte) 3, u.displayName, u.userName, u.userType));
            if (u.audio == 3) {
                toEngine(h -> h.onRemoteAudioStatus(u.uid, 3));
            }
            for (final String source : u.video) {
                toEngine(h -> h.onRemoteVideoStatus(u.uid, source, 3, 0));
            }
        }
        final int host = hostUid;
        final int presenter = presenterUid;
        final int bits = self.permission;
        final boolean lock = locked;
        toControl(h -> h.onModifyHost(0, host));
        toControl(h -> h.onModifyPresenter(0, presenter));
        toControl(h -> h.onModifyPermission(uid, 0, bits, false));
        toControl(h -> h.onLockMeetingStatus(lock));
        for (final Board b : boards.values()) {
            toWb(h -> h.onWhiteboardAdd(b.creatorUid, b.id, 1920, 1080, b.title, true, false, "#FFFFFF", ""));
        }
        if (sharerUid != 0) {
            final int sharer = sharerUid;
            toShare(h -> h.onScreenShareStart(sharer, openTimestamp));
        }
        toEngine(h -> h.onMeetingReady());
    }

    static int leave() {
        if (!joined) {
            return 203;
        }
        User self = users.remove(selfUid);
        if (hostUid == selfUid) {
            hostUid = users.isEmpty() ? 0 : users.keySet().iterator().next();
        }
        if (sharerUid == selfUid) {
            sharerUid = 0;
        }
        joined = false;
        audioSubscribed.clear();
        videoSubscribed.clear();
        toEngine(h -> h.onLeaveMeeting(0));
        if (users.isEmpty()) {
            endMeeting();
        }
        return self == null ? 203 : 0;
    }

    static int close() {
        if (!joined) {
            return 203;
        }
        if (!selfIsHost()) {
            return 10000;
        }
        endMeeting();
        toEngine(h -> h.onCloseMeeting(0));
        return 0;
    }

    static int rejoin() {
        if (!joined) {
            return 203;
        }
        sendMeetingState();
        return 0;
    }

    // ---- the local client: media ----

    static int openAudio() {
        if (!joined) {
            return 203;
        }
        self().audio = 3;
        toEngine(h -> h.onLocalOpenAudioResult(0));
        toEngine(h -> h.onLocalAudioStatus(3));
        return 0;
    }

    static int closeAudio() {
        if (!joined) {
            return 203;
        }
        self().audio = 1;
        toEngine(h -> h.onLocalAudioStatus(1));
        return 0;
    }

    static int openVideo(int profile, final String sourceId) {
        if (!joined) {
            return 203;
        }
        if (!self().video.contains(sourceId)) {
            self().video.add(sourceId);
        }
        toEngine(h -> h.onLocalOpenVideoResult(sourceId, 0));
        toEngine(h -> h.onLocalVideoStatus(sourceId, 3));
        return 0;
    }

    static int closeVideo(final String sourceId) {
        if (!joined || !self().video.remove(sourceId)) {
            return 0;
        }
        // 1: the camera is still there, closed.
        toEngine(h -> h.onLocalVideoStatus(sourceId, 1));
        return 0;
    }

    static int subscribeAudio(int uid) {
        User u = users.get(uid);
        if (u == null || u.audio != 3) {
            return 3;
        }
        if (!audioSubscribed.contains(uid)) {
            audioSubscribed.add(uid);
        }
        return 0;
    }

    static int subscribeVideo(final int uid, int profile, final String sourceId) {
        User u = users.get(uid);
        if (u == null || !u.video.contains(sourceId)) {
            return 504;
        }
        String key = uid + "/" + sourceId;
        if (!videoSubscribed.contains(key)) {
            videoSubscribed.add(key);
            final int w = profile >= 4 ? 1920 : profile == 3 ? 1280 : 640;
            final int hgt = w * 9 / 16;
            toEngine(h -> h.onUserFirstVideoFrame(uid, sourceId, w, hgt, 0));
        }
        return 0;
    }

    static int sendMessage(int to, String message) {
        if (!joined) {
            return 203;
        }
        for (User u : users.values()) {
            if (u.uid != selfUid && (to == 0 || to == u.uid)) {
                u.messages.add(message);
            }
        }
        String action;
        try {
            action = new JSONObject(message).optString("action");
        } catch (Exception e) {
            return 0;
        }
        // A viewer asks the sharer to open or close annotation over the share; everyone hears it.
        if (to == sharerUid && sharerUid != 0) {
            final int sharer = sharerUid;
            if ("startScreenShareAnt".equals(action) && shareAnnotation == null) {
                shareAnnotation = new Board(nextBoardId++, sharer, "screen share");
                final long doc = shareAnnotation.id;
                toShare(h -> h.onStartAnnotation(sharer, doc));
            } else if ("stopScreenShareAnt".equals(action) && shareAnnotation != null) {
                final long doc = shareAnnotation.id;
                shareAnnotation = null;
                toShare(h -> h.onStopAnnotation(sharer, doc));
            }
        }
        return 0;
    }

    static long newHandle(Object target) {
        long h = ++nextHandle;
        renders.put(h, target);
        return h;
    }

    // ---- the local client: roles and permissions ----

    static int setHost(final int uid) {
        if (!(selfIsHost() || hostPwdChecked && uid == selfUid) || !users.containsKey(uid)) {
            return 10000;
        }
        final int old = hostUid;
        hostUid = uid;
        users.get(old).userType = 0;
        users.get(uid).userType = 1;
        toControl(h -> h.onModifyHost(old, uid));
        return 0;
    }

    static int setPresenter(final int uid) {
        if (!selfIsHost() || !users.containsKey(uid)) {
            return 10000;
        }
        final int old = presenterUid;
        presenterUid = uid;
        toControl(h -> h.onModifyPresenter(old, uid));
        return 0;
    }

    static int setSyncer(final int uid) {
        if (!selfIsHost()) {
            return 10000;
        }
        final int old = syncerUid;
        syncerUid = uid;
        toControl(h -> h.onModifySyncer(old, uid));
        return 0;
    }

    /** A granted bit also ends the user's request for it. */
    static int modifyPermission(final int uid, int bit, boolean add) {
        User u = users.get(uid);
        if (!selfIsHost() || u == null) {
            return 10000;
        }
        final int old = u.permission;
        final int now = add ? old | bit : old & ~bit;
        if (old == now) {
            return 10002;
        }
        u.permission = now;
        toControl(h -> h.onModifyPermission(uid, old, now, add));
        if (add && (u.reqPermission & bit) != 0) {
            setRequest(u, u.reqPermission & ~bit);
        }
        return 0;
    }

    static void setRequest(final User u, final int now) {
        final int old = u.reqPermission;
        u.reqPermission = now;
        toControl(h -> h.onModifyReqPermission(u.uid, old, now));
    }

    static int kickOut(final int uid) {
        if (!selfIsHost() || uid == selfUid || users.remove(uid) == null) {
            return 10000;
        }
        toEngine(h -> h.onUserLeave(uid, 0));
        return 0;
    }

    static int handsUp(final boolean up) {
        if (!joined) {
            return 203;
        }
        self().handsUp = up;
        final int uid = selfUid;
        final long ts = System.currentTimeMillis();
        toControl(h -> h.onHandsUpStatus(uid, up, ts));
        return 0;
    }

    static int lock(final boolean lock) {
        if (!selfIsHost()) {
            return 10000;
        }
        locked = lock;
        if (lock) {
            toControl(h -> h.onLockMeeting(0));
        } else {
            toControl(h -> h.onUnlockMeeting(0));
        }
        toControl(h -> h.onLockMeetingStatus(lock));
        return 0;
    }

    static int modifyDisplayName(final int uid, final String name) {
        final User u = users.get(uid);
        if (u == null || (uid != selfUid && !selfIsHost())) {
            return 10000;
        }
        final String old = u.displayName;
        u.displayName = name;
        toControl(h -> h.onModifyDisplayName(uid, old, name));
        return 0;
    }

    static int setSyncLayout(final MtgSyncLayout layout) {
        syncLayout = layout;
        toControl(h -> h.onModifyMeetingSyncLayout(layout));
        return 0;
    }

    // ---- whiteboards and annotation ----

    static long addWhiteboard(String title) {
        if (!joined) {
            return 0;
        }
        final Board b = new Board(nextBoardId++, selfUid, title);
        boards.put(b.id, b);
        return b.id;
    }

    /** The local client's own add and remove are answered by the return value alone, not echoed. */
    static int removeWhiteboard(final long wbId) {
        return boards.remove(wbId) == null ? 3 : 0;
    }

    static Board canvasBoard(boolean share) {
        return share ? shareAnnotation : boards.get(wbCanvases.get(antCanvas));
    }

    /** The drawer's own stroke: it gets an id, and the drawer hears the new undo and redo counts. */
    static int addStroke(boolean share, SccStroke stroke) {
        Board b = canvasBoard(share);
        if (b == null) {
            return 3;
        }
        stroke.id = (int) (b.id * 10000 + b.strokes.size() + b.undone.size() + 1);
        stroke.uidOwner = selfUid;
        b.strokes.add(stroke);
        b.undone.clear();
        countChanged(share, b);
        return 0;
    }

    static int replaceStroke(boolean share, SccStroke stroke) {
        Board b = canvasBoard(share);
        if (b == null) {
            return 3;
        }
        for (int i = 0; i < b.strokes.size(); i++) {
            if (b.strokes.get(i).id == stroke.id) {
                b.strokes.set(i, stroke);
                return 0;
            }
        }
        return 3;
    }

    static int removeStroke(boolean share, int strokeId) {
        Board b = canvasBoard(share);
        if (b == null) {
            return 3;
        }
        for (Iterator<SccStroke> it = b.strokes.iterator(); it.hasNext(); ) {
            if (it.next().id == strokeId) {
                it.remove();
                countChanged(share, b);
                return 0;
            }
        }
        return 3;
    }

    static int undoRedo(boolean share, boolean undo) {
        Board b = canvasBoard(share);
        if (b == null) {
            return 3;
        }
        List<SccStroke> from = undo ? b.strokes : b.undone;
        List<SccStroke> to = undo ? b.undone : b.strokes;
        if (from.isEmpty()) {
            return 10002;
        }
        to.add(from.remove(from.size() - 1));
        countChanged(share, b);
        return 0;
    }

    static int clear(boolean share) {
        Board b = canvasBoard(share);
        if (b == null) {
            return 3;
        }
        b.strokes.clear();
        b.undone.clear();
        countChanged(share, b);
        return 0;
    }

    static void countChanged(boolean share, Board b) {
        final long id = b.id;
        final int undo = b.strokes.size();
        final int redo = b.undone.size();
        if (share) {
            toShare(h -> h.onStrokeCountChange(id, 1, undo, redo));
        } else {
            toWb(h -> h.onStrokeCountChange(id, 1, undo, redo));
        }
    }

    // ---- media stats ----

    static synchronized void setStatsObserver(IMtgEngineMediaStatsObserverJNI observer) {
        statsObserver = observer;
        stopStats();
        if (observer != null) {
            statsTimer = Executors.newSingleThreadScheduledExecutor(r -> {
                Thread t = new Thread(r, "mtg-standin-stats");
                t.setDaemon(true);
                return t;
            });
            statsTimer.scheduleAtFixedRate(MtgStandIn::reportStats, 1, 1, TimeUnit.SECONDS);
        }
    }

    static synchronized void stopStats() {
        if (statsTimer != null) {
            statsTimer.shutdownNow();
            statsTimer = null;
        }
    }

    private static long statsRound;

    /** Counters grow with each round, as the native ones do over a session. */
    static void reportStats() {
        post(() -> {
            final IMtgEngineMediaStatsObserverJNI o = statsObserver;
            if (o == null || !joined) {
                return;
            }
            statsRound++;
            User self = self();
            if (self.audio == 3) {
                MtgEngineAudioSendStats a = new MtgEngineAudioSendStats();
                a.uid = selfUid;
                a.packetsSent = (int) (statsRound * 50);
                a.bytesSent = statsRound * 4000;
                o.onAudioSendStats(a);
            }
            for (String source : self.video) {
                MtgEngineVideoSendStats v = new MtgEngineVideoSendStats();
                v.uid = selfUid;
                v.sourceID = source;
                v.width = 640;
                v.height = 360;
                v.framerate = 15;
                v.packetsSent = (int) (statsRound * 60);
                v.bytesSent = statsRound * 62500;
                o.onVideoSendStats(v);
            }
            for (User u : users.values()) {
                if (audioSubscribed.contains(u.uid)) {
                    MtgEngineAudioRecvStats a = new MtgEngineAudioRecvStats();
                    a.uid = u.uid;
                    a.bytesReceived = statsRound * 4000;
                    o.onAudioRecvStats(a);
                }
                for (String source : u.video) {
                    if (videoSubscribed.contains(u.uid + "/" + source)) {
                        MtgEngineVideoRecvStats v = new MtgEngineVideoRecvStats();
                        v.uid = u.uid;
                        v.sourceID = source;
                        v.width = 640;
                        v.height = 360;
                        v.framerate = 15;
                        v.bytesReceived = statsRound * 62500;
                        o.onVideoRecvStats(v);
                    }
                }
            }
            MtgEngineSystemStats s = new MtgEngineSystemStats();
            Runtime rt = Runtime.getRuntime();
            s.totalPhys = rt.maxMemory() >> 20;
            s.workingSetSize = rt.freeMemory() >> 20;
            s.memoryLoad = (int) (100 - 100 * rt.freeMemory() / Math.max(1, rt.totalMemory()));
            o.onSystemStats(s);
        });
    }

    // ---- what a try or a test does as the other clients ----

    /** A remote user joins the meeting; the first one in becomes its host. */
    public static synchronized void remoteJoin(final int uid, final String displayName) {
        final User u = new User(uid, displayName, "user" + uid);
        if (hostUid == 0) {
            hostUid = uid;
            presenterUid = uid;
            openTimestamp = System.currentTimeMillis();
            u.userType = 1;
            u.permission = HOST_PERMISSIONS;
        } else {
            u.permission = globalPermission;
        }
        users.put(uid, u);
        if (joined) {
            toEngine(h -> h.onUserJoin(uid, (byte) 3, u.displayName, u.userName, u.userType));
        }
    }

    public static synchronized void remoteLeave(final int uid) {
        if (users.remove(uid) != null && joined) {
            toEngine(h -> h.onUserLeave(uid, 0));
        }
        if (sharerUid == uid) {
            sharerUid = 0;
            shareAnnotation = null;
            toShare(h -> h.onScreenShareStop(uid));
        }
    }

    public static synchronized void remoteAudio(final int uid, boolean on) {
        final int status = on ? 3 : 1;
        users.get(uid).audio = status;
        if (!on) {
            audioSubscribed.remove((Integer) uid);
        }
        toEngine(h -> h.onRemoteAudioStatus(uid, status));
    }

    public static synchronized void remoteVideo(final int uid, final String sourceId, boolean on) {
        User u = users.get(uid);
        final int status = on ? 3 : 0;
        if (on && !u.video.contains(sourceId)) {
            u.video.add(sourceId);
        } else if (!on) {
            u.video.remove(sourceId);
            videoSubscribed.remove(uid + "/" + sourceId);
        }
        toEngine(h -> h.onRemoteVideoStatus(uid, sourceId, status, 0));
    }

    /** A remote user asks the host for a permission bit. */
    public static synchronized void remoteRequest(int uid, int bit) {
        User u = users.get(uid);
        setRequest(u, u.reqPermission | bit);
    }

    /** The remote host acts on the local user. */
    public static synchronized void remoteAddPermission(final int bit) {
        final User self = self();
        final int old = self.permission;
        self.permission |= bit;
        final int now = self.permission;
        toControl(h -> h.onModifyPermission(self.uid, old, now, true));
    }

    /** The remote host gives or takes a meeting-wide permission bit (0x40 the watermark). */
    public static synchronized void remoteGlobalPermission(int bit, boolean add) {
        final int old = globalPermission;
        final int now = add ? old | bit : old & ~bit;
        globalPermission = now;
        toControl(h -> h.onModifyGlobalPermission(old, now));
    }

    /** A remote user takes the syncer role and sends its tile order, as its client does each second. */
    public static synchronized void remoteSyncLayout(final int uid, MtgSyncLayout layout) {
        final int old = syncerUid;
        syncerUid = uid;
        if (old != uid) {
            toControl(h -> h.onModifySyncer(old, uid));
        }
        setSyncLayout(layout);
    }

    public static synchronized void remoteKickOutSelf() {
        final int host = hostUid;
        users.remove(selfUid);
        joined = false;
        toControl(h -> h.onKickOut(host));
        toEngine(h -> h.onLeaveMeeting(10006));
    }

    /** The link to the meeting server drops; the meeting goes on without the local client. */
    public static synchronized void dropLink() {
        toEngine(h -> h.onDisconnect(300));
    }

    public static synchronized void remoteHandsUp(final int uid, final boolean up) {
        users.get(uid).handsUp = up;
        final long ts = System.currentTimeMillis();
        toControl(h -> h.onHandsUpStatus(uid, up, ts));
    }

    public static synchronized void remoteMessage(final int uid, String json) {
        final byte[] data = json.getBytes(StandardCharsets.UTF_8);
        toEngine(h -> h.onMessage(uid, data, data.length));
    }

    public static synchronized long remoteAddWhiteboard(int uid, String title) {
        final Board b = new Board(nextBoardId++, uid, title);
        boards.put(b.id, b);
        toWb(h -> h.onWhiteboardAdd(b.creatorUid, b.id, 1920, 1080, b.title, true, false, "#FFFFFF", ""));
        return b.id;
    }

    /** A remote user draws on a whiteboard, or on the share's annotation page (wbId 0). */
    public static synchronized void remoteStroke(int uid, long wbId, final SccStroke stroke) {
        final Board b = wbId == 0 ? shareAnnotation : boards.get(wbId);
        stroke.uidOwner = uid;
        stroke.id = (int) (b.id * 10000 + b.strokes.size() + b.undone.size() + 1);
        b.strokes.add(stroke);
        if (wbId == 0) {
            toShare(h -> h.onStrokeAdd(b.id, 1, stroke));
        } else {
            toWb(h -> h.onStrokeAdd(b.id, 1, stroke));
        }
    }

    public static synchronized int remoteStartScreenShare(final int uid) {
        if (sharerUid != 0) {
            return 209;
        }
        sharerUid = uid;
        final long shareId = System.currentTimeMillis();
        toShare(h -> h.onScreenShareStart(uid, shareId));
        return 0;
    }

    public static synchronized void remoteStopScreenShare() {
        final int uid = sharerUid;
        final Board ant = shareAnnotation;
        sharerUid = 0;
        shareAnnotation = null;
        if (ant != null) {
            toShare(h -> h.onStopAnnotation(uid, ant.id));
        }
        toShare(h -> h.onScreenShareStop(uid));
    }

    /** The remote host gives or takes everyone's annotate right over a share (1) or whiteboard (2). */
    public static synchronized void remoteAnnotationPermission(final int antType, final boolean on) {
        antPermission.put(antType, on);
        toControl(h -> h.onModifyMeetingAntPermission(antType, on));
    }

    /** The host's classroom state, as heard by the edu control handler. */
    public static synchronized void remoteMeetingState(final int state) {
        eduState = state;
        final long time = System.currentTimeMillis() / 1000;
        toEdu(h -> h.onMeetingState(state, time));
    }

    /** The next local join comes in with this user type (3: a live-audience user). */
    public static synchronized void setJoinUserType(byte type) {
        joinUserType = type;
    }

    public static synchronized void setParam(String key, Object value) {
        params.put(key, value);
    }

    // ---- what a try or a test reads back ----

    public static synchronized User user(int uid) {
        return users.get(uid);
    }

    public static synchronized int selfUid() {
        return selfUid;
    }

    public static synchronized int hostUid() {
        return hostUid;
    }

    public static synchronized Board board(long wbId) {
        return wbId == 0 ? shareAnnotation : boards.get(wbId);
    }

    public static synchronized int sharerUid() {
        return sharerUid;
    }

    public static synchronized float[] shareTranslate() {
        return shareTranslate;
    }

    public static synchronized MtgSyncLayout syncLayout() {
        return syncLayout;
    }

    public static synchronized int liveState() {
        return liveState;
    }

    public static synchronized int recordState() {
        return recordState;
    }

    public static synchronized boolean locked() {
        return locked;
    }

    public static synchronized boolean subscribedAudio(int uid) {
        return audioSubscribed.contains(uid);
    }

    public static synchronized boolean subscribedVideo(int uid, String sourceId) {
        return videoSubscribed.contains(uid + "/" + sourceId);
    }

    /** The render handle's view or surface and what is bound to it, or null once freed. */
    public static synchronized Object[] canvas(long handle) {
        return canvases.get(handle);
    }

    static MtgLiveTranscoding transcoding() {
        return new MtgLiveTranscoding(users.size(), 0, new ArrayList<>());
    }
}
