/*
 * Binds chat messages into sent-text, received-text or unsupported rows. convert hides a row when
 * it isn't text, when it is a received private message whose target id differs from the local
 * video uid, or when its content contains a fixed marker string; every other text row gets a
 * timestamp and a sender label. A timestamp is shown on the first row and whenever the gap from
 * the previous list entry is more than 60 seconds. Long-pressing a message copies its text to the
 * clipboard and shows a toast.
 */
package tb.mtguiengine.mtgui.view.chat.adapter;

import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.talriro.jupiter.core.MsgType;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import tb.mtguiengine.mtgui.R;
import tb.mtguiengine.mtgui.utils.MtgUIToastUtils;
import tb.mtguiengine.mtgui.view.chat.base.BaseRecyclerAdapter;
import tb.mtguiengine.mtgui.view.chat.base.ChatViewHolder;
import tb.mtguiengine.mtgui.view.chat.jupiter.manager.Jupiter;
import tb.mtguiengine.mtgui.view.chat.jupiter.message.ChatAttachment;
import tb.mtguiengine.mtgui.view.chat.jupiter.message.ChatMessage;
import tb.mtguiengine.mtgui.view.chat.utils.ChatNameUtil;
import tb.mtguiengine.mtgui.view.chat.utils.TimeUtils;

/**
 * 聊天消息列表适配器
 */

public class ChatContentAdapter extends BaseRecyclerAdapter<ChatMessage> {

    /**
     * 发送文本消息
     */

    static private final int SEND_TEXT = R.layout.mtgui_adapter_chat_txt_send;

    /**
     * 接受文本消息
     */
    static private final int RECEIVE_TEXT = R.layout.mtgui_adapter_chat_txt_receive;

    /**
     * 不支持的消息
     */
    static private final int NO_SUPPORT = R.layout.mtgui_adapter_defalut;

    private Context mContext;
    private List<ChatMessage> mData;
    public ChatContentAdapter(Context context, List<ChatMessage> datas) {
        super(context, datas);
        mContext = context;
        mData = datas;
    }

    @Override
    public void convert(ChatViewHolder holder, final ChatMessage msg, final int position) {
        // Non-text messages are hidden; getItemViewType gives them the NO_SUPPORT layout.
        if(msg.getMessage().getType() !=  MsgType.TYPE_TXT.getValue() ){
            setViewGone(holder, msg, position);
            return;
        }

        ChatAttachment chatAttachment = null;
        String chatAttachmentString = msg.getMessage().getAttachment();
        // An attachment marks a private message. Its priviteId is turned into a string and
        // compared with the local video uid: with uid "1001" and priviteId 1002, "1002" differs,
        // so a received message is hidden while a sent one is still shown.
        if(!TextUtils.isEmpty(chatAttachmentString)) {
            try {
                chatAttachment = new ChatAttachment().parserByJson(new JSONObject(chatAttachmentString));
                if(!Jupiter.get().getVideoUid().equals(""+chatAttachment.priviteId) && !msg.getIsSend()){
                    setViewGone(holder, msg, position);
                    return;
                }

                if(msg.getMessage().getContent().contains("移动端暂不支持查看文件")){
                    setViewGone(holder, msg, position);
                    return;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        setTime(holder, msg, position);
        // This check always passes here, since non-text messages returned earlier.
        if(msg.getMessage().getType() == MsgType.TYPE_TXT.getValue()){
            setTextView(holder,msg, chatAttachment);
        }


    }

    @Override
    public int getItemViewType(final int position) {
        ChatMessage msg = mData.get(position);

        if(msg.getMessage().getType() == MsgType.TYPE_TXT.getValue())
            return msg.getIsSend() ? SEND_TEXT : RECEIVE_TEXT;

        return NO_SUPPORT;
    }

    /**
     * The gap is compared with the previous list entry even when that entry's row is hidden. With
     * timestamps in milliseconds, a gap of 60000 hides the stamp and 60001 shows it.
     */
    private void setTime(ChatViewHolder holder, ChatMessage msg, int position){
        long curTime =  msg.getMessage().getTs();
        if(position > 0){
            long lastTime = mData.get(position-1).getMessage().getTs();
            if(curTime - lastTime > 60*1000){
                holder.setViewVisibility(R.id.chat_tv_timestamp, View.VISIBLE).setText(R.id.chat_tv_timestamp, TimeUtils.getMsgFormatTime(curTime));
            }else{
                holder.setViewVisibility(R.id.chat_tv_timestamp, View.GONE);
            }
        }else{
            holder.setViewVisibility(R.id.chat_tv_timestamp, View.VISIBLE).setText(R.id.chat_tv_timestamp, TimeUtils.getMsgFormatTime(curTime));
        }
    }

    private void setTextView(final ChatViewHolder holder, ChatMessage msg, ChatAttachment chatAttachment){
        // Shows the row again, because a recycled view may have been hidden by setViewGone.
        holder.setRelativeLayoutItemVisibility(true);
        if(chatAttachment!=null){
            // Private sent messages are labelled from priviteName with the flag true. Received
            // ones are labelled with the sender name only when addressed to the local uid; others
            // were already hidden in convert.
            if(msg.getIsSend()){
                holder.setText(R.id.chat_tv_name, ChatNameUtil.getSpecifyChatName(
                        holder.getView(R.id.chat_tv_name), chatAttachment.priviteName,  true));
            }else{
                if(Jupiter.get().getVideoUid().equals(""+chatAttachment.priviteId)){
                    holder.setText(R.id.chat_tv_name, ChatNameUtil.getSpecifyChatName(
                            holder.getView(R.id.chat_tv_name), msg.getSendName(), false));
                }

            }

        }else{
            // Public messages: sent ones show the "me to everyone" string resource, received ones
            // the sender name.
            if(msg.getIsSend()){
                holder.setText(R.id.chat_tv_name, holder.getView(R.id.chat_tv_name).getContext().getString(R.string.mtgui_meeting_chat_me_to_everyone));
            }else{
                holder.setText(R.id.chat_tv_name,msg.getSendName());
            }

        }


        holder.setText(R.id.chat_tv_message, msg.getMessage().getContent());

        // Returning false leaves the long-click unconsumed, after the text has been copied and the
        // toast shown.
        holder.getView(R.id.chat_tv_message).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                ClipboardManager systemService = (ClipboardManager) mContext.getSystemService
                        (Context.CLIPBOARD_SERVICE);
                systemService.setText(((TextView)holder.getView(R.id.chat_tv_message)).getText().toString());
                MtgUIToastUtils.showShort(mContext,mContext.getResources().getString(R.string.mtgui_meeting_chat_copy_success));
                return false;
            }
        });

    }

    /**
     * Hiding goes through the holder's relative-layout item only; the message and position are not
     * read.
     */
    private void setViewGone(ChatViewHolder holder, ChatMessage msg, int position){
        holder.setRelativeLayoutItemVisibility(false);
    }
}
