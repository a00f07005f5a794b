/*
 * Shows three game backgrounds as swipeable pages with a title and description under them, and
 * opens the chosen game. onCreate runs initVars, initComponent and loadData in that order.
 * initVars builds the page-change listener that initComponent attaches to the scroll layout, and
 * loadData adds one ImageView per background before binding the page indicator. mType holds the
 * page index last reported by that listener and decides which game the enter button opens, while
 * tapping a game's own layout opens that game directly. Every enter method shows the login dialog
 * to guests, and for other users starts the game only when GameInfo.isLogin is true.
 */
package com.sina.show.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sina.show.R;
import com.sina.show.activity.adapter.AdpGridRoomMore;
import com.sina.show.activity.custom.CusScrollLayout;
import com.sina.show.activity.custom.PageControlView;
import com.sina.show.info.InfoGame;
import com.sina.show.manager.GameInfo;
import com.sina.show.util.Constant;
import com.sina.show.util.UtilLog;

import java.util.ArrayList;

public class GameActivity extends BaseActivity implements View.OnClickListener{
	
	/**
	 * Constant order matches the page indices used by mType and onScreenChange: 0 egg, 1 stage, 2
	 * miner.
	 */
	public enum Type {
		EGG, STAGE, MINER // 游戏频道
	}

