/*
 * Keeps the list of meeting notices shown in a RecyclerView: system lines that say a participant
 * joined, left, left abnormally or left after a call interruption. createView inflates the layout
 * and hands the adapter mlistRecvChatData, and each event handler appends one ReceiveChatData
 * entry, refreshes the adapter and scrolls to the newest item. Names for left notices come from
 * mlistPartners, which is rebuilt from the user list given to setUsersList and leaves out the self
 * user and uid 0. The handlers show nothing until createView has run, and setSelfUserInfo must
 * come before any rebuild made with a non-null user list.
 */
package tb.mtguiengine.mtgui.view.chat.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import tb.mtguiengine.mtgui.R;
import tb.mtguiengine.mtgui.module.userlist.model.MtgUIUser;
import tb.mtguiengine.mtgui.utils.LocalTRCLOG;
import tb.mtguiengine.mtgui.view.chat.Partner;
import tb.mtguiengine.mtgui.view.chat.ReceiveChatData;
import tb.mtguiengine.mtgui.view.chat.adapter.NoticeContentAdapter;
import tb.mtguiengine.mtgui.view.chat.utils.ChatTimeUtils;

public class MtgUIMeetingNoticeView {
    private Context mContext;

    private View mNoticeTabView;
    private RecyclerView mrvNoticeContent;
    private TextView mtvRefresh;
    /**
     * The list the adapter is built with; every handler appends to it and then calls
     * notifyDataSetChanged, so items appear in the order the events arrived.
     */
    private List<ReceiveChatData> mlistRecvChatData = new ArrayList<>();
    /**
     * Rebuilt from scratch by initPartnerData; getPartnerByUid searches only this list, so a user
     * missing from it is named with the text "null".
     */
    private List<Partner> mlistPartners = new ArrayList<>();
    private NoticeContentAdapter mNoticeContentAdapter;
    private LinearLayoutManager mLinearLayoutManager;
    private boolean mbRefreshScrollState;
    /**
     * Raised by one for each notice, but scrollToBottom runs right after and sets it back to 0, so
     * it is 0 again once a handler finishes.
     */
    private int newsCount = 0;

    /**
     * Set back to -1 (and preUnreadCount to 0) by _updateNewMessageNotice after each notice.
     */
    private int preUnreadFirstPosition = -1;
    private int preUnreadCount = 0;

    /**
     * Starts true; changed only through setViewHidden or onShow.
     */
    private boolean isNoticeViewHidden = true;

    private MtgUIUser mSelfUserInfo;//自己的用户信息
    /**
     * The list is kept as given, not copied, so later changes in it show up at the next
     * initPartnerData call.
     */
    private List<MtgUIUser> mlistConfUsers;//总的用户信息

    public MtgUIMeetingNoticeView(Context context) {
       this.mContext = context;
    }

    /**
     * Must run before the event handlers, which return early while mNoticeTabView is null. The
     * layout is inflated with no parent; the caller attaches the returned view.
     */
    public View createView(Context context) {
        this.mContext = context;
        mNoticeTabView = LayoutInflater.from(context).inflate(R.layout.view_meeting_notice, null);
        mrvNoticeContent = (RecyclerView) mNoticeTabView.findViewById(R.id.chat_rv_notice_content);
        mtvRefresh = (TextView) mNoticeTabView.findViewById(R.id.chat_tv_msg_new);

        initChatContentList();
        return mNoticeTabView;
    }

    private void initChatContentList(){
        mNoticeContentAdapter = new NoticeContentAdapter(mContext, mlistRecvChatData);
        mLinearLayoutManager = new LinearLayoutManager(mContext);
        mrvNoticeContent.setLayoutManager(mLinearLayoutManager);
        mrvNoticeContent.setAdapter(mNoticeContentAdapter);
    }

    public void setSelfUserInfo(MtgUIUser selfUserInfo ){
        this.mSelfUserInfo = selfUserInfo;
    }

    public void setUsersList(List<MtgUIUser> sUsersList ){
        this.mlistConfUsers = sUsersList;
    }


