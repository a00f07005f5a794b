/*
 * Checks the "more" tab's traffic page: byte counters set in Constant before startTabs show per
 * type and period in whole KB, rounded down, and each total adds the rounded figures.
 */
package com.sina.show;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import com.sina.show.activity.MoreSetting3GActivity;
import com.sina.show.util.Constant;

/** The "more" tab's traffic page. */
public class MoreSetting3GActivityTest extends MainTabScreens {

	@Test
	public void showsEachCounterInKbAndTheTotalsAsTheSumOfTheRoundedParts() throws Exception {
		Constant.pic_today = 1500; // 1.46 KB each: 1 + 1 + 1, not 4.39
		Constant.audio_today = 1500;
		Constant.video_today = 1500;
		// Month figures: 10240 is exactly 10 KB, 2047 rounds down to 1 and 1023 to 0, so the total
		// is 10 + 1 + 0 = 11 KB.
		Constant.pic_month = 10240;
		Constant.audio_month = 2047;
		Constant.video_month = 1023;
		startTabs();
		tabs.get().findViewById(R.id.main_tab_rdo_more).performClick();
		MoreSetting3GActivity page = (MoreSetting3GActivity) page();
		assertEquals("返回|流量统计|今日|本月|图片|1KB|10KB|语音|1KB|1KB|视频|1KB|0KB|合计|3KB|11KB|",
				texts(page.findViewById(R.id.moresetting_3g_layout)));
	}
}
