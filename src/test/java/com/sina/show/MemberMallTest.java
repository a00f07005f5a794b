/*
 * Tests MemberMallActivity for users logged in through TaskManager.userLoginTask. mallOf waits
 * until AppKernelManager.localUserInfo holds the requested user and his value info, then builds
 * the mall. payeco clicks tv_kaitong, then the Payeco entry of the pay dialog. It returns either
 * the toast or the started Payeco activity with its "upPay.Req" order. server.setPaid decides
 * whether orders succeed, and unpaid() resets it after each test.
 */
package com.sina.show;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.payeco.android.plugin.PayecoPluginLoadingActivity;
import com.sina.show.activity.MemberMallActivity;
import com.sina.show.controller.TaskManager;
import com.sina.show.manager.AppKernelManager;

/** The member mall's packages, its pay channels and sending to a friend. */
public class MemberMallTest extends AppTest {

	/** Hall login of a user (which fetches his value info), then the mall. */
	private MemberMallActivity mallOf(final String userId) throws Exception {
		TaskManager.userLoginTask(new Handler(), new String[] { userId, "pw" });
		// The login is asynchronous and an earlier user may still be in localUserInfo, so the wait
		// compares the id, not just non-null.
		waitFor(() -> AppKernelManager.localUserInfo != null && userId.equals("" + AppKernelManager.localUserInfo.getAiUserId()));
		// The mall is built only once the value info is present, which arrives after the login
		// itself.
		waitFor(() -> AppKernelManager.localUserInfo.getUserValueInfo() != null);
		return Robolectric.buildActivity(MemberMallActivity.class).setup().get();
	}

	/** Opens the pay dialog and pays through Payeco; returns the toast or the order handed to Payeco. */
	private String payeco(final MemberMallActivity mall) throws Exception {
		// Reset so a toast from an earlier payment is not taken for this one's result.
		ShadowToast.reset();
		mall.findViewById(R.id.tv_kaitong).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.value_pay_yilian).performClick();
		// Either outcome ends the wait: a toast for a refused order, or a started activity for a
		// placed one.
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null || shadowOf(mall).peekNextStartedActivity() != null);
		Intent pay = shadowOf(mall).getNextStartedActivity();
		// A placed order yields e.g. "...PayecoPluginLoadingActivity <order>...</order>"; a
		// refused one yields only the toast text.
		return pay == null ? ShadowToast.getTextOfLatestToast() : pay.getComponent().getClassName() + " " + pay.getStringExtra("upPay.Req");
	}

	@After
	public void unpaid() {
		server.setPaid(false);
	}

	@Test
	public void packagesSetTheOrderAndPaymentsComeBackUnpaid() throws Exception {
		MemberMallActivity mall = mallOf("10003");
		// unpaid (the billing stand-in's answer): Payeco and WeChat orders fail
		assertEquals("订单提交失败", payeco(mall));
		ShadowToast.reset();
		mall.findViewById(R.id.tv_kaitong).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.value_pay_wexin).performClick();
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("订单提交失败", ShadowToast.getTextOfLatestToast());

		// the package chosen sets what the order carries (uid_viptype_months_money)
		server.setPaid(true);
		// The default package gives id 10003_1_1_10 with amount 10: user 10003, type 1, 1 month,
		// 10.
		assertEquals(PayecoPluginLoadingActivity.class.getName() + " <order><id>10003_1_1_10</id><amount>10</amount></order>", payeco(mall));
		mall.findViewById(R.id.rb_hongxiu3).performClick();
		// rb_hongxiu3 keeps type 1 with 6 months for 60; rb_zixiu switches to type 2, 12 months
		// for 200.
		assertTrue(payeco(mall).contains("<id>10003_1_6_60</id>"));
		mall.findViewById(R.id.rb_zixiu).performClick();
		assertTrue(payeco(mall).contains("<id>10003_2_12_200</id>"));
	}

	@Test
	public void membersWhoCannotBuy() throws Exception {
		// 10002 is already a noble
		MemberMallActivity mall = mallOf("10002");
		mall.findViewById(R.id.tv_kaitong).performClick();
		assertEquals("已经是贵族了", ShadowToast.getTextOfLatestToast());
		// A refused buy shows only the toast; no pay dialog is created.
		assertEquals(null, ShadowDialog.getLatestDialog());

		// 10001 is purple: no red, but purple he may buy
		mall = mallOf("10001");
		mall.findViewById(R.id.tv_kaitong).performClick();
		assertEquals("已经是紫秀了，不能购买红秀", ShadowToast.getTextOfLatestToast());
		assertEquals(null, ShadowDialog.getLatestDialog());
		// After choosing the purple package, the same user gets the pay dialog.
		mall.findViewById(R.id.rb_zixiu).performClick();
		mall.findViewById(R.id.tv_kaitong).performClick();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	private void sendTo(MemberMallActivity mall, String friend) {
		mall.findViewById(R.id.tv_send_friend).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(ask).getView()).setText(friend);
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling runs the work posted by the positive click before the caller checks toasts or
		// dialogs.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void sendToFriendLooksTheFriendUp() throws Exception {
		final MemberMallActivity mall = mallOf("10001");
		sendTo(mall, "12a");
		// "12a" is not all digits and is rejected with a toast, with no lookup.
		assertEquals("请正确输入朋友的账号", ShadowToast.getTextOfLatestToast());

		sendTo(mall, "10002");
		// The lookup is asynchronous; the friend dialog is recognised by its tv_friend_name view.
		waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tv_friend_name) != null);
		Dialog friend = ShadowDialog.getLatestDialog();
		assertEquals("小红", ((TextView) friend.findViewById(R.id.tv_friend_name)).getText().toString());
		assertEquals("ID:10002", ((TextView) friend.findViewById(R.id.tv_friend_id)).getText().toString());
		// Confirming closes the friend dialog and opens the pay dialog for that friend.
		friend.findViewById(R.id.login_dialog_login).performClick();
		assertFalse(friend.isShowing());
		assertTrue(ShadowDialog.getLatestDialog().isShowing()); // the pay dialog, for the friend

		sendTo(mall, "99999");
		// The unknown account 99999 ends in an alert whose message is polled for.
		waitFor(() -> "您输入的账号有误，请核对后输入".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
	}
}
