/*
 * Android file-system helpers: they delete directory trees, save bitmaps as JPEG files, read and
 * write whole files as strings, read assets, check free space on external storage, and copy a
 * database file into the app's database path. Most failures are caught here, and their stack
 * traces are printed or logged instead of thrown. Callers learn about failure only from a boolean
 * or null result, or not at all. deleteFile and clearDirectory run chmod on the path before
 * deleting it. Each chmod call blocks for at least 600 ms, so clearing a directory with three
 * entries takes at least 1.8 s.
 */
package com.brinotia.base.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;
import android.util.Log;

import com.brinotia.base.util.ErrorReporter;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;

public class FileUtils {
	private static final String TAG = FileUtils.class.getSimpleName();

	/**
	 * Only delegates to chmod, so it has the same blocking cost and the same silent handling of
	 * failure.
	 */
	public static void applyPermission(String file) {
		chmod(file);
	}

	/**
	 * Runs the command through Runtime.exec(String), which splits the command on whitespace, so a
	 * path that contains spaces reaches chmod as several arguments. Any exception, including an
	 * interrupted wait, is printed and not rethrown.
	 */
	public static void chmod(String filePath) {
		Process process = null;
		try {
			process = Runtime.getRuntime().exec("chmod 0777  " + filePath);
			process.waitFor();
			// The chmod runs in a separate process that is waited on. A fixed 600 ms sleep
			// follows before the caller goes on, so every call blocks for at least
			// that long.
			Thread.sleep(600);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Closes all three process streams and destroys the process even when exec succeeded
			// but waiting failed, so the process's handles are released.
			if (process != null) {
				closeQuietly(process.getOutputStream());
				closeQuietly(process.getInputStream());
				closeQuietly(process.getErrorStream());
				process.destroy();
			}
		}
	}

	/**
	 * Ignores a null argument and prints a failed close, so it can be called from finally blocks
	 * on streams that were never opened.
	 */
	private static void closeQuietly(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Removes every child of the directory but keeps the directory itself. A missing path or a
	 * path that is not a directory returns without doing anything.
	 */
	public static void clearDirectory(String path) {
		File file = new File(path);
		if ((file == null) || !file.exists() || !file.isDirectory()) {
			return;
		}
		File[] files = file.listFiles();
		if (files != null) {
			for (int i = 0; i < files.length; i++) {
				deleteFile(files[i].getAbsolutePath());
			}
		}
	}


	/**
	 * Deletes recursively. An empty path or a missing file is logged and skipped, and each result
	 * is only logged, so the caller cannot see whether the delete succeeded.
	 */
	public static void deleteFile(String sPath) {
		if (TextUtils.isEmpty(sPath)) {
			Log.i("deleteFile", "deleteFile returned by path is empty");
			return;
		}
		File file = new File(sPath);
		if (file == null || !file.exists()) {
			Log.i("deleteFile", "deleteFile returned by file not exist");
			return;
		}
		chmod(sPath);
		// Subdirectories are recursed into, which also runs chmod on each of them, while plain
		// files inside are deleted directly. The directory is deleted last because File.delete
		// removes only empty directories, so it goes only if all its children went.
		if (file.isDirectory()) {
			File[] files = file.listFiles();
			if (files != null) {
				for (int i = 0; i < files.length; i++) {
					File dir = files[i];
					if (dir.isDirectory() && files.length > 0) {
						deleteFile(dir.getAbsolutePath());
					} else {
						Boolean isSuccess = dir.delete();
						Log.i("deleteFile", "deleteFile isSuccess1="
								+ isSuccess + "  " + dir.getPath());
					}
				}
			}
			Boolean isSuccess = file.delete();
			Log.i("deleteFile", "deleteFile isSuccess2=" + isSuccess + "  "
					+ file.getPath());
		} else {
			Boolean isSuccess = file.delete();
			Log.i("deleteFile", "deleteFile isSuccess3=" + isSuccess + "  "
					+ file.getPath());
		}
	}

	public static File saveBitmap(Bitmap bitmap, String savePath) {

		// Creates the parent directories when a '/' comes after the first char: "/sdcard/a/b.jpg"
		// creates "/sdcard/a", while "/b.jpg" has its '/' at index 0 and creates nothing.
		if (savePath.lastIndexOf("/") > 0) {
			String saveparent = savePath
					.substring(0, savePath.lastIndexOf("/"));
			File saveparentfile = new File(saveparent);
			if (!saveparentfile.exists() && !saveparentfile.isDirectory()) {
				saveparentfile.mkdirs();
			}
		}
		File file = new File(savePath);
		// Any existing file is removed first, so the stream writes a new file.
		if (file.exists()) {
			file.delete();
		}
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			// Writes the bitmap as JPEG at quality 100, the highest setting.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.flush();
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeQuietly(out);
		}
		// The File is returned even when compressing or writing failed, so its existence is the
		// only sign of success.
		return file;
	}

