/*
 * Links the engine's education control kit to the meeting UI. initModule obtains the kit from
 * MtgEngine and registers an EduControlEvHandler. That handler stores meeting-state changes in
 * mMeetingState and forwards roll-call, exam and chat-permission events to IMtgUIEduCallBack under
 * numeric message ids. The lifecycle hooks read mMeetingState to show or hide fixed toast tips.
 * They act only when the meeting token marks an education meeting.
 */
package tb.mtguiengine.mtgui.module.edu;

import tb.mtgengine.mtg.IEduControlEvHandler;
import tb.mtgengine.mtg.MtgEduControlKit;
import tb.mtgengine.mtg.MtgEngine;
import tb.mtguiengine.mtgui.R;
import tb.mtguiengine.mtgui.model.MtgUIShareInfo;
import tb.mtguiengine.mtgui.module.MtgEngineMgr;
import tb.mtguiengine.mtgui.utils.MtgUICustomToastUtils;

public final class MtgEduModuleImpl implements IMtgEduModuleKit {

    private MtgEduControlKit mEduControlKit = null;

    /**
     * Education event callback
     */
    public interface IMtgUIEduCallBack {
        /**
         * Receives a message id plus either a MtgUIShareInfo or a boxed Integer; the returned
         * Object is ignored by every caller in this class.
         */
        Object onNotification(int msgId, Object param);
    }

    /**
     * The handler calls this without a null check, so it must be set before the engine delivers
     * any education event.
     */
    private IMtgUIEduCallBack mIMtgUIEduCallBack;
    // 0: waiting for class, 1: break, 2: in class
    private int mMeetingState = 0;

    public MtgEduModuleImpl() {
    }

    @Override
    public void initModule() {
        // Kit is fetched from the engine singleton by interface id and cast; the handler is
        // attached right away so no events are missed after init.
        this.mEduControlKit = (MtgEduControlKit) MtgEngine.shareInstance().getInterface(8);
        this.mEduControlKit.setEduControlHandler(new EduControlEvHandler());
    }

    @Override
    public void unInitModule() {
        // Detaches the handler before dropping the kit, so the engine stops calling into this
        // module once it is uninitialised.
        this.mEduControlKit.setEduControlHandler((IEduControlEvHandler) null);
        this.mEduControlKit = null;
    }

    @Override
    public void onUserLeave(int uid, int type) {
        if (MtgEngineMgr.getInstance().getMtgToken().isMeetingEducation()) {
            // A host leaving during a break or class (state 1 or 2) shows the wait tip; while
            // still waiting for class (state 0) the waiting tip already covers it.
            if (MtgEngineMgr.getInstance().isHostUid(uid) && this.mMeetingState != 0) {
                MtgUICustomToastUtils.showFixedCustomTips(R.string.mtg_toolbar_please_wait);
            }
        }
    }

    @Override
    public void onMeetingReady() {
        if (MtgEngineMgr.getInstance().getMtgToken().isMeetingEducation()) {
            // Before class starts the waiting tip is shown; otherwise the wait tip appears only if
            // the host is absent at the moment the meeting becomes ready.
            if (this.mMeetingState == 0) {
                this.updateCourseRedmine(0);
            } else if (!MtgEngineMgr.getInstance().isHostOnLine()) {
                MtgUICustomToastUtils.showFixedCustomTips(R.string.mtg_toolbar_please_wait);
            }
        }
    }

    @Override
    public void onUserJoin(int uid, String userName, byte uType) {
        if (MtgEngineMgr.getInstance().getMtgToken().isMeetingEducation()) {
            // When the host rejoins during class, state 2 hides the fixed tip that was shown when
            // the host left.
            if (MtgEngineMgr.getInstance().isHostUid(uid) && this.mMeetingState == 2) {
                this.updateCourseRedmine(2);
            }
        }
    }

    /**
     * Maps a meeting state to a fixed tip: 0 shows the waiting tip, 1 the break tip, and 2 hides
     * the tip; any other value leaves the tip unchanged.
     */
    public void updateCourseRedmine(int state) {
        if (state == 0) {
            MtgUICustomToastUtils.showFixedCustomTips(R.string.mtg_toolbar_waiting_for_class);
        } else if (state == 1) {
            MtgUICustomToastUtils.showFixedCustomTips(R.string.mtg_toolbar_break);
        } else if (state == 2) {
            MtgUICustomToastUtils.hideFixedCustomTips();
        }
    }

    @Override
    public void setEduCallBack(IMtgUIEduCallBack callBack) {
        this.mIMtgUIEduCallBack = callBack;
    }

    final class EduControlEvHandler extends IEduControlEvHandler {
        EduControlEvHandler() {}

        public void onChatPermission(int state) {
            // The state is autoboxed to Integer, so receivers of this id get a number rather than
            // a MtgUIShareInfo.
            mIMtgUIEduCallBack.onNotification(9, state);
        }

        public void onCallRollHostOpen(int host, String url) {
            MtgUIShareInfo shareInfo = new MtgUIShareInfo();
            shareInfo.setFromUid(host);
            shareInfo.setHostUrl(url);
            // The open and start events carry URLs; start also sets the attendee URL, while stop
            // sends only the host uid.
            mIMtgUIEduCallBack.onNotification(2, shareInfo);
        }

        public void onCallRollStart(int host, String url, String clientUrl) {
            MtgUIShareInfo shareInfo = new MtgUIShareInfo();
            shareInfo.setFromUid(host);
            shareInfo.setHostUrl(url);
            shareInfo.setAttendeeUrl(clientUrl);
            mIMtgUIEduCallBack.onNotification(3, shareInfo);
        }

        public void onCallRollStop(int host) {
            MtgUIShareInfo shareInfo = new MtgUIShareInfo();
            shareInfo.setFromUid(host);
            mIMtgUIEduCallBack.onNotification(4, shareInfo);
        }

        public void onExaminationHostOpen(int host, String url) {
            MtgUIShareInfo shareInfo = new MtgUIShareInfo();
            shareInfo.setFromUid(host);
            shareInfo.setHostUrl(url);
            mIMtgUIEduCallBack.onNotification(5, shareInfo);
        }

        public void onExaminationStart(int host, String url, String clientUrl) {
            MtgUIShareInfo shareInfo = new MtgUIShareInfo();
            shareInfo.setFromUid(host);
            shareInfo.setHostUrl(url);
            shareInfo.setAttendeeUrl(clientUrl);
            mIMtgUIEduCallBack.onNotification(6, shareInfo);
        }

        public void onExaminationStop(int host) {
            MtgUIShareInfo shareInfo = new MtgUIShareInfo();
            shareInfo.setFromUid(host);
            mIMtgUIEduCallBack.onNotification(7, shareInfo);
        }

        public void onMeetingState(int state, long nTime) {
            // Stored even outside education meetings, so later hooks see the latest state; tips
            // are updated only for education meetings.
            mMeetingState = state;
            if (MtgEngineMgr.getInstance().getMtgToken().isMeetingEducation()) {
                updateCourseRedmine(state);
            }
        }

        public void onLockScreen(boolean isLocked) {
        }
    }
}
