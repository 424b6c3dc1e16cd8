package com.fennotix.iViewApp.ui.setsite;

import android.databinding.DataBindingUtil;
import android.support.v7.widget.ListPopupWindow;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.alibaba.fastjson.JSONObject;
import com.jaeger.library.StatusBarUtil;
import com.fennotix.iViewApp.R;
import com.fennotix.iViewApp.base.BaseActivity;
import com.fennotix.iViewApp.databinding.ActivitySetingAddressBinding;
import com.fennotix.iViewApp.http.TBHttpsUtils;
import com.fennotix.iViewApp.http.net.TBHttpJsonResponse;
import com.fennotix.iViewApp.model.SiteInfo;
import com.fennotix.iViewApp.utils.KeyboardUtils;
import com.fennotix.iViewApp.utils.RegexUtils;
import com.fennotix.iViewApp.utils.ToastUtils;
import com.fennotix.iViewApp.utils.UserCacheUtils;
import com.fennotix.iViewApp.utils.netchange.NetType;
import com.fennotix.iViewApp.utils.netchange.NetworkUtil;

import java.util.List;

import okhttp3.Call;

import ui.AlertDialog;

public class SetSiteActivity extends BaseActivity {
    private ActivitySetingAddressBinding binding;
    private List<String> hostoryList;
    private ListPopupWindow listPopupWindow ;
    private UrlAdapter urlAdapter;
    private AlertDialog mAlerDialog;
    @Override
    protected void initView() {
        StatusBarUtil.setTranslucent(this);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_seting_address);
        // These fixed labels show the prefix and suffix that checkServiceInfo adds around the
        // typed host.
        binding.txHttp.setText("https://");
        binding.txUrl.setText(".meeting.example");
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        KeyboardUtils.hideKeyboard( this);
    }

    @Override
    protected void initClick() {
        final SetSiteActivity activity = this;
        binding.ivBack.setOnClickListener((v) -> {
            KeyboardUtils.hideKeyboard(activity);
            activity.finish();
        });


        binding.login.setOnClickListener((v) -> {
            checkServiceInfo();
        });

    }

    private void checkServiceInfo() {
        final String host = binding.editHost.getText().toString().trim();
        if (TextUtils.isEmpty(host)) {
            ToastUtils.showShort(R.string.toast_error_host_url_empty);
            return;
        }
        final String requestUrl = "https://" + host.trim() + ".meeting.example";


        if (!RegexUtils.isUrl(requestUrl)) {
            // A host that does not make a valid URL clears the field before the toast.
            binding.editHost.setText("");

            ToastUtils.showShort(R.string.toast_error_host_url_illegal);
            return;
        }

        if (!NetworkUtil.isNetworkConnected(this)) {
            ToastUtils.showShort(R.string.toast_check_networkstate);
            return;

        }
        final SetSiteActivity activity = this;
        TBHttpsUtils.checSiteUrlIsUserInfo(SetSiteActivity.this, requestUrl, new TBHttpJsonResponse() {
            @Override
            public void onSuccess(Call call, JSONObject json) {
                int code = json.getIntValue("code");
                if (code == 200) {

                    // hostoryList is loaded only when a stored URL existed at startup; otherwise
                    // this step is skipped. Duplicates are not added again, and the whole list is
                    // saved each time.
                    if (hostoryList != null && !TextUtils.isEmpty(requestUrl)) {
                        if (!hostoryList.contains(requestUrl)) {
                            hostoryList.add(requestUrl);
                        }
                        UserCacheUtils.getInstance().addNewUrlList(hostoryList);

                    }


                    SiteInfo siteInfo = new SiteInfo();
                    siteInfo.setServer_name(requestUrl);
                    UserCacheUtils.getInstance().setLocalSiteInfo(siteInfo);
                    KeyboardUtils.hideKeyboard(activity);
                    ToastUtils.showShort(R.string.toast_change_site);

                    // RESULT_OK tells the calling screen that the site was changed.
                    activity.setResult(RESULT_OK);
                    activity.finish();
                }else{


                    // A non-200 code is treated the same as a network failure.
                    showErrorDialog();

                }
            }

            @Override
            public void onFailure(Call call, Exception e) {

                showErrorDialog();
            }

        });


    }

    /**
     * The dialog is built once and reused, and the isShowing check stops it being shown twice.
     * Retry runs checkServiceInfo again, reading the field afresh; the other button's listener
     * does nothing more.
     */
    void showErrorDialog(){
        if (mAlerDialog == null) {
            mAlerDialog = new AlertDialog(SetSiteActivity.this).builder()
                    .setGone()
                    .setMsg(getResources().getString(R.string.dialog_site_set))

                    .setCancelable(false)
                    .setTitle(getResources().getString(R.string.toast_set_site_info))


                    .setPositiveButton(getResources().getString(R.string.bt_replase), (View v) -> {
                        checkServiceInfo();
                    })

                    .setNegativeButton(getResources().getString(R.string.tv_seting_address), (View v) -> {
                    });
        }
        if (mAlerDialog != null && !mAlerDialog.isShowing()) {
            mAlerDialog.show();
        }
    }


    @Override
    protected void initData() {
        initAutoComplete(binding.editHost);
    }

    private void initAutoComplete(final EditText editext) {

        // The stored full URL is cut back to its host part so that only the subdomain shows in the
        // field.
        String requestUrl = UserCacheUtils.getInstance().getRequestUrl();
        String url = getStringForHttpsHost(requestUrl);
        editext.setText(url);
        if (TextUtils.isEmpty(url)) {
            binding.ivList.setVisibility(View.GONE);

        } else {
            hostoryList = UserCacheUtils.getInstance().getUrlList();
            // An empty saved history is seeded with the current request URL, so the dropdown has
            // at least one entry.
            if (hostoryList.size() == 0){
                hostoryList.add(requestUrl);
            }
            urlAdapter = new UrlAdapter(this, hostoryList, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The index comes from the tag set by UrlAdapter's ViewHolder; -1 means the
                    // row was never bound to a position.
                    int index = (int) v.getTag(R.id.key_index);
                    if (index != -1) {
                        String  url = hostoryList.get(index);
                        String    hostUrl = getStringForHttpsHost(url);
                        editext.setText(hostUrl);
                    }
                    if(listPopupWindow!=null&&listPopupWindow.isShowing()) {
                        listPopupWindow.dismiss();
                    }
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int index = (int) v.getTag(R.id.key_index);
                    if (index != -1) {
                        // This is remove(int), so it removes by position; the shortened list is
                        // saved right away.
                        hostoryList.remove(index);
                        if (hostoryList != null) {
                            UserCacheUtils.getInstance().addNewUrlList(hostoryList);

                        }

                        // An emptied history closes the popup and hides the arrow, because nothing
                        // is left to pick.
                        if ( hostoryList.size() == 0) {
                            if(listPopupWindow!=null&&listPopupWindow.isShowing()) {
                                listPopupWindow.dismiss();
                            }
                            binding.ivList.setVisibility(View.GONE);

                        }else{
                            urlAdapter.notifyDataSetChanged();
                        }

                    }
                }
            });
            // The popup is anchored under the input layout and is modal, so it takes touches until
            // it is dismissed.
            listPopupWindow = new ListPopupWindow(this);

            listPopupWindow.setAdapter(urlAdapter);

            listPopupWindow.setAnchorView(binding.layoutEdit);
            listPopupWindow.setModal(true);


            // Every kind of dismissal, whether by selection, the arrow or an outside touch, resets
            // the arrow to point down.
            listPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    //当PopupWindow消失就把ImageView的图标换成向下的箭头

                    binding.ivList.setImageResource(R.drawable.ic__down);

                }
            });


            // The login button is enabled only while the field holds text.
            editext.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    if (editable.length() > 0) {
                        binding.login.setEnabled(true);

                    } else {
                        binding.login.setEnabled(false);
                    }
                }
            });

            // The arrow toggles the popup and sets the up icon when it opens; the dismiss listener
            // restores the down icon.
            binding.ivList.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listPopupWindow != null) {
                        if (listPopupWindow.isShowing()) {
                            listPopupWindow.dismiss();

                        } else {
                            listPopupWindow.show();
                            //当PopWindow显示的时候将显示的图标换成箭头朝上的图标

                            binding.ivList.setImageResource(R.drawable.ic__up);

                        }

                    }

                }
            });

        }
    }


    private String getStringForHttpsHost(String requstUrl) {
        try {
            if (TextUtils.isEmpty(requstUrl)) {
                return "";
            }

            String url = requstUrl.substring("https://".length(), requstUrl.indexOf("."));
            return TextUtils.isEmpty(url) ? "" : url;
        } catch (Exception ex) {
            return "";
        }
    }

    @Override
    protected void onNetChangeState(NetType netType) {

    }


}
