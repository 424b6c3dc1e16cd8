/*
 * Binds live-room question-and-answer messages into three row layouts: answers (type 19),
 * announcements, and everything else shown as a question. getItemViewType and convert apply the
 * same type tests in the same order, so the layout picked for a row always matches the binder run
 * on it. Answer and announcement rows share mMessageExpanded, keyed by the message's hashCode, to
 * remember that a text collapsed to two lines was tapped open, so a recycled view bound again
 * keeps that state. mIsSelfHost decides whether question rows show the ask button, and changing it
 * rebinds every row.
 */
package tb.mtguiengine.mtgui.view.chat.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.talriro.jupiter.core.MsgType;
import com.talriro.jupiter.response.live.WDRoomMessage;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import tb.mtguiengine.mtgui.R;
import tb.mtguiengine.mtgui.view.chat.base.BaseRecyclerAdapter;
import tb.mtguiengine.mtgui.view.chat.base.ChatViewHolder;
import tb.mtguiengine.mtgui.view.chat.base.OnItemClickListener;
import tb.mtguiengine.mtgui.view.chat.jupiter.message.AskAttachment;
import tb.mtguiengine.mtgui.view.chat.utils.TimeUtils;

public class AnswerContentAdapter extends BaseRecyclerAdapter<WDRoomMessage> {


    /**
     * These layout resource ids are also the values getItemViewType returns, so each message kind
     * has its own view type.
     */
    private static final int ASK_CONTENT = R.layout.mtgui_adapter_answer_txt_ask;        //提问内容
    private static final int ANSWER_CONTENT = R.layout.mtgui_adapter_answer_txt_answer;    //回答内容
    private static final int NOTICE_CONTENT = R.layout.mtgui_adapter_answer_txt_notice;    //公告内容

    private OnItemClickListener mOnItemClickListener;

    /**
     * Only true is ever stored, by a tap; a missing key means the text stays collapsed at two
     * lines.
     */
    private HashMap<Integer, Boolean> mMessageExpanded = new HashMap<>();       //记录消息收起展开状态

    private Context mContext;
    private List<WDRoomMessage> mData;
    private boolean mIsSelfHost = false;        //是否问答房间内主持人

    /**
     * Button visibility is only decided while binding, so every row is rebound to apply the new
     * role.
     */
    public void setSelfHost(boolean isSelfHost){
        mIsSelfHost = isSelfHost;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public AnswerContentAdapter(Context context, List<WDRoomMessage> datas) {
        super(context, datas);
        mContext = context;
        mData = datas;
    }

    @Override
    public void convert(ChatViewHolder holder, final WDRoomMessage msg, final int position) {
        // Type 19 is tested before the announcement type, the same order as getItemViewType, so
        // the binder always matches the inflated layout.
        if (msg.type == 19) {      //回答
            setAnswerTextView(holder, msg, position);
        } else if (msg.type == MsgType.TYPE_ANNOUNCE.getValue()) { //公告消息
            setNoticeTextView(holder, msg, position);
        } else {      //提问
            setAskTextView(holder, msg, position);
        }

    }

    @Override
    public int getItemViewType(final int position) {
        // mData is the same list handed to the base class, so position indexes the rows being
        // shown.
        WDRoomMessage msg = mData.get(position);
        if (msg.type == 19)
            return ANSWER_CONTENT;
        else if (msg.type == MsgType.TYPE_ANNOUNCE.getValue()) {
            return NOTICE_CONTENT;
        } else {
            return ASK_CONTENT;
        }

    }

    /**
     * 设置回答数据
     *
     * @param holder
     * @param msg
     * @param position
     */
    private void setAnswerTextView(final ChatViewHolder holder, final WDRoomMessage msg, int position) {
        // When the attachment is empty nothing is parsed and askData keeps its default field
        // values.
        AskAttachment askData = new AskAttachment();
        try {
            if (!TextUtils.isEmpty(msg.attachment)) {
                // A malformed attachment throws JSONException, which skips every setText below for
                // this row.
                askData.parserByJson(new JSONObject(msg.attachment));
            }
            holder.setText(R.id.answer_tv_item_name, msg.senderUserProfile.getNickName());
            holder.setText(R.id.answer_tv_item_time, TimeUtils.getMsgFormatTime(msg.ts));
            holder.setText(R.id.answer_tv_item_content, msg.content);
            holder.setText(R.id.answer_tv_item_ask_name, askData.sendUser + ":");
            // Max lines is set on every bind because views are recycled: Integer.MAX_VALUE when
            // stored as expanded, otherwise 2.
            if (mMessageExpanded.containsKey(msg.hashCode())) {
                ((TextView) holder.getView(R.id.answer_tv_item_ask_content)).setMaxLines(mMessageExpanded.get(msg.hashCode()) ? Integer.MAX_VALUE : 2);
            } else {
                ((TextView) holder.getView(R.id.answer_tv_item_ask_content)).setMaxLines(2);
            }

            holder.setText(R.id.answer_tv_item_ask_content, askData.content);
            // A tap expands the quoted question in place and records it, so later binds keep it
            // open; no code path collapses it again.
            holder.getView(R.id.answer_tv_item_ask_content).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((TextView) holder.getView(R.id.answer_tv_item_ask_content)).setMaxLines(Integer.MAX_VALUE);
                    mMessageExpanded.put(msg.hashCode(), true);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置提问数据
     *
     * @param holder
     * @param msg
     */
    private void setAskTextView(ChatViewHolder holder, final WDRoomMessage msg, final int position) {
        holder.setText(R.id.answer_tv_item_name, msg.senderUserProfile.getNickName());
        holder.setText(R.id.answer_tv_item_time, TimeUtils.getMsgFormatTime(msg.ts));
        holder.setText(R.id.answer_tv_item_content, msg.content);
        // The ask button is shown only to the host and removed from layout (GONE) for everyone
        // else.
        holder.getView(R.id.answer_bt_item_ask).setVisibility(mIsSelfHost ? View.VISIBLE : View.GONE);
        holder.getView(R.id.answer_bt_item_ask).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is optional; it gets the position and message captured when this
                // row was bound.
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(position, msg);
                }
            }
        });

    }

    /**
     * 设置公告数据
     *
     * @param holder
     * @param msg
     */
    private void setNoticeTextView(ChatViewHolder holder, final WDRoomMessage msg, int position) {

        // The sender's nickname is wrapped in the host label with full-width parentheses.
        holder.setText(R.id.answer_notice_tv_item_name, "主持人（"+msg.senderUserProfile.getNickName()+"）");
        holder.setText(R.id.answer_notice_tv_item_time, TimeUtils.getMsgFormatTime(msg.ts));

        // Same expand-or-two-lines rule as the answer rows, using the same map and hashCode key.
        if (mMessageExpanded.containsKey(msg.hashCode())) {
            ((TextView) holder.getView(R.id.answer_notice_tv_item_content)).setMaxLines(mMessageExpanded.get(msg.hashCode()) ? Integer.MAX_VALUE : 2);
        } else {
            ((TextView) holder.getView(R.id.answer_notice_tv_item_content)).setMaxLines(2);
        }

        holder.setText(R.id.answer_notice_tv_item_content, msg.content);
        holder.getView(R.id.answer_notice_tv_item_content).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((TextView) holder.getView(R.id.answer_notice_tv_item_content)).setMaxLines(Integer.MAX_VALUE);
                mMessageExpanded.put(msg.hashCode(), true);
            }
        });
    }

}
