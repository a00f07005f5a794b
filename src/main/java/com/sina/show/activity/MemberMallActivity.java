/*
 * Shows a membership store where the user picks a tier and package with radio buttons, then pays
 * for themselves or for a friend. The radio listeners write the chosen package into the order
 * fields (viptype, paymonths, totalmoney, ym, upspeed). A payment-method tap signs those fields
 * with an MD5 digest and either opens a web page with a query string or sends an order through
 * TaskManager. Replies come back to mHandler, which starts the Payeco plugin or a WeChat PayReq.
 * The friend path first looks up the entered account, and the result sets starlist before the pay
 * dialog opens.
 */
package com.sina.show.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.payeco.android.plugin.PayecoPluginLoadingActivity;
import com.sina.show.R;
import com.sina.show.activity.custom.CustomAnimDialog;
import com.sina.show.controller.TaskManager;
import com.sina.show.info.IsHaveUser;
import com.sina.show.manager.AppKernelManager;
import com.sina.show.util.Constant;
import com.sina.show.util.UtilImage;
import com.sina.show.util.UtilLog;
import com.sina.show.util.UtilMD5;
import com.sina.show.util.UtilString;
import com.sina.show.util.UtilWeixin;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 会员商城
 */
@SuppressLint({ "NewApi", "ResourceAsColor" })
public class MemberMallActivity extends BaseActivity implements View.OnClickListener {

	private String TAG = "MemberMallActivity";

	// Both this and mbyUserLevel are copied from the local user's value info in initVars, or set
	// to -1 when that info is absent. NoKaiTong reads them to block purchases.
	private int mbyServiceType;
	// Created once in initVars and set to null by clear(). The handler null-checks it before
	// dismissing.
	private ProgressDialog _dialog;
	private TextView mZhiFuBao;
	private TextView mWanYin;
	private TextView mWeiXin;
	private TextView mYinLian;
	private TextView mCancel;
	// Inflated once in initComponent and handed to the same CustomAnimDialog each time the pay
	// dialog opens, so its click listeners are wired only once.
	private View mPayDialogView;
	private RadioGroup rg_group1;
	private RadioButton rb_hongxiu;
	private RadioButton rb_zixiu;
	private RadioButton rb_guizu;
	private RadioGroup rg_group2;
	private RadioButton rb_hongxiu1;
	private RadioButton rb_hongxiu2;
	private RadioButton rb_hongxiu3;
	private RadioButton rb_hongxiu4;
	private RadioGroup rg_group3;
	private RadioButton rb_zixiu1;
	private LinearLayout ll_hongxiu;
	private LinearLayout ll_zixiu;
	private LinearLayout ll_bottom;
	private ImageView iv_guizu;
	private ImageView iv_intro_xiuxing;
	private TextView tv_kaitong;
	private TextView tv_send_friend;
	private Context _context;
	private TextView mCancelBtn;
	private TextView mLoginBtn;
	// 充值参数
	private String buytype = ""; // myself 用于自己充值，friend 用于给好友充值
	private String paytype = ""; // zfbapp支付宝，bankapp网银，payeco易联，wechat微信，ppPay
	private int paymonths = 1; // 根据套餐类型会自动绑定该值
	private int viptype = 1; // 1红秀，2紫秀，根据选择的充值类型自动绑定该值
	// The initial values of totalmoney, ym and upspeed match the first red package (rb_hongxiu1),
	// which is checked before any listener exists. An order sent without a radio change still
	// carries matching values.
	private int totalmoney = 10;
	private int ym = 1;
	private int upspeed = 5;
	// Read from the local user in initVars. It goes into both the signed string and every order.
	private long uid = 0; // 用户id
	private String payform = "android";
	private int cp_id = 11; // 充值平台id
	// Set only in showHaveUserDialog from the looked-up friend, and otherwise left at 0. The web
	// query strings append it only when buytype is "friend", while the array orders always carry
	// it.
	private long starlist = 0; // 赠送好友的用户id
	private String sign = "";
	private TextView value_pay_card;
	private TextView value_pay_bank_card_fast;
	private ImageView iv_back;

