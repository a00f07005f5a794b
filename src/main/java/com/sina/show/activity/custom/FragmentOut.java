/*
 * Shows a leave-game prompt for GamePagerActivity, handed out as one shared instance by
 * getInstance. Views are found in onCreateView and click listeners attached in onResume; both the
 * leave button and the close image call out, which asks the activity to go back. onDetach clears
 * the activity and view references.
 */
package com.sina.show.activity.custom;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.sina.show.R;
import com.sina.show.activity.GamePagerActivity;

public class FragmentOut extends Fragment {
	private static final String TAG = "FragmentOut";
	/**
	 * Created lazily on the first getInstance call and reused afterwards.
	 */
	private static FragmentOut fragment;
	private GamePagerActivity activity;
	private Button out;
	private ImageView close;
	
	public static FragmentOut getInstance(){
		if (fragment == null)
			fragment = new FragmentOut();
		return fragment;
	}
	
	public FragmentOut(){}
	
	private void initListener(){
		out.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				out();
			}
		});
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				out();
			}
		});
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
		out = null;
		close = null;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_out, container, false);
		out = (Button)view.findViewById(R.id.btn_game_out_goout);
		close = (ImageView)view.findViewById(R.id.image_game_out_close);
		return view;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		initListener();
	}
	
	public void out() {
		// The null check turns a click arriving after onDetach into a no-op.
		if (activity != null)
			activity.goBack();
	}
}
