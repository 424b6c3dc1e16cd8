/*
 * Runs a network diagnosis against a fixed set of hosts and reports it as a text log that is saved
 * to disk and posted to the report server. startDiagnose resets the shared buffers and result,
 * then a worker thread runs the common info, DNS, TCP, ping and traceroute steps in that order.
 * When the traceroute listener reports completion it posts a message to a main-looper handler,
 * which writes mTraceInfo to a per-day file, starts its upload and then hands diagnoseResult to
 * the callback. The no-network path posts the same message at once. reUploadFiles separately sends
 * every stored day directory on its own thread and deletes what the server accepts.
 */
package com.talriro.jupiter.netdiagnose;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.greenline.ldnet.DNSParseEntity;
import com.greenline.ldnet.LDNetManager;
import com.greenline.ldnet.TCPParseEntity;
import com.talriro.jupiter.core.WDService;
import com.talriro.jupiter.http.OkHttpUtil;
import com.talriro.jupiter.http.callback.StringCallback;
import com.talriro.jupiter.utils.Base64Utils;
import com.talriro.jupiter.utils.DateUtils;
import com.talriro.jupiter.utils.InfoUtils;
import com.netease.LDNetDiagnoService.LDNetTraceRoute;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.Call;
import okhttp3.MediaType;

import org.json.JSONException;
import org.json.JSONObject;

public class NetDiagnoseUtils {
    private static final String TAG = "NetDiagnoseUtils";

    /**
     * mDormains (three hosts) drives the DNS and TCP steps, and mDormainsQ (its first two hosts)
     * drives ping. The TCP step picks port 7001 by index 2, so reordering mDormains changes which
     * host gets that port.
     */
    private List<String> mDormains, mDormainsQ;
    /**
     * mTraceInfo collects the whole report, while mTraceRouteInfo is filled by the traceroute
     * listener and joined to mTraceInfo only when the trace finishes. Both are reused across runs,
     * so calling startDiagnose again before the finish message clears text the running trace is
     * still writing.
     */
    private StringBuffer mTraceInfo;
    private StringBuffer mTraceRouteInfo;

    /**
     * userId and appId are set by startDiagnose and read later by the handler's upload, which puts
     * them in the request.
     */
    private String userId, appId;
    private Context context;

    public static final int NET_DIAGNOSE_OK = 1, NET_DIAGNOSE_ABNORMAL = 2;
    /**
     * Starts as OK, is only set to ABNORMAL by traceTCPInfo or when there is no network, and is set
     * back to OK at the start of each diagnosis.
     */
    private int diagnoseResult = NET_DIAGNOSE_OK;

    public interface OnDiagnoseCallBack {
        void onDiagnoseFinished(int diagnoseResult);
    }

    private static final int HANDLER_WHAT_DIAGNOSE_FINISHED = 1;

    /**
     * Read on the main thread when a run ends. If it is null, the report is still saved and
     * uploaded, but nobody is told.
     */
    private OnDiagnoseCallBack callBack;
    public void setCallBack(OnDiagnoseCallBack callBack){
        this.callBack = callBack;
    }

    /**
     * Besides filling the host lists, this points NetStatusFileManager's static storage path at
     * the configured log path, which affects every caller of that class, not just this instance.
     */
    public NetDiagnoseUtils() {
        mDormains = Arrays.asList("www.baidu.com", "www.medsite.example", "im.medsite.example");
        mDormainsQ = Arrays.asList("www.baidu.com", "www.medsite.example");
        NetStatusFileManager.setParentPath(WDService.mConfigInner.logFilePath);
    }

    /**
     * 重传
     */
    public void reUploadFiles(final Context context, final String userId, final String appId){
        // Both ids are checked because every upload request carries them; without them nothing is
        // sent and nothing is deleted.
        if(TextUtils.isEmpty(userId) || TextUtils.isEmpty(appId)){
            Log.d(TAG, "reUploadFiles userId or appId is Empty");
            return;
        }

        //如果网络不OK，直接reture
        if(!checkNetStatusIsOK(context))return;
        // The network check runs on the caller's thread, while the directory sweep, file reads and
        // blocking uploads run on this new thread.
        new Thread(){
            @Override
            public void run() {
                super.run();
                Log.d(TAG, "reUploadFiles run");
                // This call first removes day directories older than ten days. It then returns one
                // bean per remaining directory, with that directory's files already combined and
                // Base64-encoded, or null when nothing is stored.
                List<ReUploadFileBean> reUploadFileBeans = NetStatusFileManager.getTotalReUploadBeans();
                uploadTotalFilesAndDelSync(userId, appId, reUploadFileBeans);
            }
        }.start();

    }

