/*
 * Static helpers over java.io.File that treat a null or empty path as a no-op, false or 0 result.
 * putFileContents creates missing parent directories and overwrites the target. On failure it logs
 * the error and deletes the partly written file. The stream is closed in finally either way.
 */
package com.cysanix.lib_v1.fs;

import java.io.File;
import java.io.FileOutputStream;

import com.cysanix.lib_v1.app.AppUtil;

/**
 * 文件操作工具: 写文件, 删文件, 判断文件, 剩余空间
 */
public class FSManager {

	/**
	 * 把数据写入文件 (覆盖), 需要时先建目录
	 */
	public static boolean putFileContents(String path, byte[] data) {
		if (path == null || path.length() < 1 || data == null) {
			return false;
		}
		FileOutputStream out = null;
		try {
			File parent = new File(path).getParentFile();
			if (parent != null && !parent.exists()) {
				// If the directories cannot be made, the FileOutputStream constructor throws and
				// the catch path runs.
				parent.mkdirs();
			}
			out = new FileOutputStream(path);
			out.write(data);
			out.flush();
			return true;
		} catch (Exception e) {
			AppUtil.print(e);
			// Deletes whatever was written so far, so a failed write leaves no truncated file
			// behind.
			removeFile(path);
			return false;
		} finally {
			closeFileOutPutStream(out);
		}
	}

	public static void closeFileOutPutStream(FileOutputStream out) {
		if (out == null) {
			return;
		}
		try {
			out.close();
		} catch (Exception e) {
			AppUtil.print(e);
		}
	}

	public static void removeFile(String path) {
		if (path == null || path.length() < 1) {
			return;
		}
		File file = new File(path);
		if (file.exists()) {
			file.delete();
		}
	}

	public static boolean isFile(String path) {
		return path != null && path.length() > 0 && new File(path).isFile();
	}

	/**
	 * 路径所在分区的剩余可用空间 (字节)
	 */
	public static long getFreeSpace(String path) {
		if (path == null || path.length() < 1) {
			return 0;
		}
		// getUsableSpace returns 0 for a path that names no existing partition.
		return new File(path).getUsableSpace();
	}
}