    /**
     * The partner list is rebuilt before the checks, so it is updated even when no notice is shown
     * because display is false. The joined name comes from userName, not from the partner list.
     */
    public void onChatUserJoin(int uid, String userName,boolean mChatTabViewIsHidden,boolean display) {
        initPartnerData();
        if(mNoticeTabView == null || !display){
            return;
        }
        // Both formats take the user name first and the public meeting name second.
        String message_hasJoined = String.format(mContext.getResources().getString(R.string.mtgui_meeting_chat_enter),userName,mContext.getResources().getString(R.string.mtgui_public_meeting_name));
        final ReceiveChatData recvData = new ReceiveChatData();
        // The join/left flag and the uid are what onChatUserLeft searches for when it looks for
        // this user's latest notice.
        recvData.setIsUserJoinLeft(true,uid);
        recvData.setMsg(message_hasJoined);
        recvData.setTimeStamp(System.currentTimeMillis());
        recvData.setbShowTimeStamp(true);
        mlistRecvChatData.add(recvData);
        if(mNoticeContentAdapter != null){
            mNoticeContentAdapter.notifyDataSetChanged();
        }
        newsCount++;
        _updateNewMessageNotice(mChatTabViewIsHidden);
    }

    /**
     * A reason of 0 gives the normal left text; any other reason gives the abnormal text. Names
     * are looked up in the partner list as it stood before this event, because it is rebuilt only
     * at the end.
     */
    public void onChatUserLeft(int uid,long reason,boolean isConfViewHidden) {
        LocalTRCLOG.info("onChatUserLeft , uid = "+uid+", cause = " + reason);
        if(mNoticeTabView == null){
            return;
        }
        //离开原因为0时，若该用户最近一条进出消息是呼叫中断退出消息则不再显示；partner信息每次都重新初始化
        if(reason == 0){
            //查找是否有 呼叫中断后退出 这条消息
            boolean isLeft = false;
            // getPartnerByUid is called a second time only when the first call finds a partner; if
            // none is found, the literal text "null" is used as the name.
            String userLeftName = getPartnerByUid(uid) == null ? "null":getPartnerByUid(uid).getUserName();
            // Builds the exact text that onChatCallInterruptionLeft would have stored for this
            // user, so the scan below can compare with equals.
            String callInterruptedLeft_content = String.format(mContext.getResources().getString(R.string.mtgui_meeting_chat_left_call_interruption),userLeftName,mContext.getResources().getString(R.string.mtgui_public_meeting_name));
            final int size = mlistRecvChatData.size();
            // Only the newest 100 entries are scanned. With 250 entries, i goes from 249 down to
            // 150; with 40 entries, from 39 down to 0.
            int maxSearchMsgNum = size > 100 ? size - 100 : 0;
            // The scan stops at whichever comes first: this user's newest join/left notice or
            // their newest chat message. For example, with a call-interruption notice followed by
            // a chat message from the same uid, the scan breaks on the chat message first, isLeft
            // stays false and the left notice is added.
            for (int i=size-1;i >= maxSearchMsgNum;i--){
                ReceiveChatData mReceiveChatData = mlistRecvChatData.get(i);
                if (mReceiveChatData.getIsUserJoinLeft()){
                    if (mReceiveChatData.getJoinLeftUserUid() == uid){
                        //这是该用户最近一条进出系统提示消息
                        if (!TextUtils.isEmpty(mReceiveChatData.getMsg()) && mReceiveChatData.getMsg().equals(callInterruptedLeft_content)){
                            LocalTRCLOG.info("find callInterruptedLeft message, message = "+mReceiveChatData.getMsg()+", time = "+ ChatTimeUtils.getChatTimeStr(mReceiveChatData.getTimeStamp())+", uid = "+uid);
                            isLeft = true;
                        }
                        break;
                    }
                }else{
                    //这是一条聊天消息
                    if (mReceiveChatData.getSenderUid() == uid){
                        break;
                    }
                }
            }

            // A normal leave right after a call-interruption notice for the same user is dropped,
            // so the user does not get two left lines.
            if (!isLeft){
                String userLeft_content = String.format(mContext.getResources().getString(R.string.mtgui_meeting_chat_left),userLeftName,mContext.getResources().getString(R.string.mtgui_public_meeting_name));
                final ReceiveChatData recvData = new ReceiveChatData();
                recvData.setIsUserJoinLeft(true,uid);
                recvData.setMsg(userLeft_content);
                recvData.setTimeStamp(System.currentTimeMillis());
                recvData.setbShowTimeStamp(true);
                mlistRecvChatData.add(recvData);
                if(mNoticeContentAdapter != null){
                    mNoticeContentAdapter.notifyDataSetChanged();
                }
                newsCount++;
                _updateNewMessageNotice(isConfViewHidden);
            }else {
                LocalTRCLOG.info("do not show user left message cause has find callInterruptedLeft message, userLeftName = "+userLeftName+", uid = "+uid+", reason = "+reason);
            }
        }else {
            // A non-zero reason is always shown, with no search of earlier notices.
            String mAbnormallyLeftName = getPartnerByUid(uid) == null ? "null":getPartnerByUid(uid).getUserName();
            String message_hasJoined_abnormally = String.format(mContext.getResources().getString(R.string.mtgui_meeting_chat_left_abnormally),mAbnormallyLeftName,mContext.getResources().getString(R.string.mtgui_public_meeting_name));
            final ReceiveChatData recvData = new ReceiveChatData();
            recvData.setIsUserJoinLeft(true,uid);
            recvData.setMsg(message_hasJoined_abnormally);
            recvData.setTimeStamp(System.currentTimeMillis());
            recvData.setbShowTimeStamp(true);
            mlistRecvChatData.add(recvData);
            if(mNoticeContentAdapter != null){
                mNoticeContentAdapter.notifyDataSetChanged();
            }
            newsCount++;
            _updateNewMessageNotice(isConfViewHidden);
        }
        // Rebuilding after the notice is added keeps the departing user's name available for the
        // lookup above, and picks up any change in mlistConfUsers.
        initPartnerData();
    }

