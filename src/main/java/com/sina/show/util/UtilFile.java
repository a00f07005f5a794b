/*
 * Resolves an app folder such as "/apk" under external storage, or under the app's files directory
 * when that is not writable. It also creates that folder or empties it. Every method passes the
 * folder suffix through getPath, so all three work on the same path.
 */
package com.sina.show.util;

import java.io.File;

import android.content.Context;
import android.os.Environment;

import com.sina.show.activity.custom.MyApplication;

/** 应用的文件夹: 外部存储可写时在其下, 否则在应用的files目录下. */
public class UtilFile {

	/** 文件夹(如"/apk")的绝对路径. */
	public static String getPath(String folder) {
		Context c = MyApplication.application;
		File root = Environment.getExternalStorageDirectory();
		// Falls back when there is no external root or it cannot be written. For example, a
		// package "pkg" with "/apk" gives "<root>/pkg/apk".
		if (root == null || !root.canWrite()) {
			root = c.getFilesDir();
		}
		return new File(root, c.getPackageName() + folder).getAbsolutePath();
	}

	/** 创建文件夹, 存在时返回true. */
	public static boolean createdFolder(String folder) {
		File dir = new File(getPath(folder));
		// The mkdirs result is ignored; isDirectory reports true whether the folder already
		// existed or was just created.
		dir.mkdirs();
		return dir.isDirectory();
	}

	/** 删除文件夹中的文件. */
	public static void deleteDir(String folder) {
		// listFiles returns null for a missing folder, which is skipped. Only direct entries are
		// removed, and a subfolder goes only if it is empty, because File.delete fails on a
		// non-empty directory.
		File[] files = new File(getPath(folder)).listFiles();
		if (files != null) {
			for (File f : files) {
				f.delete();
			}
		}
	}
}
