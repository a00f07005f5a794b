/*
 * Service that listens to call state while it exists and logs each state other than idle.
 * BaseActivity binds it with BIND_AUTO_CREATE, so it runs as long as that binding lasts.
 */
package com.sina.show.activity;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.sina.show.util.UtilLog;

/** 运行时监听来电状态. */
public class PhoneListenerService extends Service {

	private static final String TAG = PhoneListenerService.class
			.getSimpleName();

	private TelephonyManager mTm;
	private PhoneStateListener mListener;

	@Override
	public void onCreate() {
		super.onCreate();
		mTm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		mListener = new PhoneStateListener() {
			@Override
			public void onCallStateChanged(int state, String number) {
				// Only ringing and off-hook states are logged; idle is skipped.
				if (state != TelephonyManager.CALL_STATE_IDLE)
					UtilLog.log(TAG, "call state " + state);
			}
		};
		mTm.listen(mListener, PhoneStateListener.LISTEN_CALL_STATE);
	}

	@Override
	public void onDestroy() {
		// LISTEN_NONE detaches the listener so the telephony service no longer calls it.
		mTm.listen(mListener, PhoneStateListener.LISTEN_NONE);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Returns a plain binder; the binding exists only to keep the service alive.
		return new Binder();
	}
}
