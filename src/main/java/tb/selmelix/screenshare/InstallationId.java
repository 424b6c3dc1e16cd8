/*
 * Provides a per-installation identifier: a random UUID written once to a file named INSTALLATION
 * in the app's files directory and read back afterwards. The value is cached in a static field
 * after the first read, and the synchronized getter keeps concurrent first calls from both writing
 * the file.
 */
package tb.selmelix.screenshare;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.UUID;

public final class InstallationId {
    private static String cachedDeviceId;
    private static final String INSTALLATION_FILE_NAME = "INSTALLATION";

    public InstallationId() {
    }

    public static synchronized String getDeviceID(Context context) {
        if (cachedDeviceId == null) {
            File installation = new File(context.getFilesDir(), "INSTALLATION");

            try {
                if (!installation.exists()) {
                    writeInstallationFile(installation);
                }

                cachedDeviceId = readInstallationFile(installation);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }

        return cachedDeviceId;
    }

    private static String readInstallationFile(File installation) throws IOException {
        RandomAccessFile f = new RandomAccessFile(installation, "r");
        byte[] bytes = new byte[(int)f.length()];
        f.readFully(bytes);
        f.close();
        // Decodes with the platform default charset, the same one getBytes uses when writing.
        return new String(bytes);
    }

    private static void writeInstallationFile(File installation) throws IOException {
        FileOutputStream out = new FileOutputStream(installation);
        String id = UUID.randomUUID().toString();
        out.write(id.getBytes());
        out.close();
    }
}
