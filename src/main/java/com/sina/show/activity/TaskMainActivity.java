/*
 * Passes the task title resource to PlainPageActivity and adds nothing else of its own.
 */
package com.sina.show.activity;

import com.sina.show.R;

/**
 * 任务.
 */
public class TaskMainActivity extends PlainPageActivity {

	public TaskMainActivity() {
		super(R.string.taskmain_title);
	}
}
