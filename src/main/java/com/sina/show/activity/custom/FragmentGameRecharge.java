/*
 * Shows a recharge prompt over a GamePagerActivity: getInstance hands out one shared instance,
 * onCreateView finds the close and recharge images, and onResume wires their clicks. Close asks
 * the activity to remove this fragment and recharge calls the activity's goRecharge, so both need
 * the fragment attached; onDetach drops the activity and view references.
 */
package com.sina.show.activity.custom;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.sina.show.R;
import com.sina.show.activity.GamePagerActivity;

public class FragmentGameRecharge extends Fragment {
	private static final String TAG = "FragmentGameRecharge";
	/**
	 * Shared instance created lazily; getInstance is synchronized so concurrent callers receive
	 * the same object.
	 */
	private static FragmentGameRecharge fragment;
	private GamePagerActivity activity;
	private ImageView close;
	private ImageView recharge;
	
	public static synchronized FragmentGameRecharge getInstance(){
		if (fragment == null)
			fragment = new FragmentGameRecharge();
		return fragment;
	}
	
	public FragmentGameRecharge(){}
	
	private void initListener(){
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				close();
			}
		});
		recharge.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goRecharge();
			}
		});
	}
	
	private void close(){
		Log.i(TAG, "close()");
		activity.removeFragmentRecharge();
	}
	
	private void goRecharge(){
		Log.i(TAG, "goRecharge");
		activity.goRecharge();
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast throws ClassCastException if this fragment is attached to any other activity
		// type.
		this.activity = (GamePagerActivity)activity;
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
		activity = null;
		close = null;
		recharge = null;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_game_recharge, container, false);
		close = (ImageView)view.findViewById(R.id.image_game_recharge_close);
		recharge = (ImageView)view.findViewById(R.id.btn_game_recharge_go_recharge);
		
		return view;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Listeners are set here, after onCreateView has found the views; each resume installs
		// fresh listeners that replace the previous ones.
		initListener();
	}
}
