/*
 * Tests the guide screen LogoActivity. start builds it with or without the "bool" extra that marks
 * a first visit, and swipe sends a down/up touch pair. shownImage reads which drawable resource
 * the ImageSwitcher's current view was made from. The tests step through guide_1 to guide_3 and
 * check when the enter button is visible, when the activity finishes and whether HomePageActivity
 * is started.
 */
package com.sina.show;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageSwitcher;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.Robolectric;

import com.sina.show.activity.HomePageActivity;
import com.sina.show.activity.LogoActivity;

/** The guide - swiping through its images, the enter button on a first visit. */
public class LogoActivityTest extends AppTest {

	private LogoActivity start(boolean first) {
		Intent intent = new Intent(app, LogoActivity.class);
		// Only a first visit gets the extra; with first false the intent has no "bool" key at all.
		if (first) {
			intent.putExtra("bool", true);
		}
		return Robolectric.buildActivity(LogoActivity.class, intent).setup().get();
	}

	/** A finger moves across the screen from x1 to x2. */
	private static void swipe(LogoActivity a, float x1, float x2) {
		// Both events share one downTime and one y of 200, and the up comes 100 ms later, so only
		// the horizontal distance x1 - x2 varies between swipes.
		long t = SystemClock.uptimeMillis();
		a.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, 200, 0));
		a.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x2, 200, 0));
	}

	private static int shownImage(LogoActivity a) {
		ImageSwitcher sw = a.findViewById(R.id.main_logo_img);
		// getCreatedFromResId maps the shown drawable back to its R.drawable id, so assertions
		// compare against guide_1 to guide_3.
		return shadowOf(((ImageView) sw.getCurrentView()).getDrawable()).getCreatedFromResId();
	}

	private static int button(LogoActivity a) {
		return a.findViewById(R.id.main_logo_btn).getVisibility();
	}

	@Test
	public void firstVisitSwipesToTheEnterButtonWhichOpensTheHomePage() {
		LogoActivity a = start(true);
		assertEquals(R.drawable.guide_1, shownImage(a));
		// 300 to 200 is a 100-pixel leftward move, which counts as a forward swipe; 200 to 300
		// goes back.
		swipe(a, 300, 200);
		assertEquals(R.drawable.guide_2, shownImage(a));
		assertEquals(View.GONE, button(a));
		swipe(a, 300, 200);
		assertEquals(R.drawable.guide_3, shownImage(a));
		assertEquals(View.VISIBLE, button(a));
		a.findViewById(R.id.main_logo_btn).performClick();
		assertEquals(HomePageActivity.class.getName(),
				shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		assertTrue(a.isFinishing());
	}

	@Test
	public void laterVisitOnlyFinishesOnAForwardSwipeFromTheLastImage() {
		LogoActivity a = start(false);
		// Later visits never show the button; two forward swipes reach guide_3, and only a third
		// finishes the activity without starting another.
		swipe(a, 300, 200);
		swipe(a, 300, 200);
		assertEquals(R.drawable.guide_3, shownImage(a));
		assertEquals(View.GONE, button(a));
		assertFalse(a.isFinishing());
		swipe(a, 300, 200);
		assertTrue(a.isFinishing());
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void shortMovesDoNotCountAndABackSwipeHidesTheButton() {
		LogoActivity a = start(true);
		swipe(a, 200, 300); // back on the first image: stays
		assertEquals(R.drawable.guide_1, shownImage(a));
		swipe(a, 300, 200);
		swipe(a, 300, 200);
		assertEquals(View.VISIBLE, button(a));
		// This 60-pixel move changes nothing, while the 100-pixel moves above count, so the
		// activity's threshold lies between them.
		swipe(a, 300, 240); // 60 pixels: no swipe
		assertFalse(a.isFinishing());
		// A back swipe from guide_3 returns to guide_2 and hides the button again.
		swipe(a, 200, 300);
		assertEquals(R.drawable.guide_2, shownImage(a));
		assertEquals(View.GONE, button(a));
	}
}
