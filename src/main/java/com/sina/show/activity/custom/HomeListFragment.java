package com.sina.show.activity.custom;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.qihoo.gamead.QihooAdAgent;
import com.sina.show.R;
import com.sina.show.activity.BaseActivity;
import com.sina.show.activity.BaseInterface;
import com.sina.show.activity.GameEggActivity;
import com.sina.show.activity.GamePagerActivity;
import com.sina.show.activity.LivingLoginActivity;
import com.sina.show.activity.PiazzaActivityCenterWebActivity;
import com.sina.show.activity.PiazzaValueCenterActivity;
import com.sina.show.activity.RoomMainActivity;
import com.sina.show.activity.SearchActivity;
import com.sina.show.activity.TaskMainActivity;
import com.sina.show.activity.adapter.AdapListHomeGame;
import com.sina.show.activity.adapter.AdpGalleryPiazzaMain;
import com.sina.show.activity.adapter.AnchorsListAdapter;
import com.sina.show.activity.adapter.HomePageListAdapter;
import com.sina.show.controller.TaskManager;
import com.sina.show.info.InfoActivity;
import com.sina.show.info.InfoAnchor;
import com.sina.show.info.InfoAnchorClass;
import com.sina.show.info.InfoGameLoad;
import com.sina.show.info.InfoRoom;
import com.sina.show.manager.AppKernelManager;
import com.sina.show.manager.GameInfo;
import com.sina.show.util.Constant;
import com.sina.show.util.UtilImage;
import com.sina.show.util.UtilLog;
import com.sina.show.util.UtilManager;
import com.sina.show.util.UtilNet;
import com.sina.show.util.UtilString;
import com.umeng.fb.FeedbackAgent;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import sinashow1android.info.UserInfo;

