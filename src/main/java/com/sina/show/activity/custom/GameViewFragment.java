/*
 * Hosts a GameView inside a fragment of a GamePagerActivity and lays two overlays, a level chooser
 * and a congratulation screen, into a FrameLayout on demand. onCreateView keeps the inflater and
 * base views; onResume initialises the game view once and wires the back button only while
 * GameInfo reports not in game, then marks the game as started. Each overlay is inflated lazily,
 * added to the frame, has its child views looked up and then its listeners attached; the matching
 * remove method detaches it and nulls every reference so the next add builds a fresh copy. Click
 * handlers write the chosen level into GameInfo and hand navigation and game flow to the activity,
 * while onDoTouchEvent passes touches to GameView.doClick.
 */
package com.sina.show.activity.custom;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.sina.show.R;
import com.sina.show.activity.GamePagerActivity;
import com.sina.show.activity.view.GameView;
import com.sina.show.manager.GameInfo;

/**
 * Implements OnTouchEventListener so touches delivered to onDoTouchEvent reach the game view.
 */
public class GameViewFragment extends Fragment implements OnTouchEventListener {

	private static final String TAG = GameViewFragment.class.getSimpleName();

	// game start layout
	private GameView gameView;
	private ImageView imageBack;

	/**
	 * Container that receives both overlays; addView appends them as the last children, so a
	 * FrameLayout draws them above what it already holds.
	 */
	private FrameLayout frame;
	/**
	 * Saved in onCreateView and used by both add methods, so neither may run before the view is
	 * created.
	 */
	private LayoutInflater inflater;

	// choose game level layout
	private View chooseGameLevelLayout;
	private ImageView imageBackLevel;
	private ImageView imagePop1, imagePop2, imagePop3;
	private ImageView imageGoRaiders;
	private TextView txtAssumeLevel1, txtAssumeLevel2, txtAssumeLevel3;
	private TextView txtCurLevel, txtCurLevelAssumeCount, txtGoToRaiders,txtGold,txtSilver,txtCopper;
	private Button btnPlay;

	// congratulation layout
	private View congratulationLayout;
	private ImageView imageStarLight;
	private ImageView imageDialog;
	private Button btnBackCongra, btnOneMoreCongra;
	private TextView textCountCongra;

	/**
	 * Set in onAttach by a cast, so the host must be a GamePagerActivity or attaching throws
	 * ClassCastException.
	 */
	private GamePagerActivity activity;
	private TextView txtMessage;
	/**
	 * Kept so cancelAnimation can stop the star rotation when the congratulation overlay is
	 * removed.
	 */
	private Animation anim;

	/**
	 * Guards initGameView so gameView.init runs at most once per fragment instance, even across
	 * repeated resumes.
	 */
	private boolean hasInited = false;

	public GameViewFragment() {
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		super.onActivityCreated(savedInstanceState);

	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = (GamePagerActivity) activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		this.inflater = inflater;
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		View v = inflater.inflate(R.layout.fragment_game_view, container, false);
		gameView = (GameView) v.findViewById(R.id.game_view);
		imageBack = (ImageView) v.findViewById(R.id.game_back_image);
		frame = (FrameLayout) v.findViewById(R.id.layout_frame);
		txtMessage = (TextView) v.findViewById(R.id.game_miner_txt_message);

		return v;
	}