    /**
     * 文件上传+ 上传完成后删除文件
     */
    private void uploadTotalFilesAndDelSync(String userId, String appId, List<ReUploadFileBean> reUploadFileBeans){
        if(TextUtils.isEmpty(userId) || TextUtils.isEmpty(appId) ||
                reUploadFileBeans == null || reUploadFileBeans.isEmpty()){
            Log.d(TAG, "uploadTotalFilesAndDelSync userId or appId or reUploadFileBeans is Empty");
            return;
        }

        // Each day directory goes out as its own request, labelled with type 3, the current epoch
        // seconds and dirName plus .log. An exception on one item is caught inside the loop, so
        // the remaining items are still sent.
        for(ReUploadFileBean item : reUploadFileBeans){
            UploadNetDiagnoseFileRequest request = new UploadNetDiagnoseFileRequest(userId,
                    appId, 3, String.valueOf(System.currentTimeMillis()/1000),
                    item.dirName + ".log", item.content);
            String requestUrl = WDService.mConfigInner.reportServer + "/monitor/log/upload";

            Log.d(TAG, "uploadTotalFilesAndDelSync requestUrl  >>>  " + requestUrl);
            try {
                // execute() without a callback blocks until the response body is read, which is
                // why this runs on the worker thread.
                String result = OkHttpUtil.postString()
                        .url(requestUrl)
                        .content(request.body())
                        .mediaType(MediaType.parse("application/json; charset=utf-8"))
                        .addHeader("Content-Type", "application/json")
                        .build()
                        .execute()
                        .body()
                        .string();
                Log.e(TAG, "result >>> " + result);

                //上传结果处理
                if(!TextUtils.isEmpty(result)){
                    try {
                        JSONObject resultJson = new JSONObject(result);
                        String code = (String) resultJson.opt("code");
                        // Only a string code "0" counts as accepted; any other reply leaves the
                        // directory for the next reUploadFiles.
                        if("0".equals(code)){ //成功后删除所有文件
                            // For a past day this removes the whole directory. For today it
                            // removes only the files listed when the bean was built, so a report
                            // written in the meantime is kept.
                            NetStatusFileManager.delFile(item);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

            } catch (Exception e) {
                e.printStackTrace();
            }


        }

    }

    /**
     * 文件上传到服务器 （给个回调，等待上传完成，删除文件，避免删除错误文件）
     */
    private void saveMsgInfoToLocalFileAndUploadToServer() {
        // The file name is epoch seconds plus .log, inside a directory named by today's date, so
        // each day's reports share one directory that reUploadFiles later sends as one unit.
        String timeStamp = System.currentTimeMillis()/1000 + ".log";
        String ymd = DateUtils.timestampToStringYMD(System.currentTimeMillis());
        // createFile returns false when a file of that name already exists, for example when two
        // runs finish in the same second, and then nothing is uploaded for the second run.
        if(NetStatusFileManager.createFile(timeStamp, ymd, mTraceInfo.toString())){
            uploadItemFileToServer(timeStamp, ymd);
        }

    }

    /**
     * 上传单个文件到服务器
     * @param timeStamp 文件名，包含.log
     * @param dirName 日期目录名
     */
    private void uploadItemFileToServer(final String timeStamp, final String dirName) {
        // Strips the extension so the request carries the bare seconds, e.g. 1234.log becomes
        // 1234.
        String fileNoPrefix = timeStamp.replace(".log", "");
        Log.i(TAG, "uploadItemFileToServer >>> timeStamp:" + fileNoPrefix);
        // The content is read back from disk rather than taken from mTraceInfo, so what is sent
        // matches the saved file, including the line breaks added while writing and reading it.
        byte[] contents = NetStatusFileManager.getBytes(timeStamp, dirName);
        String base64Content = Base64Utils.encode(contents);

        UploadNetDiagnoseFileRequest request = new UploadNetDiagnoseFileRequest(userId, appId, 3,
                fileNoPrefix, timeStamp, base64Content);
        String requestUrl = WDService.mConfigInner.reportServer + "/monitor/log/upload";

        Log.d(TAG, "uploadUserLogFile requestUrl  >>>  " + requestUrl);
        try {
            // This call takes a callback instead of returning the body, so the server's reply is
            // handled later in onResponse.
            OkHttpUtil.postString()
                    .url(requestUrl)
                    .content(request.body())
                    .mediaType(MediaType.parse("application/json; charset=utf-8"))
                    .addHeader("Content-Type", "application/json")
                    .build()
                    .execute(new StringCallback() {
                        // Errors leave the file on disk, where a later reUploadFiles will pick it
                        // up.
                        @Override
                        public void onError(Call call, Exception e, int id) {

                        }

                        @Override
                        public void onResponse(String response, int id) {
                            if (!TextUtils.isEmpty(response)) {
                                try {
                                    JSONObject jsonObject = new JSONObject(response);
                                    String code = (String) jsonObject.opt("code");
                                    if ("0".equals(code)) { //成功后删除文件
                                        // Deletes only this one file, not the day directory, so
                                        // other pending reports of that day remain for re-upload.
                                        NetStatusFileManager.delFile(timeStamp, dirName);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                Log.d(TAG, "uploadUserLogFile onResponse:" + response);

                            }
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Bound to the main looper, so saving, starting the upload and calling back all run on the
     * main thread, whichever thread posted the message.
     */
    private Handler myHandler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what == HANDLER_WHAT_DIAGNOSE_FINISHED){

                //保存文件到服务器&本地
                saveMsgInfoToLocalFileAndUploadToServer();

                // Runs after the save, so the callback fires once the report is on disk; by now
                // every trace step has completed and diagnoseResult is final for this run.
                if(callBack != null){
                    callBack.onDiagnoseFinished(diagnoseResult);
                }

            }
        }
    };

    /**
     * 开始诊断
     */
    public void startDiagnose(Context context, String appId) {

        // Context and ids are kept in fields because the worker thread, the traceroute listener
        // and the handler read them later.
        this.context = context;
        this.appId = appId;
        this.userId = InfoUtils.getCurrentUserId(context);

        // Returning here skips the reset below and sends no callback, so the previous run's result
        // and buffers stay as they were.
        if(TextUtils.isEmpty(userId) || TextUtils.isEmpty(appId)){
            return;
        }

        diagnoseResult = NET_DIAGNOSE_OK;

        // Each buffer is created on the first run and emptied in place on later runs.
        if (mTraceInfo == null) {
            mTraceInfo = new StringBuffer();
        } else {
            mTraceInfo.setLength(0);
        }

        if (mTraceRouteInfo == null) {
            mTraceRouteInfo = new StringBuffer();
        } else {
            mTraceRouteInfo.setLength(0);
        }

        // Base info is written before the network check, so even the no-network report names the
        // user, time and app.
        appandBaseInfo();

        //如果网络异常，直接返回，并把结果插入日志
        if(!checkNetStatusIsOK(context)){
            Log.d(TAG, "Net is bad");
            diagnoseResult = NET_DIAGNOSE_ABNORMAL;
            printCurrentNetInfoIsNotOkAndUpload();
            return;
        }

        //如果网络正常，那么进行诊断
        new Thread() {
            public void run() {

                traceCommonInfo();
                traceDNSInfo();
                traceTCPInfo();
                tracePingInfo();
                tracerouteInfo();

            }
        }.start();

    }

    /**
     * 网络状态不OK，直接插入文件
     */
    private void printCurrentNetInfoIsNotOkAndUpload() {
        mTraceInfo.append("网络状态：").append("不可用，暂不进行网络监测，等待有网络状态下再次触发").append("\n");
        // Ends the run like a finished trace does: the handler saves the file, then calls back.
        myHandler.sendEmptyMessage(HANDLER_WHAT_DIAGNOSE_FINISHED);
    }

    /**
     * Writes a separator line, then the user id, the formatted current time and the app id, one
     * per line.
     */
    private void appandBaseInfo() {
        mTraceInfo.append("\n\n..................................\n\n");
        mTraceInfo.append("用户ID：").append(userId).append("\n");
        String currentTime = DateUtils.timestampToStringYMDHMS(System.currentTimeMillis());
        mTraceInfo.append("当前时间：").append(currentTime).append("\n");
        mTraceInfo.append("AppId：").append(appId).append("\n");
    }

    /**
     * 用于判断当前网络状态是不是可用
     */
    public static boolean checkNetStatusIsOK(Context context) {
        // A null context, no active network, or an active network that is not available all count
        // as not OK.
        if (context != null) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
            if (activeNetInfo != null) {
                return activeNetInfo.isAvailable();
            }
        }
        return false;
    }

    private void traceCommonInfo() {
        mTraceInfo.append("\n\n..................................\n\n");

        // 当前是否在连接网络
        boolean isConnected = LDNetManager.isNetworkConnected(context);
        String connectStatus = isConnected ? "已联网" : "未联网";
        mTraceInfo.append("当前是否联网： ").append(connectStatus).append("\n");

        // 当前网络类型
        String deviceNetType = LDNetManager.getNetWorkType(context);
        mTraceInfo.append("当前联网类型： ").append(deviceNetType).append("\n");

        // 获取本地IP
        String localIP = LDNetManager.getDeviceIPAdress(context);
        mTraceInfo.append("本地IP: ").append(localIP).append("\n");

        // 获取本地网关
        String gatewayIP = LDNetManager.getGatewayIPAddress(context);
        // This line has no trailing newline; the next section begins with its own blank lines.
        mTraceInfo.append("本地网关：").append(gatewayIP);

    }

    /**
     * 监测dns服务器质量
     */
    private void traceDNSInfo() {
        mTraceInfo.append("\n\n...............DNS解析结果:...................\n\n");

        // Resolves each host and logs its IP list, followed by the time taken in parentheses. The
        // DNS outcome never changes diagnoseResult.
        for (int i = 0; i < mDormains.size(); i++) {
            String dormain = mDormains.get(i);
            // 解析域名网
            DNSParseEntity mDnsParseEntity = LDNetManager.getDNSsWithDormain(dormain);
            //输出IP
            String dnsStr = mDnsParseEntity.mRemoteIpList.toString() + " (" + mDnsParseEntity.mUseTime + ")";

            mTraceInfo.append("域名：" + dormain).append("\n");
            mTraceInfo.append("  解析结果：").append(dnsStr).append("\n");
        }
    }

    /**
     * 记录网络质量
     */
    private void traceTCPInfo() {
        mTraceInfo.append("\n\n...............TCP握手测试:...................\n\n");
        // 域名网络诊断

        for (int i = 0; i < mDormains.size(); i++) {
            String dormain = mDormains.get(i);
            //域名
            mTraceInfo.append("域名：" + dormain).append("\n");

            // The empty list is replaced by the call below. Index 2, the third host, is probed on
            // port 7001, and the other hosts use connectToHost's own port choice.
            List<TCPParseEntity> list = new ArrayList<>();
            if (i == 2) {//im
                list = LDNetManager.connectToHost(context, dormain, 7001);
            } else {
                list = LDNetManager.connectToHost(context, dormain);
            }

            //判断结果
            if (list != null && list.size() > 0) {
                for (int j=0;j<list.size();j++){
                    TCPParseEntity entity = list.get(j);
                    if(!entity.isConnected){
                        diagnoseResult = NET_DIAGNOSE_ABNORMAL;
                    }

                    // Each line shows the address, the port and the entity's result value.
                    String connectResult = "IP：" + entity.mIp + " , port:" + entity.mPort + " , times: " + String.valueOf(entity.result);
                    mTraceInfo.append("  测试结果：").append(connectResult).append("\n");
                }
            } else {
                diagnoseResult = NET_DIAGNOSE_ABNORMAL;

                mTraceInfo.append("  测试结果：").append("DNS解析失败，主机未到达").append("\n");
            }
        }
    }

    /**
     * 监测ping
     */
    private void tracePingInfo() {
        mTraceInfo.append("\n\n...............ping测试:...................\n\n");

        // 域名网络诊断
        for (int i = 0; i < mDormainsQ.size(); i++) {
            String dormain = mDormainsQ.get(i);
            mTraceInfo.append("域名：" + dormain).append("\n");

            //ping
            String result = LDNetManager.pingToHost(dormain);

            mTraceInfo.append("  测试结果：\n").append(result).append("\n");

        }
    }

    /**
     * 监测traceroute
     */
    private void tracerouteInfo() {

        mTraceRouteInfo.append("\n\n...............traceroute测试:...................\n\n");

        // Traceroute targets one fixed host, the same one the TCP step probes on port 7001.
        String dormain = "im.medsite.example";
        mTraceRouteInfo.append("域名：" + dormain).append("\n");
        mTraceRouteInfo.append("  测试结果：\n");

        // 如果是traceroutei需要执行一段时间，注意使用监听
        LDNetManager.traceRouteToHost(dormain, new LDNetTraceRoute.LDNetTraceRouteListener() {
            @Override
            public void OnNetTraceUpdated(String step) {
                if (null == step) {
                    return;
                }
                //含 ms 或 *** 的结果行末尾补换行
                String validStep = step;
                // Step text containing ms or *** gets a trailing newline, such as a timed hop
                // line, while any other fragment is joined directly to the next piece.
                if (step.contains("ms") || step.contains("***")) {
                    validStep = step + "\n";
                }
                //回调不在主线程
                mTraceRouteInfo.append(validStep);
            }

            @Override
            public void OnNetTraceFinished() {
                // Route output joins the main report only here, after all blocking steps have
                // finished, so it always forms the end of the report.
                mTraceInfo.append(mTraceRouteInfo);

                // This message ends a run (the no-network path sends it too). If the trace never
                // finishes, nothing is saved and no callback is made.
                myHandler.sendEmptyMessage(HANDLER_WHAT_DIAGNOSE_FINISHED);

            }
        });
    }
}
