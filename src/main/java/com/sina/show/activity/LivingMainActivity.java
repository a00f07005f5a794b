/*
 * Drives a three-tab live page: a grid of room themes, a falling wall of hot users and an
 * expandable list of stored and recently visited rooms, plus a bottom bar for the room the user is
 * in. Work is handed to TaskManager calls that take mHandler, and their results come back as
 * messages whose code picks the list to fill and the view to refresh. mIndexChecked holds the open
 * tab. The tab buttons, a horizontal swipe and a pull-down all change it through the show methods,
 * which then call loadData. onCreate must run initVars before initComponent, because the adapters
 * wrap the lists that initVars creates.
 */
package com.sina.show.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.Html;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ant.liao.GifView;
import com.sina.show.R;
import com.sina.show.activity.adapter.AdpGridLivingMain;
import com.sina.show.activity.adapter.AdpListLivingMainMyRoom;
import com.sina.show.activity.custom.MyExpandableListView;
import com.sina.show.activity.custom.MyFallView;
import com.sina.show.activity.custom.PullToRefreshView;
import com.sina.show.controller.TaskManager;
import com.sina.show.info.InfoHotUser;
import com.sina.show.info.InfoRoom;
import com.sina.show.info.InfoRoomTheme;
import com.sina.show.manager.AppKernelManager;
import com.sina.show.util.Constant;
import com.sina.show.util.UtilImage;
import com.sina.show.util.UtilLog;
import com.sina.show.util.UtilManager;
import com.sina.show.util.UtilString;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * @Description:定义直播主页activity 不同状态下界面的显示
 * 
 */
