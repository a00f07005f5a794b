/*
 * Lists games fetched in the background and opens the one tapped, next to a fixed forest-hunting
 * entry. onCreate calls initVars, which wires the ListView to an adapter over the still-empty list
 * and fills the fixed entry, and then initComponent, which starts TaskManager.gameListTask with
 * mHandler. In mHandler, message 306 replaces gameList with the fetched list and refreshes the
 * adapter, and 305 only shows a toast. A list tap is routed by the markers in the item's action
 * URL. Guests get the login dialog, and other users need GameInfo.isLogin before a game opens.
 */
package com.sina.show.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.sina.show.R;
import com.sina.show.activity.adapter.AdapListHomeGame;
import com.sina.show.controller.TaskManager;
import com.sina.show.info.InfoGameLoad;
import com.sina.show.manager.GameInfo;
import com.sina.show.util.Constant;
import com.sina.show.util.UtilLog;

import java.util.ArrayList;

public class GameCenterActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener{
	private static final String TAG = "GameListFragment";

	private GameCenterActivity _activity;

	private TextView mCancelBtn,mLoginBtn;
	/**
	 * onItemClick tests only HJKG, ZJD and YXZX; the other markers are not tested in this class.
	 */
	private final String HJKG = "enterGameHJKG://";
	private final String YXZX = "enterGameYXZX://";
	private final String ROOM = "enterChatRoom://";
	private final String ZJD = "enterGameZJD://";
	private final String RECHARGE = "enter://RechargeCenter";//进入充值中心
	private final String YYTJ = "enterAppYYTJ://";
	private final String RW = "enterAppRW://";// 任务
	private final String YJFK = "enterAppYJFK://";// 用户反馈

