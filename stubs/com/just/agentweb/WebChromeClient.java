package com.just.agentweb;

import android.net.Uri;
import android.webkit.ValueCallback;

/**
 * Replacement for AgentWeb's chrome client: the platform's, with the file-chooser calls that
 * WebViews before Android 5.0 make.
 */
public class WebChromeClient extends android.webkit.WebChromeClient {

    public void openFileChooser(ValueCallback<Uri> valueCallback) {
    }

    public void openFileChooser(ValueCallback valueCallback, String acceptType) {
    }

    public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
    }
}
