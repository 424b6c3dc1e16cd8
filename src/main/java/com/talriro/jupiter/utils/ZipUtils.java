/*
 * Writes a file or folder tree into a zip stream by recursion. toZip picks the root entry name,
 * and add walks folders, writing one entry per file with slash-separated paths.
 */
package com.talriro.jupiter.utils;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ZipUtils {

    /**
     * Zips a file or a folder into out and closes it; keepDir keeps the folder's own name in the entries.
     */
    public static void toZip(String src, OutputStream out, boolean keepDir) {
        File source = new File(src);
        try (ZipOutputStream zos = new ZipOutputStream(out)) {
            // For example, a folder logs holding a.txt gives the entry logs/a.txt with keepDir and
            // a.txt without it, while a single file always keeps its own name.
            add(zos, source, keepDir || source.isFile() ? source.getName() : "");
        } catch (IOException e) {
            // An IOException is rethrown unchecked with the path, after try-with-resources has
            // closed the stream.
            throw new RuntimeException("zip failed: " + src, e);
        }
    }

    private static void add(ZipOutputStream zos, File file, String name) throws IOException {
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            // listFiles returns null on an I/O error, and such a folder adds nothing; empty
            // folders make no entry at all.
            if (children != null) {
                for (File child : children) {
                    add(zos, child, name.isEmpty() ? child.getName() : name + "/" + child.getName());
                }
            }
            return;
        }
        zos.putNextEntry(new ZipEntry(name));
        Files.copy(file.toPath(), zos);
        zos.closeEntry();
    }
}
