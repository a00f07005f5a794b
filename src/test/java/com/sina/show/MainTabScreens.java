package com.sina.show;

import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import android.app.ActivityGroup;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.GridView;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import com.sina.show.activity.LivingMainActivity;
import com.sina.show.activity.MainTabActivity;
import com.sina.show.util.Constant;

/** MainTabActivity started as on a phone, its living tab's pages, and the user's gestures. */
abstract class MainTabScreens extends AppTest {

	protected ActivityController<MainTabActivity> tabs;

	@Before
	public void noUpdate() {
		Constant.updateType = 0;
		Constant.isUpdating = false;
	}

	/** Leaves the screens, which ends the living pages' 3-minute refresh loops. */
	@After
	public void leave() {
		if (tabs != null) {
			tabs.pause().stop();
		}
	}

	/** MainTabActivity with its living page's room themes loaded. */
	protected MainTabActivity startTabs() throws Exception {
		tabs = Robolectric.buildActivity(MainTabActivity.class).setup();
		GridView grid = living().findViewById(R.id.living_grd_room);
		waitFor(() -> grid.getAdapter().getCount() > 0 && grid.getChildCount() > 0);
		return tabs.get();
	}

	/** The page the living tab's group shows now. */
	protected android.app.Activity page() {
		return ((ActivityGroup) tabs.get().getCurrentActivity()).getCurrentActivity();
	}

	protected LivingMainActivity living() {
		return (LivingMainActivity) page();
	}

	protected static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** A horizontal swipe from x1 to x2 on the tab screen. */
	protected void swipe(float x1, float x2) {
		tabs.get().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x1, 200, 0));
		tabs.get().dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x2, 210, 0));
	}

	/** The visible texts under a view, each followed by "|". */
	protected static String texts(View view) {
		StringBuilder sb = new StringBuilder();
		if (view.isShown() && view instanceof TextView && ((TextView) view).length() > 0) {
			sb.append(((TextView) view).getText()).append('|');
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			sb.append(texts(((ViewGroup) view).getChildAt(i)));
		}
		return sb.toString();
	}

	/** The visible TextView under root that shows text, or null. */
	protected static TextView find(View root, String text) {
		if (root.isShown() && root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			return (TextView) root;
		}
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			TextView found = find(((ViewGroup) root).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}
}
