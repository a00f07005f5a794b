/*
 * Shows a swipeable sequence of three guide images and then leaves. A touch listener compares the
 * x positions of each down and up event. A horizontal move of more than MIN_MOVE steps mIndex
 * forward or back with matching slide animations, and a forward swipe on the last image calls
 * goIntent. The "bool" extra, held in isFirst, decides whether the direct-entry button appears on
 * the last image and whether goIntent opens HomePageActivity before finishing.
 */
package com.sina.show.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.ViewSwitcher;

import com.sina.show.R;

// 引导页

public class LogoActivity extends BaseActivity implements BaseInterface,
		ViewSwitcher.ViewFactory, View.OnClickListener
{
	private static final String TAG = LogoActivity.class.getSimpleName();

	private Context _context;

	private Button mBtn; // 直接进入

	private ImageSwitcher mImg;
	/**
	 * Index of the shown image. It stays within 0..mImages.length-1 because forward steps happen
	 * only below the last index and back steps only above 0.
	 */
	private int mIndex;
	private int[] mImages = {
			R.drawable.guide_1, R.drawable.guide_2, R.drawable.guide_3
	};

	private boolean isFirst; // 是否首次进入此页面

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.main);

		initVars();
		initComponent();

		loadData();

	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}	

	@Override
	public void initVars()
	{
		_context = this;
		mIndex = 0;
		isFirst = false;

		Bundle extras = getIntent().getExtras();
		if (extras != null)
		{
			// Defaults to false when the extra or the whole extras bundle is absent.
			isFirst = extras.getBoolean("bool", false);
		}
	}

	@Override
	public void initComponent()
	{
		mBtn = (Button) findViewById(R.id.main_logo_btn);
		mBtn.setOnClickListener(this);

		mImg = (ImageSwitcher) findViewById(R.id.main_logo_img);
		// The factory must be set before setImageResource, because the switcher builds its
		// ImageViews through makeView.
		mImg.setFactory(this);
		mImg.setImageResource(mImages[mIndex]);
		mImg.setOnTouchListener(new View.OnTouchListener()
		{

			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				switch (event.getAction())
				{
				case MotionEvent.ACTION_DOWN:
					xDown = event.getX();
					yDown = event.getY();
					break;

				case MotionEvent.ACTION_UP:
					xUp = event.getX();
					yUp = event.getY();

					// For example, a down at x=300 and an up at x=200 give moveX=100, which is
					// over 60 and positive (a leftward swipe), so the next image shows. An up at
					// x=280 gives 20, which is ignored.
					float moveX = xDown - xUp;
					if (Math.abs(moveX) > MIN_MOVE)
					{

						if (moveX > 0)
						{
							if (mIndex == mImages.length - 1)
							{
								goIntent();
							}
							else
							{
								// With three images this fires on the step from index 1 to 2,
								// showing the button only on the last image and only on a first
								// visit.
								if (mIndex == mImages.length - 2 && isFirst)
								{
									mBtn.setVisibility(View.VISIBLE);
								}

								// left
								mImg.setInAnimation(AnimationUtils
										.loadAnimation(_context,
												R.anim.in_r2l));
								mImg.setOutAnimation(AnimationUtils
										.loadAnimation(_context,
												R.anim.out_r2l));
								mImg.setImageResource(mImages[++mIndex]);
							}
						}
						else
						{
							if (mIndex > 0)
							{
								// The button belongs only to the last image, so any backward step
								// hides it; at index 0 a backward swipe does nothing.
								mBtn.setVisibility(View.GONE);

								// right
								mImg.setInAnimation(AnimationUtils
										.loadAnimation(_context,
												R.anim.in_l2r));
								mImg.setOutAnimation(AnimationUtils
										.loadAnimation(_context,
												R.anim.out_l2r));
								mImg.setImageResource(mImages[--mIndex]);
							}
						}
					}
					break;
				}

				// Returning true for ACTION_DOWN is what lets this listener receive the matching
				// ACTION_UP.
				return true;
			}
		});
	}

	@Override
	public void loadData()
	{
	}

	@Override
	public View makeView()
	{
		ImageView img = new ImageView(_context);
		// FIT_XY with fill-parent size stretches each guide image over the whole switcher,
		// ignoring its aspect ratio.
		img.setScaleType(ImageView.ScaleType.FIT_XY);
		img.setLayoutParams(new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT));

		return img;
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.main_logo_btn:
			goIntent();
			break;
		}
	}

	private void goIntent()
	{
		// When isFirst is false the screen just finishes and returns to whatever started it.
		if (isFirst)
		{
			Intent intent = new Intent(this, HomePageActivity.class);
			startActivity(intent);
		}

		finish();
	}

	private float xDown, yDown, xUp, yUp;
	/**
	 * The threshold is compared against MotionEvent coordinates, which are in pixels, so the swipe
	 * distance needed does not scale with screen density.
	 */
	private static final float MIN_MOVE = 60;

	@Override
	public void clear()
	{
		
	}

	@Override
	public void goBack()
	{
		
	}
	
}