    /**
     * The entry is appended at once, but the adapter refresh and scroll are posted to the
     * RecyclerView and run after this call returns. A reason-0 leave handled in between already
     * finds the entry in the list and drops its own notice.
     */
    public void onChatCallInterruptionLeft(int uid,final boolean isConfViewHidden) {
        if(mNoticeTabView == null){
            return;
        }
        String userLeftName = getPartnerByUid(uid) == null ? "null":getPartnerByUid(uid).getUserName();
        String message_callInterruptedLeft = String.format(mContext.getResources().getString(R.string.mtgui_meeting_chat_left_call_interruption),userLeftName,mContext.getResources().getString(R.string.mtgui_public_meeting_name));
        final ReceiveChatData recvData = new ReceiveChatData();
        recvData.setIsUserJoinLeft(true,uid);
        recvData.setMsg(message_callInterruptedLeft);
        recvData.setTimeStamp(System.currentTimeMillis());
        recvData.setbShowTimeStamp(true);
        LocalTRCLOG.info("receive callInterruptedLeft message, userLeftName = "+userLeftName+", uid = "+uid);
        mlistRecvChatData.add(recvData);
        mrvNoticeContent.post(new Runnable() {
            @Override
            public void run() {
                if(mNoticeContentAdapter != null){
                    mNoticeContentAdapter.notifyDataSetChanged();
                }
                newsCount++;
                _updateNewMessageNotice(isConfViewHidden);
            }
        });
    }

    /**
     * Clearing first means that with no user list set, the partner list is empty and every lookup
     * yields "null". Users with the self uid or uid 0 are skipped; mSelfUserInfo is read for each
     * user, so it must be set first.
     */
    private void initPartnerData(){
        mlistPartners.clear();
        if (mlistConfUsers == null){
            return;
        }
        for (int i = 0;i<mlistConfUsers.size();i++) {
            if (mlistConfUsers.get(i).getUid() != mSelfUserInfo.getUid()&&mlistConfUsers.get(i).getUid() != 0) {
                Partner mParter = new Partner();
                mParter.setUid(mlistConfUsers.get(i).getUid());
                mParter.setUserDisplayName(mlistConfUsers.get(i).getDisplayName());
                mlistPartners.add(mParter);
            }
        }
    }