	private Context _context;
	private RelativeLayout mCusScrollLayoutLayout;
	private CusScrollLayout mCusScrollLayout;
	private Button mTitleLeft, mTitleRight,mEnterBtn;
	private TextView mTitleName,mLoginBtn,mCancelBtn,mGameName,mGameInfo;
	private PageControlView mPageControlView;
	private AdpGridRoomMore mAdpMore;
	private ArrayList<InfoGame> mArrMore = new ArrayList<InfoGame>();
	private RelativeLayout mEggGame,mStageGame,mMinerGame;
	/**
	 * Starts at 0 so the enter button opens the first page's game before any page change is
	 * reported.
	 */
	private int mType;
	/**
	 * Array index i becomes page i, so this order must stay egg, stage, miner to match the
	 * switches in onScreenChange and onClick.
	 */
	private int[] mGameDrawable = new int[] {R.drawable.game_item_egg_bg,R.drawable.game_item_stage_bg,
		R.drawable.game_miner_feed};// 游戏背景图片
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
		}
	};


	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.games_tatle);// 游戏页
		initVars();
		initComponent();
		loadData();
	}

	@Override
	public void initVars() {
		mType = 0;
		_context = this;


		// addGame skips an entry that InfoGame.equals reports as already present in mArrMore.
		addGame(getString(R.string.roommain_more_egg),R.drawable.room_more_egg);
		addGame(getString(R.string.roommain_more_stage_ranking),R.drawable.room_more_stage_ranking);
		addGame(getString(R.string.roommain_more_miner),R.drawable.game_miner_feed);

		// The listener is built here because initComponent passes this field to the scroll layout;
		// swapping the two calls would register null.
		mScreenChangeListener  = new CusScrollLayout.OnScreenChangeListener_ext(){

			@Override
			public void onScreenChange(int currentIndex) {
				UtilLog.log("GameActivity", "当前选中的游戏Index："+currentIndex);
				// mType is set for every index, so after an index outside 0 to 2 the texts stay as
				// they were and the enter button does nothing.
				mType = currentIndex;
				switch (currentIndex) {
				case 0:
					mGameName.setText(R.string.game_egg_title);
					mGameInfo.setText(R.string.game_egg_info);
					break;
				case 1:
					mGameName.setText(R.string.roommain_more_stage_ranking);
					mGameInfo.setText(R.string.game_stage_info);

					break;
				case 2:
					mGameName.setText(R.string.game_miner_title);
					mGameInfo.setText(R.string.game_miner_info);
					break;
				
				default:
					break;
				}
				
			}
			
		};
	}

	@Override
	public void initComponent() {
		mTitleLeft = (Button) findViewById(R.id.frame_title_img_left);
		mTitleRight = (Button) findViewById(R.id.frame_title_img_right);
		mTitleName = (TextView) findViewById(R.id.frame_title_txt_big);
		mTitleName.setText(R.string.livingmain_str_more_box);
		mTitleLeft.setVisibility(View.VISIBLE);
		mTitleLeft.setBackgroundResource(R.drawable.title_back_bg);
		mTitleLeft.setOnClickListener(this);

		mCusScrollLayoutLayout = (RelativeLayout) findViewById(R.id.game_cusScrollLayoutA_layout);
		mCusScrollLayout = (CusScrollLayout) findViewById(R.id.game_cusScrollLayout);
		mCusScrollLayout.setOnScreenChangeListener(mScreenChangeListener);
		mGameName = (TextView) findViewById(R.id.game_name);
		mGameInfo = (TextView) findViewById(R.id.game_info);

		
		mEnterBtn  = (Button) findViewById(R.id.game_enter_btn);
		mEnterBtn.setOnClickListener(this);

		mPageControlView = (PageControlView) findViewById(R.id.game_pageControl);
		
		mEggGame = (RelativeLayout) findViewById(R.id.game_egg_layout);
		mStageGame = (RelativeLayout) findViewById(R.id.game_stage_layout);
		mMinerGame = (RelativeLayout) findViewById(R.id.game_miner_layout);
		
		mEggGame.setOnClickListener(this);
		mStageGame.setOnClickListener(this);
		mMinerGame.setOnClickListener(this);
	}

	@Override
	public void loadData() {
		setGameDrawable();
	}
	
	/**
	 * 把游戏背景图片加入滚动布局，并绑定页码指示
	 */
	private void setGameDrawable() {
		// Only the first image is measured, and that height is used for every page.
		int height = getBitMapHeight(mGameDrawable[0]);
		for (int i = 0; i < mGameDrawable.length; i++) {
			ImageView imageView = new ImageView(_context);
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			imageView.setBackgroundResource(mGameDrawable[i]);
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, height);
			// The same height is set on the container on each pass, so the result is the first
			// image's scaled height.
			mCusScrollLayoutLayout.setLayoutParams(layoutParams); //设置宽高
				mCusScrollLayout.addView(imageView);
		}
		// Runs after the loop, once every page view has been added to the scroll layout.
		mPageControlView.bindScrollViewGroup(mCusScrollLayout);	
	}
	
	private int getBitMapHeight(int rId){
		int height ;
		BitmapFactory.Options options = new BitmapFactory.Options();
		// Only the image bounds are read, so no pixel memory is allocated.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(_context.getResources(),rId,options);
		// Scales the image height to the screen width: a 480x320 image on a 720-pixel-wide screen
		// gives (720/480)*320 = 480.
		height =(int)(((float)Constant.screenWidth/options.outWidth) * options.outHeight);
		options.inJustDecodeBounds = false;
		return height;
	}

	private void addGame(String pName, int pPic) {
		InfoGame tGame = new InfoGame();
		tGame.setPic(pPic);
		tGame.setName(pName);
		if (!mArrMore.contains(tGame)) {
			mArrMore.add(tGame);
		}
	}

	/**
	 * mLoginBtn holds the login_dialog_login view, which opens the login screen. mCancelBtn holds
	 * login_dialog_cancel. Each click turns the pressed view blue and the other one grey, then
	 * closes the dialog.
	 */
	private void showLoginDialog() {
		final Dialog dialog = new Dialog(_context, R.style.add_dialog);
		View dialogView = LayoutInflater.from(_context).inflate(R.layout.login_dialog,
				null);

		dialog.addContentView(dialogView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		mLoginBtn = (TextView) dialogView.findViewById(R.id.login_dialog_login);//dengl
		mLoginBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				_context.startActivity(new Intent(_context, LivingLoginActivity.class));//登录界面
				mLoginBtn.setTextColor(_context.getResources().getColor(
						R.color.text_color_blue));
				mCancelBtn.setTextColor(_context.getResources().getColor(
						R.color.text_gray_more));
				dialog.dismiss();
				dialog.cancel();
			}
		});
		mCancelBtn = (TextView) dialogView.findViewById(R.id.login_dialog_cancel);//quxiao
		mCancelBtn.setOnClickListener(new View.OnClickListener() {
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
	
	private void enterEggGame(){//蛋子游戏
		// Guests get the login dialog; other users without a GameInfo login get a toast instead of
		// the game.
		if (!Constant.isGuest()) {
			if (GameInfo.isLogin()) {
				Intent intent = new Intent(this, GameEggActivity.class);//蛋子游戏游戏
				startActivity(intent);
			} else {
				Toast.makeText(_context, R.string.dialog_loginroom_loginhall,
						Toast.LENGTH_SHORT).show();
			}
		} else {
			showLoginDialog();
		}
	}
	
	
	private void enterStageGame(){//关卡游戏
		if (!Constant.isGuest()) {
			if (GameInfo.isLogin()) {
				Intent intent = new Intent(this, StageMainActivity.class);//关卡游戏
				startActivity(intent);
			} else {
				Toast.makeText(_context, R.string.dialog_loginroom_loginhall,
						Toast.LENGTH_SHORT).show();
			}
		} else {
			showLoginDialog();
		}
	}
	
	private void enterMinerGame(){//矿石游戏
		if (!Constant.isGuest()) {
			if (GameInfo.isLogin()) {
				Intent intent = new Intent(_context, GamePagerActivity.class);//矿石游戏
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
	public void clear() {
		mArrMore.clear();
		mArrMore = null;
	}

	@Override
	public void goBack() {
		// clear sets mArrMore to null, so addGame must not run after goBack.
		clear();
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.frame_title_img_left:
			goBack();
			break;
		case R.id.game_egg_layout:
			enterEggGame();
			break;
		case R.id.game_stage_layout:
			enterStageGame();
			break;
		case R.id.game_miner_layout:
			enterMinerGame();
			break;
			
		case R.id.game_enter_btn:
			// Opens the game for the page last reported by onScreenChange; any other value does
			// nothing.
			if(mType == 0){
				enterEggGame();
			}else if(mType == 1){
				enterStageGame();
			}else if (mType == 2) {
				enterMinerGame();
			}
			break;

		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// Back goes through goBack and returns true so the default back handling does not also
		// run.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goBack();
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
	private CusScrollLayout.OnScreenChangeListener_ext mScreenChangeListener;
}
