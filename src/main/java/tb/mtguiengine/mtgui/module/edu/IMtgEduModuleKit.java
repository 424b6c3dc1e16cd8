/*
 * Lifecycle and user-event hooks for the education module, plus registration of its notification
 * callback.
 */
package tb.mtguiengine.mtgui.module.edu;

public interface IMtgEduModuleKit {
    void initModule();

    void unInitModule();

    void onMeetingReady();

    void onUserJoin(int uid, String uName, byte type);

    void onUserLeave(int uid,int type);

    void setEduCallBack(MtgEduModuleImpl.IMtgUIEduCallBack callBack);
}
