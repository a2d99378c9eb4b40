/*
 * Reaches the number screen the way a fresh install does, through the intent the launcher starts,
 * and drives binding from there. The first test checks that an empty number does nothing, that a
 * wrong code ends in [1004], and that the server's code leads to the token screen with the account
 * filled in. The second picks a country in the letter-indexed list and carries its code onward.
 * The third has the number routed to the captcha first, then passes the captcha's result back to
 * step 1.
 */
package com.tencent.wetoken.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tencent.wetoken.AccountManager;
import com.tencent.wetoken.R;
import com.tencent.wetoken.StandIn;
import com.tencent.wetoken.location.CountryCodes;
import com.tencent.wetoken.location.CountryComparator;
import com.tencent.wetoken.location.LocationItem;
import com.token.verifysdk.VerifyActivity;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Jobs 2, 3 and 4: binding a number by SMS code, picking a country code, and the captcha.
 */
@RunWith(RobolectricTestRunner.class)
public class BindMobileTest {

	@Before
	public void setUp() {
		StandIn.start();
	}

	/** The launcher on a fresh install is sent on to the number screen. */
	private UtilsModSetMobileStep1Activity step1() {
		// The launcher starts the number screen only once StandIn has answered, so the intent is
		// polled for and step 1 is built from it, with whatever extras the app put there.
		TokenActivity launcher = Robolectric.buildActivity(TokenActivity.class).setup().get();
		StandIn.idleUntil(() -> shadowOf(launcher).peekNextStartedActivity() != null);
		return Robolectric.buildActivity(UtilsModSetMobileStep1Activity.class,
				shadowOf(launcher).getNextStartedActivity()).setup().get();
	}

	/** Accepts the confirm dialog and returns the code screen's intent. */
	private static Intent accept(UtilsModSetMobileStep1Activity step1) {
		// Both conditions are waited for, because the latest dialog may not yet be the one that
		// holds R.id.rightbt.
		StandIn.idleUntil(() -> ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(R.id.rightbt) != null);
		ShadowDialog.getLatestDialog().findViewById(R.id.rightbt).performClick();
		StandIn.idleUntil(() -> shadowOf(step1).peekNextStartedActivity() != null);
		return shadowOf(step1).getNextStartedActivity();
	}

	private static Intent confirm(UtilsModSetMobileStep1Activity step1, String mobile) {
		step1.mobileInput.setText(mobile);
		step1.confirmButton.performClick();
		return accept(step1);
	}

	private static String dialogMsg() {
		Dialog d = ShadowDialog.getLatestDialog();
		// Gives "" when the latest dialog is hidden or lacks dialog_msg, so a poll on the message
		// text keeps waiting instead of matching stale text.
		TextView msg = d.isShowing() ? (TextView) d.findViewById(R.id.dialog_msg) : null;
		return msg == null ? "" : msg.getText().toString();
	}

	@Test
	public void bindsByCode() throws Exception {
		UtilsModSetMobileStep1Activity step1 = step1();
		Dialog before = ShadowDialog.getLatestDialog();
		// With the number field still empty, confirm must neither open a dialog nor start an
		// activity.
		step1.confirmButton.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertSame(before, ShadowDialog.getLatestDialog());
		assertNull(shadowOf(step1).peekNextStartedActivity());

		UtilsModSetMobileStep2Activity step2 = Robolectric.buildActivity(UtilsModSetMobileStep2Activity.class,
				confirm(step1, "13800000002")).setup().get();
		step2.inputView.setText("000000");
		step2.submitButton.performClick();
		// 000000 is a wrong code; the message is expected to end with the server's error number in
		// brackets.
		StandIn.idleUntil(() -> dialogMsg().endsWith("[1004]"));

		// The right code is read back from StandIn for the same area and number.
		step2.inputView.setText(StandIn.get("/standin/sms_code?area=86&mobile=13800000002").getString("code"));
		step2.submitButton.performClick();
		StandIn.idleUntil(() -> shadowOf(step2).peekNextStartedActivity() != null);
		Intent next = shadowOf(step2).getNextStartedActivity();
		assertEquals(TokenActivity.class.getName(), next.getComponent().getClassName());
		TokenActivity tokens = Robolectric.buildActivity(TokenActivity.class, next).setup().get();
		StandIn.idleUntil(() -> tokens.findViewById(R.id.textid) != null);
		assertEquals("示例科技", ((TextView) tokens.findViewById(R.id.textid)).getText().toString());

		AccountManager account = AccountManager.getInstance();
		assertNotEquals("", account.getTicket());
		assertNotEquals("", account.getUnionId());
		assertEquals("13800000002", account.getMobileNum());
		assertEquals("+86", account.getAreaNum());
	}

