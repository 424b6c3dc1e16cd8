/*
 * Looks up the address screen's views by id once, in the constructor, from the given root. All
 * fields are final, so each binding belongs to one inflated root.
 */
package com.fennotix.iViewApp.databinding;

import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennotix.iViewApp.R;

/**
 * Binding of activity_seting_address, as the data-binding toolchain generates it.
 */
public class ActivitySetingAddressBinding extends ViewDataBinding {
    public final TextView ivBack;
    public final TextView txHttp;
    public final EditText editHost;
    public final TextView txUrl;
    public final ImageView ivList;
    public final LinearLayout layoutEdit;
    public final Button login;

    /**
     * findViewById gives null for an id the layout lacks, so the matching field would be null.
     */
    public ActivitySetingAddressBinding(View root) {
        super(root);
        ivBack = root.findViewById(R.id.iv_back);
        txHttp = root.findViewById(R.id.tx_http);
        editHost = root.findViewById(R.id.edit_host);
        txUrl = root.findViewById(R.id.tx_url);
        ivList = root.findViewById(R.id.iv_list);
        layoutEdit = root.findViewById(R.id.layout_edit);
        login = root.findViewById(R.id.login);
    }
}
