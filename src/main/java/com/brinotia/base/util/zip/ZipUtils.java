/*
 * Extracts every entry of a zip file into a target directory, creating folders as needed, and can
 * delete the archive afterwards.
 */
package com.brinotia.base.util.zip;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipUtils {

    /**
     * 解压 zip 到目录
     *
     * @param deleteZip 解压完成后是否删除 zip 文件
     */
    public static void unzip(String zipPath, String destDir, boolean deleteZip) throws IOException {
        File dest = new File(destDir);
        dest.mkdirs();
        // The trailing separator makes the prefix test exact: with target /data/out, an entry
        // resolving to /data/outside fails the check instead of matching.
        String destCanonical = dest.getCanonicalPath() + File.separator;
        try (ZipFile zip = new ZipFile(zipPath)) {
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                File out = new File(dest, entry.getName());
                // An entry whose canonical path leaves the target, for example ../x, aborts the
                // whole extraction with an IOException; files already written stay on disk.
                if (!out.getCanonicalPath().startsWith(destCanonical)) {
                    throw new IOException("zip entry outside target: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                // A file entry may come before its directory entry, so parent folders are created
                // here as well.
                out.getParentFile().mkdirs();
                try (InputStream in = zip.getInputStream(entry); OutputStream os = new FileOutputStream(out)) {
                    byte[] buf = new byte[8192];
                    int n;
                    while ((n = in.read(buf)) > 0) {
                        os.write(buf, 0, n);
                    }
                }
            }
        }
        // The archive is deleted only when extraction ended without an exception; the result of
        // delete is ignored.
        if (deleteZip) {
            new File(zipPath).delete();
        }
    }
}