	@Test
	public void picksCountry() throws Exception {
		UtilsModSetMobileStep1Activity step1 = step1();
		step1.findViewById(R.id.rl_input_phone_number_country).performClick();
		Intent pick = shadowOf(step1).getNextStartedActivity();
		SelectCountryCodeActivity picker = Robolectric.buildActivity(SelectCountryCodeActivity.class, pick)
				.setup().get();
		assertEquals("中国大陆", picker.countries.get(0).getName());
		// Only entries from index 10 onward must follow CountryComparator's order; the leading
		// entries, headed by the one checked above, are not held to it.
		for (int i = 11; i < picker.countries.size(); i++) {
			assertTrue(new CountryComparator().compare(picker.countries.get(i - 1), picker.countries.get(i)) <= 0);
		}
		Map<String, String> codes = new HashMap<>();
		for (LocationItem item : picker.countries)
			codes.put(item.getName(), item.getCode());
		assertEquals("224", codes.get("几内亚"));
		assertEquals("1670", codes.get("北马里亚纳"));

		View bar = picker.findViewById(R.id.letter_bar);
		// Aims at the middle of the Y cell: letters are taken as evenly spread over the bar's
		// height, so index k spans k/len to (k+1)/len of it, and k + 0.5 is its center.
		float y = bar.getHeight() * (Arrays.asList(CountryCodes.letters).indexOf("Y") + 0.5f) / CountryCodes.letters.length;
		bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
		int first = picker.listView.getFirstVisiblePosition();
		assertEquals("Y", picker.countries.get(first).getSortKey());
		// The first visible row is a Y entry and the row before it is not, so the list has jumped
		// to the first Y entry.
		assertNotEquals("Y", picker.countries.get(first - 1).getSortKey());
		assertEquals("Y", ((TextView) picker.listView.getChildAt(0).findViewById(R.id.alpha)).getText().toString());

		for (int i = 0; i < picker.listView.getChildCount(); i++) {
			View row = picker.listView.getChildAt(i);
			if (((TextView) row.findViewById(R.id.name)).getText().toString().equals("英国")) {
				// Only rows currently laid out are searched, and the click goes to the name_bg of
				// the row named 英国.
				row.findViewById(R.id.name_bg).performClick();
			}
		}
		// The picker returns the dialing code 44 as its result code; receiveResult then delivers
		// it to step 1, as Android would through onActivityResult.
		assertEquals(44, shadowOf(picker).getResultCode());
		shadowOf(step1).receiveResult(pick, 44, shadowOf(picker).getResultIntent());
		assertEquals("英国", ((TextView) step1.findViewById(R.id.tv_country_name)).getText().toString());
		assertEquals("+44", ((TextView) step1.findViewById(R.id.tv_country_number)).getText().toString());

		// The code screen's intent carries the area as +44, while StandIn files the sent code
		// under area 44 without the plus.
		assertEquals("+44", confirm(step1, "7700900001").getStringExtra("area_code"));
		assertTrue(StandIn.get("/standin/sms_code?area=44&mobile=7700900001").getString("code").length() > 0);
	}

	@Test
	public void captchaLetsSmsInfoThrough() throws Exception {
		UtilsModSetMobileStep1Activity step1 = step1();
		step1.mobileInput.setText("13800000003");
		step1.confirmButton.performClick();
		StandIn.idleUntil(() -> shadowOf(step1).peekNextStartedActivity() != null);
		Intent verify = shadowOf(step1).getNextStartedActivity();
		assertEquals(VerifyActivity.class.getName(), verify.getComponent().getClassName());
		// Before the captcha is passed, a direct SMS info query for this number gets a non-zero
		// err.
		assertNotEquals(0, StandIn.post("/cn2/wetoken/wetoken_query_sms_info", "aq_base_sid="
				+ AccountManager.getInstance().getBaseSid() + "&mobile_num=13800000003&area_num=%2B86").getInt("err"));

		VerifyActivity captcha = Robolectric.buildActivity(VerifyActivity.class, verify).setup().get();
		ViewGroup page = (ViewGroup) ((ViewGroup) captcha.findViewById(android.R.id.content)).getChildAt(0);
		// The last child of the captcha page is clicked, and the test waits until that finishes
		// the captcha activity.
		page.getChildAt(page.getChildCount() - 1).performClick();
		StandIn.idleUntil(captcha::isFinishing);
		// The captcha's result code and intent go back to step 1, after which accepting the
		// confirm dialog must open the code screen.
		shadowOf(step1).receiveResult(verify, shadowOf(captcha).getResultCode(), shadowOf(captcha).getResultIntent());
		assertEquals(UtilsModSetMobileStep2Activity.class.getName(), accept(step1).getComponent().getClassName());
	}
}