	private void initEventListener() {

		imageBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				activity.goBack();

			}
		});

	}

	@Override
	public void onDestroy() {

		super.onDestroy();
		gameView.clear();
		
	}

	@Override
	public boolean onDoTouchEvent(MotionEvent event) {

		// Touches may arrive before onCreateView assigns gameView, hence the null check.
		if (gameView != null) {
			gameView.doClick(event);
		}

		// Returns false whether or not the game view acted on the event.
		return false;
	}

	@Override
	public void onPause() {
		super.onPause();
		
	}

	@Override
	public void onResume() {
		super.onResume();
		
		// Setup runs only while GameInfo says no game is in progress; setting the flag below makes
		// later resumes skip both steps while it stays true.
		if (!GameInfo.isInGame()) {
			if (!hasInited) {
			initGameView();
		}
		// remember to set the close event
		initEventListener();
		GameInfo.setInGame(true);
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		
	}

	/**
	 * add a ChooseGameLevelFragment
	 */
	public void addChooseGameLevelLayout() {
		// The null check makes repeat calls do nothing while the overlay is shown;
		// removeGameLevelFragment clears the field so it can be added again.
		if (chooseGameLevelLayout == null) {

			// With a null root the layout's own layout_ attributes are ignored and the frame
			// applies default parameters when adding it.
			chooseGameLevelLayout = inflater.inflate(
					R.layout.fragment_game_choose_level_new1,
					null);

			frame.addView(chooseGameLevelLayout);

			// Views must be looked up before listeners are attached, because the listener setup
			// dereferences every one of them.
			findChooseLevelView(chooseGameLevelLayout);

			initChooseGameLevelListener();

		}
	}

	/**
	 * add the congratulation layout
	 */
	public void addCongratulationLayout() {
		Log.i(TAG, "addCongratulationLayout");
		// Same guard as the level chooser: only one congratulation overlay exists at a time.
		if (congratulationLayout == null) {

			congratulationLayout = inflater.inflate(
					R.layout.fragment_game_miner_getminer, null);

			frame.addView(congratulationLayout);

			findCongratulationView(congratulationLayout);

			initCongratulationListener();

			// Started last because it animates imageStarLight, which findCongratulationView has
			// just assigned.
			startRotateAnimation();
			
			Log.i(TAG, "addCongratulationLayout完毕");
		}
	}

	/**
	 * find view choose level
	 */
	private void findChooseLevelView(View layout) {
		imageBackLevel = (ImageView) layout
				.findViewById(R.id.image_back_game_choose_level);

		imagePop1 = (ImageView) layout
				.findViewById(R.id.image_game_level_layer1_popbottom1);

		imagePop2 = (ImageView) layout
				.findViewById(R.id.image_game_level_layer1_popbottom2);

		imagePop3 = (ImageView) layout
				.findViewById(R.id.image_game_level_layer1_popbottom3);

		imageGoRaiders = (ImageView) layout
				.findViewById(R.id.image_geme_arrow_game_choose);

		txtAssumeLevel1 = (TextView) layout
				.findViewById(R.id.text_game_level_consume_count1);
		// Costs come from GameInfo at inflate time; a level-1 cost of "10" shows as "消耗10金".
		txtAssumeLevel1.setText("消耗" + GameInfo.getAssumeLevel1() + "金");

		txtAssumeLevel2 = (TextView) layout
				.findViewById(R.id.text_game_level_consume_count2);
		txtAssumeLevel2.setText("消耗" + GameInfo.getAssumeLevel2() + "金");

		txtAssumeLevel3 = (TextView) layout
				.findViewById(R.id.text_game_level_consume_count3);
		txtAssumeLevel3.setText("消耗" + GameInfo.getAssumeLevel3() + "金");

		txtCurLevel = (TextView) layout
				.findViewById(R.id.txt_game_level_curselect);
		// The overlay opens showing the first level's title and the level-1 cost.
		txtCurLevel.setText("铜矿");

		txtCurLevelAssumeCount = (TextView) layout
				.findViewById(R.id.txt_game_level_consume_count);
		txtCurLevelAssumeCount.setText(GameInfo.getAssumeLevel1() + "金");

		txtGoToRaiders = (TextView) layout
				.findViewById(R.id.game_miner_txt_guide_choose);
		btnPlay = (Button) layout
				.findViewById(R.id.btn_play_game_miner_chooselevel);
		
		txtGold = (TextView) layout.findViewById(R.id.txt_game_level_goldtxt);
		txtSilver = (TextView) layout.findViewById(R.id.txt_game_level_silvertxt);
		txtCopper = (TextView) layout.findViewById(R.id.txt_game_level_coppertxt);

	}

	/**
	 * find view congratulation play game success
	 */
	private void findCongratulationView(View layout) {
		Log.i(TAG, "findCongratulationView开始");
		btnBackCongra = (Button) layout.findViewById(R.id.btn_game_miner_back);

		btnOneMoreCongra = (Button) layout
				.findViewById(R.id.btn_game_miner_onemore);

		textCountCongra = (TextView) layout
				.findViewById(R.id.textview_game_count);
		// Shows the income read from GameInfo when the overlay is inflated; it is not refreshed
		// while the overlay stays shown.
		textCountCongra.setText(GameInfo.getIncome());

		imageStarLight = (ImageView) layout
				.findViewById(R.id.image_game_congra_light);

		imageDialog = (ImageView) layout
				.findViewById(R.id.image_miner_dialog_right);

	}

	/**
	 * init the click event of choose level
	 */
	private void initChooseGameLevelListener() {
		// One listener instance serves all fifteen views and tells them apart by identity in
		// onClick.
		MyChooseLevelListener listener = new MyChooseLevelListener();

		imageBackLevel.setOnClickListener(listener);

		imagePop1.setOnClickListener(listener);

		imagePop2.setOnClickListener(listener);

		imagePop3.setOnClickListener(listener);

		imageGoRaiders.setOnClickListener(listener);

		txtAssumeLevel1.setOnClickListener(listener);

		txtAssumeLevel2.setOnClickListener(listener);

		txtAssumeLevel3.setOnClickListener(listener);

		txtCurLevelAssumeCount.setOnClickListener(listener);

		txtCurLevel.setOnClickListener(listener);

		txtGoToRaiders.setOnClickListener(listener);

		btnPlay.setOnClickListener(listener);

		txtGold.setOnClickListener(listener);

		txtSilver.setOnClickListener(listener);

		txtCopper.setOnClickListener(listener);

	}

	private class MyChooseLevelListener implements View.OnClickListener {

		/**
		 * Costs are captured when the listener is built, so the labels set on click reflect
		 * GameInfo as it was when the overlay was added.
		 */
		String assumeLevel1 = GameInfo.getAssumeLevel1();
		String assumeLevel2 = GameInfo.getAssumeLevel2();
		String assumeLevel3 = GameInfo.getAssumeLevel3();

		public MyChooseLevelListener() {
		}

		@Override
		public void onClick(View v) {

			// The checks are separate ifs rather than else-ifs, so a view matching several
			// branches runs each of them in order.
			if (v.equals(imageBackLevel)) {
				activity.goBack();
			}

			if (v.equals(imageGoRaiders)) {
				activity.showRaiders(true);
			}

			// Tapping the copper bubble, its cost text or the copper label selects level "1":
			// bubble 1 turns blue, the others black, the title and cost change, and both level-1
			// texts turn yellow while the rest turn white.
			if (v.equals(imagePop1) || v.equals(txtAssumeLevel1) || v.equals(txtCopper)) {

				// 修改图片状态
				imagePop1.setImageResource(R.drawable.game_miner_pop_copper_blue);
				imagePop2.setImageResource(R.drawable.game_miner_pop_silver_black);
				imagePop3.setImageResource(R.drawable.game_miner_pop_gold_black);

				// 修改标题
				txtCurLevel.setText("铜矿");

				// 修改游戏等级
				GameInfo.setLevel("1");

				// 修改费用
				txtCurLevelAssumeCount.setText(assumeLevel1 + "金");

				// Colours are opaque ARGB: 0xFFffff00 is yellow for the selected level, 0xFFffffff
				// white for the others.
				txtAssumeLevel1.setTextColor(0xFFffff00);
				txtAssumeLevel2.setTextColor(0xFFffffff);
				txtAssumeLevel3.setTextColor(0xFFffffff);
				
				//设置右侧字体颜色
				txtGold.setTextColor(0xFFffffff);
				txtCopper.setTextColor(0xFFffff00);
				txtSilver.setTextColor(0xFFffffff);

			}

			// Silver selection mirrors the copper branch with level "2" and the second bubble and
			// texts highlighted.
			if (v.equals(imagePop2) || v.equals(txtAssumeLevel2) || v.equals(txtSilver)) {

				// 修改图片状态
				imagePop1.setImageResource(R.drawable.game_miner_pop_copper_black);
				imagePop2.setImageResource(R.drawable.game_miner_pop_silver_blue);
				imagePop3.setImageResource(R.drawable.game_miner_pop_gold_black);

				// 修改标题
				txtCurLevel.setText("银矿");

				// 修改游戏等级
				GameInfo.setLevel("2");

				// 修改费用
				txtCurLevelAssumeCount.setText(assumeLevel2 + "金");

				txtAssumeLevel1.setTextColor(0xFFffffff);
				txtAssumeLevel2.setTextColor(0xFFffff00);
				txtAssumeLevel3.setTextColor(0xFFffffff);
				
				//设置右侧字体颜色
				txtGold.setTextColor(0xFFffffff);
				txtCopper.setTextColor(0xFFffffff);
				txtSilver.setTextColor(0xFFffff00);
				
				

			}

			// Gold selection mirrors it with level "3" and the third bubble and texts highlighted.
			if (v.equals(imagePop3) || v.equals(txtAssumeLevel3) || v.equals(txtGold)) {

				// 修改图片状态
				imagePop1.setImageResource(R.drawable.game_miner_pop_copper_black);
				imagePop2.setImageResource(R.drawable.game_miner_pop_silver_black);
				imagePop3.setImageResource(R.drawable.game_miner_pop_gold_blue);

				// 修改标题
				txtCurLevel.setText("金矿");

				// 修改游戏等级
				GameInfo.setLevel("3");

				// 修改费用
				txtCurLevelAssumeCount.setText(assumeLevel3 + "金");

				txtAssumeLevel1.setTextColor(0xFFffffff);
				txtAssumeLevel2.setTextColor(0xFFffffff);
				txtAssumeLevel3.setTextColor(0xFFffff00);
				
				//设置右侧字体颜色
				txtGold.setTextColor(0xFFffff00);
				txtCopper.setTextColor(0xFFffffff);
				txtSilver.setTextColor(0xFFffffff);

			}

			if (v.equals(imageGoRaiders) || v.equals(txtGoToRaiders)) {
				// This null check covers only this branch; the other branches call activity
				// without one.
				if (activity == null) {
					return;
				}
				activity.showRaiders(true);
			}

			if (v.equals(btnPlay)) {

				activity.getStart();
			}

		}

	}

	/**
	 * init the click event of congratulation play game mine success
	 */
	private void initCongratulationListener() {
		MyCongratulationListener listener = new MyCongratulationListener();

		btnOneMoreCongra.setOnClickListener(listener);

		btnBackCongra.setOnClickListener(listener);
	}

	private class MyCongratulationListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {

			// Back only notifies the activity; the overlay is not removed here.
			if (v.equals(btnBackCongra)) {

				activity.goBack();

				
			} else if (v.equals(btnOneMoreCongra)) {

				// The overlay and its animation go first, then the game view is reset, the
				// activity is notified and collision checking restarts last.
				removeCongratulationLayout();

				gameView.resetOneMore();

				activity.getState();

				// 重新开启碰撞检测
				gameView.startCheckCollision();
			}
		}

	}

	private void startRotateAnimation() {
		anim = AnimationUtils.loadAnimation(activity,
				R.anim.anim_rotate_miner);

		// A repeat count of Integer.MAX_VALUE keeps the rotation looping, and the linear
		// interpolator keeps each turn at constant speed so loops join smoothly.
		anim.setRepeatCount(Integer.MAX_VALUE);

		anim.setInterpolator(new LinearInterpolator());

		imageStarLight.setAnimation(anim);

		// setAnimation attaches it to the view; startNow sets its start time to the current
		// moment.
		anim.startNow();
	}
	
	private void initGameView(){
		// setFragment comes before init so the view already holds this fragment when it
		// initialises.
		gameView.setFragment(this);
		gameView.init();
		hasInited = true;
	}
	
	public void removeGameLevelFragment() {
		if (chooseGameLevelLayout != null) {
			frame.removeView(chooseGameLevelLayout);
			chooseGameLevelLayout = null;

			// Every child reference is dropped along with the layout, so the next
			// addChooseGameLevelLayout looks up the new copy's views.
			imageBackLevel = null;
			imagePop1 = null;
			imagePop2 = null;
			imagePop3 = null;

			imageGoRaiders = null;

			txtAssumeLevel1 = null;
			txtAssumeLevel2 = null;
			txtAssumeLevel3 = null;

			txtCurLevelAssumeCount = null;
			txtCurLevel = null;
			txtGoToRaiders = null;

			txtGold=null;
			txtSilver=null;
			txtCopper=null;
			
			
			btnPlay = null;
		}
	}

	private void cancelAnimation() {
		if (anim != null) {
			anim.cancel();
		    anim = null;
		}
	}

	public void removeCongratulationLayout() {
		// The animation is cancelled even when no overlay is present, so a leftover rotation is
		// always cleared.
		cancelAnimation();
		if (congratulationLayout != null) {
			frame.removeView(congratulationLayout);
			
			imageStarLight = null;
			imageDialog = null;

			congratulationLayout = null;

			btnOneMoreCongra = null;
			btnBackCongra = null;
			textCountCongra = null;
		}

	}

	/**
	 * card open set
	 */
	public void resetOpenCard() {
		// These reset calls do nothing until onCreateView has assigned gameView.
		if (gameView != null) {
			gameView.resetOpenCard();
		}
	}
	public void resetGameContinue() {
		if (gameView != null) {
			gameView.resetGameContinue();
		}
	}

	public void resetStart() {
		if (gameView != null) {
			gameView.resetLevel();
		}
	}
	
	public void updateRunMessage(String message) {
		// Silently ignored before the view is created.
		if (txtMessage != null) {
			txtMessage.setText(message);
		}
	}

	public void addFragmentOut() {
		// Delegations to the activity are skipped when it is detached or finishing.
		if (activity != null && !activity.isFinishing()) {
			activity.addFragmentOut();
		}
	}
	
	public void openCard(int cardIndex) {
		if (activity != null && !activity.isFinishing()) {
			activity.openCard(cardIndex);
		}
	}
	
	private void checkFirstGame() {
		// Same guard as addFragmentOut before delegating to the activity.
		if (activity != null && !activity.isFinishing()) {
			activity.checkFirstGame();
		}
	}
}
