package com.sina.show;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.Application;
import android.app.Service;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.widget.TabHost;
import android.widget.ViewAnimator;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;

import com.sina.show.activity.NotifiService;
import com.sina.show.activity.PhoneListenerService;
import com.sina.show.activity.UpdateService;

/**
 * The host's part for TabActivity and ActivityGroup, which Robolectric's own shadows leave out: with
 * these (registered in robolectric.properties) the real framework code runs, so tab content and
 * LocalActivityManager pages start with their real parents, as on a phone.
 */
public class HostShadows {

	/** On SDK 35 LocalActivityManager.startActivity asks this with a null context. */
	@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
	public static class ShadowSdkSandboxActivityAuthority {
		@Implementation
		protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
			return false;
		}
	}

	@Implements(Activity.class)
	public static class ShadowParentActivity extends ShadowActivity {
		@RealObject
		Activity real;

		@Implementation
		protected Activity getParent() {
			return ReflectionHelpers.getField(real, "mParent");
		}
	}

	@Implements(ActivityGroup.class)
	public static class ShadowRealActivityGroup extends ShadowParentActivity {
	}

	@Implements(TabActivity.class)
	public static class ShadowRealTabActivity extends ShadowRealActivityGroup {
	}

	@Implements(TabHost.class)
	public static class ShadowRealTabHost extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class ShadowRealTabSpec {
	}

	/**
	 * Robolectric's ViewAnimator keeps an index of its own that ViewSwitcher.getNextView does not read,
	 * so an ImageSwitcher fills one child and shows the other: the real one runs.
	 */
	@Implements(ViewAnimator.class)
	public static class ShadowRealViewAnimator extends ShadowViewGroup {
	}

	/**
	 * The host's part for bindService, which Robolectric answers with a null binder: each of the
	 * app's bound services is created and its binder handed to whoever binds it.
	 */
	@SuppressWarnings("unchecked")
	public static void serveBinds(Application app) {
		for (Class<? extends Service> c : new Class[] { NotifiService.class, UpdateService.class,
				PhoneListenerService.class }) {
			Intent intent = new Intent(app, c);
			shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, intent.getComponent(),
					Robolectric.buildService(c, intent).create().get().onBind(intent));
		}
	}
}
