package cn.bertsir.zbar.Qr;

/**
 * Replacement for the zbar scanner's result: the text the scanned code holds.
 */
public class ScanResult {
    public String content;

    public ScanResult(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }
}
