// Stand-in for the Qihoo 360 game ad SDK (com.qihoo.gamead): keeps only whether it runs.
package com.qihoo.gamead;

import android.content.Context;

public class QihooAdAgent {

	public static boolean running;
	public static int adsLoaded;

	public static void init(Context context) {
		running = true;
	}

	public static void loadAd(Context context) {
		adsLoaded++;
	}

	public static void stop(Context context) {
		running = false;
	}
}