	private ListView mListView;
	private AdapListHomeGame mGameListAdapter;
	private ArrayList<InfoGameLoad> gameList = new ArrayList<InfoGameLoad>();
	private View ll_game_3;
	private ImageView ll_game_3_ImageView;//图标
	private TextView ll_game_3_name,ll_game_3_desc;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.homepage_gamelist);
		_activity = this;
		initVars();
		initComponent();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Sets an adapter only when the ListView has none; after the updateGameList call in initVars
	 * this changes nothing.
	 */
	private void setAdapter() {
		if (mListView.getAdapter() == null) {
			if (mGameListAdapter == null) {
				mGameListAdapter = new AdapListHomeGame(_activity,
						gameList);
			}
			mListView.setAdapter(mGameListAdapter);
		}
	}

	
	// Handler for activity thread
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			
			case 305:// 获取游戏列表失败
				Toast.makeText(_activity, "游戏信息获取异常", Toast.LENGTH_SHORT).show();
				break;
			case 306:// 获取游戏列表成功
				UtilLog.log(TAG, "获取游戏列表成功！");
				if (msg.obj != null) {
					// The field is replaced so that onItemClick indexes the same list the adapter
					// now shows.
					gameList = (ArrayList<InfoGameLoad>) msg.obj;
					// An empty list returns early, leaving ll_game_3 and the adapter as they were.
					if (gameList == null || gameList.size() == 0) {
						return;
					}
					ll_game_3.setVisibility(View.VISIBLE);
					updateGameList();
				}
				break;
			}
		}
	};

	/**
	 * The first call creates the adapter and attaches it; later calls hand the adapter the new
	 * list and notify it.
	 */
	private void updateGameList() {
		UtilLog.log(TAG, "刷新游戏列表：updateGameList");
		if (mGameListAdapter == null) {
			mGameListAdapter = new AdapListHomeGame(_activity,
					gameList);
			mListView.setAdapter(mGameListAdapter);
		} else {
			mGameListAdapter.setData(gameList);
			mGameListAdapter.notifyDataSetChanged();
		}
	}

	private void enterEggGame(){//蛋子游戏
		if (!Constant.isGuest()) {
			if (GameInfo.isLogin()) {
				Intent intent = new Intent(_activity, GameEggActivity.class);//蛋子游戏
				startActivity(intent);
			} else {
				Toast.makeText(_activity,
						R.string.dialog_loginroom_loginhall, Toast.LENGTH_SHORT)
						.show();
			}
		} else {
			showLoginDialog();
		}
	}

	private void enterMinerGame(){//矿石游戏
		if (!Constant.isGuest()) {
			if (GameInfo.isLogin()) {
				Intent intent = new Intent(_activity, GamePagerActivity.class);//矿石游戏
				startActivity(intent);
			} else {
				Toast.makeText(_activity,
						R.string.dialog_loginroom_loginhall, Toast.LENGTH_SHORT)
						.show();
			}
		} else {
			showLoginDialog();
		}
	}
	private void showLoginDialog() {
		final Dialog dialog = new Dialog(_activity, R.style.add_dialog);
		View dialogView = LayoutInflater.from(_activity).inflate(R.layout.login_dialog,
				null);

		dialog.addContentView(dialogView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		mLoginBtn = (TextView) dialogView.findViewById(R.id.login_dialog_login);
		mLoginBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				_activity.startActivity(new Intent(_activity, LivingLoginActivity.class));//用户登陆
				mLoginBtn.setTextColor(_activity.getResources().getColor(
						R.color.text_color_blue));
				mCancelBtn.setTextColor(_activity.getResources().getColor(
						R.color.text_gray_more));
				dialog.dismiss();
				dialog.cancel();
			}
		});
		mCancelBtn = (TextView) dialogView.findViewById(R.id.login_dialog_cancel);
		mCancelBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mCancelBtn.setTextColor(_activity.getResources().getColor(
						R.color.text_color_blue));
				mLoginBtn.setTextColor(_activity.getResources().getColor(
						R.color.text_gray_more));
				dialog.dismiss();
				dialog.cancel();
			}
		});
		dialog.show();
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Positions at or past the end of gameList are ignored.
		if(position < gameList.size()){
			InfoGameLoad info = gameList.get(position);
			if(info != null){
				String url = info.getActionUrl();
				UtilLog.log(TAG, "zc 检验游戏ActionUrl："+url);
				// Matching uses contains, and HJKG is tested first, so a URL holding both HJKG and
				// ZJD opens the miner game.
				if(url.contains(HJKG)){//进入矿石游戏
					enterMinerGame();
				}else if(url.contains(ZJD)){
					enterEggGame();
				}else if(url.contains(YXZX)){
					if (!Constant.isGuest()) {
						// The instanceof check is always true here because this class extends
						// BaseActivity.
						if (GameInfo.isLogin() && this instanceof BaseActivity) {
								enterHGame();
						} else {
							Toast.makeText(_activity,
									R.string.dialog_loginroom_loginhall, Toast.LENGTH_SHORT).show();
						}
					} else {
						showLoginDialog();
					}
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_game_3:
			// A non-guest whose GameInfo login is false gets no toast here, unlike in onItemClick.
			if (!Constant.isGuest()) {
				if (GameInfo.isLogin() && _activity instanceof BaseActivity) {
					_activity.enterHGame(3);
				}
			} else {
				showLoginDialog();
			}
			break;
		case R.id.ll_game_43:
			if (!Constant.isGuest()) {
				if (GameInfo.isLogin() && _activity instanceof BaseActivity) {
					_activity.enterHGame(43);
				}
			} else {
				showLoginDialog();
			}
			break;
		}
	}

	@Override
	public void initVars() {
		mListView = (ListView) findViewById(R.id.home_listview_gamelist);
		// gameList is still empty at this point, so the adapter starts with no rows and is filled
		// later by message 306.
		updateGameList();
		mListView.setOnItemClickListener(this);
		setAdapter();
		//游戏频道设置
		ll_game_3 = findViewById(R.id.ll_game_3);
		ll_game_3_ImageView = (ImageView) ll_game_3.findViewById(R.id.icon_game_home);
		ll_game_3_name = (TextView) ll_game_3.findViewById(R.id.text_game_name_home);
		ll_game_3_desc = (TextView) ll_game_3.findViewById(R.id.text_game_dec_home);
		ll_game_3_ImageView.setImageResource(R.drawable.senlinshoulie);
		ll_game_3_name.setText("森林狩猎");
		ll_game_3_desc.setText(R.string.homepage_game_from);
		ll_game_3.setOnClickListener(this);
	}
	
	@Override
	public void initComponent() {
		// The fetch starts after initVars, so mListView and ll_game_3 exist when mHandler handles
		// the result.
		TaskManager.gameListTask(mHandler);
	}

	@Override
	public void loadData() {
		
	}

	@Override
	public void clear() {
		
	}

	@Override
	public void goBack() {
		
	}
}