    /**
     * Only the partner entry is renamed; the adapter is then refreshed so that items it draws
     * again reflect the change.
     */
    public void onModifyDisplayName(int uid, String src, String target){
        _updatePartnerDisplayName(uid,target);
        if(mNoticeContentAdapter != null){
            mNoticeContentAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 更新partner的displayname
     * @param uid
     * @param name
     */
    private void _updatePartnerDisplayName(int uid, String name){
        // Every partner with a matching uid is renamed, duplicates included, because the loop does
        // not stop at the first match.
        int count = mlistPartners.size();
        for(int i=0; i<count; i++) {
            Partner p = mlistPartners.get(i);
            if (p.getUid() == uid) {
                p.setUserDisplayName(name);
            }
        }
    }

    private void _updateReceiveDataUserDisplayName(int uid, String name){
        for (int i=mlistRecvChatData.size()-1;i>=0;i--){
            ReceiveChatData mReceiveChatData = mlistRecvChatData.get(i);
            if (mReceiveChatData.getIsUserJoinLeft()){
                if (mReceiveChatData.getJoinLeftUserUid() == uid){
                    String message = mReceiveChatData.getMsg();
                    if (TextUtils.isEmpty(message)){
                        continue;
                    }
                    String curUserName = getPartnerByUid(uid) == null ? "null":getPartnerByUid(uid).getUserName();
                    if (message.contains(String.format(mContext.getResources().getString(R.string.mtgui_meeting_chat_content_enter),mContext.getResources().getString(R.string.mtgui_public_meeting_name)))){
                        String desMsg = String.format(mContext.getResources().getString(R.string.mtgui_meeting_chat_enter),curUserName,mContext.getResources().getString(R.string.mtgui_public_meeting_name));
                        mReceiveChatData.setMsg(desMsg);
                    }else if (message.contains(String.format(mContext.getResources().getString(R.string.mtgui_meeting_chat_content_left_abnormally),mContext.getResources().getString(R.string.mtgui_public_meeting_name)))){
                        String desMsg = String.format(mContext.getResources().getString(R.string.mtgui_meeting_chat_left_abnormally),curUserName,mContext.getResources().getString(R.string.mtgui_public_meeting_name));
                        mReceiveChatData.setMsg(desMsg);
                    }else if (message.contains(String.format(mContext.getResources().getString(R.string.mtgui_meeting_chat_content_left_call_interruption),mContext.getResources().getString(R.string.mtgui_public_meeting_name)))){
                        String desMsg = String.format(mContext.getResources().getString(R.string.mtgui_meeting_chat_left_call_interruption),curUserName,mContext.getResources().getString(R.string.mtgui_public_meeting_name));
                        mReceiveChatData.setMsg(desMsg);
                    }else if (message.contains(String.format(mContext.getResources().getString(R.string.mtgui_meeting_chat_content_left),mContext.getResources().getString(R.string.mtgui_public_meeting_name)))){
                        String desMsg = String.format(mContext.getResources().getString(R.string.mtgui_meeting_chat_left),curUserName,mContext.getResources().getString(R.string.mtgui_public_meeting_name));
                        mReceiveChatData.setMsg(desMsg);
                    }
                }
            }else { //发送消息和接收消息

                if (mReceiveChatData.getSenderUid() == uid){
                    mReceiveChatData.setSenderName(name);
                }else if (mReceiveChatData.getReceiverUid() == uid){
                    mReceiveChatData.setReceiverName(name);
                }
            }
        }

    }

    /**
     * Linear scan that returns the first partner with this uid, or null if there is none; callers
     * replace null with the text "null".
     */
    private Partner getPartnerByUid(int uid){

        if (mlistPartners == null){
            return null;
        }
        for (int i=0;i < mlistPartners.size();i++){
            if (uid == mlistPartners.get(i).getUid()){
                return mlistPartners.get(i);
            }
        }
        return null;
    }

    /**
     * Called after every new notice: it jumps to the newest item and clears the unread markers.
     */
    private void _updateNewMessageNotice(final boolean isConfViewHidden) {
        scrollToBottom();
        preUnreadCount = 0;
        preUnreadFirstPosition = -1;
    }

    /**
     * The adapter is read before any null check, so this needs createView to have run; the
     * handlers only reach it after their mNoticeTabView check.
     */
    public void scrollToBottom(){
        if(mNoticeContentAdapter.getItemCount() == 0){
            return;
        }
        if(mrvNoticeContent == null){
            return ;
        }
        // Targets the last index. With 5 items the view scrolls smoothly to position 4.
        mrvNoticeContent.smoothScrollToPosition(mNoticeContentAdapter.getItemCount() - 1);
        mbRefreshScrollState = true;
        newsCount = 0;
    }

    /**
     * Only records the flag; it does not change the view's visibility.
     */
    public void setViewHidden(boolean hidden){
        isNoticeViewHidden = hidden;
    }
    public boolean isNoticeViewHidden(){
        return isNoticeViewHidden;
    }

    /**
     * Marks the notice view as visible; hiding it again goes through setViewHidden(true).
     */
    public void onShow(){
        setViewHidden(false);
    }
}
