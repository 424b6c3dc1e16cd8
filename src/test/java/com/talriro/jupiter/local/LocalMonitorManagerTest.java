/*
 * Plays the IM core's two requests to the report server named in the program's settings: upload a
 * day's log, and report a network check. A SiteServer is started before each test and stopped
 * after it, and its imWeb collects what arrives in userLogs and netReports. The native side is
 * driven through the sdkHelper and config that ShadowWDNativeManager holds after init, so init
 * must run first.
 */
package com.talriro.jupiter.local;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import com.fennotix.iViewApp.stub.SiteServer;
import com.talriro.jupiter.client.ImSdkTestBase;
import com.talriro.jupiter.core.WDService;
import com.talriro.jupiter.stub.ImWebServer;
import com.talriro.jupiter.stub.ShadowWDNativeManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipInputStream;

/**
 * The IM core's asks to LocalMonitorManager, with the report server the program's own settings
 * name: a day's log zipped and uploaded, and the network check's report.
 */
public class LocalMonitorManagerTest extends ImSdkTestBase {
    private SiteServer site;
    private ImWebServer server;

    @Before
    public void startSite() throws Exception {
        site = SiteServer.start();
        server = site.imWeb;
    }

    @After
    public void stopSite() {
        site.stop();
    }

    @Test
    public void dayLogIsZippedAndUploaded() throws Exception {
        init(config());
        // The log is named namePrefix, an underscore, the day, then .xlog, inside logFilePath; the
        // day passed to sendLog must match it.
        File log = new File(WDService.mConfigInner.logFilePath, WDService.mConfigInner.namePrefix + "_20261201.xlog");
        log.getParentFile().mkdirs();
        Files.write(log.toPath(), "login ok".getBytes(StandardCharsets.UTF_8));

        ShadowWDNativeManager.sdkHelper.sendLog(ShadowWDNativeManager.config.reportServer + "/monitor/userLog/upload", "20261201");
        // The upload is asynchronous, so the test waits on the list.
        await("log uploaded", () -> !server.userLogs.isEmpty());
        JSONObject report = server.userLogs.get(0);
        // The zip is named wedoctor_ plus the day.
        assertEquals("wedoctor_20261201.zip", report.getString("name"));
        assertEquals("20261201", report.getString("logTime"));
        assertEquals("MEETING_APP", report.getString("appId"));
        // content carries the zip bytes in Base64; decoding it and reading the first entry shows
        // what was packed.
        ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(Base64.decode(report.getString("content"), Base64.DEFAULT)));
        assertEquals(log.getName(), zip.getNextEntry().getName());
        // The zip is removed after the upload, possibly after the report has arrived, hence the
        // wait.
        await("zip deleted", () -> !new File(log.getParent(), "wedoctor_20261201.zip").exists());
        assertFalse(new File(log.getParent(), "wedoctor_20261201.zip").exists());
    }

    @Test
    public void netCheckReportReachesReportServer() throws Exception {
        init(config());
        login();
        ShadowWDNativeManager.sdkHelper.checkNetStatus();
        await("network report", () -> !server.netReports.isEmpty());
        JSONObject report = server.netReports.get(0);
        assertEquals("MEETING_APP", report.getString("appId"));
        String content = new String(Base64.decode(report.getString("content"), Base64.DEFAULT), StandardCharsets.UTF_8);
        // The decoded report mentions the site's IM host; if the check fails, the content is
        // printed.
        assertTrue(content, content.contains("im.medsite.example"));
    }
}
