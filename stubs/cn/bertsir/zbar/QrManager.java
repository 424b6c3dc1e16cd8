package cn.bertsir.zbar;

import android.app.Activity;

import cn.bertsir.zbar.Qr.ScanResult;

/**
 * Plain stand-in for the zbar QR scanner, which is a camera device with a native decoder: a scan
 * waits for the code's text, which a try or a test hands in through {@link #onScanned(String)}.
 */
public class QrManager {
    private static final QrManager INSTANCE = new QrManager();
    private OnScanResultCallback callback;

    public static QrManager getInstance() {
        return INSTANCE;
    }

    public void startScan(Activity activity, OnScanResultCallback callback) {
        // Unlike zbar's, this opens no scanning screen; the scan only waits for onScanned.
        this.callback = callback;
    }

    /** The camera saw a code holding this text; the scan that waits for it ends. */
    public void onScanned(String content) {
        OnScanResultCallback waiting = callback;
        callback = null;
        if (waiting != null) {
            waiting.onScanSuccess(new ScanResult(content));
        }
    }

    public interface OnScanResultCallback {
        void onScanSuccess(ScanResult result);
    }
}
