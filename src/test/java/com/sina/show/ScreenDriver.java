package com.sina.show;

import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.robolectric.Robolectric;

import com.sina.show.activity.HomePageActivity;
import com.sina.show.manager.AppKernelManager;
import com.sina.show.manager.GameInfo;

import sinashow1android.iroom.IBaseProcess;
import sinashow1android.iroom.JOBaseKernel;

/** Drives screens the way a user does: finds views by their text, taps them, picks up started activities. */
public abstract class ScreenDriver extends AppTest {

	private final JOBaseKernel kernel = AppKernelManager.jOBaseKernel;
	protected final AtomicInteger roomLogins = new AtomicInteger();

	@After
	public void restoreKernel() {
		AppKernelManager.jOBaseKernel = kernel;
	}

	/** Hall and room servers that take logins and do not answer (yet). */
	protected void silentKernel() {
		AppKernelManager.jOBaseKernel = new JOBaseKernel() {
			@Override
			public void LoginHall(long userId, String password, HallCallback cb) {
			}

			@Override
			public void LoginRoom(long roomId, IBaseProcess process) {
				roomLogins.incrementAndGet();
			}
		};
	}

	/** Starts the home page and waits for its class list and the hall login of onResume. */
	protected HomePageActivity startHome() throws Exception {
		GameInfo.setLogin(false);
		final HomePageActivity a = Robolectric.buildActivity(HomePageActivity.class).setup().get();
		// The ad gallery slides every 5 s. Here the host's clock stands still while the looper
		// works, so a slide would never end: it jumps instead.
		((Gallery) a.findViewById(R.id.homepage_activity)).setAnimationDuration(0);
		waitFor(() -> AppKernelManager.localUserInfo != null);
		waitRows((ListView) a.findViewById(R.id.listView_homepage), 3); // the ad row and two classes
		return a;
	}

	/** Lets the screen lay out (a few frames of the main looper's clock). */
	protected static void frames() {
		for (int i = 0; i < 3; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		}
	}

	/** The shown TextView under root whose text is the given one, or null. */
	protected static TextView find(View root, String text) {
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString()) && root.isShown()) {
			return (TextView) root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				TextView v = find(((ViewGroup) root).getChildAt(i), text);
				if (v != null) {
					return v;
				}
			}
		}
		return null;
	}

	/** Waits until the list holds n rows (headers and footers aside), then lets it lay out. */
	protected static void waitRows(final ListView list, final int n) throws Exception {
		waitFor(() -> list.getAdapter() != null
				&& list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == n);
		frames();
	}

	/** Taps the view, or the nearest parent that takes taps. */
	protected static void tap(View v) throws Exception {
		while (!v.hasOnClickListeners()) {
			v = (View) v.getParent();
		}
		v.performClick();
		waitFor(() -> true);
		frames();
	}

	/** Taps the row of a list that shows the given text. */
	protected static void tapRow(ListView list, String text) throws Exception {
		View v = find(list, text);
		while (v.getParent() != list) {
			v = (View) v.getParent();
		}
		int pos = list.getPositionForView(v);
		list.performItemClick(v, pos, list.getItemIdAtPosition(pos));
		waitFor(() -> true);
	}

	/** Waits for the next activity the app starts. */
	protected Intent started() throws Exception {
		final Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
		return next[0];
	}
}
