/*
 * Title-only screen; PlainPageActivity shows the gameegg_title string.
 */
package com.sina.show.activity;

import com.sina.show.R;

/**
 * 砸金蛋.
 */
public class GameEggActivity extends PlainPageActivity {

	public GameEggActivity() {
		super(R.string.gameegg_title);
	}
}
