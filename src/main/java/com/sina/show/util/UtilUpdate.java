/*
 * Downloads an APK on a background thread into update.apk in the "/apk" folder and starts the
 * package installer. Progress and errors go to the handler in the message codes given in the class
 * comment. isRunning allows one download at a time and is cleared when the thread ends. clear()
 * sets a volatile flag that the copy loop checks between reads, which ends the thread without a
 * message.
 */
package com.sina.show.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;

/**
 * 下载新版本apk到"/apk"文件夹并启动安装. handler收到: 3 进度(arg1 百分比, 100 为完成, 安装界面已启动),
 * 4 文件夹不能创建(空间不足), 7 下载失败.
 */
public class UtilUpdate {

	private static final String FOLDER = "/apk";

	private Context mContext;
	private Handler mHandler;
	/**
	 * Set by down and reset in the thread's finally block, so a new download can start only after
	 * the previous thread has ended.
	 */
	public boolean isRunning;
	private volatile boolean mStop;

	public UtilUpdate(Context context, Handler handler) {
		mContext = context.getApplicationContext();
		mHandler = handler;
	}

	public void down(final String url) {
		if (isRunning)
			return;
		isRunning = true;
		// The stop flag is reset for each run, so a clear() from a previous download does not
		// cancel this one.
		mStop = false;
		new Thread() {
			@Override
			public void run() {
				try {
					if (!UtilFile.createdFolder(FOLDER)) {
						send(4, 0);
						return;
					}
					File file = new File(UtilFile.getPath(FOLDER), "update.apk");
					HttpURLConnection conn = (HttpURLConnection) new URL(url)
							.openConnection();
					conn.setConnectTimeout(10000);
					conn.setReadTimeout(10000);
					// Gives -1 when the server sends no length, and progress then stays at 0
					// throughout.
					long total = conn.getContentLength();
					InputStream in = conn.getInputStream();
					OutputStream out = new FileOutputStream(file);
					byte[] buf = new byte[8192];
					long done = 0;
					int n, last = -1;
					while (!mStop && (n = in.read(buf)) > 0) {
						out.write(buf, 0, n);
						done += n;
						// For example, total 200000 and done 50000 give 25.
						int p = total > 0 ? (int) (done * 100 / total) : 0;
						// Only changed values go out, and 100 is held back: the last chunk
						// computes 100, but that message is sent only after the installer has
						// started.
						if (p != last && p < 100) {
							send(3, p);
							last = p;
						}
					}
					out.close();
					in.close();
					conn.disconnect();
					// A stop leaves the partial file in place and sends no message.
					if (mStop)
						return;
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setDataAndType(Uri.fromFile(file),
							"application/vnd.android.package-archive");
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					mContext.startActivity(intent);
					send(3, 100);
				} catch (Exception e) {
					UtilLog.log("UtilUpdate", "down fail " + e);
					// After clear(), a failure such as a closed stream sends nothing.
					if (!mStop)
						send(7, 0);
				} finally {
					isRunning = false;
				}
			}
		}.start();
	}

	private void send(int what, int arg1) {
		// arg2 is always 0.
		mHandler.obtainMessage(what, arg1, 0).sendToTarget();
	}

	/** 停止下载. */
	public void clear() {
		mStop = true;
	}
}
