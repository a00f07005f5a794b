/*
 * Passes the search title resource to PlainPageActivity and adds nothing else of its own.
 */
package com.sina.show.activity;

import com.sina.show.R;

/**
 * 搜索.
 */
public class SearchActivity extends PlainPageActivity {

	public SearchActivity() {
		super(R.string.search_title);
	}
}
