/*
 * Reads bitmaps from a file cache under the app's cache directory and, on a miss, downloads them
 * with Volley, writes the raw bytes into that cache and passes the decoded bitmap to a callback on
 * the main thread. The cache path depends on sContext, which either the downloading getBitmap or
 * VolleyUtil.initInstance sets. A second call for the same URL after a download finds the file and
 * returns synchronously. The remaining methods decode resources and crop a bitmap to a circle.
 */
package com.sina.show.util;

import java.io.File;
import java.io.FileOutputStream;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;

/** 图片：文件缓存（缓存目录 + 子目录，文件名取地址最后一段），Volley 下载 */
public class UtilImage {

	private static final String TAG = "UtilImage";

	/**
	 * Application context shared with VolleyUtil.initInstance; while it is null, cacheFile returns
	 * null, so every cache read is a miss.
	 */
	static Context sContext;

	public interface ImageCallback {
		void imageLoaded(Bitmap imageBitmap, String imageUrl);
	}

	private static File cacheFile(String url, String dir) {
		if (sContext == null || url == null)
			return null;
		// dir is appended to the cache path as a plain string, so it needs a leading separator,
		// and the file name is whatever follows the last "/": with dir "/img", a URL ending in
		// "/a/b.png" maps to <cache>/img/b.png. URLs that end in the same name share one file.
		return new File(sContext.getCacheDir() + dir, url.substring(url.lastIndexOf("/") + 1));
	}

	/** 读缓存，没有返回 null */
	public static Bitmap getBitmap(String url, String dir) {
		File f = cacheFile(url, dir);
		if (f == null || !f.exists())
			return null;
		return BitmapFactory.decodeFile(f.getPath());
	}

	/** 读缓存，没有则下载、缓存并在主线程回调 */
	public static Bitmap getBitmap(final String url, final String dir, final ImageCallback callback,
			Context context) {
		if (sContext == null)
			sContext = context.getApplicationContext();
		// A hit returns at once and the callback is never called; a caller must handle both paths.
		Bitmap bmp = getBitmap(url, dir);
		if (bmp != null)
			return bmp;
		// The queue is created lazily, and initInstance also fills sContext when it is still
		// empty.
		if (VolleyUtil.getQueue() == null)
			VolleyUtil.initInstance(context);
		Request<Bitmap> req = new Request<Bitmap>(Request.Method.GET, url, null) {
			@Override
			protected Response<Bitmap> parseNetworkResponse(NetworkResponse response) {
				try {
					// Runs on a Volley worker thread; a failed write, including a null file when
					// sContext is unset, is only logged, and decoding still goes ahead.
					File f = cacheFile(url, dir);
					f.getParentFile().mkdirs();
					FileOutputStream out = new FileOutputStream(f);
					out.write(response.data);
					out.close();
				} catch (Exception e) {
					UtilLog.log(TAG, "cache " + e);
				}
				// decodeByteArray yields null for bytes that are not an image, and the null cache
				// entry means Volley stores nothing for this response.
				return Response.success(BitmapFactory.decodeByteArray(response.data, 0, response.data.length), null);
			}

			@Override
			protected void deliverResponse(Bitmap bitmap) {
				// A null bitmap (undecodable data) is dropped silently, so the callback fires only
				// for a usable image.
				if (bitmap != null && callback != null)
					callback.imageLoaded(bitmap, url);
			}
		};
		// The file cache above replaces Volley's own HTTP cache for these requests.
		req.setShouldCache(false);
		VolleyUtil.getQueue().add(req);
		// A miss always returns null, and the image arrives later through the callback.
		return null;
	}

	public static Bitmap generatorContactCountIcon(Context context, Bitmap bitmap) {
		return bitmap;
	}

	public static Bitmap generatorContactCountIcon(Context context, int resId) {
		return BitmapFactory.decodeResource(context.getResources(), resId);
	}

	/** 圆形裁剪 */
	public static Bitmap toRoundBitmap(Bitmap bitmap) {
		// The side length is the shorter edge. The shader is anchored at the top-left corner, so a
		// 200x100 image gives a 100x100 circle taken from its left part, x 0 to 100.
		int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
		Bitmap out = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(out);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
		return out;
	}

	public static Drawable readDrawable(Context context, int resId) {
		return context.getResources().getDrawable(resId);
	}

	public static Bitmap loadBitmapImage(int resId, int inSampleSize, Context context) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		// A value of 2 decodes at half the width and half the height, which is a quarter of the
		// pixels.
		opt.inSampleSize = inSampleSize;
		return BitmapFactory.decodeResource(context.getResources(), resId, opt);
	}
}
