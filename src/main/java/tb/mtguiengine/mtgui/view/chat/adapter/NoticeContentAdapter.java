/*
 * Binds notice items into a single layout that shows the message text and a timestamp. The first
 * row always shows its timestamp; on later rows each item's own show-timestamp flag decides,
 * rather than any comparison with neighbouring items.
 */
package tb.mtguiengine.mtgui.view.chat.adapter;

import android.content.Context;
import android.view.View;

import java.util.List;

import tb.mtguiengine.mtgui.R;
import tb.mtguiengine.mtgui.view.chat.ReceiveChatData;
import tb.mtguiengine.mtgui.view.chat.base.BaseRecyclerAdapter;
import tb.mtguiengine.mtgui.view.chat.base.ChatViewHolder;
import tb.mtguiengine.mtgui.view.chat.utils.TimeUtils;

/**
 * 通知消息列表适配器
 */

public class NoticeContentAdapter extends BaseRecyclerAdapter<ReceiveChatData> {

    private List<ReceiveChatData> mData;

    public NoticeContentAdapter(Context context, List<ReceiveChatData> datas) {
        super(context, datas);
        mData = datas;
    }

    @Override
    public void convert(ChatViewHolder holder, final ReceiveChatData msg, final int position) {
        setTime(holder, msg, position);
        setTextView(holder, msg, position);
    }

    @Override
    public int getItemViewType(final int position) {
        // Every notice uses the same layout id, so all rows share one view type.
        return R.layout.mtgui_adapter_notice;
    }

    private void setTime(ChatViewHolder holder, ReceiveChatData msg, int position) {
        ReceiveChatData thisMsg = mData.get(position);
        // The first row always gets a timestamp, whatever its flag says.
        if (position == 0) {
            holder.setViewVisibility(R.id.notice_tv_timestamp, View.VISIBLE).setText(R.id.notice_tv_timestamp, TimeUtils.getMsgFormatTime(thisMsg.getTimeStamp()));
        } else {
            if (thisMsg.getbShowTimeStamp()) {
                holder.setViewVisibility(R.id.notice_tv_timestamp, View.VISIBLE).setText(R.id.notice_tv_timestamp, TimeUtils.getMsgFormatTime(thisMsg.getTimeStamp()));
            } else {
                // The text is cleared as well as hidden, so a recycled view never carries an older
                // timestamp.
                holder.setViewVisibility(R.id.notice_tv_timestamp, View.GONE).setText(R.id.notice_tv_timestamp, "");
            }
        }

    }

    private void setTextView(final ChatViewHolder holder, ReceiveChatData msg, int position) {
        // The message text is set on every bind, replacing whatever a recycled view held.
        holder.setText(R.id.notice_tv_message, msg.getMsg());
    }

}
