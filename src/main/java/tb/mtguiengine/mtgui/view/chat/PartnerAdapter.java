/*
 * Lists partners by user name in a RecyclerView and reports a tapped entry to an optional
 * listener. setData only stores the list reference and notifies nothing, so the caller must set
 * the data before the view asks for its count. It must also call the usual notify methods after
 * any change.
 */
package tb.mtguiengine.mtgui.view.chat;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import tb.mtguiengine.mtgui.R;

public class PartnerAdapter extends RecyclerView.Adapter<PartnerAdapter.PartnerHolder> {
    private Context mContext;
    private List<Partner> mlistPartner;
    private PartnerSelectListener mListener;

    public PartnerAdapter(Context context){
        mContext = context;
    }
    public void setPartnerSelectListener(PartnerSelectListener listener){
        mListener = listener;
    }

    public void setData(List<Partner> data){
        mlistPartner = data;
    }

    @Override
    public PartnerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.mtgui_adapter_chat_partner,parent,false);
        return new PartnerHolder(view);
    }

    @Override
    public void onBindViewHolder(PartnerHolder holder,final int position) {
        holder.tvName.setText(mlistPartner.get(position).getUserName());
        holder.tvName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mListener != null){
                    // Uses the position captured at bind time, so after items move without a
                    // rebind the click can report a different partner.
                    mListener.onPartnerSelect(mlistPartner.get(position));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Needs setData to have been called first; a null list makes this throw.
        return mlistPartner.size();
    }

    class PartnerHolder extends RecyclerView.ViewHolder{
        TextView tvName;
        public PartnerHolder(View view){
            super(view);
            tvName = (TextView) view.findViewById(R.id.partner_tv_name);
        }
    }

    public interface PartnerSelectListener{
        void onPartnerSelect(Partner partner);
    }
}
