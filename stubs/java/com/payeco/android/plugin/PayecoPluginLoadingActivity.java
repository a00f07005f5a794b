// Stand-in for the Payeco pay plug-in: answers at once that the order is unpaid (nothing is paid).
package com.payeco.android.plugin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PayecoPluginLoadingActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setResult(RESULT_CANCELED, new Intent().putExtra("upPay.Rsp", "unpaid"));
		finish();
	}
}
