package tb.selmelix.stub;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import tb.selmelix.scc.core.ISelmeLixEvHandlerJNI;

/**
 * Plain stand-in for the SelmeLix native engine (selmelix-lib and the libraries it loads), which
 * is the maker's binary: one room in memory, its users and their media, and the callbacks each
 * call waits for, posted from a worker thread as the engine would. The Robolectric shadows of the
 * JNI bridges (Shadow*Bridge in this package) delegate here. A remote participant is another
 * client of the stand-in: addRemoteUser puts one in the room.
 */
public final class SelmeLixStandIn {
    public static final String VERSION = "selmelix-standin 1.0";

    /** A user in the room, as the engine knows them. */
    public static final class User {
        public final int uid;
        public final String name;
        public String userData;
        public boolean audio;
        public boolean video;
        public String streamId = "";

        User(int uid, String name, String userData) {
            this.uid = uid;
            this.name = name;
            this.userData = userData;
        }
    }

    private static ExecutorService sWorker;
    private static int sNextHandle;

    static ISelmeLixEvHandlerJNI sHandler;
    static boolean sCreated;
    static String sServerURI;

    /** The room joined, null when not in one. */
    public static String room;
    public static int selfUid;
    public static final Map<Integer, User> users = new LinkedHashMap<>();
    /** Renders created for views, by handle: the user shown (-1 for none yet). */
    public static final Map<Long, Integer> renders = new LinkedHashMap<>();
    /** Preview devices started, by device id: the profile. */
    public static final Map<String, Integer> previews = new LinkedHashMap<>();
    public static boolean localAudio;

    private SelmeLixStandIn() {
    }

    /** Forgets everything: the engine as after process start. */
    public static synchronized void reset() {
        if (sWorker != null) {
            sWorker.shutdownNow();
        }
        sWorker = newWorker();
        sHandler = null;
        sCreated = false;
        sServerURI = null;
        room = null;
        selfUid = 0;
        users.clear();
        renders.clear();
        previews.clear();
        localAudio = false;
        ShadowSccScreenShareBridge.clear();
        ShadowSccAntBridge.clear();
        ShadowSccWBBridge.clear();
        ShadowSccLiveBridge.clear();
        ShadowSccSvrRecordBridge.clear();
        ShadowSccVideoExtCapturerImpl.clear();
        ShadowSccVideoDeviceMgrBridge.sChosen.clear();
    }

    private static ExecutorService newWorker() {
        return Executors.newSingleThreadExecutor(r -> {
            Thread thread = new Thread(r, "selmelix-standin");
            thread.setDaemon(true);
            return thread;
        });
    }

    /** Runs an engine event on the worker thread, after the calls before it. */
    static synchronized void post(Runnable event) {
        if (sWorker == null) {
            sWorker = newWorker();
        }
        sWorker.execute(event);
    }

    /** Waits until every event posted so far has been delivered to the JNI handlers. */
    public static void drain() {
        ExecutorService worker;
        synchronized (SelmeLixStandIn.class) {
            worker = sWorker;
        }
        if (worker == null) {
            return;
        }
        try {
            worker.submit(() -> { }).get(5, TimeUnit.SECONDS);
        } catch (Exception e) {
            throw new IllegalStateException("stand-in events did not run", e);
        }
    }

    static synchronized long newHandle() {
        return ++sNextHandle;
    }

    /** A remote participant joins the room (with video on if video is true). */
    public static void addRemoteUser(int uid, String name, boolean video) {
        User user = new User(uid, name, "");
        user.audio = true;
        user.video = video;
        user.streamId = video ? "video-" + uid : "";
        users.put(uid, user);
        ISelmeLixEvHandlerJNI handler = sHandler;
        if (room != null && handler != null) {
            post(() -> {
                handler.onUserJoin(uid, name, "");
                handler.onUserAudioStart(uid);
                if (video) {
                    handler.onUserVideoStart(uid, user.streamId);
                }
            });
        }
    }

    static int join(String roomId, int uid, String name, String userData) {
        if (!sCreated) {
            return 6;
        }
        if (room != null) {
            return 8;
        }
        room = roomId;
        selfUid = uid != 0 ? uid : 10000 + (int) newHandle();
        users.put(selfUid, new User(selfUid, name, userData));
        ISelmeLixEvHandlerJNI handler = sHandler;
        long roomHandle = roomId.hashCode() & 0xffffffffL;
        int self = selfUid;
        if (handler != null) {
            post(() -> {
                handler.onJoinRoom(roomHandle, self, 0);
                for (User user : users.values()) {
                    if (user.uid != self) {
                        handler.onUserJoin(user.uid, user.name, user.userData);
                        if (user.video) {
                            handler.onUserVideoStart(user.uid, user.streamId);
                        }
                    }
                }
                handler.onRoomReady();
            });
        }
        return 0;
    }

    static int leave() {
        if (room == null) {
            return 3;
        }
        room = null;
        users.remove(selfUid);
        selfUid = 0;
        ISelmeLixEvHandlerJNI handler = sHandler;
        if (handler != null) {
            post(() -> handler.onLeaveRoom(0));
        }
        return 0;
    }
}