@SuppressLint("NewApi")
public class HomeListFragment extends Fragment implements BaseInterface,
		AdapterView.OnItemSelectedListener, View.OnTouchListener,
		AdapterView.OnItemClickListener, AbsListView.OnScrollListener,
		View.OnClickListener, MyPullListView.IXListViewListener {

	/**
	 * Static, so the category list is shared by every instance. When it is non-empty,
	 * switchAnchorClass skips fetching it again.
	 */
	private static List<InfoAnchorClass> mInfoAnchorClass = new ArrayList<InfoAnchorClass>();// 首页主播数据
	private HomePageListAdapter mHomepageAdapter;// 首页适配器
	private MyPullListView mHomepageList;// 首页ListView
	private View mLayout;

	private TextView mFLoatName;// 浮层名称
	private TextView mFloatID;// 浮层房间ID
	private ImageView mFloatImg;// 浮层头像
	private ImageView mFloatClaose;// 浮层关闭
	private LinearLayout mFloatLayout;// 浮层
	private LinearLayout mFloatLayoutLeft;

	private DateChangeListener listener;// 切换主播功能接口

	private AdpGalleryPiazzaMain mAdpGly;
	private MyGallery mAdView;
	private LinearLayout mLinPoints;
	private RelativeLayout mLinGly;
	protected ArrayList<InfoActivity> mArrGly;// 活动
	private ArrayList<InfoActivity> mArrGly2;// 活动
	private ArrayList<ImageView> mArrImageView;
	protected int mCurADPosition;

	private static final int GALLERY_TIME = 5000;
	protected static final int MSG_SWITCH = 1;
	private ImageView mImgDefault;

	private MyPullListView mAnchorListView;
	private View mFooter;

	private List<InfoAnchor> mInfos = new ArrayList<InfoAnchor>();
	private AnchorsListAdapter mAdapter;
	private InfoAnchorClass mCurrAnchorClass = new InfoAnchorClass();
	private InfoAnchor mCurrAnchor;

	private PathMenuView mPathMenu;

	private boolean isMoreData = false;
	private boolean isAllData = false;// 是否已加载全部主播
	private boolean isAnchorData = false;

	private TextView mTitleCenterTextView;
	private View mTitleCenterLayout;

	private TextView mCancelBtn;// 取消按钮
	private TextView mLoginBtn;// 登陆按钮
	private ImageView mTitleLeft;// 返回按钮
	private LinearLayout layoutShowRoomList;// 大厅
	private LinearLayout layoutShowGameList;// 游戏
	private LinearLayout homeList_lin;// 首页列表
	private LinearLayout home_list_game;// 首页游戏列表
	private ListView gameListView;// 游戏列表
	private AdapListHomeGame mGameListAdapter;// 游戏获取列表Adapter
	private TextView textRoom, textGame;// 房间游戏
	private LinearLayout mSearch;// 搜索
	private View titleLayout;
	private ArrayList<InfoGameLoad> gameList = null;// 游戏列表信息

	private String TAG = "HomeListFragment";

	private static FragmentActivity _context;

	private ProgressDialog _dialog;// 弹窗

	int mTitleHeight;// 栏高度

	// 矿工游戏链接
	private final String HJKG = "enterGameHJKG://";
	// 游戏中心
	private final String YXZX = "enterGameYXZX://";
	// 聊天室
	private final String ROOM = "enterChatRoom://";
	// 砸金蛋
	private final String ZJD = "enterGameZJD://";
	// 充值中心
	private final String RECHARGE = "enter://RechargeCenter";
	// 应用推荐
	private final String YYTJ = "enterAppYYTJ://";
	// 任务
	private final String RW = "enterAppRW://";
	// 意见反馈
	private final String YJFK = "enterAppYJFK://";

	private PathMenuView.GuestListener mGuestListener;
	private PathMenuView.HomepageLitener mHomepageLitener;

	private TranslateAnimation mTitleAnimIn_01;
	private Animation mTitleAnimIn;
	private TranslateAnimation mTitleAnimOut_01;
	private Animation mTitleAnimOut;

	private View mRel_ad;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mLayout = inflater.inflate(R.layout.anchor_list, null, true);
		return mLayout;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Order matters. initVars creates the ad runnable, context and lists that initComponent
		// uses, and initComponent finds titleLayout and the dialog's context before loadData needs
		// them.
		initVars();
		initComponent();
		loadData();
	}

	@Override
	public void initVars() {
		// 请求分类列表
		TaskManager.getAnchorClassInfo(mHandler, "1");
		mPlayThread = new PlayGalleryThread();
		// The ad gallery starts from a very large middle index, and every use reduces it modulo
		// the list size. For example, with 3 items, 1073741823 % 3 is 0, so the first dot is
		// selected.
		mCurADPosition = Integer.MAX_VALUE / 2;
		_context = getActivity();
		mArrGly = new ArrayList<InfoActivity>();
		mArrGly2 = new ArrayList<InfoActivity>();
		mArrImageView = new ArrayList<ImageView>();
		mGuestListener = new PathMenuView.GuestListener() {
			@Override
			public void isGuest() {
				showLoginDialog();
			}
		};
		mHomepageLitener = new PathMenuView.HomepageLitener() {
			@Override
			public void isHome() {
				switchAnchorClass(Constant.mCurrAnchorClassInfo);
			}
		};
	}

	@Override
	public void initComponent() {
		titleLayout = mLayout.findViewById(R.id.home_top_layout);
		layoutShowRoomList = (LinearLayout) titleLayout
				.findViewById(R.id.layout_home_room_list);
		layoutShowRoomList.setOnClickListener(this);
		layoutShowGameList = (LinearLayout) titleLayout
				.findViewById(R.id.layout_home_game_list);
		layoutShowGameList.setOnClickListener(this);
		textRoom = (TextView) titleLayout.findViewById(R.id.text_show_room);
		textGame = (TextView) titleLayout.findViewById(R.id.text_show_game);

		mTitleLeft = (ImageView) mLayout
				.findViewById(R.id.frame_title_img_left);
		homeList_lin = (LinearLayout) mLayout.findViewById(R.id.home_list_lin);
		home_list_game = (LinearLayout) mLayout
				.findViewById(R.id.home_list_game);
		gameListView = (ListView) home_list_game
				.findViewById(R.id.home_listview_gamelist);
		mSearch = (LinearLayout) mLayout
				.findViewById(R.id.home_top_search_layout);
		mTitleCenterLayout = mLayout
				.findViewById(R.id.frame_title_layout_center);
		mTitleCenterTextView = (TextView) mLayout
				.findViewById(R.id.frame_title_txt_big);
		mTitleLeft.setBackgroundResource(R.drawable.title_menu_bg);
		mTitleLeft.setOnClickListener(this);
		mSearch.setOnClickListener(this);
		mTitleCenterLayout.setOnClickListener(this);

		mFloatLayout = (LinearLayout) mLayout
				.findViewById(R.id.frame_bottom_lin_bottom);
		mFloatLayoutLeft = (LinearLayout) mLayout
				.findViewById(R.id.frame_bottom_lin_main);
		mFloatImg = (ImageView) mLayout
				.findViewById(R.id.frame_bottom_img_room);
		mFLoatName = (TextView) mLayout
				.findViewById(R.id.frame_bottom_txt_roomname);
		mFloatID = (TextView) mLayout
				.findViewById(R.id.frame_bottom_txt_roomid);
		mFloatClaose = (ImageView) mLayout
				.findViewById(R.id.frame_bottom_img_close);
		mFloatLayoutLeft.setOnClickListener(this);
		mFloatClaose.setOnClickListener(this);

		mPathMenu = (PathMenuView) mLayout.findViewById(R.id.path_menu);
		mPathMenu.setGuestListener(mGuestListener);
		mPathMenu.setHomepageLitener(mHomepageLitener);

		mAnchorListView = (MyPullListView) mLayout.findViewById(R.id.listView);
		mHomepageList = (MyPullListView) mLayout
				.findViewById(R.id.listView_homepage);
		mFooter = mLayout.findViewById(R.id.footer);

		mAnchorListView.setItemsCanFocus(true);
		mHomepageList.setItemsCanFocus(true);
		mAdapter = new AnchorsListAdapter(_context, mInfos, mHandler);
		mGameListAdapter = new AdapListHomeGame(_context, gameList);
		gameListView.setAdapter(mGameListAdapter);
		gameListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {
				// Positions past the end of gameList are ignored. URLs matching none of the three
				// schemes do nothing.
				if (pos < gameList.size()) {
					InfoGameLoad gameInfo = gameList.get(pos);
					if (gameInfo != null) {
						String gameUrl = gameInfo.getActionUrl();
						UtilLog.log(TAG, "zc 检验游戏ActionUrl：" + gameUrl);
						// 矿工游戏
						if (gameUrl.contains(HJKG)) {
							enterMinerGame();
						} else if (gameUrl.contains(ZJD)) {
							enterEggGame();
						} else if (gameUrl.contains(YXZX)) {
							// Guests get the login dialog. Others also need the game login before
							// the game center opens.
							if (!Constant.isGuest) {
								if (GameInfo.isLogin()
										&& getActivity() instanceof BaseActivity) {
									((BaseActivity) getActivity())
											.enterHGame();
								} else {
									Toast.makeText(_context,
											R.string.dialog_loginroom_loginhall,
											Toast.LENGTH_SHORT).show();
								}
							} else {
								showLoginDialog();
							}
						}
					}
				}
			}
		});

		mHomepageAdapter = new HomePageListAdapter(_context, mInfoAnchorClass,
				mHandler);
		// 主播活动图片容器
		View home_ad = LayoutInflater.from(_context).inflate(R.layout.home_ad,
				null);
		mHomepageAdapter.setActivityView(home_ad);
		mHomepageList.setAdapter(mHomepageAdapter);
		mAnchorListView.setAdapter(mAdapter);
		mLinGly = (RelativeLayout) home_ad
				.findViewById(R.id.homepage_activity_layout);
		mLinPoints = (LinearLayout) home_ad
				.findViewById(R.id.homepage_activity_points);

		// 创建控制活动广告栏背景图
		mImgDefault = new ImageView(_context);
		// The ad strip's height is 9/32 of the screen width, truncated. For example, 1080 px wide
		// gives 303 px.
		int h = (int) (0.28125f * UtilManager.getInstance()._utilPhone
				.getScreenWidth());
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, h);
		mImgDefault.setScaleType(ImageView.ScaleType.FIT_XY);
		mImgDefault.setImageResource(R.drawable.piazza_main_gly_default);
		mImgDefault.setVisibility(View.GONE);
		mLinGly.addView(mImgDefault, lp);

		// 创建画廊
		mAdView = (MyGallery) home_ad.findViewById(R.id.homepage_activity);
		mAdView.setOnItemSelectedListener(this);
		mAdView.setOnTouchListener(this);
		mAdView.setOnItemClickListener(this);
		mAdView.setSelection(mCurADPosition);

		mHomepageList.setPullRefreshEnable(true);
		mHomepageList.setPullLoadEnable(false);
		mHomepageList.setOnScrollListener(this);
		mHomepageList.setXListViewListener(this);

		mAnchorListView.setPullRefreshEnable(true);
		mAnchorListView.setPullLoadEnable(false);
		mAnchorListView.setOnScrollListener(this);
		mAnchorListView.setXListViewListener(this);
	}

	@Override
	public void loadData() {
		if (_dialog == null) {
			_dialog = new ProgressDialog(_context);
			_dialog.setCancelable(true);
		}
		_dialog.setMessage(getString(R.string.dialog_loding_data));
		_dialog.show();
		// 拉取广告
		TaskManager.activityListTask(mHandler);
		// 拉取游戏列表
		TaskManager.gameListTask(mHandler);
		// The height is 0 until the title is laid out, so it is read again on every layout pass.
		titleLayout.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						mTitleHeight = titleLayout.getHeight();
					}
				});
		switchAnchorClass(Constant.mCurrAnchorClassInfo);
		// 判断是否有推送消息
		isPushActivity();

	}

	/**
	 * This is a Runnable posted on mHandler, not a separate thread. Each run advances the gallery
	 * once and reschedules itself 5000 ms later. Remove any pending copy before posting it again,
	 * so only one chain of switches runs.
	 */
	private class PlayGalleryThread implements Runnable {
		@Override
		public void run() {
			mHandler.sendEmptyMessage(MSG_SWITCH);
			// Rescheduling happens after the switch message is sent, so the interval is counted
			// from each advance.
			mHandler.postDelayed(mPlayThread, GALLERY_TIME);
		}
	}

	protected PlayGalleryThread mPlayThread;

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Messages 1000, 1001 and the retry dialog send 180 with no object, so they take the
			// null branch. That branch builds the room from mCurrAnchor, which must already be
			// set.
			case 180:// 查找房间成功
				if (msg.obj != null) {
					UtilLog.log(TAG, "zc 收到MSG_ROOM_FINDBYID_SUC,msg.obj != null");
					((BaseActivity) _context).loginRoomDialog(
							(InfoRoom) msg.obj, _dialog, this);
				} else {
					UtilLog.log(TAG, "zc 收到MSG_ROOM_FINDBYID_SUC,msg.obj == null");
					InfoRoom room = new InfoRoom();
					room.setId(mCurrAnchor.getmRoomID());
					room.setAnchorInfo(mCurrAnchor);
					loginRoom(room);
				}
				if (mFloatLayout.isShown()) {
					showOrCloseFloat(false);
				}
				break;
			case 181:// 查找房间失败
				cancelDialog(_dialog);
				Toast.makeText(_context, R.string.anchor_no_onling,
						Toast.LENGTH_LONG).show();
				break;
			case 10002:// 主播列表获取成功
				// Dismisses and cancels only when the dialog is showing, the same as cancelDialog.
				if (_dialog != null && _dialog.isShowing()) {
					_dialog.dismiss();
					_dialog.cancel();
				}
				// When loading more, the page is appended, and an empty page marks the list as
				// complete so no further loads start. A fresh load replaces the list and does not
				// set isAllData.
				if (isMoreData) {
					UtilLog.log(TAG, "加载更多数据！");
					if (((List<InfoAnchor>) msg.obj).size() > 0) {
						mInfos.addAll((List<InfoAnchor>) msg.obj);
					} else {
						isAllData = true;
					}
				} else {
					UtilLog.log(TAG, "重新加载数据！");
					mInfos.clear();
					mInfos.addAll((List<InfoAnchor>) msg.obj);
				}
				mFooter.setVisibility(View.GONE);
				refreshList();
				// Clears the in-flight guard set in onScrollStateChanged, so the next scroll to
				// the bottom may request another page.
				isAnchorData = false;
				break;
			case 10003:// 主播列表获取失败
				UtilLog.log(TAG, "加载主播数据失败");
				cancelDialog(_dialog);
				stopLoadAnchor();
				isAnchorData = false;
				Toast.makeText(_context,
						"获取主播信息失败！", Toast.LENGTH_SHORT).show();
				break;

			case 202:// 登录房间超时
				UtilLog.log(TAG, "zc 收到MSG_ROOM_LOGIN_TIMEOUT");
				TaskManager.roomLogout(this);
				Toast.makeText(_context,
						R.string.roommain_msg_connect_timeout, Toast.LENGTH_SHORT).show();
				cancelDialog(_dialog);
				showAgainDialog();
				break;
			case 201:// 登录房间失败
				cancelDialog(_dialog);
				switch (msg.arg1) {
				case 1:
					Toast.makeText(_context, R.string.msg_net_fail,
							Toast.LENGTH_SHORT).show();
					break;
				case 2:
				case 3:
					Toast.makeText(_context,
							R.string.livingroomlist_error_login_roomnull_new, Toast.LENGTH_SHORT).show();
					break;
				case 4:
					Toast.makeText(_context, Html.fromHtml((String) msg.obj), Toast.LENGTH_SHORT).show();
					break;
				}
				break;
			case 160:// 活动列表（数据库）
				Log.i(TAG, "获取活动图片（数据库）");
				// Stops the carousel before the adapter is swapped, then restarts it below. This
				// keeps the dot index and the new list in step.
				mHandler.removeCallbacks(mPlayThread);
				// 获取数据
				mArrGly2 = (ArrayList<InfoActivity>) msg.obj;
				mAdView.mPointCount = mArrGly2.size();
				UtilLog.log(TAG, "获取活动图片（数据库）数量：" + mArrGly2.size());
				// 创建活动栏点的容器
				createImageView(mArrGly2);
				mImgDefault.setVisibility(View.GONE);
				if (!mAdView.isShown()) {
					mAdView.setVisibility(View.VISIBLE);
				}

				mAdpGly = new AdpGalleryPiazzaMain(_context, mArrGly2);
				mAdView.setAdapter(mAdpGly);

				mHandler.postDelayed(mPlayThread, GALLERY_TIME);
				break;
			case 161:// 活动列表（网络）
				UtilLog.log(TAG, "获取活动图片（网络）");
				mHandler.removeCallbacks(mPlayThread);
				// 获取数据
				mArrGly = (ArrayList<InfoActivity>) msg.obj;
				UtilLog.log(TAG, "获取活动图片（网络）数量：" + mArrGly.size());
				mAdView.mPointCount = mArrGly.size();
				// 创建活动栏点的容器
				createImageView(mArrGly);
				mImgDefault.setVisibility(View.GONE);
				if (!mAdView.isShown()) {
					mAdView.setVisibility(View.VISIBLE);
				}
				mAdpGly = new AdpGalleryPiazzaMain(_context, mArrGly);
				mAdView.setAdapter(mAdpGly);
				mHandler.postDelayed(mPlayThread, GALLERY_TIME);
				break;

			case MSG_SWITCH:
				// 循环播放
				UtilLog.log(TAG, "自动播放活动图片");
				// A right D-pad key event moves the gallery forward by one item.
				mAdView.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
				break;
			case 1002:// 切换主播分类
				InfoAnchorClass iac = (InfoAnchorClass) msg.obj;
				if (iac != null) {
					// The class is stored globally before switching, because switchAnchorClass and
					// homepageCancel read Constant.mCurrAnchorClassInfo rather than the argument.
					Constant.mCurrAnchorClassInfo = iac;
					switchAnchorClass(Constant.mCurrAnchorClassInfo);
					isShowTitleLeft();
					TaskManager.roomInitHandlerReconnected(mHandler);
				}
				break;
			case 10000:// 首页分类获取成功
				cancelDialog(_dialog);
				mInfoAnchorClass.clear();
				mInfoAnchorClass.addAll((List<InfoAnchorClass>) msg.obj);
				refreshHomepage();
				break;
			case 10001:// 首页分类获取失败
				cancelDialog(_dialog);
				stopLoadHome();
				Toast.makeText(_context, "首页信息获取异常", Toast.LENGTH_SHORT).show();
				break;
			case 306:// 游戏列表获取成功
				gameList = (ArrayList<InfoGameLoad>) msg.obj;
				if (gameList != null) {
					updateGameList();
				}
				break;
			case 305:// 游戏列表获取失败
				Toast.makeText(_context, "游戏信息获取异常", Toast.LENGTH_SHORT).show();
				break;
			case 250:// 被踢出房间
				mFloatLayout.setVisibility(View.GONE);
				TaskManager.roomLogout(this);
				cancelDialog(_dialog);
				break;
			case 204:// 退出房间成功
				mFloatLayout.setVisibility(View.GONE);
				cancelDialog(_dialog);
				break;
			case 1000:// 点击主播确认
				mPathMenu.closeMenu();
				InfoAnchor ai = (InfoAnchor) msg.obj;
				if (ai != null) {
					mCurrAnchor = ai;
					// The shared progress dialog is reused for room login, and 180 then continues
					// the login.
					_dialog.show();
					_dialog.setMessage(getString(R.string.dialog_loginroom_login));
					UtilLog.log(TAG, "点击的主播信息：" + mCurrAnchor.toString());
					mHandler.sendEmptyMessage(180);
				}
				break;
			case 1001:// 点击主播进入房间
				UtilLog.log(TAG, "zc 收到点击主播的msg:LOGIN_ROOM");
				mPathMenu.closeMenu();
				mCurrAnchor = (InfoAnchor) msg.obj;
				if (mCurrAnchor != null) {
					_dialog.show();
					_dialog.setMessage(getString(R.string.dialog_loginroom_login));
					UtilLog.log(TAG, "点击的主播信息：" + mCurrAnchor.toString());
					mHandler.sendEmptyMessage(180);
				} else {
					UtilLog.log(TAG, "zc 收到点击主播的msg:LOGIN_ROOM,mCurrAnchor==null");
					Toast.makeText(_context, R.string.anchor_no_onling,
							Toast.LENGTH_LONG).show();
				}
				break;
			case 203:// 登录房间成功
				Intent intent = new Intent(_context, RoomMainActivity.class);
				if (mCurrAnchor != null) {
					// Only mic indices 1 to 3 are passed on; any other value, such as 5 or 0, is
					// sent as 0.
					intent.putExtra(
							"userMic",
							mCurrAnchor.getmMicIndex() > 0
									&& mCurrAnchor.getmMicIndex() < 4 ? mCurrAnchor
									.getmMicIndex() : 0);
					UtilLog.log(TAG, "点击进入时的主播麦序：" + 
							mCurrAnchor.getmMicIndex());
				}
				_context.startActivity(intent);
				cancelDialog(_dialog);
				break;
			}
		}
	};

	/**
	 * 取消Dialog
	 *
	 * @param dialog
	 */
	private void cancelDialog(Dialog dialog) {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
			dialog.cancel();
		}
	}

	/**
	 * 登录房间
	 */
	private void loginRoom(InfoRoom room) {
		// Without a local user nothing is sent. If the user came back from this same room, the
		// room screen reopens with isSecondIn instead of logging in again.
		if (AppKernelManager.localUserInfo == null) {
			Toast.makeText(_context, R.string.livingmain_err_user_null,
					Toast.LENGTH_SHORT).show();
		} else {
			Constant.isNetConnect = UtilNet.isNetAvailable(_context);
			if (!Constant.isNetConnect) {
				Toast.makeText(_context, R.string.msg_net_fail,
						Toast.LENGTH_SHORT).show();
				cancelDialog(_dialog);
			} else if (Constant.isBackFromRoom
					&& AppKernelManager.localUserInfo.getInfoRoom() != null
					&& AppKernelManager.localUserInfo.getInfoRoom().getId() == room
							.getId()) {
				// 已在该房间内，直接返回房间
				cancelDialog(_dialog);
				Intent intent = new Intent(_context, RoomMainActivity.class);
				intent.putExtra("isSecondIn", true);
				_context.startActivity(intent);
			} else {
				if (_dialog == null) {
					_dialog = new ProgressDialog(_context);
				}
				if (_context instanceof BaseActivity) {
					((BaseActivity) _context).loginRoomDialog(room, _dialog,
							mHandler);
				}
			}
		}
	}

	@Override
	public void goBack() {

	}

	@Override
	public void clear() {

	}

	private void enterEggGame() {
		if (!Constant.isGuest) {// 非游客
			if (GameInfo.isLogin()) {
				Intent intent = new Intent(_context, GameEggActivity.class);
				startActivity(intent);
			} else {
				Toast.makeText(_context, R.string.dialog_loginroom_loginhall,
						Toast.LENGTH_SHORT).show();
			}
		} else {
			showLoginDialog();
		}
	}

	private void enterMinerGame() {
		if (!Constant.isGuest) {// 非游客
			if (GameInfo.isLogin()) {
				Intent intent = new Intent(_context, GamePagerActivity.class);
				startActivity(intent);
			} else {
				Toast.makeText(_context, R.string.dialog_loginroom_loginhall,
						Toast.LENGTH_SHORT).show();
			}
		} else {
			showLoginDialog();
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> adapter, View view,
			final int position, long id) {
		// Dots update 200 ms after selection. This needs mArrImageView to hold at least one dot,
		// because the position is taken modulo its size. For example, position 7 with 3 dots
		// highlights dot 1.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				mHandler.removeCallbacks(mPlayThread);
				// 取消点背景
				mArrImageView.get(mCurADPosition % mArrImageView.size())
						.setImageResource(R.drawable.piazza_main_img_point);
				// 记录当前位置
				mCurADPosition = position;
				// 更改点的背景
				mArrImageView.get(mCurADPosition % mArrImageView.size())
						.setImageResource(
								R.drawable.piazza_main_img_point_select);
				// 重新开始轮播
				mHandler.postDelayed(mPlayThread, GALLERY_TIME);
			}
		}, 200);
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		Log.i(TAG, "onTouch");
		switch (v.getId()) {
		case R.id.homepage_activity:
			Log.i(TAG, "onTouch：活动点击");
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// 如果处于触摸状态，停止计数
				mHandler.removeCallbacks(mPlayThread);
				break;
			case MotionEvent.ACTION_UP:
				// 开始计数
				mHandler.postDelayed(mPlayThread, GALLERY_TIME);
				break;
			}
			break;
		}
		// Returns false so the gallery still receives the touch for flinging and item clicks; this
		// listener only pauses and resumes the carousel.
		return false;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Log.i(TAG, "点击活动项");
		switch (parent.getId()) {
		case R.id.homepage_activity:
			// 获取数据
			InfoActivity infoP = mArrGly.size() == 0 ? mArrGly2.get(position
					% mArrGly2.size()) : mArrGly.get(position % mArrGly.size());
			String url = infoP.getUrl();
			// 判断打开链接是否为安装包
			if (url.toLowerCase().contains(".apk")) {
				Intent intent = new Intent(Intent.ACTION_VIEW,
						Uri.parse(url.trim()));
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				try {
					startActivity(intent);

				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(_context,
							R.string.piazzaapplist_msg_urlerror, Toast.LENGTH_SHORT).show();
				}
			} else if (url.contains(HJKG)) {// 矿工游戏
				if (!Constant.isGuest) {// 非游客
					if (!GameInfo.isLogin()) {// 未登录
						Toast.makeText(_context, R.string.dialog_loginroom_loginhall,
								Toast.LENGTH_SHORT).show();
					} else {// 已登录
						Intent intent = new Intent(_context, GamePagerActivity.class);
						startActivity(intent);
					}
				} else {
					showLoginDialog();
				}
			} else if (url.contains(YXZX)) {// 游戏中心
				if (!Constant.isGuest) {// 非游客
					if (GameInfo.isLogin() && getActivity() instanceof BaseActivity) {
						((BaseActivity) getActivity()).enterHGame();
					} else {
						Toast.makeText(_context, R.string.dialog_loginroom_loginhall,
								Toast.LENGTH_SHORT).show();
					}
				} else {
					showLoginDialog();
				}
			} else if (url.contains(ROOM)) {
				String roomId = url.split("//")[1].split(",")[0];
				InfoRoom room = Constant.roomInfoMap.get(roomId);
				if (!Constant.isNetConnect) {
					Toast.makeText(_context, R.string.msg_net_fail, Toast.LENGTH_SHORT)
							.show();
					return;
				} else {
					if (_dialog == null)
						_dialog = new ProgressDialog(_context);
					_dialog.setMessage(getString(R.string.dialog_loginroom_login));
					_dialog.show();
					if (room == null) { // findbyID
						try {
							TaskManager.findRoomByIdTask(mHandler,
									Integer.parseInt(roomId));
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						((BaseActivity) _context).loginRoomDialog(room,
								_dialog, mHandler);
					}
				}
			} else if (url.contains(RECHARGE)) {
				Intent intent = new Intent();
				intent.setClass(getActivity(), PiazzaValueCenterActivity.class);
				startActivity(intent);
			} else if (url.contains(YYTJ)) {
				QihooAdAgent.loadAd(_context);
			} else if (url.contains(RW)) {
				if (!Constant.isGuest) {
					if (GameInfo.isLogin()) {
						Intent intent = new Intent();
						intent.setClass(getActivity(), TaskMainActivity.class);
						startActivity(intent);
					} else {
						Toast.makeText(_context, R.string.dialog_loginroom_loginhall,
								Toast.LENGTH_SHORT).show();
					}
				} else {
					showLoginDialog();
				}
			} else if (url.contains(YJFK)) {
				// 反馈
				FeedbackAgent agent = new FeedbackAgent(getActivity());
				agent.startFeedbackActivity();
			} else if (url.contains(ZJD)) {
				if (!Constant.isGuest) {
					if (GameInfo.isLogin()) {
						Intent intent = new Intent(getActivity(),
								GameEggActivity.class);
						startActivity(intent);
					} else {
						Toast.makeText(_context, R.string.dialog_loginroom_loginhall,
								Toast.LENGTH_SHORT).show();
					}
				} else {
					showLoginDialog();

				}
			} else if (url.startsWith("http:")) {
				Intent activityWeb = new Intent(_context,
						PiazzaActivityCenterWebActivity.class);
				activityWeb.putExtra("url", url);
				_context.startActivity(activityWeb);
			} else {
				Toast.makeText(_context, R.string.roommain_msg_link_fail, Toast.LENGTH_SHORT).show();
			}
			break;
		}

		// The path menu closes after any item click, whatever branch ran.
		mPathMenu.closeMenu();
	}

	private void showLoginDialog() {
		final Dialog dialog = new Dialog(_context, R.style.add_dialog);
		View view = LayoutInflater.from(_context).inflate(
				R.layout.login_dialog, null);
		dialog.addContentView(view, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		mLoginBtn = (TextView) view.findViewById(R.id.login_dialog_login);
		mLoginBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(_context, LivingLoginActivity.class);
				_context.startActivity(intent);
				mLoginBtn.setTextColor(_context.getResources().getColor(
						R.color.text_color_blue));
				mCancelBtn.setTextColor(_context.getResources().getColor(
						R.color.text_gray_more));
				dialog.dismiss();
				dialog.cancel();
			}
		});

		mCancelBtn = (TextView) view.findViewById(R.id.login_dialog_cancel);
		mCancelBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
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

	/**
	 * Rebuilds one dot per activity, with the first selected. A null or empty list leaves no dots.
	 * Dot index i matches activity index i.
	 */
	private void createImageView(ArrayList<InfoActivity> arr) {
		mLinPoints.removeAllViews();
		mArrImageView.clear();
		if (arr != null && arr.size() > 0) {
			for (int i = 0; i < arr.size(); i++) {
				ImageView mImageView = new ImageView(_context);
				if (i == 0) {
					mImageView
							.setImageResource(R.drawable.piazza_main_img_point_select);
				} else {
					mImageView
							.setImageResource(R.drawable.piazza_main_img_point);
				}
				mLinPoints.addView(mImageView);
				mArrImageView.add(mImageView);
			}
		}
	}

	/**
	 * Pull-to-refresh resets paging. With no class selected, it re-fetches the categories;
	 * otherwise it reloads the class's first page.
	 */
	@Override
	public void onRefresh() {
		isMoreData = false;
		isAllData = false;
		if (Constant.mCurrAnchorClassInfo == null) {
			TaskManager.getAnchorClassInfo(mHandler, "1");
		} else {
			updataAnchorInfos(Constant.mCurrAnchorClassInfo);
		}
	}

	@Override
	public void onLoadMore() {

	}

	@Override
	public void onResume() {
		super.onResume();
		// && binds tighter than ||, so the carousel restarts when either list has items.
		if (mArrGly != null && mArrGly.size() > 0 || mArrGly2 != null
				&& mArrGly2.size() > 0) {
			mHandler.postDelayed(mPlayThread, GALLERY_TIME);
		}
		isShowTitleLeft();
		TaskManager.roomInitHandlerReconnected(mHandler);
	}

	@Override
	public void onPause() {
		super.onPause();
		mHandler.removeCallbacks(mPlayThread);
	}

	private void isShowTitleLeft() {
		if ((Constant.isBackFromRoom && !mFloatLayout.isShown())
				|| Constant.isBackFromRoom) {
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.frame_title_img_left:
			// In the anchor list, this returns to the homepage. On the homepage, the activity
			// handles it.
			if (Constant.mCurrAnchorClassInfo == null) {// 已是分类列表界面
				((BaseActivity) getActivity()).leftMenuCalcel();
			} else {
				Constant.mCurrAnchorClassInfo = null;
				switchAnchorClass(Constant.mCurrAnchorClassInfo);
			}
			break;
		case R.id.frame_title_img_right:
			if (mFloatLayout.isShown()) {
				showOrCloseFloat(false);
			} else {
				showOrCloseFloat(true);
			}
			break;
		case R.id.layout_home_room_list:
			showRoomList();// 房间列表
			break;
		case R.id.layout_home_game_list:
			showGameList();// 显示游戏列表
			break;
		case R.id.home_top_search_layout:
			_context.startActivity(new Intent(_context, SearchActivity.class));
			break;
		case R.id.frame_bottom_lin_main:
			mFloatLayout.setVisibility(View.GONE);
			Intent intent = new Intent(_context, RoomMainActivity.class);
			intent.putExtra("isSecondIn", true);
			// Assumes the user still has a room, as the bar is shown only for one.
			if (AppKernelManager.localUserInfo.getInfoRoom().getAnchorInfo() != null)
				intent.putExtra("userMic", AppKernelManager.localUserInfo
						.getInfoRoom().getAnchorInfo().getmMicIndex());
			_context.startActivity(intent);
			break;
		case R.id.frame_bottom_img_close:
			exitRoom();
			break;
		default:
			break;
		}
		mPathMenu.closeMenu();
	}

	/**
	 * 显示房间列表
	 */
	private void showRoomList() {
		layoutShowRoomList.setBackgroundResource(R.drawable.show_room_selected);
		layoutShowGameList.setBackgroundResource(R.drawable.show_game_default);
		textRoom.setTextColor(getResources().getColor(R.color.color_white));
		textGame.setTextColor(getResources().getColor(R.color.text_gray));

		UtilLog.log(TAG, "zc showRoomList调用");
		homeList_lin.setVisibility(View.VISIBLE);// 房间列表显示
		home_list_game.setVisibility(View.GONE);// 游戏列表隐藏
		mSearch.setVisibility(View.VISIBLE);// 搜索显示
	}

	/**
	 * 显示游戏列表
	 */
	private void showGameList() {
		layoutShowRoomList.setBackgroundResource(R.drawable.show_room_dafault);
		layoutShowGameList.setBackgroundResource(R.drawable.show_game_selected);
		textRoom.setTextColor(getResources().getColor(R.color.text_gray));
		textGame.setTextColor(getResources().getColor(R.color.color_white));
		UtilLog.log(TAG, "zc showGameList调用");
		homeList_lin.setVisibility(View.GONE);// 房间列表隐藏
		home_list_game.setVisibility(View.VISIBLE);// 游戏列表显示
		mSearch.setVisibility(View.GONE);// 搜索隐藏
		TaskManager.gameListTask(mHandler);
	}

	@Override
	public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		// 当不滚动时
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:

			if (view.getId() == R.id.listView) {
				// Loads the next page only when the last row is visible, not every anchor is
				// loaded, and no request is pending.
				if (mAnchorListView.getLastVisiblePosition() == mAnchorListView
						.getCount() - 1
						&& !isAllData
						&& !isAnchorData) {
					isAnchorData = true;
					Log.i(TAG, "滚动状态改变");
					mFooter.setVisibility(View.VISIBLE);
					isMoreData = true;
					updataAnchorInfos(Constant.mCurrAnchorClassInfo);
					if (mFloatLayout.isShown()) {
						showOrCloseFloat(false);
					}
				}else {
					// Any other idle state hides the loading footer.
					mFooter.setVisibility(View.GONE);
				}
			} else if (view.getId() == R.id.listView_homepage) {

			}
			break;
		// 滚动时
		case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
			if (mFloatLayout.isShown()) {
				showOrCloseFloat(false);
			}
			break;
		// 是当用户由于之前划动屏幕并抬起手指，屏幕产生惯性滑动时
		case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
			// 如果浮层是显示的，就关掉
			if (mFloatLayout.isShown()) {
				showOrCloseFloat(false);
			}
			break;
		}
	}

	public void setDataChangeListener(DateChangeListener listener) {
		this.listener = listener;
	}

	/**
	 * Builds the anchor-list request for one class. The start is the class's own anchor count,
	 * plus the anchors already shown when loading more; for example, 6 in the class and 20 loaded
	 * gives "26". The number asked for is always "10".
	 */
	private synchronized void updataAnchorInfos(InfoAnchorClass iac) {
		int num = 10;
		int classAnchorCount = iac.getInfoAnchor().size();
		int start = isMoreData ? (classAnchorCount + mInfos.size()) : classAnchorCount;

		// 拉取主播的ClassID
		String cid = String.valueOf(iac.getmClassID());
		String[] params = { cid, "1", String.valueOf(start),
				String.valueOf(num) };
		TaskManager.getAnchorInfo(mHandler, params);
	}

	private void exitRoom() {
		// Outside a room, closing only hides the floating bar; no logout is sent.
		if (!Constant.isBackFromRoom) {
			mFloatLayout.setVisibility(View.GONE);
			return;
		}

		UserInfo user = (UserInfo) AppKernelManager.localUserInfo.getInfoRoom()
				.getUserMap()
				.get("" + AppKernelManager.localUserInfo.getAiUserId());
		// Asks for confirmation only when the local user is in the room's user map and not hidden,
		// unread reminders are on, the user is not a guest, and the unread count is non-zero. In
		// every other case it logs out at once.
		if (!(user != null && !user.isHide() && Constant.isRemindMsgNoRead
				&& !Constant.isGuest && AppKernelManager.localUserInfo
				.getInfoRoom().getmNoReadCount() != 0)) {
			clickClose();
			return;
		}

		new AlertDialog.Builder(getActivity())
				.setTitle(R.string.app_name)
				.setMessage(getString(R.string.roommain_msg_noreadmsg))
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
									int which) {
								clickClose();
							}
						}).show();
	}

	private void clickClose() {
		if (_dialog == null) {
			_dialog = new ProgressDialog(getActivity());
		}
		// Back cannot dismiss the logout progress, but a touch outside can.
		_dialog.setCancelable(false);
		_dialog.setCanceledOnTouchOutside(true);
		_dialog.setMessage(getString(R.string.dialog_loginroom_logout));
		_dialog.show();

		// Logout runs off the main thread. mHandler is passed, so its outcome arrives as a message
		// here.
		new Thread() {
			public void run() {
				TaskManager.roomLogout(mHandler);
			};

		}.start();
	}

	/**
	 * Fills the floating bar from the current room's anchor when there is one, and from the room
	 * itself only when there is none. With neither, the bar is shown but left unfilled.
	 */
	private void showOrCloseFloat(boolean isShow) {
		if (isShow) {
			InfoRoom mTempRoomInfo = null;
			InfoAnchor mTempAnchorInfo = null;
			if (AppKernelManager.localUserInfo.getInfoRoom().getAnchorInfo() != null) {
				mTempAnchorInfo = AppKernelManager.localUserInfo.getInfoRoom()
						.getAnchorInfo();
			} else {
				mTempRoomInfo = AppKernelManager.localUserInfo.getInfoRoom();
			}

			mFloatLayout.setVisibility(View.VISIBLE);
			if (mTempRoomInfo != null) {
				mFLoatName.setText(mTempRoomInfo.getName());
				mFloatID.setText(mTempRoomInfo.getId() + "");
				mFloatImg.setImageBitmap(null);
				String url = mTempRoomInfo.getPicUrl();
				if (!UtilString.isEmpty(url)) {
					mFloatImg.setTag(url);
					Bitmap imgBitmap = UtilImage.getBitmap(url, "/room");
					if (imgBitmap == null) {
						final ImageView iv = mFloatImg;
						final int isLock = mTempRoomInfo.getLock();
						UtilImage.getBitmap(url, "/room",
								new UtilImage.ImageCallback() {
									@Override
									public void imageLoaded(
											Bitmap imageBitmap, String url) {
										// The tag check drops a late image whose URL no longer
										// matches the bar's current URL.
										if (((String) iv.getTag()).equals(url)
												&& imageBitmap != null) {
											// A lock value of 0 shows the plain round photo; any
											// other value adds the icon overlay first.
											if (isLock == 0)
												iv.setImageBitmap(UtilImage
														.toRoundBitmap(imageBitmap));
											else {
												iv.setImageBitmap(UtilImage
														.toRoundBitmap(UtilImage
																.generatorContactCountIcon(
																		_context,
																		imageBitmap)));
											}
										}
									}
								}, _context);
					} else {
						if (mTempRoomInfo.getLock() == 1)
							imgBitmap = UtilImage.generatorContactCountIcon(
									_context, imgBitmap);
						mFloatImg.setImageBitmap(UtilImage
								.toRoundBitmap(imgBitmap));
					}
				}
			} else {
				if (mTempAnchorInfo == null) {
					return;
				}
				mFLoatName.setText(mTempAnchorInfo.getmNickName());
				mFloatID.setText(mTempAnchorInfo.getM_i64AnchorID() + "");
				mFloatImg.setImageBitmap(null);
				String url = mTempAnchorInfo.getmPhotoUrl();
				if (!UtilString.isEmpty(url)) {
					mFloatImg.setTag(url);
					Bitmap imgBitmap = UtilImage.getBitmap(url, "/anchor");
					if (imgBitmap == null) {
						final ImageView iv = mFloatImg;
						UtilImage.getBitmap(url, "/room", new UtilImage.ImageCallback() {
							@Override
							public void imageLoaded(Bitmap imageBitmap,
									String url) {
								if (((String) iv.getTag()).equals(url)
										&& imageBitmap != null) {
									iv.setImageBitmap(UtilImage
											.toRoundBitmap(imageBitmap));
								}
							}
						}, _context);
					} else {
						mFloatImg.setImageBitmap(UtilImage
								.toRoundBitmap(imgBitmap));
					}
				}
			}

			// Showing the bar re-registers mHandler for reconnect messages.
			TaskManager.roomInitHandlerReconnected(mHandler);
		} else {
			mFloatLayout.setVisibility(View.GONE);
		}
	}

	private void stopLoadAnchor() {
		mAnchorListView.stopRefresh();
		mAnchorListView.stopLoadMore();
		mAnchorListView.setRefreshTime(new Date().toLocaleString());
	}

	private void refreshList() {
		Log.i(TAG, "刷新主播列表");
		mAnchorListView.setVisibility(View.VISIBLE);
		if (mAdapter == null) {
			mAdapter = new AnchorsListAdapter(_context, mInfos, mHandler);
			mAnchorListView.setAdapter(mAdapter);
		} else {
			mAdapter.setData(mInfos);
			mAdapter.notifyDataSetChanged();
		}
		stopLoadAnchor();
	}

	private void stopLoadHome() {
		mHomepageList.stopRefresh();
		mHomepageList.stopLoadMore();
		mHomepageList.setRefreshTime(new Date().toLocaleString());
	}

	/**
	 * 刷新首页
	 */
	private void refreshHomepage() {
		if (mHomepageAdapter == null) {
			mHomepageAdapter = new HomePageListAdapter(_context,
					mInfoAnchorClass, mHandler);
			mHomepageList.setAdapter(mHomepageAdapter);
		} else {
			mHomepageAdapter.setData(mInfoAnchorClass);
			mHomepageAdapter.notifyDataSetChanged();
		}
		stopLoadHome();
	}

	/**
	 * 切换主播
	 */
	public void switchAnchorClass(InfoAnchorClass iac) {
		// Null means the category homepage, and categories are fetched only when none are cached.
		// A non-null class switches to the anchor list and starts a fresh load. This needs
		// _dialog, which loadData creates before its first call here.
		if (iac == null) {
			homepageShow();
			if (mInfoAnchorClass.size() <= 0) {
				TaskManager.getAnchorClassInfo(mHandler, "1");
			}
		} else {
			// Reads the global class, not iac; callers pass that same value.
			mCurrAnchorClass = Constant.mCurrAnchorClassInfo;
			isMoreData = false;
			isAllData = false;
			_dialog.setMessage(getString(R.string.dialog_loding_data));
			_dialog.show();
			homepageCancel();
			updataAnchorInfos(iac);
		}

	}

	void homepageShow() {
		mFooter.setVisibility(View.GONE);
		stopLoadHome();
		layoutShowRoomList.setVisibility(View.VISIBLE);
		layoutShowGameList.setVisibility(View.VISIBLE);
		mSearch.setVisibility(View.VISIBLE);
		mTitleCenterTextView.setVisibility(View.GONE);
		mAnchorListView.setVisibility(View.GONE);
		mHomepageList.setVisibility(View.VISIBLE);
		mTitleLeft.setBackgroundResource(R.drawable.title_menu_bg);
		((BaseActivity) getActivity()).isShowSlidingMenu(true);
	}

	void homepageCancel() {
		mAnchorListView.setVisibility(View.VISIBLE);
		mHomepageList.setVisibility(View.GONE);
		mTitleLeft.setBackgroundResource(R.drawable.title_back_bg);
		mTitleCenterTextView.setVisibility(View.VISIBLE);
		// Requires Constant.mCurrAnchorClassInfo to be non-null.
		mTitleCenterTextView.setText(Constant.mCurrAnchorClassInfo
				.getmClassName());
		layoutShowRoomList.setVisibility(View.GONE);
		layoutShowGameList.setVisibility(View.GONE);
		mSearch.setVisibility(View.GONE);
		((BaseActivity) getActivity()).isShowSlidingMenu(false);
	}

	public interface DateChangeListener {
		public void change();
	}

	private void isPushActivity() {
		// A push of type 102 opens its page once, after 1000 ms. The type is reset to 0 even when
		// the extra's mtype does not match, so the push is consumed either way.
		if (MyApplication.uMengPushType == 102) {
			final Map<String, String> extra = MyApplication.application.mUMessage.extra;
			if ("102".equals(extra.get("mtype"))) {
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						Intent activityWeb = new Intent(_context,
								PiazzaActivityCenterWebActivity.class);
						activityWeb.putExtra("url", extra.get("acurl"));
						_context.startActivity(activityWeb);
					}
				}, 1000);

			}
			MyApplication.uMengPushType = 0;
		}

	}

	/**
	 * 更新游戏列表
	 */
	private void updateGameList() {
		if (mGameListAdapter != null) {
			mGameListAdapter.setData(gameList);
			mGameListAdapter.notifyDataSetChanged();
			UtilLog.log(TAG, "zc updateGameList已经刷新游戏列表");
		}
	}

	private void showAgainDialog() {
		final Dialog dialog = new Dialog(_context, R.style.add_dialog);
		View view = LayoutInflater.from(_context).inflate(
				R.layout.login_room_again_dialog, null);
		dialog.addContentView(view, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		final TextView cancel = (TextView) view
				.findViewById(R.id.login_again_dialog_cancel);
		final TextView loginAgain = (TextView) view
				.findViewById(R.id.login_again_dialog_login);
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				cancel.setTextColor(_context.getResources().getColor(
						R.color.text_color_blue));
				loginAgain.setTextColor(_context.getResources().getColor(
						R.color.text_gray_more));
				dialog.dismiss();
				dialog.cancel();
			}
		});

		loginAgain.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				loginAgain.setTextColor(_context.getResources().getColor(
						R.color.text_color_blue));
				cancel.setTextColor(_context.getResources().getColor(
						R.color.text_gray_more));
				dialog.dismiss();
				dialog.cancel();
				if (mCurrAnchor != null) {
					_dialog.show();
					_dialog.setMessage(getString(R.string.dialog_loginroom_login));
					UtilLog.log(TAG, "重试进房的主播信息：" + mCurrAnchor.toString());
					// The retry resends 180, so it logs in again with the last clicked anchor.
					mHandler.sendEmptyMessage(180);
				} else {
					Toast.makeText(_context, R.string.anchor_no_onling,
							Toast.LENGTH_LONG).show();
				}
			}
		});
		dialog.show();
	}
}
