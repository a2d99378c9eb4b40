package com.tencent.wetoken;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.tencent.wetoken.ui.TokenActivity;
import com.tencent.wetoken.ui.UtilsModSetMobileStep1Activity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * Job 1 (start): the launcher reports the app and asks for its tokens; not yet bound, it lands on
 * step 1. Job 12 (errors): a server err shows its err_msg with the code, no network shows
 * err_network, and a stale sid is renewed.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	@Before
	public void setUp() {
		StandIn.start();
	}

	@After
	public void tearDown() {
		StandIn.start();
	}

	@Test
	public void freshInstallReportsItselfAndOpensStepOne() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		assertEquals(TokenActivity.class.getName(), launch.getComponent().getClassName());
		Activity activity = Robolectric.buildActivity(TokenActivity.class, launch).setup().get();
		Intent[] next = new Intent[1];
		StandIn.idleUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
		assertEquals(UtilsModSetMobileStep1Activity.class.getName(), next[0].getComponent().getClassName());
		assertNotEquals("", AccountManager.getInstance().getBaseSid());
		assertEquals(1, StandIn.get("/standin/reports").getJSONArray("reports").length());
	}

	@Test
	public void errorsShowTheirTextAndCode() throws Exception {
		Activity activity = Robolectric.buildActivity(UtilsModSetMobileStep1Activity.class).setup().get();
		// a captcha answer the server did not hand out: its err_msg with the code
		confirm(activity, "13800000003");
		ShadowActivity.IntentForResult[] captcha = new ShadowActivity.IntentForResult[1];
		StandIn.idleUntil(() -> (captcha[0] = shadowOf(activity).getNextStartedActivityForResult()) != null);
		shadowOf(activity).receiveResult(captcha[0].intent, Activity.RESULT_OK,
				new Intent().putExtra("ticket", "forged").putExtra("randstr", "forged"));
		assertEquals("请先完成安全验证[1005]", waitForDialogText(R.id.dialog_msg));
		// a stale sid: the app reports itself again and the request still succeeds
		StandIn.post("/standin/expire_sids", "");
		confirm(activity, "13800000001");
		assertEquals(activity.getString(R.string.dialog_title_config_mobile), waitForDialogText(R.id.dialog_title));
		// a sid that stays stale after the new report: shown, not retried again and again
		StandIn.post("/standin/config", "reject_sids=1");
		confirm(activity, "13800000001");
		assertEquals("会话已过期[1003]", waitForDialogText(R.id.dialog_msg));
		assertEquals(3, StandIn.get("/standin/reports").getJSONArray("reports").length());
		// no network
		StandIn.stop();
		confirm(activity, "13800000001");
		assertEquals(activity.getString(R.string.err_network) + "[10003]", waitForDialogText(R.id.dialog_msg));
	}

	private static void confirm(Activity activity, String mobile) {
		((EditText) activity.findViewById(R.id.text_mobile)).setText(mobile);
		activity.findViewById(R.id.button_confirm_mobile).performClick();
	}

	private static String waitForDialogText(int id) {
		StandIn.idleUntil(() -> {
			Dialog dialog = ShadowDialog.getLatestDialog();
			return dialog != null && dialog.isShowing() && dialog.findViewById(id) != null;
		});
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
	}
}
