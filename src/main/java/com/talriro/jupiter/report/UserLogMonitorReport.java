package com.talriro.jupiter.report;

/**
 * One zipped log file to upload to the report server, with who and when it belongs to.
 */
public class UserLogMonitorReport {
    public String filePath;
    public String reportKey;
    public String userKey;
    public String appId;
    public String name;
    public int type;
    public String logTime;
    public String deviceId;
    /** Upload address asked by the IM core; empty means the report server's. */
    public String requestBaseUrl;

    /**
     * requestBaseUrl is not set here, so it stays null until assigned.
     */
    public UserLogMonitorReport(String filePath, String reportKey, String userKey, String appId, String name,
                                int type, String logTime, String deviceId) {
        this.filePath = filePath;
        this.reportKey = reportKey;
        this.userKey = userKey;
        this.appId = appId;
        this.name = name;
        this.type = type;
        this.logTime = logTime;
        this.deviceId = deviceId;
    }

    @Override
    public String toString() {
        // This includes requestBaseUrl, so the log shows which address an upload was meant for.
        return "UserLogMonitorReport{filePath=" + filePath + ", reportKey=" + reportKey + ", userKey=" + userKey
                + ", appId=" + appId + ", name=" + name + ", type=" + type + ", logTime=" + logTime
                + ", deviceId=" + deviceId + ", requestBaseUrl=" + requestBaseUrl + "}";
    }
}
