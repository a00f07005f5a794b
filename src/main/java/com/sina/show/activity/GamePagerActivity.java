/*
 * Title-only screen; PlainPageActivity shows the gamepager_title string.
 */
package com.sina.show.activity;

import com.sina.show.R;

/**
 * 游戏.
 */
public class GamePagerActivity extends PlainPageActivity {

	public GamePagerActivity() {
		super(R.string.gamepager_title);
	}
}
