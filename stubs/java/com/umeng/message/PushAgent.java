// Stand-in for the Umeng push SDK (com.umeng.message.PushAgent): records the tags added.
package com.umeng.message;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;

public class PushAgent {

	public static final List<String> tags = new ArrayList<String>();

	private static final PushAgent instance = new PushAgent();

	public static PushAgent getInstance(Context context) {
		return instance;
	}

	public void addTag(String... tag) {
		for (String t : tag) {
			tags.add(t);
		}
	}
}
