package com.sina.show;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.Callable;

import android.app.Application;
import android.net.ConnectivityManager;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.sina.show.bin.InitBin;
import com.sina.show.controller.TaskManager;
import com.sina.show.manager.AppKernelManager;
import com.sina.show.sroom.BaseProcess;
import com.sina.show.stub.StubServer;
import com.sina.show.util.Constant;

/** Base of the app's tests: the server stand-in behind the proxy setting, fresh app state, waiting. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	protected static StubServer server;

	@BeforeClass
	public static void startServer() {
		if (server == null) {
			server = StubServer.startWithProxy();
		}
	}

	protected Application app;

	@Before
	public void resetApp() {
		app = RuntimeEnvironment.getApplication();
		AppKernelManager.localUserInfo = null;
		Constant.isGuest = false;
		Constant.isBackFromRoom = false;
		Constant.mCurrAnchorClassInfo = null;
		Constant.roomInfoMap.clear();
		Constant.roomStoreMap.clear();
		Constant.anchorStoreMap.clear();
		TaskManager.mReconnectHandler = null;
		BaseProcess.getInstance()._roomMsgCallback = null;
		BaseProcess.getInstance()._userLoginRoomCallback = null;
		InitBin.initApp(app);
		HostShadows.serveBinds(app);
	}

	/** Lets the background tasks this test started end, so that none posts into the next test. */
	@After
	public void awaitTasks() throws InterruptedException {
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			String c = t.getClass().getName();
			if (c.startsWith("com.sina.show.controller") || c.startsWith("com.sina.show.bin")
					|| c.startsWith("sinashow1android")) {
				t.join(5000);
			}
		}
	}

	/** Runs the body with no network: the phone has none and nothing answers at the proxy. */
	protected void offline(Callable<?> body) throws Exception {
		shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		String port = System.getProperty("http.proxyPort");
		System.setProperty("http.proxyPort", "1"); // nothing answers there: every request fails
		try {
			body.call();
		} finally {
			System.setProperty("http.proxyPort", port);
		}
	}

	/** Runs the main looper until the condition holds (background tasks post to it). */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting");
			}
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}
}
