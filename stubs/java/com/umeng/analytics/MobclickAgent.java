// Stand-in for the Umeng analytics SDK (com.umeng.analytics): records the events it is told.
package com.umeng.analytics;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;

public class MobclickAgent {

	public static final List<String> events = new ArrayList<String>();

	public static void onError(Context context) {
	}

	public static void onEvent(Context context, String eventId) {
		events.add(eventId);
	}
}
