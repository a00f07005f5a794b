/*
 * Runs the network requests for an egg-smashing event, an auto-login and a gold-mining card game
 * on background threads, and reports each outcome to the caller's Handler as a Message. Each
 * public method starts one new Thread with an inner Runnable, which builds a signed request from
 * AppKernelManager.localUserInfo, calls UtilHttp, parses the reply with UtilJSON, and posts either
 * a success message carrying the parsed object or an empty failure message. The egg and login
 * workers retry inside a loop guarded by a volatile flag: the start method sets it, the worker
 * clears it when it finishes, and the matching stop method can clear it early. Mining requests run
 * once and use the bare codes 0 to 3 instead of the named constants.
 */
package com.sina.show.bin;

import android.os.Handler;
import android.os.Message;

import com.sina.show.activity.view.ResultOpenCard;
import com.sina.show.info.InfoEgg;
import com.sina.show.info.InfoEggPay;
import com.sina.show.manager.AppKernelManager;
import com.sina.show.manager.GameInfo;
import com.sina.show.util.Constant;
import com.sina.show.util.UtilHttp;
import com.sina.show.util.UtilJSON;
import com.sina.show.util.UtilLog;
import com.sina.show.util.UtilManager;
import com.sina.show.util.UtilSina;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

/**
 * 活动数据管理
 */
public class GameBin {

	// ==========================================
	// 参数处理
	// ==========================================
	public Handler _handler; // 消息队列
	/**
	 * Log tag passed to UtilLog for the log lines this class writes through that helper.
	 */
	private static final String TAG = "GameBin";

	// ==========================================
	// 私有数据处理
	// ==========================================

	/** 砸金蛋进度获取标识 */
	private volatile boolean isRunningEggGet = false;
	

	/** 砸金蛋检测标识 */
	private volatile boolean isRunningEggCheck = false;

	/** 对兑换检测标识 */
	private volatile boolean isRunningPayCheck = false;

	/** 授权登录标识 */
	private volatile boolean isLogin = false;

	// ==========================================
	// Message常数定义
	// ==========================================

	/** 砸金蛋活动，获取进度的成功消息 */
	public static final int MSG_EGG_GET = 400;

	/** 砸金蛋活动，获取进度的失败消息 */
	public static final int MSG_EGG_GET_FAIL = 401;

	/** 砸金蛋活动，检测金蛋是否领取成功的成功消息 */
	public static final int MSG_EGG_CHECK = 402;

	/** 砸金蛋活动，检测金蛋是否领取成功的失败消息 */
	public static final int MSG_EGG_CHECK_FAIL = 403;

	/** 砸金蛋活动，领取奖励的成功消息 */
	public static final int MSG_EGG_PAY = 404;

	/** 砸金蛋活动，领取奖励的失败消息 */
	public static final int MSG_EGG_PAY_FAIL = 405;
	
	/** 砸金蛋活动，检测金蛋领取失败，余额不足的消息 */
	public static final int MSG_EGG_CHECK_FAIL_NOMONEY = 406;
	
	/**fgame初始登录成功*/
	public static final int MSG_FGAME_AUTHOR_LOGIN_SUC = 406;
	
	/**fgame初始登录失败*/
	public static final int MSG_FGAME_AUTHOR_LOGIN_FAIL = 407;

	// ==========================================
	// 公开方法定义
	// ==========================================

	/**
	 * 获取挖矿信息
	 */
	public void minerGetState(Handler handler) {
		// 开始线程
		new Thread(new MinerStateThread(handler)).start();
	}
	/**
	 * 获取挖矿开始游戏信息
	 */
	public void minerGetStart(Handler handler) {
		// 开始线程
		new Thread(new MinerStartThreadRAS(handler)).start();
	}
	/**
	 * 发送opencard
	 */
	public void minerOpenCard(Handler handler, int cardLocation) {
		// 开始线程
		new Thread(new MinerOpenCardThreadRAS(handler, cardLocation)).start();
	}

	/**
	 * 对兑换检测
	 * 
	 * @param handler
	 *            返回消息队列
	 */
	public void eggPay(Handler handler) {
		// 标识启动
		isRunningPayCheck = true;
 
		// 开始线程
		new Thread(new EggPayThreadRAS(handler)).start();
	}

	/**
	 * 停止对兑换检测
	 */
	public void stopEggPay() {
		// 标识停止
		isRunningPayCheck = false;
	}