	/**
	 * With an empty message or a null file this only logs and returns the file argument unchanged,
	 * which may be null.
	 */
	public static File writeStringToFile(String message, File file) {
		if (TextUtils.isEmpty(message) || file == null) {
			Logger.error("writeStringToFile returned by  message is null or file is null");
			return file;
		}
		try {
			if (!file.exists()) {
				file.createNewFile();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		BufferedWriter writer = null;
		try {
			// FileWriter without the append flag replaces any earlier content and encodes with the
			// platform default charset.
			writer = new BufferedWriter(new FileWriter(file));
			writer.write(message);

		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (writer != null) {
					writer.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		Logger.debug("writeStringToFile file " + file.getPath());
		return file;
	}

	/**
	 * A missing file gives "". If opening the stream fails, the buffer is never created and null
	 * is returned. If a read fails partway, the bytes read so far are returned.
	 */
	public static String readStringFromFile(File file) {
		String logString = null;
		if (!file.exists()) {
			Logger.error("readStringFromFile returned by file not exit");
			return "";
		}

		ByteArrayOutputStream byteArrayOutputStream = null;
		InputStream inStream = null;
		try {
			inStream = new FileInputStream(file);
			byteArrayOutputStream = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len = 0;
			while ((len = inStream.read(buffer, 0, buffer.length)) != -1) {
				byteArrayOutputStream.write(buffer, 0, len);
			}

		} catch (IOException e) {
			Logger.error(e.toString());
		} finally {
			closeQuietly(inStream);
		}
		// Decodes with the platform default charset, so the text matches writeStringToFile only
		// when both use the same default.
		if (byteArrayOutputStream != null) {
			byte[] data = byteArrayOutputStream.toByteArray();
			logString = new String(data);
		}
		return logString;
	}

	/**
	 * Same read loop as readStringFromFile, but a missing or unopenable asset gives null, because
	 * open throws before the buffer exists.
	 */
	public static String readAssetAsString(Context context, String fileName) {
		String logString = null;
		AssetManager assetMgr = context.getResources().getAssets();
		ByteArrayOutputStream byteArrayOutputStream = null;
		InputStream inStream = null;
		try {
			// Opens the asset by its path relative to the app's assets folder.
			inStream = assetMgr.open(fileName);
			byteArrayOutputStream = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len = 0;
			while ((len = inStream.read(buffer, 0, buffer.length)) != -1) {
				byteArrayOutputStream.write(buffer, 0, len);
			}

		} catch (IOException e) {
			Logger.error(e.toString());
		} finally {
			closeQuietly(inStream);
		}
		if (byteArrayOutputStream != null) {
			byte[] data = byteArrayOutputStream.toByteArray();
			logString = new String(data);
		}
		return logString;

	}

	/**
	 * Requires more than 10 MB (10 * 1024 KB) of headroom beyond the requested size: with sizeKB =
	 * 2048, free space must exceed 12288 KB.
	 */
	public static boolean isDownloadSpaceAvailable(long sizeKB) {
		long leftSizeKB = getFreeStorageKB();
		Log.i("DownTask", "isAvailabeDownload freeSize=" + leftSizeKB
				+ "  needSizeKB=" + sizeKB);
		// Strictly greater, so free space equal to the threshold counts as not available.
		if (leftSizeKB > sizeKB + 10 * 1024)
			return true;
		return false;
	}

	/**
	 * Measures free space on the external storage root, not on internal storage.
	 */
	public static long getFreeStorageKB() {

		StatFs fs = new StatFs(Environment.getExternalStorageDirectory()
				.getPath());
		long blockSize = fs.getBlockSize();
		// The block count is multiplied by a long block size, so the product is computed in long:
		// 1000 blocks of 4096 bytes give 4096000 / 1024 = 4000 KB.
		return fs.getAvailableBlocks() * blockSize / 1024;

	}

	/**
	 * Replaces the named database file with the raw resource's bytes. It returns true only after
	 * the whole stream is copied and closed, and false after any open or copy error, which is also
	 * sent to ErrorReporter.
	 */
	public static boolean copyDbFromRawResource(Context context,
			int sourceId, String dbName) {
		InputStream in = null;
		FileOutputStream out = null;
		try {
			File df = context.getDatabasePath(dbName);
			Logger.debug("copyDbToDefaultPath" + df.getAbsolutePath());
			// An existing database is deleted before copying. mkdir creates only the one missing
			// parent directory level.
			if (!df.exists()) {
				df.getParentFile().mkdir();
			} else {
				df.delete();
			}
			in = context.getResources().openRawResource(sourceId);
			out = new FileOutputStream(df);
			byte[] buffer = new byte[1024];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}

			try {
				// Forces the copied bytes to storage before success is returned. A failed sync is
				// reported, but the method still returns true.
				out.getFD().sync();
			} catch (IOException e) {
				e.printStackTrace();
				ErrorReporter.report("数据库copy sync", ErrorReporter.getStackTraceString(e));
				
			}
			out.close();
			return true;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			// The full stack trace goes to ErrorReporter as well as to the printed output.
			ErrorReporter.report("数据库copy", ErrorReporter.getStackTraceString(e));
		} catch (IOException e) {
			e.printStackTrace();
			ErrorReporter.report("数据库copy", ErrorReporter.getStackTraceString(e));
		} finally {
			try {
				if (null != in) {
					in.close();
				}
			} catch (IOException e) {
				e.printStackTrace();

			}
			try {
				if (null != out) {
					out.close();
				}
			} catch (IOException e) {
				e.printStackTrace();

			}
		}
		return false;
	}

	/**
	 * Same steps as copyDbFromRawResource, but reads from a file path. Here copy failures are
	 * only printed, not reported.
	 */
	public static boolean copyFileToDatabase(Context context,
			String fromFile, String dbName) {
		InputStream in = null;
		FileOutputStream out = null;
		try {
			File df = context.getDatabasePath(dbName);
			Logger.debug("copyDbToDefaultPath" + df.getAbsolutePath());
			// Same delete-or-create-parent step as copyDbFromRawResource, before the source file
			// at fromFile is opened.
			if (!df.exists()) {
				df.getParentFile().mkdir();
			} else {
				df.delete();
			}
			in = new FileInputStream(fromFile);
			out = new FileOutputStream(df);
			byte[] buffer = new byte[1024];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}

			try {
				// Unlike the copy errors, a sync failure here is still sent to ErrorReporter, and
				// the method still returns true.
				out.getFD().sync();
			} catch (IOException e) {
				e.printStackTrace();
				ErrorReporter.report("数据库copy sync", ErrorReporter.getStackTraceString(e));
				
			}
			out.close();
			return true;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (null != in) {
					in.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				if (null != out) {
					out.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return false;
	}
}
