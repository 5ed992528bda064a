/*
 * Converts text to and from a hex-encoded GZIP form, and pulls one named file out of a ZIP stream
 * into a directory. gzipCompress gzips the string's bytes and hex-encodes them through
 * CryptoUtil.toHex. gzipDecompress reverses that with CryptoUtil.hexToBytes and a GZIPInputStream.
 * decodeText first AES-decrypts its input with CryptoUtil under DerivedKeyCache's default key,
 * then hands the result to gzipDecompress. extractZipEntry walks the entries in stream order and
 * checks each name with resolveInside, which rejects names that resolve outside the root; it
 * creates directory entries and writes only the first matching file. runDemo compresses a JSON
 * literal and logs the lengths before and after.
 */
package com.talmetor.english.tools;

import com.brinotia.base.util.crypto.CryptoUtil;
import com.brinotia.base.util.crypto.DerivedKeyCache;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class CompressUtils {
    /**
     * Shared logger; only runDemo writes to it.
     */
    private final static Log log = LogFactory.getLog(CompressUtils.class);

    /**
     * 解密数据, 再GZIP解压缩
     */
    public static String decodeText(String content) {
        // The decrypted plaintext must itself be a hex string of GZIP bytes, because
        // gzipDecompress hex-decodes it before inflating.
        String s = CryptoUtil.decryptAes(content, DerivedKeyCache.getDefaultKey());
        s = gzipDecompress(s);
        // gzipDecompress returns null for null input or when an IOException occurs, so trimming is
        // guarded.
        if (s != null) {
            s = s.trim();
        }
        return s;
    }

    /**
     * GZIP压缩
     *
     * @param text 待压缩字符串
     */
    public static String gzipCompress(String text) {
        // Null and empty input come back unchanged rather than hex-encoded, so gzipCompress("")
        // returns "".
        String res = text;

        if ((text != null) && (text.length() != 0)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            GZIPOutputStream s = null;

            try {
                s = new GZIPOutputStream(out);
                // getBytes() uses the platform default charset, matching out.toString() in
                // gzipDecompress, so a round trip relies on the same default on both sides.
                s.write(text.getBytes());
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    if (s != null) {
                        // Closing the GZIP stream writes the final deflate block and trailer into
                        // out, which is why out is read only after this finally block.
                        s.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Runs after the finally block, so any bytes written before an IOException are still
            // hex-encoded and returned.
            res = CryptoUtil.toHex(out.toByteArray());
        }
        return res;
    }

    /**
     * GZIP解压缩
     */
    public static String gzipDecompress(String text) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        GZIPInputStream in = null;
        ByteArrayInputStream bi = null;
        String s = null;
        try {
            // A null input returns null at once; the finally block still runs but only out is
            // non-null there.
            if (text == null) {
                return s;
            }
            byte[] bytes = CryptoUtil.hexToBytes(text);
            bi = new ByteArrayInputStream(bytes);
            in = new GZIPInputStream(bi);
            byte[] buf = new byte[1024];
            int num;
            // Copies in chunks of up to 1024 bytes until read returns -1; for example, 2500
            // decompressed bytes may arrive as 1024, 1024 and 452.
            while ((num = in.read(buf)) != -1) {
                out.write(buf, 0, num);
            }
            // ByteArrayOutputStream.toString() decodes the collected bytes with the platform
            // default charset.
            s = out.toString();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Each stream is closed separately and close failures are ignored, so one failing
            // close does not stop the others or change the result.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
            if (bi != null) {
                try {
                    bi.close();
                } catch (IOException e) {
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                }
            }
        }
        return s;
    }

    /**
     * 解压文件
     *
     * @param in       输入流
     * @param path     解压根路径
     * @param fileName 指定解压文件名称
     * @return 返回解压文件地址
     */
    public static String extractZipEntry(InputStream in, String path, String fileName) {
        // Stays null unless the requested file entry is found and written, so null covers both
        // "not found" and any exception.
        String res = null;
        ZipInputStream zis;
        try {
            zis = new ZipInputStream(in);
        /* 创建目录 */
            new File(path).mkdir();
        /* 创建文件 */
            ZipEntry nextEntry = zis.getNextEntry();

            while (nextEntry != null) {
                String name = nextEntry.getName();
                // Entries whose canonical path falls outside the root come back as null and are
                // skipped without being created.
                File target = resolveInside(path, name);
                if (target == null) {
                    nextEntry = zis.getNextEntry();
                    continue;
                }
                if (nextEntry.isDirectory()) {
                    // Only one level is created, so a nested directory is created only if its
                    // parent already exists.
                    target.mkdir();
                } else {
                    // name is the entry's full stored path, so fileName must include any folders,
                    // e.g. "data/a.txt", compared ignoring case. Non-matching file entries are
                    // passed over without writing anything.
                    if (name.equalsIgnoreCase(fileName)) {
                        // If the file already exists, createNewFile returns false and the
                        // FileOutputStream below truncates it.
                        target.createNewFile();
                        FileOutputStream fos = new FileOutputStream(target);
                        try {
                            byte[] buf = new byte[1024];
                            int readNum = 0;
                            // On a ZipInputStream, read returns -1 at the end of the current
                            // entry, not of the whole archive, so this copies exactly one entry.
                            while ((readNum = zis.read(buf)) != -1) {
                                fos.write(buf, 0, readNum);
                            }
                        } finally {
                            fos.close();
                        }
                        // The returned path is the joined root and entry name, not the canonical
                        // form.
                        res = target.getPath();
                        // Stops at the first match, so later entries with the same name are never
                        // read.
                        break;
                    }
                }
                nextEntry = zis.getNextEntry();
            }
            // Closing the ZipInputStream also closes the caller's InputStream.
            zis.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

    /**
     * Canonicalises both paths and accepts the target only if it equals the root or starts with
     * the root plus a separator. For example, with root "/data/out", the name "a/b.txt" gives
     * "/data/out/a/b.txt", which is accepted, while "../etc/x" gives "/data/etc/x", which is
     * rejected (null). Adding the separator to the prefix stops "/data/outx/y" from counting as
     * inside "/data/out". The endsWith check avoids a doubled separator when the canonical root
     * already ends with one, as a filesystem root does. getCanonicalPath may throw IOException,
     * which reaches extractZipEntry's catch.
     */
    private static File resolveInside(String path, String name) throws IOException {
        String basePath = new File(path + File.separator).getCanonicalPath();
        File f = new File(path + File.separator + name);
        String targetPath = f.getCanonicalPath();
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        if (!targetPath.equals(basePath) && !targetPath.startsWith(prefix)) {
            return null;
        }
        return f;
    }

    public static void runDemo(String[] args) {

        // Sample JSON payload built by concatenation, used only to measure the compressed length.
        String text = "{\"idiomNum\":10," +
                "\"idioms\":[" +
                "{" +
                "\"level\":0," +
                "\"mean\":\"形容春色正浓，情趣盎然。\"," +
                "\"name\":\"\u7ea2\u674f\u51fa\u5899\"," +
                "\"ori\":\"0\"," +
                "\"positions\":[" +
                "{\"cloumnY\":5,\"id\":0,\"isVisible\":false,\"rowX\":9,\"text\":\"\u7ea2\"}," +
                "{\"cloumnY\":6,\"id\":1,\"isVisible\":false,\"rowX\":9,\"text\":\"\u674f\"}," +
                "{\"cloumnY\":7,\"id\":2,\"isVisible\":false,\"rowX\":9,\"text\":\"\u51fa\"}," +
                "{\"cloumnY\":8,\"id\":3,\"isVisible\":true,\"rowX\":9,\"text\":\"\u5899\"}" +
                "],\"pronounce\":\"h\u00f3ng x\u00ecng ch\u016b qi\u00e1ng\",\"sequence\":1,\"visablePos\":[0,0,0,1]" +
                "}," +
                "{" +
                "\"level\":0," +
                "\"mean\":\"喜欢、\u607c\u6012、悲哀、快乐。泛指人的各种不同的感情。\"," +
                "\"name\":\"\u559c\u6012\u54c0\u4e50\"," +
                "\"ori\":\"0\"," +
                "\"positions\":[" +
                "{\"cloumnY\":0,\"id\":0,\"isVisible\":false,\"rowX\":8,\"text\":\"\u559c\"}," +
                "{\"cloumnY\":1,\"id\":1,\"isVisible\":false,\"rowX\":8,\"text\":\"\u6012\"}," +
                "{\"cloumnY\":2,\"id\":2,\"isVisible\":true,\"rowX\":8,\"text\":\"\u54c0\"}," +
                "{\"cloumnY\":3,\"id\":3,\"isVisible\":false,\"rowX\":8,\"text\":\"\u4e50\"}" +
                "],\"pronounce\":\"x\u01d0 n\u00f9 \u0101i l\u00e8\",\"sequence\":2,\"visablePos\":[0,0,1,0]" +
                "}," +
                "{" +
                "\"level\":0," +
                "\"mean\":\"说出话来就成文章。形容文思敏捷，口才好。\"," +
                "\"name\":\"\u51fa\u53e3\u6210\u7ae0\"," +
                "\"ori\":\"1\"," +
                "\"positions\":[" +
                "{\"cloumnY\":7,\"id\":0,\"isVisible\":false,\"rowX\":9,\"text\":\"\u51fa\"}," +
                "{\"cloumnY\":7,\"id\":1,\"isVisible\":false,\"rowX\":8,\"text\":\"\u53e3\"}," +
                "{\"cloumnY\":7,\"id\":2,\"isVisible\":false,\"rowX\":7,\"text\":\"\u6210\"}," +
                "{\"cloumnY\":7,\"id\":3,\"isVisible\":true,\"rowX\":6,\"text\":\"\u7ae0\"}" +
                "],\"pronounce\":\"ch\u016b k\u01d2u ch\u00e9ng zh\u0101ng\",\"sequence\":3,\"visablePos\":[0,0,0,1]" +
                "}," +
                "{" +
                "\"level\":0," +
                "\"mean\":\"形容思想和学识广博高深。\"," +
                "\"name\":\"\u535a\u5927\u7cbe\u6df1\"," +
                "\"ori\":\"0\"," +
                "\"positions\":[" +
                "{\"cloumnY\":1,\"id\":0,\"isVisible\":true,\"rowX\":6,\"text\":\"\u535a\"}," +
                "{\"cloumnY\":2,\"id\":1,\"isVisible\":false,\"rowX\":6,\"text\":\"\u5927\"}," +
                "{\"cloumnY\":3,\"id\":2,\"isVisible\":false,\"rowX\":6,\"text\":\"\u7cbe\"}," +
                "{\"cloumnY\":4,\"id\":3,\"isVisible\":false,\"rowX\":6,\"text\":\"\u6df1\"}" +
                "],\"pronounce\":\"b\u00f3 d\u00e0 j\u012bng sh\u0113n\",\"sequence\":4,\"visablePos\":[1,0,0,0]" +
                "}," +
                "{" +
                "\"level\":0," +
                "\"mean\":\"指最可悲哀的事，莫过于思想\u987d\u949d，麻木不仁。\"," +
                "\"name\":\"\u54c0\u83ab\u5927\u4e8e\u5fc3\u6b7b\"," +
                "\"ori\":\"1\"," +
                "\"positions\":[" +
                "{\"cloumnY\":2,\"id\":0,\"isVisible\":true,\"rowX\":8,\"text\":\"\u54c0\"}," +
                "{\"cloumnY\":2,\"id\":1,\"isVisible\":false,\"rowX\":7,\"text\":\"\u83ab\"}," +
                "{\"cloumnY\":2,\"id\":2,\"isVisible\":false,\"rowX\":6,\"text\":\"\u5927\"}," +
                "{\"cloumnY\":2,\"id\":3,\"isVisible\":false,\"rowX\":5,\"text\":\"\u4e8e\"}," +
                "{\"cloumnY\":2,\"id\":4,\"isVisible\":true,\"rowX\":4,\"text\":\"\u5fc3\"}," +
                "{\"cloumnY\":2,\"id\":5,\"isVisible\":false,\"rowX\":3,\"text\":\"\u6b7b\"}" +
                "],\"pronounce\":\"\u0101i m\u00f2 d\u00e0 y\u00fa x\u012bn s\u01d0\",\"sequence\":5,\"visablePos\":[1,0,0,0,1,0]" +
                "}," +
                "{" +
                "\"level\":0," +
                "\"mean\":\"有意使人处于无法生存下去的境地。\"," +
                "\"name\":\"\u7f6e\u4e4b\u6b7b\u5730\"," +
                "\"ori\":\"0\"," +
                "\"positions\":[" +
                "{\"cloumnY\":0,\"id\":0,\"isVisible\":true,\"rowX\":3,\"text\":\"\u7f6e\"}," +
                "{\"cloumnY\":1,\"id\":1,\"isVisible\":false,\"rowX\":3,\"text\":\"\u4e4b\"}," +
                "{\"cloumnY\":2,\"id\":2,\"isVisible\":false,\"rowX\":3,\"text\":\"\u6b7b\"}," +
                "{\"cloumnY\":3,\"id\":3,\"isVisible\":true,\"rowX\":3,\"text\":\"\u5730\"}" +
                "],\"pronounce\":\"zh\u00ec zh\u012b s\u01d0 d\u00ec\",\"sequence\":6,\"visablePos\":[0,0,0,1]" +
                "}," +
                "{" +
                "\"level\":0," +
                "\"mean\":\"把赤诚的心交给人家。比喻真心待人。\"," +
                "\"name\":\"\u63a8\u5fc3\u7f6e\u8179\"," +
                "\"ori\":\"1\"," +
                "\"positions\":[" +
                "{\"cloumnY\":0,\"id\":0,\"isVisible\":false,\"rowX\":5,\"text\":\"\u63a8\"}," +
                "{\"cloumnY\":0,\"id\":1,\"isVisible\":false,\"rowX\":4,\"text\":\"\u5fc3\"}," +
                "{\"cloumnY\":0,\"id\":2,\"isVisible\":true,\"rowX\":3,\"text\":\"\u7f6e\"}," +
                "{\"cloumnY\":0,\"id\":3,\"isVisible\":true,\"rowX\":2,\"text\":\"\u8179\"}" +
                "],\"pronounce\":\"tu\u012b x\u012bn zh\u00ec f\u00f9\",\"sequence\":7,\"visablePos\":[0,0,1,1]" +
                "}," +
                "{" +
                "\"level\":0," +
                "\"mean\":\"比喻人民生活极端\u75db苦。\"," +
                "\"name\":\"\u6c34\u6df1\u706b\u70ed\"," +
                "\"ori\":\"1\"," +
                "\"positions\":[" +
                "{\"cloumnY\":4,\"id\":0,\"isVisible\":true,\"rowX\":7,\"text\":\"\u6c34\"}," +
                "{\"cloumnY\":4,\"id\":1,\"isVisible\":false,\"rowX\":6,\"text\":\"\u6df1\"}," +
                "{\"cloumnY\":4,\"id\":2,\"isVisible\":false,\"rowX\":5,\"text\":\"\u706b\"}," +
                "{\"cloumnY\":4,\"id\":3,\"isVisible\":true,\"rowX\":4,\"text\":\"\u70ed\"}" +
                "],\"pronounce\":\"shu\u01d0 sh\u0113n hu\u01d2 r\u00e8\",\"sequence\":8,\"visablePos\":[1,0,0,1]" +
                "}," +
                "{" +
                "\"level\":0," +
                "\"mean\":\"形容群众性的活动情绪热烈，气氛高涨\"," +
                "\"name\":\"\u70ed\u706b\u671d\u5929\"," +
                "\"ori\":\"0\"," +
                "\"positions\":[" +
                "{\"cloumnY\":4,\"id\":0,\"isVisible\":true,\"rowX\":4,\"text\":\"\u70ed\"}," +
                "{\"cloumnY\":5,\"id\":1,\"isVisible\":false,\"rowX\":4,\"text\":\"\u706b\"}," +
                "{\"cloumnY\":6,\"id\":2,\"isVisible\":true,\"rowX\":4,\"text\":\"\u671d\"}," +
                "{\"cloumnY\":7,\"id\":3,\"isVisible\":false,\"rowX\":4,\"text\":\"\u5929\"}" +
                "],\"pronounce\":\"r\u00e8 hu\u01d2 ch\u00e1o ti\u0101n\",\"sequence\":9,\"visablePos\":[1,0,1,0]" +
                "}," +
                "{" +
                "\"level\":0," +
                "\"mean\":\"指绝对正确，不能改变的道理。也指理所当然的事。\"," +
                "\"name\":\"\u5929\u7ecf\u5730\u4e49\"," +
                "\"ori\":\"1\"," +
                "\"positions\":[" +
                "{\"cloumnY\":7,\"id\":0,\"isVisible\":false,\"rowX\":4,\"text\":\"\u5929\"}," +
                "{\"cloumnY\":7,\"id\":1,\"isVisible\":false,\"rowX\":3,\"text\":\"\u7ecf\"}," +
                "{\"cloumnY\":7,\"id\":2,\"isVisible\":false,\"rowX\":2,\"text\":\"\u5730\"}," +
                "{\"cloumnY\":7,\"id\":3,\"isVisible\":false,\"rowX\":1,\"text\":\"\u4e49\"}" +
                "],\"pronounce\":\"ti\u0101n j\u012bng d\u00ec y\u00ec\",\"sequence\":10,\"visablePos\":[0,0,0,0]" +
                "}" +
                "]," +
                "\"level\":1" +
                "}";

        log.info("text length = " + text.length());

        // gzip 压缩
        String gzipZipStr = CompressUtils.gzipCompress(text);
        // Logs the length of the hex string returned by gzipCompress, not the raw GZIP byte count.
        log.info("gzip zipStr length = " + gzipZipStr.length());

    }
}