	/**
	 * 金蛋领取检测
	 * 
	 * @param handler
	 *            返回消息队列
	 */
	public void eggCheck(Handler handler) {
		// 标识启动
		isRunningEggCheck = true;

		// 开始线程
		new Thread(new EggCheckThreadRSA(handler)).start();
	}

	/**
	 * 停止金蛋领取检测
	 */
	public void stopEggCheck() {
		// 标识停止
		isRunningEggCheck = false;
	}

	/**
	 * 获取砸金蛋进度
	 * 
	 * @param handler
	 *            返回消息队列
	 */
	public void eggGet(Handler handler) {
		// 标识启动
		isRunningEggGet = true;

		// 开始线程
		new Thread(new EggGetThread(handler)).start();
	}

	/**
	 * 停止获取砸金蛋进度
	 */
	public void stopEggGet() {
		// 标识停止
		isRunningEggGet = false;

	}

	/**
	 * 目前用于fgame授权登录
	 * 
	 * @param handler
	 * @param uid
	 * @param password
	 * @param mac
	 */
	public void authorLogin(Handler handler, long uid, String password,
			String mac) {

		// Must be set before the thread starts, because the worker's retry loop runs only while
		// this flag is true; the worker clears it itself once it has a result.
		isLogin = true;
		// The uid, password and mac are copied into the Runnable, so the request uses exactly the
		// values given in this call.
		new Thread(new FGameAuthorLogin(handler, uid, password, mac)).start();
	}

	// ==========================================
	// 内部类处理
	// ==========================================

	/**
	 * fgame授权登录线程
	 * 
	 */
	private class FGameAuthorLogin implements Runnable {
		/**
		 * Receives the success or failure message; every send is guarded by a null check, so a
		 * null handler just drops the result.
		 */
		Handler handler;
		long uid;
		/**
		 * Kept in plain form here; run sends it only after RSA encryption.
		 */
		String password;
		String mac;

		public FGameAuthorLogin(Handler handler, long uid, String password,
				String mac) {

			this.handler = handler;
			this.uid = uid;
			this.password = password;
			this.mac = mac;
		}

		public void run() {
			// Auto-login endpoint; the parameters below are sent as a POST form.
			String url = "http://api.videoportal.example/site/autoLogin";

			// The form holds only userId, the password ciphertext and mac; no md signature is
			// added, unlike the game requests.
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("userId", String.valueOf(uid));
			// The password reaches the server only as RSA ciphertext under clientKey; unlike the
			// egg and mining requests, it is not URL-encoded first.
			params.put("clientKey", UtilSina.rsaEncryption(password));
			params.put("mac", mac);

			// Logs the user id and mac only, keeping the password and its ciphertext out of the
			// log.
			UtilLog.log(TAG, "领取奖励任务接口参数：" + "userId　＝　" + uid + "mac　＝　" + mac);

			String result = null;
			// Counts the extra attempts after the first POST. If every reply is null, count goes
			// 0→1, 1→2 and 2→3 with one POST each; on the next pass count equals 3 and failure is
			// sent, making four POSTs in all.
			int count = 0;
			result = UtilHttp.queryStringForPost(url, params);
			UtilLog.log(TAG, "授权登录接口返回：" + result);
			while (isLogin) {

				if (result != null) {
					isLogin = false;

					// A non-null array from the parser counts as success and becomes the message
					// object; null means the reply could not be used and turns into the failure
					// message.
					String[] obj = UtilJSON.parseAuthorLogin(result);
					if (obj != null) {
						if (handler != null) {
							handler.sendMessage(handler.obtainMessage(
									MSG_FGAME_AUTHOR_LOGIN_SUC, obj));
						}
					} else {
						if (handler != null) {
							handler.sendEmptyMessage(MSG_FGAME_AUTHOR_LOGIN_FAIL);
						}
					}
				} else {
					// Clearing the flag here ends the loop after this failure message, so one run
					// sends a single result message.
					if (count == 3) {
						isLogin = false;
						if (handler != null) {
							handler
									.sendEmptyMessage(MSG_FGAME_AUTHOR_LOGIN_FAIL);
						}
					} else {
						count++;
						result = UtilHttp.queryStringForPost(url, params);
						// The flag is still true, so the next pass examines this new reply.
						continue;
					}
				}
			}
		}
	}

	
	
	

	/**
	 * 获取砸金蛋进度线程.
	 * 
	 */
	private class EggGetThread implements Runnable {

