/*
 * Sets an update type in StandIn's config before launching the token screen, then acts on the
 * update dialog's buttons. With type 1, the left button views the configured market_url and
 * finishes the activity. With type 2, the right button just closes the dialog; a later launch with
 * a stale sid then sends a third report whose current_notify_times is 1.
 */
package com.tencent.wetoken.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.tencent.wetoken.R;
import com.tencent.wetoken.StandIn;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 11: the report's update type opens the update dialog; its notice is reported back.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdatePromptTest {

	@Before
	public void setUp() {
		StandIn.start();
		StandIn.bind("+86", "13800000002");
	}

	private TokenActivity startWithUpdate(int type) {
		StandIn.post("/standin/config", "update_type=" + type + "&market_url=market://details?id=com.tencent.wetoken");
		TokenActivity activity = Robolectric.buildActivity(TokenActivity.class).setup().get();
		// leftbt is part of the wait, so another dialog showing first cannot end it.
		StandIn.idleUntil(() -> activity.mDialog != null && activity.mDialog.isShowing()
				&& activity.mDialog.findViewById(R.id.leftbt) != null);
		return activity;
	}

	@Test
	public void forcedUpdateOpensTheMarketAndExits() {
		TokenActivity activity = startWithUpdate(1);
		activity.mDialog.findViewById(R.id.leftbt).performClick();
		Intent market = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals("market://details?id=com.tencent.wetoken", market.getDataString());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void laterKeepsTheAppAndTheNextReportCountsTheNotice() throws Exception {
		TokenActivity activity = startWithUpdate(2);
		activity.mDialog.findViewById(R.id.rightbt).performClick();
		assertFalse(activity.mDialog.isShowing());
		assertFalse(activity.isFinishing());
		// bind and the first start reported; a stale sid makes the app report itself again
		StandIn.post("/standin/config", "update_type=0");
		// With update_type back at 0, the second launch must show no update prompt and must not
		// finish.
		StandIn.post("/standin/expire_sids", "");
		TokenActivity again = Robolectric.buildActivity(TokenActivity.class).setup().get();
		// Three reports are expected: the bind's, the first launch's and this one, which sits at
		// index 2.
		StandIn.idleUntil(() -> StandIn.get("/standin/reports").optJSONArray("reports").length() == 3);
		JSONArray reports = StandIn.get("/standin/reports").getJSONArray("reports");
		assertEquals("1", reports.getJSONObject(2).getString("current_notify_times"));
		assertFalse(again.isFinishing());
	}
}
