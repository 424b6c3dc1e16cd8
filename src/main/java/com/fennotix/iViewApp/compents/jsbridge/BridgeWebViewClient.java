package com.fennotix.iViewApp.compents.jsbridge;

import android.text.TextUtils;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The WebView's client and the app's side of the page's JS bridge. The page signals waiting
 * messages by loading yy://, the app fetches them with WebViewJavascriptBridge._fetchQueue(), and
 * the page hands them over as yy://return/_fetchQueue/<JSON array>. A message names a handler,
 * its data and the callbackId its answer goes back under; answers carry a responseId. The app
 * sends its messages with WebViewJavascriptBridge._handleMessageFromNative, holding them until
 * the first page has loaded.
 */
public class BridgeWebViewClient extends WebViewClient {
    private static final String YY_SCHEMA = "yy://";
    private static final String YY_RETURN_DATA = "yy://return/";
    private static final String FETCH_QUEUE = "_fetchQueue";

    private final WebView webView;
    private final Map<String, BridgeHandler> messageHandlers = new HashMap<>();
    private final Map<String, CallBackFunction> responseCallbacks = new HashMap<>();
    /**
     * Non-null until the first page finishes and null from then on; nothing in this class sets it
     * back.
     */
    private List<JSONObject> startupMessages = new ArrayList<>();
    private MyWebCallback webCallback;
    /**
     * The counter keeps callback ids apart even for calls made in the same millisecond.
     */
    private long uniqueId = 0;

    public BridgeWebViewClient(WebView webView) {
        this.webView = webView;
        // Installing here means a second client built on the same WebView replaces the first.
        webView.setWebViewClient(this);
    }

    public void setWebCallback(MyWebCallback webCallback) {
        this.webCallback = webCallback;
    }

    public void registerHandler(String handlerName, BridgeHandler handler) {
        messageHandlers.put(handlerName, handler);
    }

    public void callHandler(String handlerName, String data, CallBackFunction callBack) {
        JSONObject message = new JSONObject();
        message.put("handlerName", handlerName);
        message.put("data", data);
        if (callBack != null) {
            // For example, the third call that passes a callback gets "JAVA_CB_3_" followed by the
            // current time in milliseconds.
            String callbackId = "JAVA_CB_" + (++uniqueId) + "_" + System.currentTimeMillis();
            responseCallbacks.put(callbackId, callBack);
            message.put("callbackId", callbackId);
        }
        queueMessage(message);
    }

    /**
     * The page has no history to step back through: the back key leaves the app.
     */
    public boolean isExitApp() {
        return !webView.canGoBack();
    }

    /**
     * The page never asks to handle the back key itself.
     */
    public boolean isBackUrl() {
        return false;
    }

    /**
     * Before the first page finishes, messages are appended in order; after it, each is sent
     * immediately.
     */
    private void queueMessage(JSONObject message) {
        if (startupMessages != null) {
            startupMessages.add(message);
        } else {
            // The message is serialized twice. The first pass gives its JSON text, and the second
            // wraps that text as a quoted, escaped string literal, so {"a":1} reaches the page as
            // "{\"a\":1}".
            webView.loadUrl("javascript:WebViewJavascriptBridge._handleMessageFromNative("
                    + JSON.toJSONString(message.toJSONString()) + ");");
        }
    }

    private void handleMessages(String data) {
        JSONArray messages = JSON.parseArray(data);
        // The loop guard treats a null parse result as an empty batch.
        for (int i = 0; messages != null && i < messages.size(); i++) {
            JSONObject message = messages.getJSONObject(i);
            String responseId = message.getString("responseId");
            // An entry with a responseId answers one of the app's own calls. Its callback is
            // removed, so it fires at most once, and an unknown id is dropped.
            if (!TextUtils.isEmpty(responseId)) {
                CallBackFunction callBack = responseCallbacks.remove(responseId);
                if (callBack != null) {
                    callBack.onCallBack(message.getString("responseData"));
                }
                continue;
            }
            final String callbackId = message.getString("callbackId");
            // This function turns a handler's answer into a message whose responseId is the page's
            // callbackId, queued like any other message. When the page sent no callbackId, the
            // answer is discarded.
            CallBackFunction function = responseData -> {
                if (!TextUtils.isEmpty(callbackId)) {
                    JSONObject response = new JSONObject();
                    response.put("responseId", callbackId);
                    response.put("responseData", responseData);
                    queueMessage(response);
                }
            };
            BridgeHandler handler = messageHandlers.get(message.getString("handlerName"));
            // An unknown handler name is skipped, so the page gets no answer for it.
            if (handler != null) {
                handler.handler(message.getString("data"), function);
            }
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        try {
            // The whole URL is decoded first, so the JSON after the return prefix arrives
            // unescaped. A malformed escape falls back to the default loading.
            url = URLDecoder.decode(url, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return super.shouldOverrideUrlLoading(view, url);
        }
        if (url.startsWith(YY_RETURN_DATA)) {
            String rest = url.substring(YY_RETURN_DATA.length());
            int slash = rest.indexOf('/');
            CallBackFunction callBack = responseCallbacks.remove(slash < 0 ? rest : rest.substring(0, slash));
            if (callBack != null) {
                callBack.onCallBack(slash < 0 ? null : rest.substring(slash + 1));
            }
            return true;
        }
        if (url.startsWith(YY_SCHEMA)) {
            responseCallbacks.put(FETCH_QUEUE, this::handleMessages);
            webView.loadUrl("javascript:WebViewJavascriptBridge." + FETCH_QUEUE + "();");
            return true;
        }
        return super.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (startupMessages != null) {
            List<JSONObject> messages = startupMessages;
            // The field is nulled before the replay so that queueMessage sends each message
            // instead of appending it back. The messages go out in the order they were queued.
            startupMessages = null;
            for (JSONObject message : messages) {
                queueMessage(message);
            }
        }
        if (webCallback != null) {
            webCallback.onPageFinished(url);
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        if (webCallback != null) {
            webCallback.onReviceError(errorCode, description, failingUrl);
        }
    }

    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        super.onReceivedHttpError(view, request, errorResponse);
        // Only main-frame HTTP errors reach the screen; failures of images, scripts and other
        // subresources are ignored.
        if (webCallback != null && request.isForMainFrame()) {
            webCallback.onReceivedHttpError(errorResponse.getStatusCode());
        }
    }

    /**
     * What the screen hears of the page's loading.
     */
    public interface MyWebCallback {
        void onReviceError(int errorCode, String description, String failingUrl);

        void onPageFinished(String url);

        void onReceivedHttpError(int errorCode);
    }
}
