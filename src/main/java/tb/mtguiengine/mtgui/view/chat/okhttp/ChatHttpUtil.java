/*
 * Posts form requests through one shared OkHttp client to paths appended to siteKey, which serves
 * as the URL prefix. getIMTokenRequest sends the meeting token and user names. On a reply it
 * parses the JSON, then on the main thread hands the IM user id, token and server address to
 * Jupiter, and only then starts the chat module's login. importsImUser fires the name update and
 * discards the reply. A failure of either request is logged and goes no further.
 */
package tb.mtguiengine.mtgui.view.chat.okhttp;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import org.json.JSONObject;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import tb.mtguiengine.mtgui.model.MtgUIMeetingConfig;
import tb.mtguiengine.mtgui.module.MtgEngineMgr;
import tb.mtguiengine.mtgui.utils.LocalTRCLOG;
import tb.mtguiengine.mtgui.view.chat.MtgMeetingChatModule;
import tb.mtguiengine.mtgui.view.chat.jupiter.manager.Jupiter;

/**
 * The meeting site's IM calls. The site (siteKey) trades the meeting token for the IM account and
 * the IM server's address, which start the chat's IM login; a new display name is sent back to it.
 */
public class ChatHttpUtil {
    public static final String PATH_IM_TOKEN = "/api/v5.0/getImToken";
    public static final String PATH_IMPORTS_IM_USER = "/api/v5.0/importsImUser";

    /**
     * One client serves every call, so its connection pool and dispatcher threads are shared.
     */
    private static final OkHttpClient sClient = new OkHttpClient();

    public static void getIMTokenRequest(final Context context, final MtgUIMeetingConfig config,
                                         final MtgMeetingChatModule chatModule, String siteKey) {
        // Nothing is sent without a config, with the IM module off, or with no chat id, since the
        // reply handler parses that id as a number.
        if (config == null || !config.isShowIMModule() || TextUtils.isEmpty(config.getMcChatId())) {
            return;
        }
        // FormBody values must not be null, so the names pass through String.valueOf, which turns
        // a null into the text "null".
        FormBody body = new FormBody.Builder()
                .add("meetingToken", config.getMeetingToken())
                .add("meetingId", String.valueOf(config.getMeetingId()))
                .add("userName", String.valueOf(config.getUserName()))
                .add("displayName", String.valueOf(config.getDisplayName()))
                .build();
        _post(siteKey + PATH_IM_TOKEN, body, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LocalTRCLOG.error("getIMTokenRequest failed: " + e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    // The callback runs on an OkHttp worker thread. The body is read and parsed
                    // there, and a body that is not JSON ends in the catch below.
                    final JSONObject json = new JSONObject(response.body().string());
                    // Jupiter setup and the login are posted to the main thread, in the order
                    // written.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            String askId = config.getChatAskId();
                            // An empty ask id becomes 0, and a non-empty one is parsed as a long,
                            // so "42" gives 42. Missing JSON keys read as 0 or an empty string
                            // through optLong and optString.
                            Jupiter.get().setChatInfo(json.optLong("imUserId"), json.optString("imToken"),
                                    String.valueOf(MtgEngineMgr.getInstance().selfUid()),
                                    Long.valueOf(config.getMcChatId()), TextUtils.isEmpty(askId) ? 0 : Long.parseLong(askId));
                            Jupiter.get().initJupiter((Application) context.getApplicationContext(),
                                    json.optString("channelIp"), json.optInt("channelPort"), json.optString("monitorServer"));
                            chatModule.loginJupiter();
                        }
                    });
                } catch (Exception e) {
                    LocalTRCLOG.error("getIMTokenRequest bad answer: " + e.toString());
                }
            }
        });
    }

    public static void importsImUser(Context context, int imUserId, String nickName, String siteKey) {
        FormBody body = new FormBody.Builder()
                .add("imUserId", String.valueOf(imUserId))
                .add("nickName", String.valueOf(nickName))
                .build();
        _post(siteKey + PATH_IMPORTS_IM_USER, body, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LocalTRCLOG.error("importsImUser failed: " + e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) {
                // The body is never read, and closing the response frees its connection for reuse.
                response.close();
            }
        });
    }

    private static void _post(String url, FormBody body, Callback callback) {
        try {
            // Request.Builder.url throws IllegalArgumentException for a malformed URL, for example
            // when siteKey lacks an http or https scheme. The call is then dropped with a log
            // line, and neither callback runs.
            sClient.newCall(new Request.Builder().url(url).post(body).build()).enqueue(callback);
        } catch (IllegalArgumentException e) {
            LocalTRCLOG.error("ChatHttpUtil bad site address: " + url);
        }
    }
}
