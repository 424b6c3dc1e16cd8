/*
 * Checks that net-diagnosis reports reach a local site server through the SDK. A report file is
 * written under the log path's netdiagnose folder for today before init, and the test expects it
 * to be posted to the server's netReports list with its name, user key, type and Base64 content,
 * then removed from disk. A diagnosis run with no active network must call back with
 * NET_DIAGNOSE_ABNORMAL and still post a report. Each test starts its own server and stops it in
 * finally, so a failing assertion does not leave the server running.
 */
package com.talriro.jupiter.netdiagnose;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.util.Base64;

import com.fennotix.iViewApp.stub.SiteServer;
import com.talriro.jupiter.client.ImSdkTestBase;
import com.talriro.jupiter.client.WDCustomConfiguration;
import com.talriro.jupiter.stub.ImWebServer;
import com.talriro.jupiter.utils.DateUtils;
import com.talriro.jupiter.utils.InfoUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Diagnosis reports left from an earlier run are sent to the report server when the SDK starts, and
 * deleted once it took them; a diagnosis without network still reports and calls back.
 */
public class NetDiagnoseUtilsTest extends ImSdkTestBase {

    @Test
    public void storedReportsAreUploadedOnInit() throws Exception {
        SiteServer site = SiteServer.start();
        ImWebServer server = site.imWeb;
        try {
            WDCustomConfiguration config = config();
            config.logFilePath = new File(RuntimeEnvironment.getApplication().getFilesDir(), "imlog").getAbsolutePath();
            // Set before the file is written and before init, so the reporting code and the test
            // use the same log path.
            NetStatusFileManager.setParentPath(config.logFilePath);
            // The folder is named by today's date through DateUtils. The assertion below expects
            // the uploaded name to be that day plus .log, not the file's own name.
            String day = DateUtils.timestampToStringYMD(System.currentTimeMillis());
            File dir = new File(config.logFilePath, "netdiagnose/" + day);
            dir.mkdirs();
            Files.write(new File(dir, "1700000000.log").toPath(), "dns ok".getBytes(StandardCharsets.UTF_8));
            // The stored user id is what the report must carry as its userKey.
            InfoUtils.updateClientCurrentUserId(RuntimeEnvironment.getApplication(), String.valueOf(ME));

            init(config);
            // The upload is waited for rather than read at once after init.
            await("report uploaded", () -> !server.netReports.isEmpty());
            JSONObject report = server.netReports.get(0);
            assertEquals(day + ".log", report.getString("name"));
            assertEquals(String.valueOf(ME), report.getString("userKey"));
            assertEquals(3, report.getInt("type"));
            // The content field holds the file's bytes in Base64. trim drops any whitespace around
            // the decoded text before it is compared.
            String content = new String(Base64.decode(report.getString("content"), Base64.DEFAULT), StandardCharsets.UTF_8);
            assertEquals("dns ok", content.trim());
            // Deletion is checked only after the upload was seen.
            await("report deleted", () -> !new File(dir, "1700000000.log").exists());
        } finally {
            site.stop();
        }
    }

    @Test
    public void diagnoseWithoutNetworkCallsBackAbnormal() throws Exception {
        SiteServer site = SiteServer.start();
        try {
            init(config());
            InfoUtils.updateClientCurrentUserId(RuntimeEnvironment.getApplication(), String.valueOf(ME));
            // With a null active NetworkInfo there is no network, which is the case expected to
            // end abnormal.
            shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                    .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
            NetDiagnoseUtils diagnose = new NetDiagnoseUtils();
            // Holds the result code the callback sets. 0 means it has not been called yet, which
            // is what the wait below tests.
            AtomicInteger result = new AtomicInteger();
            diagnose.setCallBack(result::set);

            diagnose.startDiagnose(RuntimeEnvironment.getApplication(), "MEETING_APP");
            await("diagnosis finished", () -> result.get() != 0);
            assertEquals(NetDiagnoseUtils.NET_DIAGNOSE_ABNORMAL, result.get());
            // Even the abnormal result leads to an uploaded report.
            await("report uploaded", () -> !site.imWeb.netReports.isEmpty());
        } finally {
            site.stop();
        }
    }
}
