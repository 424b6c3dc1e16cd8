/*
 * List adapter over a caller-supplied list of URL strings, where each row shows one string and a
 * delete icon. The list reference is stored as given, so the caller's later edits appear after
 * notifyDataSetChanged. Each row's ViewHolder records its current position and, on a row or icon
 * click, tags the clicked view with that position under R.id.key_index before calling the caller's
 * select or delete listener.
 */
package com.fennotix.iViewApp.ui.setsite;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennotix.iViewApp.R;

import java.util.List;

public class UrlAdapter extends BaseAdapter {
    private Context mContext;
    private List<String> list;
    private View.OnClickListener selectlistern;
    private View.OnClickListener deleteListener;

    public UrlAdapter(Context mContext, List<String> list, View.OnClickListener selectlistern, View.OnClickListener deleteListener) {
        this.mContext = mContext;
        this.list = list;
        this.selectlistern = selectlistern;
        this.deleteListener = deleteListener;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return list != null ? list.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // A position past the end returns null rather than throwing.
        return list != null && list.size() > position ? list.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int selectInedx, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated with no parent, and its holder binds the click listeners once;
        // recycled rows reuse the holder stored in the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.item_simple_url, null);
            holder = new ViewHolder(convertView, selectlistern, deleteListener);


        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        String mEquimentEntity = (String) getItem(selectInedx);
        // The "" concatenation means a null item shows as the text "null".
        holder.tv.setText("" + mEquimentEntity);
        // The position is rewritten on every bind because a recycled row may now show a different
        // item.
        holder.selectInedx = selectInedx;
        convertView.setTag(holder);

        return convertView;
    }


    class ViewHolder {
        TextView tv;
        ImageView iv;

        /**
         * The value stays -1 until getView binds the holder to a position.
         */
        int selectInedx = -1;

        public ViewHolder(View convertView, View.OnClickListener selectlistern, View.OnClickListener deleteListener) {
            tv = (TextView) convertView.findViewById(R.id.tvName);
            iv = (ImageView) convertView.findViewById(R.id.iv_delte);
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag goes on the clicked view itself, the row or the icon, which is where
                    // the listeners in SetSiteActivity read it.
                    v.setTag(R.id.key_index, selectInedx);
                    if (selectlistern != null) {
                        selectlistern.onClick(v);
                    }
                }
            });

            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    v.setTag(R.id.key_index, selectInedx);
                    if (deleteListener != null) {
                        deleteListener.onClick(v);
                    }

                }
            });

        }
    }
}