		/**
		 * Receives MSG_EGG_GET with the parsed InfoEgg or MSG_EGG_GET_FAIL; unlike the login
		 * worker it is used without a null check, so the handler given to eggGet must be non-null.
		 */
		private Handler handler;

		public EggGetThread(Handler handler) {

			this.handler = handler;
		}

		/**
		 * Fetches the user's egg progress with a GET and retries null replies; it stops after the
		 * first non-null reply, after the retries run out, or when stopEggGet clears the flag
		 * between attempts.
		 */
		public void run() {

			

			// With no network the loop is never entered: no request is made, no message is sent,
			// and isRunningEggGet stays true.
			if (Constant.isNetConnect) {

				String tUrl = null;
				// Declared outside the loop, so it accumulates null replies across passes.
				int count = 0;

				// 运行中
				while (isRunningEggGet) {

					// The room id is added only when the user is in a room. Both branches sign
					// with the same md value, an MD5 of the user id followed by a fixed suffix, so
					// the room id is not covered by the signature.
					if (AppKernelManager.localUserInfo.getInfoRoom() != null) {
						// Rebuilt on every pass, so a change of room between retries is picked up
						// by the next request.
						tUrl = "http://vroom.videoportal.example/eggmobile/get_useregg.php"
								+ "?user_id="
								+ AppKernelManager.localUserInfo.getAiUserId()
								+ "&roomid="
								+ AppKernelManager.localUserInfo.getInfoRoom()
										.getId()
								+ "&md="
								+ UtilManager
										.getInstance()._utilPhone
										.getMD5Str(AppKernelManager.localUserInfo
												.getAiUserId()
												+ "EGG_SIGN_KEY_PLACEHOLDER")
								+ "&pid=11";
					} else {

						tUrl = "http://vroom.videoportal.example/eggmobile/get_useregg.php"
								+ "?user_id="
								+ AppKernelManager.localUserInfo.getAiUserId()
								+ "&md="
								+ UtilManager
										.getInstance()._utilPhone
										.getMD5Str(AppKernelManager.localUserInfo
												.getAiUserId()
												+ "EGG_SIGN_KEY_PLACEHOLDER")
								+ "&pid=11";
					}
					// Any exception is printed and the loop goes on without touching count or the
					// flag, so the same request is tried again on the next pass.
					try {

						UtilLog.log(TAG, "砸金蛋进度" + tUrl);

						String result = UtilHttp.queryStringForGet(tUrl);
						UtilLog.log(TAG, "砸金蛋进度 返回结果" + result);

						// A null reply means no body came back. Count rises to 3 over three
						// passes, and the fourth null reply sends the failure and clears the flag,
						// so at most four GETs are made.
						if (result == null) {

							if (count == 3) {

								isRunningEggGet = false;

								handler.sendEmptyMessage(MSG_EGG_GET_FAIL);

							} else {

								count++;
							}
							// Returns to the flag check: after a failure the flag is false and the
							// loop ends, otherwise another attempt is made.
							continue;
						}

						// Any non-null reply ends the loop, so a reply that fails to parse or
						// reports an error is not retried.
						isRunningEggGet = false;

						// 还原object,处理错误项
						InfoEgg tInfo = UtilJSON.parseEgg(result);

						// Success needs a parsed object whose result is exactly "success" and
						// whose stat is zero or more. For example, result "success" with stat -1
						// still fails, while stat 0 passes.
						if (tInfo == null || tInfo.getResult() == null
								|| !tInfo.getResult().equals("success")
								|| tInfo.getStat() < 0) {

							handler.sendEmptyMessage(MSG_EGG_GET_FAIL);

							// The flag was already cleared above, so this continue ends the loop.
							continue;
						}

						// The InfoEgg travels to the handler as msg.obj.
						Message msg = new Message();
						msg.what = MSG_EGG_GET;
						msg.obj = tInfo;
						handler.sendMessage(msg);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * 金蛋领取检测线程.
	 * 
	 */
	private class EggCheckThread implements Runnable {

		private Handler handler;

		public EggCheckThread(Handler handler) {

			this.handler = handler;
		}

		/**
		 * Follows the same retry and stop rules as the progress worker, but calls the egg check
		 * endpoint and treats a stat of -2 separately.
		 */
		public void run() {

			

			if (Constant.isNetConnect) {

				String tUrl = null;
				int count = 0;

				// 运行中
				while (isRunningEggCheck) {

					if (AppKernelManager.localUserInfo.getInfoRoom() != null) {
						tUrl = "http://vroom.videoportal.example/eggmobile/egg_check.php"
								+ "?user_id="
								+ AppKernelManager.localUserInfo.getAiUserId()
								+ "&roomid="
								+ AppKernelManager.localUserInfo.getInfoRoom()
										.getId()
								+ "&md="
								+ UtilManager
										.getInstance()._utilPhone
										.getMD5Str(AppKernelManager.localUserInfo
												.getAiUserId()
												+ "EGG_SIGN_KEY_PLACEHOLDER")
								+ "&pid=11";
					} else {

						tUrl = "http://vroom.videoportal.example/eggmobile/egg_check.php"
								+ "?user_id="
								+ AppKernelManager.localUserInfo.getAiUserId()
								+ "&md="
								+ UtilManager
										.getInstance()._utilPhone
										.getMD5Str(AppKernelManager.localUserInfo
												.getAiUserId()
												+ "EGG_SIGN_KEY_PLACEHOLDER")
								+ "&pid=11";
					}
					try {

						String result = UtilHttp.queryStringForGet(tUrl);

						if (result == null) {

							if (count == 3) {

								isRunningEggCheck = false;

								handler.sendEmptyMessage(MSG_EGG_CHECK_FAIL);

							} else {

								count++;
							}

							continue;
						}

						isRunningEggCheck = false;

						// 还原object,处理错误项

						InfoEgg tInfo = UtilJSON.parseEgg(result);

						if (tInfo == null || tInfo.getResult() == null
								|| !tInfo.getResult().equals("success")
								|| tInfo.getStat() < 0) {
							
							// A stat of -2 is reported as MSG_EGG_CHECK_FAIL_NOMONEY (insufficient
							// balance); every other failure, including an unparsable reply, sends
							// MSG_EGG_CHECK_FAIL.
							if (tInfo!=null && tInfo.getStat()==-2) {
								handler.sendEmptyMessage(MSG_EGG_CHECK_FAIL_NOMONEY);
							}else {
								handler.sendEmptyMessage(MSG_EGG_CHECK_FAIL);
							}

							
							continue;
						}

						Message msg = new Message();
						msg.what = MSG_EGG_CHECK;
						msg.obj = tInfo;
						handler.sendMessage(msg);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
	
	
	/**
	 * 金蛋领取检测线程.RSA
	 * 
	 */
	private class EggCheckThreadRSA implements Runnable {

		private Handler handler;

		public EggCheckThreadRSA(Handler handler) {

			this.handler = handler;
		}

		/**
		 * This is the worker eggCheck starts. It POSTs the same fields as form parameters plus
		 * pws, the user's password RSA-encrypted and then URL-encoded, and keeps the same retry,
		 * stop and failure rules.
		 */
		public void run() {
			

			if (Constant.isNetConnect) {

				String tUrl = null;
				int count = 0;

				// 运行中
				while (isRunningEggCheck) {
					tUrl="http://vroom.videoportal.example/eggmobile/egg_check.php";
					
					// A fresh map is built each pass, so the room, signature and password come
					// from localUserInfo as it stands at that attempt.
					HashMap<String, String> params=new HashMap<String, String>();
					 if (AppKernelManager.localUserInfo.getInfoRoom() != null) {
						 params.put("user_id",AppKernelManager.localUserInfo.getAiUserId()+"" );
						 params.put("roomid", AppKernelManager.localUserInfo.getInfoRoom().getId()+"");
						 params.put("md", UtilManager
								.getInstance()._utilPhone
								.getMD5Str(AppKernelManager.localUserInfo
										.getAiUserId()
										+ "EGG_SIGN_KEY_PLACEHOLDER"));
						 params.put("pid","11");
						 
						 // The password is encrypted again on every retry; if URL encoding throws,
						 // the raw ciphertext is kept and still sent.
						 String pws=UtilSina.rsaEncryption(AppKernelManager.localUserInfo.getPassword());
					
						 try {
							 pws=URLEncoder.encode(pws, "utf-8");
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						 params.put("pws",pws );
						 
					} else {
						
						 
						 params.put("user_id",AppKernelManager.localUserInfo.getAiUserId()+"" );
						
						 params.put("md", UtilManager
									.getInstance()._utilPhone
									.getMD5Str(AppKernelManager.localUserInfo
											.getAiUserId()
											+ "EGG_SIGN_KEY_PLACEHOLDER"));
						 params.put("pid","11");
						 
						 String pws=UtilSina.rsaEncryption(AppKernelManager.localUserInfo.getPassword());
						 try {
							 pws=URLEncoder.encode(pws, "utf-8");
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						 params.put("pws",pws );
						 
					}
					try {
						
						// 日志中不输出加密后的密码
						HashMap<String, String> logParams = new HashMap<String, String>(params);
						logParams.remove("pws");
						UtilLog.log(TAG, "砸金蛋参数"+logParams.toString());
						
						// The parameter map is sent as a POST form; null replies are counted the
						// same way as in the GET workers, so there are at most four attempts.
						String result = UtilHttp.queryStringForPost(tUrl,params);
						UtilLog.log(TAG, "砸金蛋结果："+result);

						if (result == null) {

							if (count == 3) {

								isRunningEggCheck = false;

								handler.sendEmptyMessage(MSG_EGG_CHECK_FAIL);

							} else {

								count++;
							}

							continue;
						}

						isRunningEggCheck = false;

						// 还原object,处理错误项

						InfoEgg tInfo = UtilJSON.parseEgg(result);

						if (tInfo == null || tInfo.getResult() == null
								|| !tInfo.getResult().equals("success")
								|| tInfo.getStat() < 0) {
							
							// As in the GET check, stat -2 maps to the insufficient-balance
							// message, sent once because the flag is already cleared.
							if (tInfo!=null && tInfo.getStat()==-2) {
								handler.sendEmptyMessage(MSG_EGG_CHECK_FAIL_NOMONEY);
							}else {
								handler.sendEmptyMessage(MSG_EGG_CHECK_FAIL);
							}

							
							continue;
						}

						Message msg = new Message();
						msg.what = MSG_EGG_CHECK;
						msg.obj = tInfo;
						handler.sendMessage(msg);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * 砸金蛋领取奖励检测线程.
	 * 
	 */
	private class EggPayThread implements Runnable {

		private Handler handler;

		public EggPayThread(Handler handler) {

			this.handler = handler;
		}

		/**
		 * GET form of the reward claim, parsing the reply into InfoEggPay; every kind of failure
		 * sends MSG_EGG_PAY_FAIL.
		 */
		public void run() {

			

			if (Constant.isNetConnect) {

				String tUrl = null;
				int count = 0;

				// 运行中
				while (isRunningPayCheck) {

					if (AppKernelManager.localUserInfo.getInfoRoom() != null) {
						tUrl = "http://vroom.videoportal.example/eggmobile/get_paycash.php"
								+ "?user_id="
								+ AppKernelManager.localUserInfo.getAiUserId()
								+ "&roomid="
								+ AppKernelManager.localUserInfo.getInfoRoom()
										.getId()
								+ "&md="
								+ UtilManager
										.getInstance()._utilPhone
										.getMD5Str(AppKernelManager.localUserInfo
												.getAiUserId()
												+ "EGG_SIGN_KEY_PLACEHOLDER")
								+ "&pid=11";
					} else {

						tUrl = "http://vroom.videoportal.example/eggmobile/get_paycash.php"
								+ "?user_id="
								+ AppKernelManager.localUserInfo.getAiUserId()
								+ "&md="
								+ UtilManager
										.getInstance()._utilPhone
										.getMD5Str(AppKernelManager.localUserInfo
												.getAiUserId()
												+ "EGG_SIGN_KEY_PLACEHOLDER")
								+ "&pid=11";
					}
					try {

						String result = UtilHttp.queryStringForGet(tUrl);

						if (result == null) {

							if (count == 3) {

								isRunningPayCheck = false;

								handler.sendEmptyMessage(MSG_EGG_PAY_FAIL);

							} else {

								count++;
							}

							continue;
						}

						isRunningPayCheck = false;

						// 还原object,处理错误项
						InfoEggPay tInfo = UtilJSON.parseEggPay(result);

						if (tInfo == null || tInfo.getResult() == null
								|| !tInfo.getResult().equals("success")
								|| tInfo.getStat() < 0) {
							handler.sendEmptyMessage(MSG_EGG_PAY_FAIL);
							continue;
						}

						Message msg = new Message();
						msg.what = MSG_EGG_PAY;
						msg.obj = tInfo;
						handler.sendMessage(msg);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
	
	/**
	 * 砸金蛋领取奖励检测线程.RSA
	 * 
	 */
	private class EggPayThreadRAS implements Runnable {

		private Handler handler;

		public EggPayThreadRAS(Handler handler) {

			this.handler = handler;
		}

		/**
		 * This is the worker eggPay starts. It POSTs the reward claim with the encrypted password
		 * and retries null replies up to four attempts; it clears isRunningPayCheck on the first
		 * non-null reply, so stopEggPay can only end it between attempts.
		 */
		public void run() {
			

			if (Constant.isNetConnect) {

				String tUrl = null;
				int count = 0;

				// 运行中
				while (isRunningPayCheck) {
					tUrl="http://vroom.videoportal.example/eggmobile/get_paycash.php";
					
					HashMap<String, String> params=new HashMap<String, String>();
					 if (AppKernelManager.localUserInfo.getInfoRoom() != null) {
						 params.put("user_id",AppKernelManager.localUserInfo.getAiUserId()+"" );
						 params.put("roomid", AppKernelManager.localUserInfo.getInfoRoom().getId()+"");
						 params.put("md", UtilManager
								.getInstance()._utilPhone
								.getMD5Str(AppKernelManager.localUserInfo
										.getAiUserId()
										+ "EGG_SIGN_KEY_PLACEHOLDER"));
						 params.put("pid","11");
						 
						 String pws=UtilSina.rsaEncryption(AppKernelManager.localUserInfo.getPassword());
					
						 try {
							 pws=URLEncoder.encode(pws, "utf-8");
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						 params.put("pws",pws );
						 
					} else {
						
						 
						 params.put("user_id",AppKernelManager.localUserInfo.getAiUserId()+"" );
						
						 params.put("md", UtilManager
									.getInstance()._utilPhone
									.getMD5Str(AppKernelManager.localUserInfo
											.getAiUserId()
											+ "EGG_SIGN_KEY_PLACEHOLDER"));
						 params.put("pid","11");
						 
						 String pws=UtilSina.rsaEncryption(AppKernelManager.localUserInfo.getPassword());
						 try {
							 pws=URLEncoder.encode(pws, "utf-8");
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						 params.put("pws",pws );
						 
					}
					try {
						
						// Logs only the URL, so neither the parameter map nor pws reaches the log.
						UtilLog.log(TAG, "砸金蛋收货奖励"+tUrl);
						
						String result = UtilHttp.queryStringForPost(tUrl,params);
						
						
						UtilLog.log(TAG, "砸金蛋收货奖励 返回值"+result);

						if (result == null) {

							if (count == 3) {

								isRunningPayCheck = false;

								handler.sendEmptyMessage(MSG_EGG_PAY_FAIL);

							} else {

								count++;
							}

							continue;
						}

						isRunningPayCheck = false;

						// 还原object,处理错误项
						InfoEggPay tInfo =UtilJSON.parseEggPay(result);

						// A claim counts as done only with result "success" and a non-negative
						// stat; otherwise MSG_EGG_PAY_FAIL is sent with no payload.
						if (tInfo == null || tInfo.getResult() == null
								|| !tInfo.getResult().equals("success")
								|| tInfo.getStat() < 0) {
							handler.sendEmptyMessage(MSG_EGG_PAY_FAIL);
							continue;
						}

						Message msg = new Message();
						msg.what = MSG_EGG_PAY;
						msg.obj = tInfo;
						handler.sendMessage(msg);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
	
	/**
	 * 挖矿游戏翻牌操作.
	 * 
	 */
	private class MinerOpenCardThread implements Runnable {

		private Handler handler;
		private int cardLocation;

		public MinerOpenCardThread(Handler handler ,int cardLocation) {

			this.handler = handler;
			this.cardLocation=cardLocation;
		}

		/**
		 * Makes one GET with no retry loop and replies with bare codes: 0 for any failure,
		 * including no network, and 3 with a parsed ResultOpenCard.
		 */
		public void run() {

			if (Constant.isNetConnect) {

				String tUrl = null;
				
					// md is an MD5 of the user id plus a mining suffix that differs from the egg
					// one; card_location is not part of the signature.
					tUrl = "http://vroom.videoportal.example/goldminers/gaming.php"
							+ "?user_id="
							+ AppKernelManager.localUserInfo.getAiUserId()
							+"&card_location="+cardLocation
							+ "&md="
							+ UtilManager
									.getInstance()._utilPhone
									.getMD5Str(AppKernelManager.localUserInfo
											.getAiUserId()
											+ "MINER_SIGN_KEY_PLACEHOLDER");
				
				String json = UtilHttp.queryStringForGet(tUrl);

				if (json == null) {
					handler.sendEmptyMessage(0);
				} else {
					ResultOpenCard result=UtilJSON.parseOpenCard(json);
					if (result == null) {
						handler.sendEmptyMessage(0);
					} else {
						Message msg = new Message();
						msg.what = 3;
						msg.obj =result;
						handler.sendMessage(msg);
					}
				}
			}else {
				handler.sendEmptyMessage(0);
			}
		}
	}
	
	/**
	 * 挖矿游戏翻牌操作.RSA
	 * 
	 */
	private class MinerOpenCardThreadRAS implements Runnable {

		private Handler handler;
		private String cardLocation;
		private String user_id;
		private String password;
		private String url;
		private String md;
		private String pws ;


		/**
		 * The user id, password, md and pws are read or computed here, on the thread calling
		 * minerOpenCard, so the request uses the user state of that moment even if it changes
		 * before run starts.
		 */
		public MinerOpenCardThreadRAS(Handler handler ,int cardLocation) {

			this.handler = handler;
			// Stored as text because the POST map holds only strings; for example, location 5 is
			// sent as "5".
			this.cardLocation=cardLocation+"";
			user_id=AppKernelManager.localUserInfo.getAiUserId()+"";
			password=AppKernelManager.localUserInfo.getPassword();
			url="http://vroom.videoportal.example/goldminers/gaming.php";
			md= UtilManager
			.getInstance()._utilPhone
			.getMD5Str(AppKernelManager.localUserInfo
					.getAiUserId()
					+ "MINER_SIGN_KEY_PLACEHOLDER");
			
			//加密后的密码
			pws=UtilSina.rsaEncryption(password);
			try {
				// If encoding throws, pws keeps the unencoded ciphertext.
				pws=URLEncoder.encode(pws,"utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}

		/**
		 * Sends a single POST with no loop or flag. The handler gets 0 for a missing reply, an
		 * unparsable reply or no network, and what 3 with the ResultOpenCard otherwise.
		 */
		public void run() {
			UtilLog.log(TAG, "翻牌线程启动");
			if (Constant.isNetConnect) {

				HashMap<String, String> params = new HashMap<String, String>();
				params.put("user_id", user_id);
				params.put("card_location", cardLocation);
				params.put("md", md);
				params.put("pws", pws);
				String json = UtilHttp.queryStringForPost(url, params);
				UtilLog.log(TAG, "MinerOpenCardThreadRAS获取json:"+json);

				if (json == null) {
					handler.sendEmptyMessage(0);
				} else {
					ResultOpenCard result=UtilJSON.parseOpenCard(json);
					if (result == null) {
						handler.sendEmptyMessage(0);
					} else {
						Message msg = new Message();
						msg.what = 3;
						msg.obj =result;
						handler.sendMessage(msg);
					}
				}
			}else {
				UtilLog.log(TAG, " MinerOpenCardThreadRAS:网络不通");
				handler.sendEmptyMessage(0);
			}
		}
	}
	/**
	 * 检测上一局游戏状态.
	 * 
	 */
	private class MinerStateThread implements Runnable {

		private Handler handler;

		public MinerStateThread(Handler handler) {

			this.handler = handler;
		}

		/**
		 * This is the worker minerGetState starts. It sends one GET for the previous round's
		 * status and replies what 1 with the parsed HashMap, or 0 on any failure.
		 */
		public void run() {
			UtilLog.log(TAG, "MinerStateThread启动");
			if (Constant.isNetConnect) {
				UtilLog.log(TAG, "MinerStateThread启动,有网络");
				String tUrl = "http://vroom.videoportal.example/goldminers/status.php"
						+ "?user_id="
						+ AppKernelManager.localUserInfo.getAiUserId()
						+ "&md="
						+ UtilManager
								.getInstance()._utilPhone
								.getMD5Str(AppKernelManager.localUserInfo
										.getAiUserId()
										+ "MINER_SIGN_KEY_PLACEHOLDER");
				// Unlike the start and card requests, no level or password is sent here, only the
				// user id and md.
				String json = UtilHttp.queryStringForGet(tUrl);
				UtilLog.log(TAG, "MinerStateThread以获取到json: " + json);
				if (json == null) {
					handler.sendEmptyMessage(0);
				} else {
					HashMap<String, Object> result = UtilJSON
							.parseGameStatus(json);
					if (result == null) {
						handler.sendEmptyMessage(0);
					} else {
						Message msg = new Message();
						msg.what = 1;
						msg.obj = result;// 保存返回信息
						handler.sendMessage(msg);
					}
				}
			}else {
				UtilLog.log(TAG, "MinerStateThread启动,无网络");
				handler.sendEmptyMessage(0);
			}
		}
	}
	
	/**
	 * 开始挖矿游戏.
	 * 
	 */
	private class MinerStartThread implements Runnable {

		private Handler handler;

		public MinerStartThread(Handler handler) {

			this.handler = handler;
		}

		/**
		 * GET form of the start request that adds the current GameInfo level. It replies what 2
		 * with the String array from parseStartGame, or 0 on failure, and logs to standard output
		 * instead of UtilLog.
		 */
		public void run() {
			System.out.println("MinerStartThread启动");
			if (Constant.isNetConnect) {

				String tUrl = "http://vroom.videoportal.example/goldminers/start.php"
						+ "?user_id="
						+ AppKernelManager.localUserInfo.getAiUserId()
						+ "&level="
						+ GameInfo.getLevel()
						+ "&md="
						+ UtilManager.getInstance()._utilPhone
								.getMD5Str(AppKernelManager.localUserInfo
										.getAiUserId()
										+ "MINER_SIGN_KEY_PLACEHOLDER");
				System.out.println("GameBin :检验开始游戏url： "+ tUrl);
				String json = UtilHttp.queryStringForGet(tUrl);
				System.out.println("GameBin 获取开始游戏json: "+ json);
				if (json == null) {
					handler.sendEmptyMessage(0);
				} else {
					String[] result =  UtilJSON.parseStartGame(json);
					if (result == null) {
						handler.sendEmptyMessage(0);
					} else {
						Message msg = new Message();
						msg.what = 2;
						msg.obj = result;//保存返回信息
						handler.sendMessage(msg);
					}
				}
			}else {
				System.out.println("GameBin :网络不通");
				handler.sendEmptyMessage(0);
			}
		}
	}
	/**
	 * 开始挖矿游戏.RSA
	 * 
	 */
	private class MinerStartThreadRAS implements Runnable {

		private Handler handler;
		private String user_id;
		private String level;
		private String md;
		private String password;
		private String url;
		private String pws ;

		/**
		 * This is the worker minerGetStart starts. It captures user id, level, md and the
		 * encrypted password at construction, on the caller's thread, so a level change after the
		 * call does not affect this request.
		 */
		public MinerStartThreadRAS(Handler handler) {

			this.handler = handler;
			user_id=AppKernelManager.localUserInfo.getAiUserId()+"";
			// Stored as a String because it goes straight into the POST map.
			level=GameInfo.getLevel();
			md= UtilManager.getInstance()._utilPhone
			.getMD5Str(AppKernelManager.localUserInfo
					.getAiUserId()
					+ "MINER_SIGN_KEY_PLACEHOLDER");
			password=AppKernelManager.localUserInfo.getPassword();
			url="http://vroom.videoportal.example/goldminers/start.php";
			//加密后的密码
			pws=UtilSina.rsaEncryption(password);
			try {
				pws=URLEncoder.encode(pws,"utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}

		/**
		 * Logs user_id, level and md but puts pws into the map without logging it; the reply is
		 * handled as in the GET form, with what 2 and the result array, or 0.
		 */
		public void run() {
			UtilLog.log(TAG, "MinerStartThreadRAS启动");
			if (Constant.isNetConnect) {

				HashMap<String, String> params = new HashMap<String, String>();
				params.put("user_id", user_id);
				UtilLog.log(TAG, "user_id:"+user_id);
				params.put("level", level);
				UtilLog.log(TAG, "level:"+level);
				params.put("md", md);
				UtilLog.log(TAG, "md:"+md);
				params.put("pws", pws);
				
				String json = UtilHttp.queryStringForPost(url,params);
				UtilLog.log(TAG, "MinerStartThreadRAS获取json:"+json);

				if (json == null) {
					handler.sendEmptyMessage(0);
				} else {
					String[] result =  UtilJSON.parseStartGame(json);
					if (result == null) {
						handler.sendEmptyMessage(0);
					} else {
						Message msg = new Message();
						msg.what = 2;
						msg.obj = result;//保存返回信息
						handler.sendMessage(msg);
					}
				}
			}else {
				UtilLog.log(TAG, " :网络不通");
				handler.sendEmptyMessage(0);
			}
		}
	}
}
