/*
 * Tests image messages to group 5001 against ImServer and a SiteServer file server. The success
 * path writes bytes to a cache file and sends a message that points at it. It then checks that the
 * sent content became a url, that the group's stored message holds that url, and that the url
 * serves the same bytes back. The two failure tests reach the upload while no file server is
 * running or while it answers empty, and expect code -102 in onSendFailed.
 */
package com.talriro.jupiter.client;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.fennotix.iViewApp.stub.SiteServer;
import com.google.gson.Gson;
import com.talriro.jupiter.bean.FileContentBean;
import com.talriro.jupiter.core.MsgType;
import com.talriro.jupiter.response.OperateResultResponse;
import com.talriro.jupiter.stub.ImServer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * An image message: its file uploaded to the file server the program's settings name, then the message
 * sent with the file's url, from which it downloads.
 */
public class WDChatManagerTest extends ImSdkTestBase {

    @Test
    public void imageMessageIsUploadedSentAndDownloaded() throws Exception {
        // Stopped in finally, so a failed assertion does not leave it running.
        SiteServer site = SiteServer.start();
        try {
            init(config());
            login();
            Result<OperateResultResponse> entered = new Result<>();
            // The sender enters group 5001 first, since that is the group the image is sent to.
            WDGroupManager.getInstance().entryApplyGroup(5001, 0, entered);
            await(entered);

            byte[] bytes = "not really a png".getBytes(StandardCharsets.UTF_8);
            WDMessage message = imageMessage(bytes);

            final List<WDMessage> sent = new CopyOnWriteArrayList<>();
            WDChatManager.getInstance().send(message, new SendListener(sent));
            await("sent", () -> !sent.isEmpty());
            // After a successful send the message content is the uploaded file's url; the group's
            // stored message must match it, and reading it must return the original bytes.
            String url = sent.get(0).getContent();
            assertEquals(url, ImServer.groupMessages(5001).get(0).getString("content"));
            assertArrayEquals(bytes, readAll(new URL(url)));
        } finally {
            site.stop();
        }
    }

    @Test
    public void imageSendTellsFailedUploadWhenFileServerIsDown() throws Exception {
        // No SiteServer is started in this test, so the upload has no file server to reach.
        assertImageUploadFails(config());
    }

    @Test
    public void imageSendTellsFailedUploadWhenFileServerAnswersEmpty() throws Exception {
        SiteServer site = SiteServer.start();
        try {
            WDCustomConfiguration config = config();
            // the download path answers 404 with no body to an upload
            config.fileRequestServer = "http://im.meeting.example:7080/file";
            assertImageUploadFails(config);
        } finally {
            site.stop();
        }
    }

    /** Logs in, enters group 5001 and sends an image there: the sender hears that the upload failed (-102). */
    private void assertImageUploadFails(WDCustomConfiguration config) throws Exception {
        init(config);
        login();
        Result<OperateResultResponse> entered = new Result<>();
        WDGroupManager.getInstance().entryApplyGroup(5001, 0, entered);
        await(entered);

        final List<Integer> failed = new CopyOnWriteArrayList<>();
        WDChatManager.getInstance().send(imageMessage("png".getBytes(StandardCharsets.UTF_8)), new FailListener(failed));
        await("send failed", () -> !failed.isEmpty());
        assertEquals(-102, (int) failed.get(0));
    }

    private static WDMessage imageMessage(byte[] bytes) throws Exception {
        // Every call writes to the same file name, so the previous test's image is overwritten.
        File image = new File(RuntimeEnvironment.getApplication().getCacheDir(), "xray.png");
        Files.write(image.toPath(), bytes);
        FileContentBean bean = new FileContentBean();
        bean.filePath = image.getAbsolutePath();
        bean.chatType = 2;
        bean.fileType = MsgType.TYPE_IMG.getValue();
        WDMessage message = WDMessage.MessageBuilder.build(MsgType.TYPE_IMG.getValue(), "", null, 0, false, 2, 5001, "");
        // The file details are serialized with Gson into the message's local text.
        message.setLocalText(new Gson().toJson(bean));
        return message;
    }

    /** Keeps the error codes of failed sends. */
    private static class FailListener extends SendListener {
        private final List<Integer> failed;

        FailListener(List<Integer> failed) {
            // The parent's success list is a throwaway; only the failure codes are kept.
            super(new CopyOnWriteArrayList<WDMessage>());
            this.failed = failed;
        }

        @Override
        public void onSendFailed(WDMessage message, int errCode, String errDes) {
            failed.add(errCode);
        }
    }

    private static byte[] readAll(URL url) throws Exception {
        try (java.io.InputStream in = url.openStream()) {
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            // read returns -1 at the end of the stream. The > 0 test also stops on a 0-byte read,
            // which a blocking read into a non-empty buffer does not return.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }
}
