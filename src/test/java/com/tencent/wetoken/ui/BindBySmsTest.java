/*
 * Takes a number from step 1 to the up-SMS screen, then checks the send intent built from the
 * screen's content and port, and the polling after a submit. The first test polls twice before
 * StandIn is told the SMS arrived, then lands on the token screen with the number bound. The
 * second test cancels the progress dialog to stop polling, then lets a three-minute wait end in an
 * error dialog.
 */
package com.tencent.wetoken.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.tencent.wetoken.AccountManager;
import com.tencent.wetoken.R;
import com.tencent.wetoken.StandIn;

import java.net.URLEncoder;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Job 5: binding a number the stand-in allows only up-SMS for, by the SMS the user sends.
 */
@RunWith(RobolectricTestRunner.class)
public class BindBySmsTest {

	@Before
	public void setUp() {
		StandIn.start();
	}

	/** Step 1's -102 for the number opens the SMS screen. */
	private static UtilsModSetMobileStep2SmsActivity smsScreen() {
		// Step 1 is built on its own here; for this number the confirm click's answer starts the
		// SMS screen, with no confirm dialog to accept.
		UtilsModSetMobileStep1Activity step1 = Robolectric.buildActivity(UtilsModSetMobileStep1Activity.class)
				.setup().get();
		step1.mobileInput.setText("13800000004");
		step1.confirmButton.performClick();
		StandIn.idleUntil(() -> shadowOf(step1).peekNextStartedActivity() != null);
		return Robolectric.buildActivity(UtilsModSetMobileStep2SmsActivity.class,
				shadowOf(step1).getNextStartedActivity()).setup().get();
	}

	/** Lets time pass on the main looper, then waits for what the server's answer brings. */
	private static void wait(Duration time, BooleanSupplier answered) {
		// Advancing the main looper first lets a poll posted for later run; only then is its
		// server answer waited for.
		shadowOf(Looper.getMainLooper()).idleFor(time);
		StandIn.idleUntil(answered);
	}

	@Test
	public void bindsOnceTheSentSmsArrives() throws Exception {
		UtilsModSetMobileStep2SmsActivity sms = smsScreen();
		String content = sms.content;
		// Only the WT prefix is fixed; the rest of the content is taken from the screen and
		// compared as is.
		assertTrue(content.startsWith("WT"));
		assertTrue(((TextView) sms.findViewById(R.id.text_sms_content)).getText().toString().contains(content));
		assertTrue(((TextView) sms.findViewById(R.id.text_sms_port)).getText().toString().contains("106900000001"));
		sms.findViewById(R.id.button_send_sms).performClick();
		Intent send = shadowOf(sms).getNextStartedActivity();
		// ACTION_SENDTO with an smsto: URI and an sms_body extra hands the text to the phone's SMS
		// app, where the user still sends it.
		assertEquals(Intent.ACTION_SENDTO, send.getAction());
		assertEquals("smsto:106900000001", send.getDataString());
		assertEquals(content, send.getStringExtra("sms_body"));

		// submitted before the SMS arrives: each poll is told "not received yet" and asks again 10 s later
		sms.findViewById(R.id.button_submit_sms).performClick();
		for (int i = 1; i <= 2; i++) {
			// A round ends when resendTask is queued again on timeoutHandler, meaning one poll got
			// its "not received" answer; retryCount then equals the round.
			wait(Duration.ofSeconds(10), () -> sms.timeoutHandler.hasCallbacks(sms.resendTask));
			assertEquals(i, sms.retryCount);
		}
		assertTrue(sms.mDialog.isShowing());

		// The content is URL-encoded because it travels in a form body.
		StandIn.post("/standin/up_sms", "area=86&mobile=13800000004&content=" + URLEncoder.encode(content, "UTF-8"));
		wait(Duration.ofSeconds(10), () -> shadowOf(sms).peekNextStartedActivity() != null);
		assertEquals(TokenActivity.class.getName(),
				shadowOf(sms).getNextStartedActivity().getComponent().getClassName());
		assertTrue(sms.isFinishing());
		assertEquals("13800000004", AccountManager.getInstance().getMobileNum());
		assertFalse(AccountManager.getInstance().getTicket().isEmpty());
	}

	@Test
	public void cancelStopsPollingAndTheWaitEndsInFailure() {
		UtilsModSetMobileStep2SmsActivity sms = smsScreen();
		sms.findViewById(R.id.button_submit_sms).performClick();
		Dialog progress = ShadowDialog.getLatestDialog();
		// Cancelling must drop the queued poll: four idle minutes later retryCount is still 0 and
		// no newer dialog has appeared.
		progress.cancel();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(4));
		assertEquals(0, sms.retryCount);
		assertSame(progress, ShadowDialog.getLatestDialog());

		// no SMS comes: after the first poll, the three-minute wait gives up
		sms.findViewById(R.id.button_submit_sms).performClick();
		// After one poll and three minutes with no SMS, the screen gives up and shows
		// err_sms_other.
		wait(Duration.ofMinutes(3), () -> sms.retryCount == 1);
		Dialog fail = ShadowDialog.getLatestDialog();
		assertTrue(fail.isShowing());
		assertEquals(sms.getString(R.string.err_sms_other), ((TextView) fail.findViewById(R.id.dialog_msg)).getText().toString());
	}
}
