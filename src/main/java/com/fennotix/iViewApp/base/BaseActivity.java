package com.fennotix.iViewApp.base;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.fennotix.iViewApp.utils.netchange.NetType;

/**
 * Base of the app's screens: onCreate runs getInitData, then initView, initClick and initData in
 * that order. A screen whose getInitData returns true has nothing to do and is finished.
 */
public abstract class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Checked before any view is built, so a screen that closes at once never sets up views or
        // clicks.
        if (getInitData()) {
            finish();
            return;
        }
        initView();
        initClick();
        initData();
    }

    /**
     * Screens override this to return true when they should close as soon as they open.
     */
    public boolean getInitData() {
        return false;
    }

    protected abstract void initView();

    protected abstract void initClick();

    protected abstract void initData();

    protected abstract void onNetChangeState(NetType netType);
}
