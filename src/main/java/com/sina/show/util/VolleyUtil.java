/*
 * Holds the app's one Volley request queue. initInstance also fills UtilImage.sContext and
 * replaces any existing queue.
 */
package com.sina.show.util;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/** Volley 请求队列 */
public class VolleyUtil {

	private static RequestQueue queue;

	public static void initInstance(Context context) {
		Context app = context.getApplicationContext();
		UtilImage.sContext = app;
		if (queue != null) {
			// Stopping the old queue halts its dispatch threads. Requests queued there are not
			// moved to the new queue.
			queue.stop();
		}
		queue = Volley.newRequestQueue(app);
	}

	public static RequestQueue getQueue() {
		return queue;
	}
}
