/*
 * Builds a platform WebView with JavaScript and DOM storage on, adds it to the builder's parent,
 * and forwards URL loads and lifecycle calls to it.
 */
package com.just.agentweb;

import android.app.Activity;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * Replacement for the AgentWeb library (not served on Maven Central): it creates a real WebView in
 * the given parent with the given chrome client, loads URLs into it and passes the activity's
 * lifecycle on. Its loader, settings, creator and lifecycle views are this object itself.
 */
public class AgentWeb {
    private final WebView mWebView;

    private AgentWeb(AgentBuilder builder) {
        mWebView = new WebView(builder.activity);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        if (builder.webChromeClient != null) {
            mWebView.setWebChromeClient(builder.webChromeClient);
        }
        builder.parent.addView(mWebView, builder.layoutParams);
    }

    public static AgentBuilder with(Activity activity) {
        return new AgentBuilder(activity);
    }

    public AgentWeb getUrlLoader() {
        return this;
    }

    public AgentWeb getAgentWebSettings() {
        return this;
    }

    public AgentWeb getWebCreator() {
        return this;
    }

    public AgentWeb getWebLifeCycle() {
        return this;
    }

    public void loadUrl(String url) {
        mWebView.loadUrl(url);
    }

    public WebSettings getWebSettings() {
        return mWebView.getSettings();
    }

    public WebView getWebView() {
        return mWebView;
    }

    public void onPause() {
        mWebView.onPause();
    }

    public void onResume() {
        mWebView.onResume();
    }

    public void onDestroy() {
        ((ViewGroup) mWebView.getParent()).removeView(mWebView);
        mWebView.destroy();
    }

    public enum SecurityType {
        DEFAULT_CHECK, STRICT_CHECK
    }

    /** One builder for the library's chain of builders. */
    public static class AgentBuilder {
        private final Activity activity;
        private ViewGroup parent;
        private ViewGroup.LayoutParams layoutParams;
        private android.webkit.WebChromeClient webChromeClient;

        AgentBuilder(Activity activity) {
            this.activity = activity;
        }

        public AgentBuilder setAgentWebParent(ViewGroup parent, ViewGroup.LayoutParams layoutParams) {
            this.parent = parent;
            this.layoutParams = layoutParams;
            return this;
        }

        /**
         * This stub adds no progress indicator, unlike AgentWeb, whose default indicator shows a
         * loading bar above the page.
         */
        public AgentBuilder useDefaultIndicator() {
            return this;
        }

        public AgentBuilder setAgentWebUIController(AgentWebUIControllerImplBase controller) {
            return this;
        }

        public AgentBuilder setWebChromeClient(android.webkit.WebChromeClient webChromeClient) {
            this.webChromeClient = webChromeClient;
            return this;
        }

        public AgentBuilder setSecurityType(SecurityType type) {
            return this;
        }

        public AgentBuilder createAgentWeb() {
            return this;
        }

        public AgentBuilder ready() {
            return this;
        }

        public AgentWeb get() {
            return new AgentWeb(this);
        }
    }
}