	private int mbyUserLevel;
	private IWXAPI mWXAPI;
	// Holds the last lookup result from message 192. showHaveUserDialog reads its nick, id and
	// photo number.
	private IsHaveUser isHaveUser;
	// Created lazily by showPayDialog and reused afterwards.
	private CustomAnimDialog mPayDialogDialog;
	private TextView mFriendCancel;
	private TextView mFriendTrue;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initVars must run before initComponent, because initComponent inflates the pay dialog
		// with _context, which initVars assigns.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acitivity_member_mall);
		initVars();
		initComponent();
		loadData();
	}

	@Override
	public void initVars() {
		_context = this;
		// When value info is missing, both fields become -1. NoKaiTong then falls through to
		// "allowed" for every tier.
		if (AppKernelManager.localUserInfo.getUserValueInfo() != null) {
			mbyServiceType = AppKernelManager.localUserInfo.getUserValueInfo()
					.getMbyServiceType();
			mbyUserLevel = AppKernelManager.localUserInfo.getUserValueInfo()
					.getMbyUserLevel();
		} else {
			mbyServiceType = -1;
			mbyUserLevel = -1;
		}
		uid = AppKernelManager.localUserInfo.getAiUserId();
		// The dialog is reused if already built, but its message is reset here. The payeco path
		// later overwrites that message with its own text.
		if (_dialog == null) {
			_dialog = new ProgressDialog(_context);
			_dialog.setCancelable(true);
		}
		_dialog.setMessage(getString(R.string.dialog_loding_data));

		// mWXAPI is kept for toWeiXinPay, which sends the PayReq through it.
		mWXAPI = UtilWeixin.getApi(_context);
		UtilWeixin.registWeixin(_context);
		mWXAPI.isWXAppInstalled();

	}

	@Override
	public void initComponent() {
		/** Pay Dialog **/
		mPayDialogView = LayoutInflater.from(_context).inflate(
				R.layout.valuecenter_dialog, null);
		// These option views live inside mPayDialogView rather than the activity layout, so they
		// are looked up on that view.
		mZhiFuBao = (TextView) mPayDialogView
				.findViewById(R.id.value_pay_zhifubao);

		mWanYin = (TextView) mPayDialogView.findViewById(R.id.value_pay_wangyin);
		mWeiXin = (TextView) mPayDialogView.findViewById(R.id.value_pay_wexin);
		value_pay_card = (TextView) mPayDialogView.findViewById(R.id.value_pay_card);
		// The card option is hidden, so only the other five views in the dialog get listeners.
		value_pay_card.setVisibility(View.GONE);
		mYinLian = (TextView) mPayDialogView
				.findViewById(R.id.value_pay_yilian);
		value_pay_bank_card_fast = (TextView) mPayDialogView
				.findViewById(R.id.value_pay_bank_card_fast);
		mCancel = (TextView) mPayDialogView
				.findViewById(R.id.value_pay_cancel);
		// Every pay option is routed to this activity's onClick, which switches on the view id.
		mZhiFuBao.setOnClickListener(this);
		mWanYin.setOnClickListener(this);
		mWeiXin.setOnClickListener(this);
		mYinLian.setOnClickListener(this);
		value_pay_bank_card_fast.setOnClickListener(this);
		mCancel.setOnClickListener(this);
		
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);
		rg_group1 = (RadioGroup) findViewById(R.id.rg_group1);
		rg_group1.setBackgroundResource(R.drawable.bg_member_mall);
		rb_hongxiu = (RadioButton) findViewById(R.id.rb_hongxiu);
		rb_zixiu = (RadioButton) findViewById(R.id.rb_zixiu);
		rb_guizu = (RadioButton) findViewById(R.id.rb_guizu);
		rg_group2 = (RadioGroup) findViewById(R.id.rg_group2);
		rb_hongxiu1 = (RadioButton) findViewById(R.id.rb_hongxiu1);
		rb_hongxiu2 = (RadioButton) findViewById(R.id.rb_hongxiu2);
		rb_hongxiu3 = (RadioButton) findViewById(R.id.rb_hongxiu3);
		rb_hongxiu4 = (RadioButton) findViewById(R.id.rb_hongxiu4);
		rg_group3 = (RadioGroup) findViewById(R.id.rg_group3);
		rb_zixiu1 = (RadioButton) findViewById(R.id.rb_zixiu1);
		ll_hongxiu = (LinearLayout) findViewById(R.id.ll_hongxiu);
		ll_zixiu = (LinearLayout) findViewById(R.id.ll_zixiu);
		ll_bottom = (LinearLayout) findViewById(R.id.ll_bottom);
		iv_guizu = (ImageView) findViewById(R.id.iv_guizu);
		iv_guizu.setBackgroundResource(R.drawable.guizu_tequan);
		iv_intro_xiuxing = (ImageView) findViewById(R.id.iv_intro_xiuxing);
		iv_intro_xiuxing.setBackgroundResource(R.drawable.xiuxing_tequan);
		tv_kaitong = (TextView) findViewById(R.id.tv_kaitong);
		tv_send_friend = (TextView) findViewById(R.id.tv_send_friend);

		tv_kaitong.setOnClickListener(this);
		tv_send_friend.setOnClickListener(this);
		// 第一组RadioGroup1
		rg_group1.check(R.id.rb_hongxiu);
		rg_group1
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// Selecting a tier switches which package list is visible. For the two
						// purchasable tiers, it also resets the order fields to that tier's first
						// package.
						switch (checkedId) {
						case R.id.rb_hongxiu:
							ll_bottom.setVisibility(View.VISIBLE);
							ll_hongxiu.setVisibility(View.VISIBLE);
							ll_zixiu.setVisibility(View.GONE);
							iv_guizu.setVisibility(View.GONE);

							// 默认走红秀1的数据
							viptype = 1;
							// RadioGroup.check does nothing when the id is already checked, so the
							// group-2 listener may not fire. The fields are therefore assigned
							// explicitly right after.
							rg_group2.check(R.id.rb_hongxiu1);
							paymonths = 1;
							totalmoney = 10;
							ym = 1;
							upspeed = 5;
							break;
						case R.id.rb_zixiu:
							ll_bottom.setVisibility(View.VISIBLE);
							ll_hongxiu.setVisibility(View.GONE);
							ll_zixiu.setVisibility(View.VISIBLE);
							iv_guizu.setVisibility(View.GONE);

							// 默认走紫秀1的数据
							viptype = 2;
							rg_group3.check(R.id.rb_zixiu1);
							paymonths = 12;
							totalmoney = 200;
							ym = 2;
							upspeed = 15;
							break;
						case R.id.rb_guizu:
							// The noble tier only swaps the panels. viptype and the package fields
							// keep whatever the previous tier set.
							ll_bottom.setVisibility(View.GONE);
							iv_guizu.setVisibility(View.VISIBLE);
							break;

						default:
							break;
						}

					}
				});

		// 第二组RadioGroup2
		rg_group2.check(R.id.rb_hongxiu1);
		rg_group2
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// Each button fixes a package. For example, rb_hongxiu3 gives paymonths 6,
						// totalmoney 60, ym 1 and upspeed 10, and these values are sent as-is in
						// the next order.
						switch (checkedId) {
						case R.id.rb_hongxiu1:
							paymonths = 1;
							totalmoney = 10;
							ym = 1;
							upspeed = 5;
							break;
						case R.id.rb_hongxiu2:
							paymonths = 3;
							totalmoney = 30;
							ym = 1;
							upspeed = 5;
							break;
						case R.id.rb_hongxiu3:
							paymonths = 6;
							totalmoney = 60;
							ym = 1;
							upspeed = 10;

							break;
						case R.id.rb_hongxiu4:
							paymonths = 12;
							totalmoney = 100;
							ym = 2;
							upspeed = 15;

							break;
						default:
							break;
						}
					}
				});

		// 第三组RadioGroup3
		rg_group3
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// This group has a single package, and its values are the same ones the
						// group-1 listener assigns when the purple tier is picked.
						switch (checkedId) {
						case R.id.rb_zixiu1:
							paymonths = 12;
							totalmoney = 200;
							ym = 2;
							upspeed = 15;
							break;

						default:
							break;
						}
					}
				});

	}

	@Override
	public void loadData() {
	}

	@Override
	public void clear() {
		// Only the progress dialog reference is dropped. mHandler's null check keeps later replies
		// from touching it.
		_dialog = null;
	}

	@Override
	public void goBack() {
		clear();
		finish();
	}

	@Override
	public void onClick(View v) {
		// Back exits. The two action buttons set buytype and require login. The pay-dialog options
		// build and send the order using the fields chosen earlier.
		switch(v.getId()){
		case R.id.iv_back:
			goBack();
			break;
		case R.id.tv_kaitong:
			// The tier-ownership check applies only to buying for oneself; the friend path skips
			// it.
			if (!NoKaiTong()) {
				buytype = "myself";
				if (Constant.isGuest()) {
					showLoginDialog();
				} else {
					showPayDialog();
				}
			}
			break;
		case R.id.tv_send_friend:
			buytype = "friend";
			if (Constant.isGuest()) {
				showLoginDialog();
			} else {
				showFriendDialog();
			}
			break;
			
		case R.id.value_pay_yilian:
			cancelPayDialog();
			// Only this payment path shows the progress dialog, and mHandler dismisses it on
			// whatever message arrives next.
			_dialog.setMessage(getString(R.string.text_valuecenter_yilian_order));
			_dialog.show();

			paytype = "payeco";
			// Each payment method builds the same pipe-joined string before hashing. For example,
			// myself, zfbapp, total 30, uid 123 gives "myself|zfbapp|<key>|30|123|android".
			sign = UtilMD5.EncoderByMD5(new StringBuffer(buytype).append("|")
					.append(paytype).append("|").append("YOUR_SIGN_KEY")
					.append("|").append(totalmoney).append("|").append(uid)
					.append("|").append(payform).toString());
			// The order is positional: buytype, paytype, viptype, paymonths, totalmoney, ym,
			// upspeed, uid, payform, cp_id, starlist, sign.
			String[] params = { "" + buytype, "" + paytype, "" + viptype,
					"" + paymonths, "" + totalmoney, "" + ym, "" + upspeed,
					"" + uid, "" + payform, "" + cp_id, "" + starlist,
					"" + sign };
			for (int i = 0; i < params.length; i++) {
				UtilLog.log(TAG, params[i] + ",");
			}
			// The reply reaches mHandler as 20001 with the order string, 20002 on failure, or 3
			// when the network request fails.
			TaskManager.MallyiLianCharge(mHandler, params);
			break;

		// 跳转到h5页面
		case R.id.value_pay_zhifubao:
			paytype = "zfbapp";
			cancelPayDialog();
			sign = UtilMD5.EncoderByMD5(new StringBuffer(buytype).append("|")
					.append(paytype).append("|").append("YOUR_SIGN_KEY")
					.append("|").append(totalmoney).append("|").append(uid)
					.append("|").append(payform).toString());
			// The same fields as the array orders are sent, but as URL parameters for the web
			// activity, with starlist added only below.
			String zhiFuBaoQuery = "buytype=" + buytype + "&paytype=" + paytype
					+ "&viptype=" + viptype + "&paymonths=" + paymonths
					+ "&totalmoney=" + totalmoney + "&ym=" + ym + "&upspeed="
					+ upspeed + "&uid=" + uid + "&payform=" + payform
					+ "&cp_id=" + cp_id + "&sign=" + sign;

			if (buytype.equals("friend")) {
				zhiFuBaoQuery += "&starlist=" + starlist;
			}
			// This path gets no mHandler reply, because the payment continues in the web activity.
			goInWeb(zhiFuBaoQuery);
			break;
		case R.id.value_pay_cancel:
			cancelPayDialog();
			break;
		// WeChat goes through the same TaskManager call as Payeco, told apart only by paytype. Its
		// replies arrive as 20003 with a JSONObject or 20004.
		case R.id.value_pay_wexin:
			cancelPayDialog();
			paytype = "wechat";
			sign = UtilMD5.EncoderByMD5(new StringBuffer(buytype).append("|")
					.append(paytype).append("|").append("YOUR_SIGN_KEY")
					.append("|").append(totalmoney).append("|").append(uid)
					.append("|").append(payform).toString());
			String[] mparams = { "" + buytype, "" + paytype, "" + viptype,
					"" + paymonths, "" + totalmoney, "" + ym, "" + upspeed,
					"" + uid, "" + payform, "" + cp_id, "" + starlist,
					"" + sign };
			for (int i = 0; i < mparams.length; i++) {
				UtilLog.log(TAG, mparams[i] + ",");
			}
			TaskManager.MallyiLianCharge(mHandler, mparams);
			break;
		case R.id.value_pay_bank_card_fast:
			paytype = "ppPay";
			cancelPayDialog();
			sign = UtilMD5.EncoderByMD5(new StringBuffer(buytype).append("|")
					.append(paytype).append("|").append("YOUR_SIGN_KEY")
					.append("|").append(totalmoney).append("|").append(uid)
					.append("|").append(payform).toString());
			String bankCardFastQuery = "buytype=" + buytype + "&paytype=" + paytype
					+ "&viptype=" + viptype + "&paymonths=" + paymonths
					+ "&totalmoney=" + totalmoney + "&ym=" + ym + "&upspeed="
					+ upspeed + "&uid=" + uid + "&payform=" + payform
					+ "&cp_id=" + cp_id + "&sign=" + sign;

			if (buytype.equals("friend")) {
				bankCardFastQuery += "&starlist=" + starlist;
			}
			goInWeb(bankCardFastQuery);
			break;
		case R.id.value_pay_wangyin:
			paytype = "bankapp";
			cancelPayDialog();
			sign = UtilMD5.EncoderByMD5(new StringBuffer(buytype).append("|")
					.append(paytype).append("|").append("YOUR_SIGN_KEY")
					.append("|").append(totalmoney).append("|").append(uid)
					.append("|").append(payform).toString());
			String wangYinQuery = "buytype=" + buytype + "&paytype=" + paytype
					+ "&viptype=" + viptype + "&paymonths=" + paymonths
					+ "&totalmoney=" + totalmoney + "&ym=" + ym + "&upspeed="
					+ upspeed + "&uid=" + uid + "&payform=" + payform
					+ "&cp_id=" + cp_id + "&sign=" + sign;

			if (buytype.equals("friend")) {
				wangYinQuery += "&starlist=" + starlist;
			}
			goInWeb(wangYinQuery);
			break;
		default:
			break;
		}
		

	}

	private void showFriendDialog() {
		// The friend's account is typed into a bare EditText. A valid entry triggers a server
		// lookup whose result arrives at mHandler.
		final EditText et_id = new EditText(_context);
		new AlertDialog.Builder(_context)
				.setView(et_id)
				.setMessage("请输入您朋友的账号")
				.setNegativeButton(R.string.base_logout_cancle,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
							}
						})
				.setPositiveButton(R.string.base_logout_yes,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int whichButton) {

								String id_friend = et_id.getText().toString();
								// Requiring 1 to 18 digits keeps Long.parseLong from overflowing,
								// since 18 digits stay below the long maximum of about 9.22e18.
								// Entries such as "12a" or a 19-digit id are rejected with a
								// toast.
								if (id_friend.equals("")
										|| !id_friend.matches("[0-9]{1,18}")) {
									Toast.makeText(_context, "请正确输入朋友的账号",
											Toast.LENGTH_SHORT).show();
								} else {
									// The lookup answers with message 192 carrying an IsHaveUser,
									// or 193 on failure.
									TaskManager.isHaveUser(mHandler,
											Long.parseLong(id_friend));
								}
							}
						}).show();
	}

	// Returns true when the purchase is blocked, after showing the reason. For example, service
	// type 1 with level 130 and viptype 1 is blocked, while the same user with viptype 2 is
	// allowed.
	private boolean NoKaiTong() {
		if (mbyServiceType == 2) {// 贵族
			Toast.makeText(_context, "已经是贵族了", Toast.LENGTH_SHORT).show();
			return true;
		} else if (mbyServiceType == 1 && viptype == 1) {// 是会员，充值的是红秀
			// The range is half-open, so level 137 is not blocked here.
			if (mbyUserLevel >= 128 && mbyUserLevel < 137) {// 是紫秀，不能充值红秀了
				Toast.makeText(_context, "已经是紫秀了，不能购买红秀", Toast.LENGTH_SHORT)
						.show();
				return true;
			} else {
				// 可以充值红秀
				return false;
			}
		} else {// 其他情况可以充值
			return false;
		}
	}

	/**
	 * 跳转到网银或者支付宝页面
	 * 
	 * @param str
	 */
	private void goInWeb(String str) {
		// Both the bank and the Alipay-style query strings go to the same web activity under one
		// extra key.
		Intent intent = new Intent(_context,
				MalllWangYinAndZhiFuBaoWebActivity.class);

		intent.putExtra(Constant.MallWangYinAndZhiFuBaoStr, str);
		_context.startActivity(intent);
	}

	/**
	 * 取消显示PayDialog
	 */
	private void cancelPayDialog() {
		// Dismisses only a dialog that exists and is showing, so it is a no-op before the first
		// showPayDialog call.
		if (mPayDialogDialog != null && mPayDialogDialog.isShowing()) {
			mPayDialogDialog.dismiss();
			mPayDialogDialog.cancel();
		}

	}

	/**
	 * 显示PayDialog
	 */
	private void showPayDialog() {
		// The dialog must be shown before showDialog places the shared view inside it with the 0,
		// 0 arguments.
		if (mPayDialogDialog == null) {
			mPayDialogDialog = new CustomAnimDialog(_context);
		}
		mPayDialogDialog.show();
		mPayDialogDialog.showDialog(mPayDialogView, 0, 0);
	}

	/**
	 * 显示LoginDialog
	 */
	private void showLoginDialog() {
		// Built fresh on each call. Login starts the login activity, and both buttons recolor the
		// pair before closing.
		final Dialog dialog = new Dialog(_context, R.style.add_dialog);
		View view = LayoutInflater.from(_context).inflate(
				R.layout.login_dialog, null);
		dialog.addContentView(view, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		mLoginBtn = (TextView) view.findViewById(R.id.login_dialog_login);
		mCancelBtn = (TextView) view.findViewById(R.id.login_dialog_cancel);
		// 跳转到登录页面
		mLoginBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				_context.startActivity(new Intent(_context,
						LivingLoginActivity.class));
				mLoginBtn.setTextColor(_context.getResources().getColor(
						R.color.text_color_blue));
				mCancelBtn.setTextColor(_context.getResources().getColor(
						R.color.text_gray_more));
				dialog.dismiss();
				dialog.cancel();
			}
		});
		mCancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				mCancelBtn.setTextColor(_context.getResources().getColor(
						R.color.text_color_blue));
				mLoginBtn.setTextColor(_context.getResources().getColor(
						R.color.text_gray_more));
				dialog.dismiss();
				dialog.cancel();
			}
		});
		dialog.show();

	}

	// Runs on the main thread, so it may touch views. It receives every TaskManager reply from
	// this activity.
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			// The progress dialog is dismissed first for every message, including unknown ones, so
			// a failed order never leaves it spinning.
			cancelProgressDialog();
			switch (msg.what) {
			// 网络请求失败
			case 3:
				Toast.makeText(_context, R.string.msg_net_fail,
						Toast.LENGTH_SHORT).show();
				break;

			// 易联下单成功
			case 20001:
				String sourcePay = (String) msg.obj;
				toYiLianPay(sourcePay);
				break;
			// 易联下单失败
			case 20002:
				Toast.makeText(_context,
						R.string.text_valuecenter_yilian_order_fail,
						Toast.LENGTH_SHORT).show();
				break;
			// 微信下单成功
			case 20003:
				JSONObject json = (JSONObject) msg.obj;
				toWeiXinPay(json);
				break;
			// 微信下单失败
			case 20004:
				Toast.makeText(_context,
						R.string.text_valuecenter_yilian_order_fail,
						Toast.LENGTH_SHORT).show();
				break;
			// 判断是够有user
			case 192:
				isHaveUser = (IsHaveUser) msg.obj;
				// A user_id of 0 in the reply marks an account that the lookup did not find.
				if (isHaveUser.getUser_id() == 0) {
					showNoHaveUserDialog();
				} else {
					showHaveUserDialog();
				}
				break;
			case 193:
				Toast.makeText(_context, "获取用户信息失败", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		};

		private void cancelProgressDialog() {
			if (_dialog != null && _dialog.isShowing()) {
				_dialog.dismiss();
			}
		}
	};

	// The server's order string is handed to the Payeco plugin activity under the "upPay.Req" key.
	private void toYiLianPay(String sourcePay) {
		UtilLog.log(TAG, " 跳转到易联支付____________________");
		Intent intent = new Intent();
		intent.setClass(this, PayecoPluginLoadingActivity.class);
		Bundle mBundle = new Bundle();
		mBundle.putString("upPay.Req", sourcePay);
		intent.putExtras(mBundle);
		startActivity(intent);
	}

	// Copies the server's prepay fields into a WeChat PayReq, trimming each value, and sends it
	// through mWXAPI.
	private void toWeiXinPay(JSONObject json) {
		PayReq req = new PayReq();
		try {
			req.appId = "YOUR_WECHAT_APP_ID";
			// If any key is missing, JSONObject.get throws, so no request is sent and the
			// order-failed toast shows instead.
			req.partnerId = String.valueOf(json.get("partnerid")).trim();
			req.prepayId = String.valueOf(json.get("prepayid")).trim();
			req.nonceStr = String.valueOf(json.get("noncestr")).trim();
			req.timeStamp = String.valueOf(json.get("timestamp")).trim();
			req.packageValue = String.valueOf(json.get("package")).trim();
			req.sign = String.valueOf(json.get("sign")).trim();
			mWXAPI.sendReq(req);
		} catch (JSONException e) {
			e.printStackTrace();
			Toast.makeText(_context,
					R.string.text_valuecenter_yilian_order_fail,
					Toast.LENGTH_SHORT).show();
		}
	}

	// The only button just closes the dialog, so the user must start the friend flow again.
	private void showNoHaveUserDialog() {
		new AlertDialog.Builder(_context)
				.setMessage("您输入的账号有误，请核对后输入")
				.setNegativeButton(R.string.base_logout_yes,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
							}
						}).show();
	}

	// Shows the found friend's name, id and avatar for confirmation, and records the friend's id
	// as starlist for the order.
	protected void showHaveUserDialog() {
		final Dialog dialog = new Dialog(_context, R.style.add_dialog);
		View view = LayoutInflater.from(_context).inflate(
				R.layout.member_mall_send_friend_dialog_item, null);
		TextView tv_friend_name = (TextView) view
				.findViewById(R.id.tv_friend_name);
		TextView tv_friend_id = (TextView) view.findViewById(R.id.tv_friend_id);
		ImageView iv_friend_pic = (ImageView) view
				.findViewById(R.id.iv_friend_pic);
		tv_friend_name.setText(isHaveUser.getNick_nm());
		tv_friend_id.setText("ID:" + isHaveUser.getUser_id());
		// Assigned as soon as the card shows, before the user confirms, so cancelling still leaves
		// this id stored.
		starlist = isHaveUser.getUser_id();
		setImagePhoto(isHaveUser, iv_friend_pic);
		dialog.addContentView(view, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		mFriendCancel = (TextView) view.findViewById(R.id.login_dialog_cancel);
		// 取消执行退出
		mFriendCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
				dialog.cancel();
			}
		});
		mFriendTrue = (TextView) view.findViewById(R.id.login_dialog_login);
		mFriendTrue.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
				dialog.cancel();
				// Confirming opens the pay dialog with buytype still "friend", so the chosen
				// method appends starlist.
				showPayDialog();
			}
		});
		dialog.show();
		// dialog大小更改
		WindowManager windowManager = getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		// Integer division runs first. For example, width 1000 gives 333 * 2 = 666, and width 1080
		// gives 720.
		lp.width = display.getWidth() / 3 * 2;
		dialog.getWindow().setAttributes(lp);

	}

	// Uses a bundled drawable named after the photo number when one exists. Otherwise it builds a
	// remote image URL, tries a cached file, and falls back to an async download.
	private void setImagePhoto(IsHaveUser isHaveUser, final ImageView iv_avatar) {
		UtilLog.log(TAG, "是否执行了设置用户头像--------------");
		int num = isHaveUser.getPhoto_num();

		String imageUrl;
		// getIdentifier returns 0 when no such drawable exists, so for a photo number of 5 a
		// drawable "icon5" is used only if it is packaged.
		int id = MemberMallActivity.this.getResources().getIdentifier(
				"icon" + num, "drawable",
				MemberMallActivity.this.getPackageName());
		if (id > 0) {
			iv_avatar.setImageResource(id);
		} else {
			// Numbers below 32000 use the shared face-image path. Larger ones use the upload path,
			// built from the user id and the number.
			if (num < 32000) {
				imageUrl = "http://face.example/uc/client/3.0/face/80/" + num + ".png";
			} else {
				imageUrl = "http://upload.example/upload/uploadimg/"
						+ isHaveUser.getUser_id() + "_"
						+ num + ".png";

			}

			if (!UtilString.isEmpty(imageUrl)) {
				iv_avatar.setTag(imageUrl);
				// The cache is keyed by the URL's last path segment, for example "5.png", under
				// "/photo".
				Bitmap bmp = UtilImage.getBitmap(imageUrl.substring(imageUrl
						.lastIndexOf("/") + 1), "/photo");
				if (bmp == null) {
					UtilImage.getBitmap(imageUrl, "/photo",
							new UtilImage.ImageCallback() {
								@Override
								public void imageLoaded(Bitmap bmp,
										String imageUrl) {
									// The tag holds the URL this view last asked for. The bitmap
									// is applied only if the tag still matches and the download
									// succeeded, and it is drawn rounded like the cached case.
									if (((String) iv_avatar.getTag())
											.equals(imageUrl) && bmp != null) {
										iv_avatar.setImageBitmap(UtilImage
												.toRoundBitmap(bmp));
									}
								}
							}, MemberMallActivity.this);
				} else {
					iv_avatar.setImageBitmap(UtilImage.toRoundBitmap(bmp));
				}
			}
		}
	}

}
