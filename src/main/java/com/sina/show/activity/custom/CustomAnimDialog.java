/*
 * Shows a caller-supplied view as the content of a title-less dialog. The dialog sits at the
 * bottom of the screen at full width, offset by x and y, and a touch outside it dismisses it.
 */
package com.sina.show.activity.custom;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/** 从屏幕底部显示给定视图的对话框 */
public class CustomAnimDialog extends Dialog {

	public CustomAnimDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setCanceledOnTouchOutside(true);
	}

	public void showDialog(View view, int x, int y) {
		// A view can have only one parent, so it is detached from any previous container before it
		// becomes the content.
		if (view.getParent() instanceof ViewGroup) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		setContentView(view);
		Window w = getWindow();
		w.setGravity(Gravity.BOTTOM);
		WindowManager.LayoutParams lp = w.getAttributes();
		lp.x = x;
		lp.y = y;
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		w.setAttributes(lp);
		// Calling again while the dialog is showing only swaps the content and position; it does
		// not show it again.
		if (!isShowing()) {
			show();
		}
	}
}
