package com.sina.show;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import com.sina.show.stub.StubServer;

/**
 * The start: does the host's part and no more. Starts the server stand-in behind the proxy setting,
 * starts -Dactivity (default the launcher) with -Dextras=key=value,..., follows each activity the
 * app starts, prints each screen's visible texts and writes its picture to target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RunApp {

	@Test
	public void run() throws Exception {
		StubServer.startWithProxy();
		HostShadows.serveBinds(RuntimeEnvironment.getApplication());
		String name = System.getProperty("activity", "AppSplashActivity");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(),
				Class.forName(name.contains(".") ? name : "com.sina.show.activity." + name));
		for (String pair : System.getProperty("extras", "").split(",")) {
			String[] kv = pair.split("=", 2);
			if (kv.length < 2) {
				continue;
			}
			if (kv[1].equals("true") || kv[1].equals("false")) {
				intent.putExtra(kv[0], Boolean.parseBoolean(kv[1]));
			} else if (kv[1].matches("-?\\d{1,9}")) {
				intent.putExtra(kv[0], Integer.parseInt(kv[1]));
			} else {
				intent.putExtra(kv[0], kv[1]);
			}
		}
		new File("target/screens").mkdirs();
		for (int n = 1; intent != null && n <= 10; n++) {
			Class<?> cls = Class.forName(intent.getComponent().getClassName());
			Activity activity = Robolectric.buildActivity(cls.asSubclass(Activity.class), intent).setup().get();
			// at least 4 s of the screen's time; up to 15 s while it opens nothing (a start bar takes 10 s)
			for (int i = 0; i < 150 && (i < 40
					|| shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() == null); i++) {
				step(100);
				Thread.sleep(25);
			}
			show(activity, n);
			intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		}
	}

	/** Lets the app's time pass as on a phone: runs each task as it falls due, the clock moving on between them. */
	private static void step(long ms) {
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		for (long end = SystemClock.uptimeMillis() + ms; SystemClock.uptimeMillis() < end;) {
			long next = looper.getNextScheduledTaskTime().toMillis();
			if (next > 0 && next <= SystemClock.uptimeMillis()) {
				looper.runOneTask();
				SystemClock.sleep(1);
			} else {
				SystemClock.sleep(Math.min(5, end - SystemClock.uptimeMillis()));
			}
		}
	}

	private static void show(Activity activity, int n) throws Exception {
		View root = activity.getWindow().getDecorView();
		System.out.println("== screen " + n + ": " + activity.getClass().getSimpleName());
		printTexts(root);
		Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
				Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File file = new File("target/screens", n + "-" + activity.getClass().getSimpleName() + ".png");
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("   picture: " + file);
	}

	private static void printTexts(View view) {
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("   " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
