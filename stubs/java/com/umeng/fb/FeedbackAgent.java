// Stand-in for the Umeng feedback SDK (com.umeng.fb): counts the feedback screens asked for.
package com.umeng.fb;

import android.content.Context;

public class FeedbackAgent {

	public static int opened;

	public FeedbackAgent(Context context) {
	}

	public void sync() {
	}

	public void startFeedbackActivity() {
		opened++;
	}
}