public class LivingMainActivity extends LivingGroupItemActivity implements
		BaseInterface, View.OnClickListener, AdapterView.OnItemClickListener,
		MyFallView.MyFallViewEventListener, ExpandableListView.OnChildClickListener,
		ExpandableListView.OnGroupExpandListener,
		PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {
	private final static String TAG = LivingMainActivity.class.getSimpleName();

	/**
	 * Tab states. Each value minus one is the tab's slot for the sliding indicator, so ROOM is
	 * slot 0 and MYROOM is slot 2.
	 */
	private static final int STA_ROOM = 1;
	private static final int STA_HOTUSER = 2;
	private static final int STA_MYROOM = 3;

	/**
	 * Message codes defined here. loadData sends MSG_HOTUSER_SUC so that cached hot users are
	 * redrawn at once while a fresh fetch runs.
	 */
	private static final int MSG_HOTUSER_SUC = 12;
	private static final int MSG_ROOM_TTL = 13;

	/**
	 * Least horizontal travel, in touch-coordinate pixels, for a finger lift to count as a tab
	 * swipe in dispatchTouchEvent.
	 */
	private static final int MIN_DIST = 120;

	// 前一个位置
	private float lastY;
	/**
	 * Touch point recorded on ACTION_DOWN and compared with the lift point on ACTION_UP.
	 */
	private float lastX;

	// 移动后的位置
	private float newX;
	private float newY;

	/**
	 * Set on ACTION_UP when the gesture qualifies as a swipe. isLeft is true when the finger moved
	 * toward smaller x.
	 */
	private boolean isMove;
	private boolean isLeft;

	private Context _context;
	/**
	 * One progress dialog shared by loading, room login and room logout. It is created lazily on
	 * getParent(), the hosting activity.
	 */
	private ProgressDialog _dialog;

	private TextView mTxtTitleBig, mTxtTitleSmall;
	private Button mImgLeft, mBtnRight;

	/**
	 * Open tab, always one of the STA_ values. loadData, the swipe logic and the show methods all
	 * branch on it.
	 */
	private int mIndexChecked;
	private Button mBtnRoom, mBtnHotUser, mBtnMyRoom;

	private LinearLayout mLinRoom;

	private GridView mGrdRoom;
	private AdpGridLivingMain mAdpRoom;
	/**
	 * Backing list of mAdpRoom. The handler clears and refills it in place, so the adapter sees
	 * the new items after notifyDataSetChanged.
	 */
	private ArrayList<InfoRoomTheme> mArrRoom;

	private PullToRefreshView mLinHotUser;
	private MyFallView mFallView;
	private ArrayList<InfoHotUser> mArrHotUser;
	/**
	 * Runs loadData. It is posted one second late when the hot user tab opens, and it is removed
	 * when another tab opens first, so no stray load runs after the switch.
	 */
	private Runnable mHotUserThread;

	private FrameLayout mLinMyRoom;
	private MyExpandableListView mLstMyRoom;
	private AdpListLivingMainMyRoom mAdpMyRoom;

	/**
	 * Group titles in fixed order: stored rooms, then recent rooms. onContextItemSelected treats
	 * group 0 as stored and group 1 as recent, so the children list must keep the same order.
	 */
	private ArrayList<String> mLstMyRoomGroup;
	private ArrayList<ArrayList<InfoRoom>> mLstMyRoomChildren;
	/**
	 * Both lists are put into mLstMyRoomChildren by reference, so rooms that the handler appends
	 * to them appear once updateMyRoom notifies the adapter.
	 */
	private ArrayList<InfoRoom> mArrStore;
	private ArrayList<InfoRoom> mArrLate;

	private LinearLayout mLinBottom, mLinMain;
	private ImageView mImgRoom, mImgClose;
	private TextView mTxtName, mTxtId;

	private int mMicIndex; // 从热点用户跳转到房间时的mic index

	/**
	 * Both stay -1 until a long press on a child row in the my-room tab stores that row's group
	 * and child position for the context menu.
	 */
	private int mIndexItemLongClickGroup, mIndexItemLongClickChildren; // 长按时的选择项
	/**
	 * Set in onResume; cleared in onStop, which ends mRoomInfoLoop.
	 */
	private boolean isUpdateRoomInfo; // 是否更新房间缓存
	private Thread mRoomInfoLoop; // the LoadRoomInfoLoop that onResume started
	// 滚动条
	private ImageView mImage;
	/**
	 * One third of the screen width, the width of each tab; the indicator moves in steps of it. On
	 * a 720 pixel screen it is 240, so going from slot 0 to slot 2 spans 480 pixels.
	 */
	private int mTabWidth;
	/**
	 * Holds the last isupdate flag returned by the login screen.
	 */
	private boolean mUpdate;

	private GifView gifview;
	private NotifiService mService;
	private Intent service;
	/**
	 * Keeps the bound NotifiService instance while connected; cancle calls into it.
	 */
	private ServiceConnection mConnection = new ServiceConnection() {
		@Override
		public void onServiceDisconnected(ComponentName name) {
			UtilLog.log(TAG, "NotifiService onServiceDisconnected");
			mService = null;
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder serviceBind) {
			UtilLog.log(TAG, "NotifiService onServiceConnected");
			mService = ((NotifiService.ServiceBinder) serviceBind).getService();
		}
	};

	/**
	 * Created on the thread that builds the activity, the UI thread, so messages sent from worker
	 * threads are handled where views may be touched. Most branches first close the shared
	 * progress dialog, then store the payload and refresh a view or open another screen.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			Bundle _bundle = msg.getData();
			switch (msg.what) {
			// The payload "you" shows the tourist label in the title; any other string is shown as
			// the name.
			case 101:
				if (((String) msg.obj).equals("you")) {
					updateTextName(getString(R.string.base_str_tourist));
				} else {
					updateTextName((String) msg.obj);
				}
				break;
			case 106:
				updateTextName((String) msg.obj);
				break;
			case 103:
				updateTextName(getString(R.string.base_str_tourist));
				break;
			case 104:
				mBtnRight.setVisibility(View.GONE);
				break;
			// Opens login with the name from the payload. Request code 1 matches the branch in
			// handlerForResult.
			case 102:
				if (_dialog != null && _dialog.isShowing()) {
					_dialog.dismiss();
				}
				Intent _intent = new Intent(_context, LivingLoginActivity.class);
				_intent.putExtra("name", (String) msg.obj);
				getParent().startActivityForResult(_intent, 1);
				break;
			case 204:
				if (_dialog != null && _dialog.isShowing()) {
					_dialog.dismiss();
				}
				mLinBottom.setVisibility(View.GONE);
				break;
			// Logs out of the room. A true payload picks the reconnect-failure toast and false
			// picks the timeout toast.
			case 202:
				if (_dialog != null && _dialog.isShowing()) {
					_dialog.dismiss();
				}
				TaskManager.roomLogout(mHandler);
				if ((Boolean) msg.obj) {
					Toast.makeText(_context,
							R.string.roommain_msg_reconnectedfail,
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(_context,
							R.string.roommain_msg_connect_timeout,
							Toast.LENGTH_SHORT).show();
				}
				break;
			// Opens the room screen with mMicIndex, the mic chosen by the last hot user or my-room
			// click.
			case 203:
				if (_dialog != null && _dialog.isShowing()) {
					_dialog.dismiss();
				}
				Intent intent = new Intent(_context, RoomMainActivity.class);
				intent.putExtra("userMic", mMicIndex);
				getParent().startActivity(intent);
				break;
			// arg1 selects the toast: 1 shows network failure, 2 and 3 show the room-missing text,
			// 4 shows an HTML message carried in obj, and any other value shows nothing.
			case 201:
				if (_dialog != null && _dialog.isShowing()) {
					_dialog.dismiss();
				}
				switch (msg.arg1) {
				case 1:
					Toast.makeText(_context, R.string.msg_net_fail,
							Toast.LENGTH_SHORT).show();
					break;
				case 2:
				case 3:
					Toast.makeText(_context,
							R.string.livingroomlist_error_login_roomnull,
							Toast.LENGTH_SHORT).show();
					break;
				case 4:
					Toast.makeText(_context, Html.fromHtml((String) msg.obj),
							Toast.LENGTH_SHORT).show();
					break;
				default:
					break;
				}
				break;
			case 250:
				if (_dialog != null && _dialog.isShowing()) {
					_dialog.dismiss();
				}
				mLinBottom.setVisibility(View.GONE);
				Toast.makeText(_context, R.string.roommain_msg_connectedfail,
						Toast.LENGTH_SHORT).show();
				TaskManager.roomLogout(mHandler);
				break;

			// Both codes rerun loadData for whichever tab is open at that moment.
			case 171:
			case 304:
				loadData();
				break;

			// Logs the kernel out, drops the local user and opens login prefilled from the message
			// bundle. A click on the title login button removes pending 111 messages first.
			case 111:
				if (_dialog != null && _dialog.isShowing()) {
					_dialog.dismiss();
				}
				AppKernelManager.jOBaseKernel.LogOut();
				AppKernelManager.localUserInfo = null;
				Toast.makeText(_context, R.string.dialog_loding_timeout,
						Toast.LENGTH_SHORT).show();
				Intent intentLogin = new Intent(_context,
						LivingLoginActivity.class);
				intentLogin.putExtra("name", _bundle.getString("name"));
				intentLogin.putExtra("password", _bundle.getString("password"));
				getParent().startActivityForResult(intentLogin, 1);
				break;
			// Both codes replace the theme list with the payload list and refresh the grid.
			case 151:
			case 152:
				if (_dialog != null && _dialog.isShowing()) {
					_dialog.dismiss();
				}
				mArrRoom.clear();
				mArrRoom.addAll((ArrayList<InfoRoomTheme>) msg.obj);
				updateGridRoomTheme();
				break;
			// Replaces the hot user list and then feeds every entry to the fall view.
			case 156:
				if (_dialog != null && _dialog.isShowing()) {
					_dialog.dismiss();
				}
				mArrHotUser.clear();
				mArrHotUser.addAll((ArrayList<InfoHotUser>) msg.obj);
				updateHostUser();
				break;
			case MSG_HOTUSER_SUC:
				if (_dialog != null && _dialog.isShowing()) {
					_dialog.dismiss();
				}
				updateHostUser();
				break;
			case MSG_ROOM_TTL:
				updateGridRoomTheme();
				break;
			case 155:
				if (_dialog != null && _dialog.isShowing()) {
					_dialog.dismiss();
				}
				Toast.makeText(_context, R.string.piazzahotuser_msg_loadfail,
						Toast.LENGTH_SHORT).show();
				break;
			// Refreshes the grid. For a logged-in user it also requests stored and recent rooms,
			// but only when those caches are empty.
			case 154:
				if (_dialog != null && _dialog.isShowing()) {
					_dialog.dismiss();
				}
				updateGridRoomTheme();
				if (AppKernelManager.localUserInfo != null) {
					if (Constant.roomStoreMap.size() <= 0) {
						TaskManager.roomGetStore(mHandler);
					}
					if (mArrLate.size() <= 0) {
						TaskManager.roomGetLatest(mHandler);
					}
				}
				break;
			case 105:
				if (_dialog != null && _dialog.isShowing()) {
					_dialog.dismiss();
				}
				Toast.makeText(_context, (String) msg.obj, Toast.LENGTH_SHORT)
						.show();
				Intent _i = new Intent(_context, LivingLoginActivity.class);
				getParent().startActivityForResult(_i, 1);
				break;
			// Appends to the stored list or the recent list. On the my-room tab, loadData clears
			// both lists before it requests them.
			case 157:
				if (_dialog != null && _dialog.isShowing()) {
					_dialog.dismiss();
				}
				mArrStore.addAll((ArrayList<InfoRoom>) msg.obj);
				updateMyRoom();
				break;
			case 158:
				if (_dialog != null && _dialog.isShowing()) {
					_dialog.dismiss();
				}
				mArrLate.addAll((ArrayList<InfoRoom>) msg.obj);
				updateMyRoom();
				break;
			default:
				break;
			}
		};
	};

	/**
	 * Starts a room logout on a worker thread behind a dialog that cannot be cancelled; the
	 * outcome goes to mHandler, which closes the dialog.
	 */
	private void clickClose() {
		if (_dialog == null) {
			_dialog = new ProgressDialog(getParent());
		}
		_dialog.setCancelable(false);
		_dialog.setCanceledOnTouchOutside(false);
		_dialog.setMessage(getString(R.string.dialog_loginroom_logout));
		_dialog.show();
		new Thread() {
			public void run() {
				TaskManager.roomLogout(mHandler);
			}
		}.start();
	}

	/**
	 * Sleeps three minutes (1000*60*3 ms) before each theme fetch and checks the flag only between
	 * rounds. After the flag is cleared, a loop that is still asleep makes one more fetch before
	 * it exits. An interrupt only cuts the current sleep short.
	 */
	private class LoadRoomInfoLoop implements Runnable {
		@Override
		public void run() {
			while (isUpdateRoomInfo) {
				try {
					Thread.sleep(1000 * 60 * 3);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				TaskManager.roomGetRoomThemeTask(mHandler);
			}
		}
	}

	@Override
	public void initVars() {
		_context = this;
		mIndexChecked = STA_ROOM;
		mUpdate = false;
		mTabWidth = UtilManager.getInstance()._utilPhone.getScreenWidth() / 3;
		mMicIndex = 1;
		isUpdateRoomInfo = true;
		mIndexItemLongClickGroup = -1;
		mIndexItemLongClickChildren = -1;
		mArrRoom = new ArrayList<InfoRoomTheme>();
		mArrStore = new ArrayList<InfoRoom>();
		mArrLate = new ArrayList<InfoRoom>();
		mArrHotUser = new ArrayList<InfoHotUser>();

		mLstMyRoomGroup = new ArrayList<String>();
		mLstMyRoomGroup.add(getString(R.string.livingmain_store));
		mLstMyRoomGroup.add(getString(R.string.livingmain_late));
		mLstMyRoomChildren = new ArrayList<ArrayList<InfoRoom>>();

		mHotUserThread = new Runnable() {
			@Override
			public void run() {
				loadData();
			}
		};
	}

	@Override
	public void initComponent() {
		mTxtTitleBig = (TextView) findViewById(R.id.frame_title_txt_big);
		mTxtTitleSmall = (TextView) findViewById(R.id.frame_title_txt_small);
		mImgLeft = (Button) findViewById(R.id.frame_title_img_left);
		mBtnRight = (Button) findViewById(R.id.frame_title_img_right);
		mTxtTitleBig.setText(R.string.tab_living);
		mBtnRight.setText(R.string.livingmain_btn_loging);
		mBtnRight.setOnClickListener(this);
		mBtnRight.setVisibility(View.VISIBLE);

		mLinRoom = (LinearLayout) findViewById(R.id.living_lin_room);
		mBtnRoom = (Button) findViewById(R.id.living_main_btn_room);
		mBtnRoom.setOnClickListener(this);
		mGrdRoom = (GridView) findViewById(R.id.living_grd_room);
		mAdpRoom = new AdpGridLivingMain(_context, mArrRoom);
		mGrdRoom.setAdapter(mAdpRoom);
		mGrdRoom.setOnItemClickListener(this);

		// 底部房间菜单条
		mLinBottom = (LinearLayout) findViewById(R.id.frame_bottom_lin_bottom);
		mLinMain = (LinearLayout) findViewById(R.id.frame_bottom_lin_main);
		mImgRoom = (ImageView) findViewById(R.id.frame_bottom_img_room);
		mImgClose = (ImageView) findViewById(R.id.frame_bottom_img_close);
		mTxtName = (TextView) findViewById(R.id.frame_bottom_txt_roomname);
		mTxtId = (TextView) findViewById(R.id.frame_bottom_txt_roomid);
		mLinMain.setOnClickListener(this);
		mImgClose.setOnClickListener(this);

		mLinHotUser = (PullToRefreshView) findViewById(R.id.living_lin_hotuser);
		mLinHotUser.setOnHeaderRefreshListener(this);
		mLinHotUser.setOnFooterRefreshListener(this);
		mBtnHotUser = (Button) findViewById(R.id.living_main_btn_hotuser);
		mBtnHotUser.setOnClickListener(this);
		mFallView = (MyFallView) findViewById(R.id.living_main_fallview);
		mFallView.setOnMyFallViewEventListener(this);

		mLinMyRoom = (FrameLayout) findViewById(R.id.living_lin_myroom);
		mBtnMyRoom = (Button) findViewById(R.id.living_main_btn_myroom);
		mBtnMyRoom.setOnClickListener(this);
		mLstMyRoom = (MyExpandableListView) findViewById(R.id.living_lst_myroom);
		mAdpMyRoom = new AdpListLivingMainMyRoom(_context, mLstMyRoomGroup,
				mLstMyRoomChildren);
		mLstMyRoom.setAdapter(mAdpMyRoom);
		mLstMyRoom.setOnChildClickListener(this);
		mLstMyRoom.setOnGroupExpandListener(this);
		// Only child rows on the my-room tab open the menu, and the row's group and child index
		// are read from tags on its image. Returning true consumes every long press, group rows
		// included.
		mLstMyRoom.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent,
					View itemView,	int position, long id) {
				if (itemView.getTag() instanceof AdpListLivingMainMyRoom.ChildrenHolder) {
					if (mIndexChecked == STA_MYROOM) {
						AdpListLivingMainMyRoom.ChildrenHolder holder = (AdpListLivingMainMyRoom.ChildrenHolder) itemView.getTag();
						mIndexItemLongClickGroup = (Integer) holder.img.getTag(R.id.group);
						mIndexItemLongClickChildren = (Integer) holder.img.getTag(R.id.children);
						mLstMyRoom.showContextMenu();
					}
				}
				return true;
			}
		});

		// The menu has a single entry, so onContextItemSelected acts without checking which item
		// was picked.
		mLstMyRoom
				.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
					@Override
					public void onCreateContextMenu(ContextMenu menu, View v,
							ContextMenu.ContextMenuInfo menuInfo) {
						menu.setHeaderTitle(getString(R.string.livingmain_menu_title));
						menu.add(getString(R.string.livingmain_menu_del));
					}
				});

		// 标题文字
		mTxtTitleSmall.setVisibility(View.VISIBLE);
		mTxtTitleSmall.setText(R.string.livingmain_loding);

		// 滚动条
		RelativeLayout _rlt = (RelativeLayout) findViewById(R.id.living_main_rlt);
		RelativeLayout.LayoutParams _params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// The indicator starts in slot 0, inset by an eighth of a tab; with 240 pixel tabs that
		// inset is 30 pixels. imageTranslate moves it from there.
		_params.setMargins(mTabWidth / 8, 0, 0, 0);
		_params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		mImage = new ImageView(this);
		mImage.setImageResource(R.drawable.frame_middle_img);
		_rlt.addView(mImage, _params);

		gifview = (GifView) findViewById(R.id.living_swing_gif);

		gifview.setGifImage(R.drawable.gif_swing_imag);
		gifview.setOnClickListener(this);

	}

	@Override
	public void loadData() {
		if (_dialog == null) {
			_dialog = new ProgressDialog(getParent());
		}
		_dialog.setCancelable(true);
		_dialog.setMessage(getString(R.string.dialog_loding_data));
		// On the hot user tab the dialog appears only when there is nothing cached to show.
		if (mIndexChecked == STA_HOTUSER) {
			if (mArrHotUser.size() <= 0) {
				_dialog.show();
			}
		} else {
			_dialog.show();
		}
		switch (mIndexChecked) {
		case STA_ROOM:
			// When offline the dialog closes here, but the theme request below is still made if
			// the list is empty.
			if (!Constant.isNetConnect && _dialog != null
					&& _dialog.isShowing()) {
				_dialog.dismiss();
			}
			clearFallView();
			if (mArrRoom.size() <= 0) {
				TaskManager.roomGetRoomThemeTask(mHandler);
			} else {
				_dialog.dismiss();
			}
			break;
		case STA_HOTUSER:
			if (!Constant.isNetConnect) {
				mFallView.setVisibility(View.GONE);
				findViewById(R.id.frame_netnull_lin).setVisibility(
						View.VISIBLE);
				if (_dialog != null && _dialog.isShowing()) {
					_dialog.dismiss();
				}
			} else {
				mFallView.setVisibility(View.VISIBLE);
				findViewById(R.id.frame_netnull_lin).setVisibility(
						View.GONE);
				if (mArrHotUser.size() > 0) {
					mHandler.sendEmptyMessage(MSG_HOTUSER_SUC);
				}
				TaskManager.roomGetHostUser(mHandler);
			}
			break;
		case STA_MYROOM:
			clearFallView();
			mArrStore.clear();

			// Stored rooms come from the shared cache when it has entries, and then no request is
			// made.
			if (Constant.roomStoreMap.size() <= 0) {
				TaskManager.roomGetStore(mHandler);
			} else {
				Iterator<InfoRoom> iter = Constant.roomStoreMap.values().iterator();
				while (iter.hasNext()) {
					mArrStore.add(iter.next());
				}
				_dialog.dismiss();
			}

			mArrLate.clear();
			TaskManager.roomGetLatest(mHandler);

			// Group order must match mLstMyRoomGroup: stored rooms, then recent rooms.
			mLstMyRoomChildren.clear();
			mLstMyRoomChildren.add(mArrStore);
			mLstMyRoomChildren.add(mArrLate);

			mLstMyRoom.expandGroup(0);
			mLstMyRoom.expandGroup(1);
			mAdpMyRoom.notifyDataSetChanged();

			// The dialog closes before the recent-room reply arrives; that list fills in when the
			// reply message is handled.
			_dialog.dismiss();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		UtilLog.log(TAG, "======LivingMainActivity onCreate=============");
		setContentView(R.layout.living_main2);
		initVars();
		goService();
		goRegist();
		initComponent();
		loadData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		UtilLog.log(TAG, "======LivingMainActivity onResume=============");

		if (AppKernelManager.localUserInfo == null) {
			String[] _arr = UtilManager.getInstance()._utilSharedP
					.loadLoginInfo();
			TaskManager.userLoginTask(mHandler, _arr);

		}

		// 是否显示底部菜单
		if (Constant.isBackFromRoom && !mLinBottom.isShown()) {// 进入房间才显示底布条
			// The bar is filled only while it is not already shown; with no current room it is
			// left unchanged.
			InfoRoom _i = AppKernelManager.localUserInfo == null ? null
					: AppKernelManager.localUserInfo.getInfoRoom();
			if (_i != null) {
				mLinBottom.setVisibility(View.VISIBLE);
				mTxtName.setText(_i.getName());
				mTxtId.setText(_i.getId() + "");
				mImgRoom.setImageBitmap(null);
				final String picUrl = _i.getPicUrl();
				if (!UtilString.isEmpty(picUrl)) {
					final ImageView roomImage = mImgRoom;
					// The URL is kept as the view's tag, so a late callback for an older URL is
					// ignored.
					mImgRoom.setTag(picUrl);
					final int lock = _i.getLock();
					Bitmap bitmap = UtilImage.getBitmap(picUrl, "/room");
					if (bitmap == null) {
						UtilImage.getBitmap(picUrl, "/room", new UtilImage.ImageCallback() {
							@Override
							public void imageLoaded(Bitmap imageBitmap, String imageUrl) {
								if (((String) roomImage.getTag()).equals(imageUrl) && imageBitmap != null) {
									// The async path draws the lock overlay for any lock value
									// other than 0, while the cached path below overlays only when
									// lock is 1.
									if (lock == 0) // 不加锁
										roomImage.setImageBitmap(imageBitmap);
									else
										// 加锁
										roomImage.setImageBitmap(UtilImage.generatorContactCountIcon(_context, imageBitmap));
								}
							}
						}, _context);
					} else {
						if (_i.getLock() == 1) {
							// 加锁
							bitmap = UtilImage.generatorContactCountIcon(_context, bitmap);
						}
						mImgRoom.setImageBitmap(bitmap);
					}
				}
				TaskManager.roomInitHandlerReconnected(mHandler);
			}
		} else if (!Constant.isBackFromRoom) {
			mLinBottom.setVisibility(View.GONE);
		}
		if (!Constant.isGuest && AppKernelManager.localUserInfo != null) {
			mTxtTitleSmall.setText("" + AppKernelManager.localUserInfo.getApszNickName());
		}
		// The room refresh runs while the page shows. A loop still asleep since onStop goes on, so
		// a quick return starts no second one.
		isUpdateRoomInfo = true;
		if (mRoomInfoLoop == null || !mRoomInfoLoop.isAlive()) {
			mRoomInfoLoop = new Thread(new LoadRoomInfoLoop());
			mRoomInfoLoop.start();
		}
		// Moving the saved tab to hot users lets showMyView pass its guard, so it rebuilds and
		// reloads the my-room panel and slides the indicator from slot 1 to slot 2.
		if (mIndexChecked == STA_MYROOM) {
			mIndexChecked = STA_HOTUSER;
			showMyView();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		UtilLog.log(TAG, "======LivingMainActivity onStop=============");
		isUpdateRoomInfo = false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Closing the bar leaves the room. If the user is missing from the room's user map or
		// hidden there, logout starts at once. Otherwise, when reminders are on, the user is not a
		// guest and there are unread messages, a dialog asks first.
		case R.id.frame_bottom_img_close:
			if (!Constant.isBackFromRoom) {// 未进入房间，仅隐藏底部信息条
				mLinBottom.setVisibility(View.GONE);
			} else {
				// 是否需要提示未读信息？
				if (AppKernelManager.localUserInfo.getInfoRoom().getUserMap()
						.get(AppKernelManager.localUserInfo.getAiUserId() + "") == null
						|| AppKernelManager.localUserInfo.getInfoRoom()
								.getUserMap()
								.get("" + AppKernelManager.localUserInfo.getAiUserId())
								.isHide()) {
					clickClose();
				} else {
					if (Constant.isRemindMsgNoRead && !Constant.isGuest
							&& AppKernelManager.localUserInfo.getInfoRoom()
									.getmNoReadCount() != 0) {
						new AlertDialog.Builder(getParent())
								.setTitle(R.string.app_name)
								.setMessage(
										getString(R.string.roommain_msg_noreadmsg))
								.setNegativeButton(
										R.string.base_logout_cancle,
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
											}
										})
								.setPositiveButton(R.string.base_logout_yes,
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												clickClose();
											}
										}).show();
					} else {
						clickClose();
					}
				}
			}
			break;
		case R.id.frame_bottom_lin_main:
			Intent _i = new Intent(_context, RoomMainActivity.class);
			_i.putExtra("isSecondIn", true);
			getParent().startActivity(_i);
			break;
		case R.id.frame_title_img_right:
			// Drops any queued 111 message so that branch cannot open a second login screen over
			// this one.
			mHandler.removeMessages(111);
			Intent _intent = new Intent(_context, LivingLoginActivity.class);
			getParent().startActivityForResult(_intent, 1);
			break;
		case R.id.living_main_btn_room:
			showRoomView();
			break;
		case R.id.living_main_btn_hotuser:
			showHotUserView();
			break;
		case R.id.living_main_btn_myroom:
			showMyView();
			break;
		case R.id.living_swing_gif:
			System.out.println("====================心onclick========================");
			startActivity(new Intent(this, StageMainActivity.class));
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		InfoRoomTheme _i;
		Intent intent;
		switch (parent.getId()) {
		case R.id.living_grd_room:
			_i = mArrRoom.get(position);
			intent = new Intent(_context, LivingRoomListActivity.class);
			intent.putExtra("id", _i.getNodeId());
			intent.putExtra("name", _i.getNodeName());
			startIntent(intent, LivingActivityGroup.ID_LIVINGROOM_LIST, false);
			break;
		default:
			break;
		}

	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		InfoRoom _infoRoom = mLstMyRoomChildren
				.get(mIndexItemLongClickGroup).get(
						mIndexItemLongClickChildren);
		if (mIndexItemLongClickGroup == 1) {
			TaskManager.roomRemoveLatest(mHandler, _infoRoom);
		} else if (mIndexItemLongClickGroup == 0) {
			Object[] _obj = { true, (int) _infoRoom.getId() };
			TaskManager.roomStoreChange(mHandler, _obj);
		}
		return super.onContextItemSelected(item);
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		mFallView.clear();
		mLinRoom.setVisibility(View.GONE);
		mLinHotUser.setVisibility(View.VISIBLE);
		mLinMyRoom.setVisibility(View.GONE);

		mIndexChecked = STA_HOTUSER;
		mBtnRoom.setTextColor(getResources().getColor(R.color.maintab_tool));
		mBtnHotUser.setTextColor(getResources().getColor(
				R.color.maintab_tool_selected));
		mBtnMyRoom.setTextColor(getResources().getColor(R.color.maintab_tool));

		mHandler.postDelayed(mHotUserThread, 1000);

		// 更新完后调用该方法

		mLinHotUser.postDelayed(new Runnable() {
			@Override
			public void run() {
				mLinHotUser.onHeaderRefreshComplete();
			}
		}, 1000);
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
	}

	@Override
	public void onMyFallViewToTop() {
	}

	@Override
	public void onMyFallViewToBottom() {
	}

	@Override
	public void onImageClicked(InfoHotUser info) {
		InfoRoom _infoRoom = Constant.roomInfoMap.get("" + info.getRoomId());
		mMicIndex = info.getMic();
		if (AppKernelManager.localUserInfo == null) {
			Toast.makeText(_context, R.string.livingmain_err_user_null,
					Toast.LENGTH_SHORT).show();
		} else if (!Constant.isNetConnect) {
			Toast.makeText(_context, R.string.msg_net_fail, Toast.LENGTH_SHORT)
					.show();
		} else {
			if (AppKernelManager.localUserInfo.getInfoRoom() != null && _infoRoom != null
					&& AppKernelManager.localUserInfo.getInfoRoom().getId() == _infoRoom
							.getId() && Constant.isBackFromRoom) {
				Intent _i = new Intent(_context, RoomMainActivity.class);
				_i.putExtra("isSecondIn", true);
				getParent().startActivity(_i);
			} else {
				if (_dialog == null) {
					_dialog = new ProgressDialog(getParent());
				}
				loginRoomDialog(_infoRoom, _dialog, mHandler);
			}
		}
	}

	private void updateMyRoom() {
		mAdpMyRoom.notifyDataSetChanged();
	}

	private void updateHostUser() {
		int _size = mArrHotUser.size();
		for (int i = 0; i < _size; i++) {
			mFallView.initData(mArrHotUser.get(i));
		}
		mFallView.redraw();
	}

	private void clearFallView() {
		mFallView.clear();
	}

	private void updateGridRoomTheme() {
		mAdpRoom.notifyDataSetChanged();
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
		InfoRoom _infoRoom = mLstMyRoomChildren.get(groupPosition).get(
				childPosition);
		mMicIndex = 1;
		if (AppKernelManager.localUserInfo == null) {
			Toast.makeText(_context, R.string.livingmain_err_user_null,
					Toast.LENGTH_SHORT).show();
		} else if (!Constant.isNetConnect) {
			Toast.makeText(_context, R.string.msg_net_fail, Toast.LENGTH_SHORT)
					.show();
		} else {
			if (AppKernelManager.localUserInfo.getInfoRoom() != null
					&& AppKernelManager.localUserInfo.getInfoRoom().getId() == _infoRoom
							.getId() && Constant.isBackFromRoom) {
				Intent _i = new Intent(_context, RoomMainActivity.class);
				_i.putExtra("isSecondIn", true);
				getParent().startActivity(_i);
			} else {
				if (_dialog == null) {
					_dialog = new ProgressDialog(getParent());
				}
				loginRoomDialog(_infoRoom, _dialog, mHandler);
			}
		}
		return false;
	}

	@Override
	public void onGroupExpand(int groupPosition) {
		mLstMyRoom.removeMask();
	}

	@Override
	public void handlerForResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 1:
			if (resultCode == Activity.RESULT_OK) {
				if (data != null) {
					mUpdate = data.getBooleanExtra("isupdate", false);
					if (mUpdate) {
						if (AppKernelManager.localUserInfo != null) {
							updateTextName(AppKernelManager.localUserInfo
									.getApszNickName());
						}
						if (!Constant.isGuest && !AppKernelManager.localUserInfo.getPassword().equals("") ) {
							mBtnRight.setVisibility(View.GONE);
						}
					}
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Slides the indicator between tab slots over one second and keeps it at the end position.
	 * With 240 pixel tabs, slot 0 to slot 2 moves it from x 0 to x 480, on top of its margin.
	 */
	private void imageTranslate(int fromSlot, int toSlot) {
		TranslateAnimation anim = new TranslateAnimation(mTabWidth * fromSlot, mTabWidth
				* toSlot, 0, 0);
		anim.setDuration(1000);
		anim.setFillAfter(true);
		anim.setFillBefore(true);
		mImage.startAnimation(anim);
	}

	private void updateTextName(String _str) {
		mTxtTitleSmall.setText(_str);
	}

	/**
	 * Does nothing when hot users are already open. The panel slides in from the side of the tab
	 * it leaves, and the load is posted one second late.
	 */
	private void showHotUserView() {
		if (mIndexChecked != STA_HOTUSER) {
			mFallView.clear();
			mLinRoom.setVisibility(View.GONE);
			mLinHotUser.setVisibility(View.VISIBLE);
			mLinMyRoom.setVisibility(View.GONE);
			if (mIndexChecked == STA_ROOM) {
				mLinHotUser.startAnimation(AnimationUtils.loadAnimation(_context, R.anim.in_r2l));
				mLinRoom.startAnimation(AnimationUtils.loadAnimation(_context, R.anim.out_r2l));
			} else {
				mLinHotUser.startAnimation(AnimationUtils.loadAnimation(_context, R.anim.in_l2r));
				mLinMyRoom.startAnimation(AnimationUtils.loadAnimation(_context, R.anim.out_l2r));
			}
			imageTranslate(mIndexChecked - 1, STA_HOTUSER - 1);
			mIndexChecked = STA_HOTUSER;
			mBtnRoom.setTextColor(getResources().getColor(R.color.maintab_tool));
			mBtnHotUser.setTextColor(getResources().getColor(R.color.maintab_tool_selected));
			mBtnMyRoom.setTextColor(getResources().getColor(R.color.maintab_tool));

			mHandler.postDelayed(mHotUserThread, 1000);
		}
	}

	/**
	 * Cancels a pending hot user load first. If my rooms are not already open, it swaps panels,
	 * moves the indicator and reloads.
	 */
	private void showMyView() {
		mHandler.removeCallbacks(mHotUserThread);
		if (mIndexChecked != STA_MYROOM) {
			mLinRoom.setVisibility(View.GONE);
			mLinHotUser.setVisibility(View.GONE);
			mFallView.clear();
			mLinMyRoom.setVisibility(View.VISIBLE);
			mLinMyRoom.startAnimation(AnimationUtils.loadAnimation(_context, R.anim.in_r2l));
			if (mIndexChecked == STA_ROOM) {
				mLinRoom.startAnimation(AnimationUtils.loadAnimation(_context,R.anim.out_r2l));
			} else {
				mLinHotUser.startAnimation(AnimationUtils.loadAnimation(_context,R.anim.out_r2l));
			}
			imageTranslate(mIndexChecked - 1, STA_MYROOM - 1);
			mIndexChecked = STA_MYROOM;
			mBtnRoom.setTextColor(getResources().getColor(R.color.maintab_tool));
			mBtnHotUser.setTextColor(getResources().getColor(R.color.maintab_tool));
			mBtnMyRoom.setTextColor(getResources().getColor(R.color.maintab_tool_selected));

			loadData();

		}
	}

	/**
	 * Cancels a pending hot user load, then, unless rooms are already open, swaps panels, slides
	 * in from the left and reloads; a non-empty theme list is kept as it is.
	 */
	private void showRoomView() {
		mHandler.removeCallbacks(mHotUserThread);
		if (mIndexChecked != STA_ROOM) {
			mLinRoom.setVisibility(View.VISIBLE);
			mLinHotUser.setVisibility(View.GONE);
			mFallView.clear();
			mLinMyRoom.setVisibility(View.GONE);

			mLinRoom.startAnimation(AnimationUtils.loadAnimation(_context, R.anim.in_l2r));

			if (mIndexChecked == STA_HOTUSER) {
				mLinHotUser.startAnimation(AnimationUtils.loadAnimation(_context,R.anim.out_l2r));
			} else {
				mLinMyRoom.startAnimation(AnimationUtils.loadAnimation(_context, R.anim.out_l2r));
			}
			imageTranslate(mIndexChecked - 1, STA_ROOM - 1);
			mIndexChecked = STA_ROOM;
			mBtnRoom.setTextColor(getResources().getColor(R.color.maintab_tool_selected));
			mBtnHotUser.setTextColor(getResources().getColor(R.color.maintab_tool));
			mBtnMyRoom.setTextColor(getResources().getColor(R.color.maintab_tool));

			loadData();
		}
	}

	private Intent servicePhoneListener;
	/**
	 * NotifiService is bound through the application context and also started, so it keeps running
	 * after unbinding until stopService. The phone listener service is only started.
	 */
	private void goService() {
		super.bindService();
		servicePhoneListener = new Intent(_context, PhoneListenerService.class);
		startService(servicePhoneListener);
		service = new Intent(_context, NotifiService.class);
		getApplicationContext().bindService(service, mConnection, Context.BIND_AUTO_CREATE);
		_context.startService(service);
	}

	/**
	 * Undoes goService and the base-class setup, then asks the tab activity two levels up to run
	 * its own teardown. mService is used directly, so the service must be connected by this point.
	 */
	public void cancle() {
		super.stopService();
		super.unRegister();
		super.stop360Service();
		stopService(servicePhoneListener);
		mService.cancle();
		stopService(service);
		getApplicationContext().unbindService(mConnection);
		((MainTabActivity) getParent().getParent()).cancle();
	}

	private void goRegist() {
		super.register();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		boolean handle = true;
		System.out.println("livingMain dispatch touch");
		System.out.println("=====================================");
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Reset on each press so an earlier swipe cannot carry over.
			isMove = false;
			lastX = event.getX();
			lastY = event.getY();
			UtilLog.log(TAG, "lastX: " + lastX);
			break;
		case MotionEvent.ACTION_UP:
			newX = event.getX();
			newY = event.getY();
			UtilLog.log(TAG, "newX: " + newX);
			if ((Math.abs((newX - lastX))) >= MIN_DIST) {
				if (Math.abs((newX - lastX)) > Math.abs(newY - lastY)) {
					isMove = true;
					
					if ((newX - lastX) > 0) 
						isLeft = false;
					else 
						isLeft = true;
				}
			}
			UtilLog.log(TAG, "newX - lastX: " + (newX - lastX));
			// A left swipe opens the next tab and a right swipe the previous one; each end tab
			// ignores the swipe that would go past it. A swipe consumes the lift, so children
			// never receive it; in the example above, rooms switch to hot users.
			if (isMove) {
				switch (mIndexChecked) {
				case STA_ROOM: 
					if (isLeft) 
						showHotUserView();
					
					break;
				case STA_HOTUSER: 
					if (isLeft) 
						showMyView();
					else 
						showRoomView();
					
					break;
				case STA_MYROOM: 
					if (!isLeft) 
						showHotUserView(); 
					
					break;
				}
				return handle;
			}
			break;
		}
		handle = super.dispatchTouchEvent(event);
		return handle;
	}
}
