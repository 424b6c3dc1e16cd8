package com.talriro.jupiter.local;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.util.Base64;

import com.talriro.jupiter.client.ImSdkTestBase;
import com.talriro.jupiter.client.WDCustomConfiguration;
import com.talriro.jupiter.core.WDService;
import com.talriro.jupiter.stub.ImWebServer;
import com.talriro.jupiter.stub.ShadowWDNativeManager;

import org.json.JSONObject;
import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipInputStream;

/**
 * The IM core asks for a day's log: LocalMonitorManager zips it and uploads it to the report server.
 */
public class LocalMonitorManagerTest extends ImSdkTestBase {

    @Test
    public void dayLogIsZippedAndUploaded() throws Exception {
        ImWebServer server = ImWebServer.start("k");
        try {
            WDCustomConfiguration config = config();
            config.reportServer = server.url();
            init(config);
            File log = new File(WDService.mConfigInner.logFilePath, WDService.mConfigInner.namePrefix + "_20261201.xlog");
            log.getParentFile().mkdirs();
            Files.write(log.toPath(), "login ok".getBytes(StandardCharsets.UTF_8));

            ShadowWDNativeManager.sdkHelper.sendLog(server.url() + "/monitor/userLog/upload", "20261201");
            await("log uploaded", () -> !server.userLogs.isEmpty());
            JSONObject report = server.userLogs.get(0);
            assertEquals("wedoctor_20261201.zip", report.getString("name"));
            assertEquals("20261201", report.getString("logTime"));
            assertEquals("MEETING_APP", report.getString("appId"));
            ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(Base64.decode(report.getString("content"), Base64.DEFAULT)));
            assertEquals(log.getName(), zip.getNextEntry().getName());
            await("zip deleted", () -> !new File(log.getParent(), "wedoctor_20261201.zip").exists());
            assertFalse(new File(log.getParent(), "wedoctor_20261201.zip").exists());
        } finally {
            server.stop();
        }
    }
}
