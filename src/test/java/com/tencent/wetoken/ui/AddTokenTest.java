/*
 * Drives the add-token and My screens from a token screen that shows two company pages for a bound
 * number. The add test first pastes a bare id, which is refused with a dialog. It then pastes the
 * issued token's JSON taken from StandIn, names the token and rejects a blank name. Last, it
 * checks the new third page, the row's code against a generator built from the same seed, and the
 * server's copy. The My test checks the shown number and version and the intent of the change
 * button.
 */
package com.tencent.wetoken.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.wetoken.R;
import com.tencent.wetoken.StandIn;
import com.tencent.wetoken.log.DigitPadder;
import com.tencent.wetoken.token.TokenGenerator;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Jobs 9 and 10: adding an issued token from the token screen's left title button, and the My
 * screen from its right one.
 */
@RunWith(RobolectricTestRunner.class)
public class AddTokenTest {

	/**
	 * StandIn is started and a number bound before any activity is built, so every screen below
	 * opens as that bound user.
	 */
	@Before
	public void setUp() {
		StandIn.start();
		StandIn.bind("+86", "13800000001");
	}

	/** The token screen once the server's answer is shown. */
	private static TokenActivity tokenScreen(Intent intent, int pages) {
		TokenActivity a = Robolectric.buildActivity(TokenActivity.class, intent).setup().get();
		// Pages is 2 for the bound user and 3 after a token is added, so the same helper serves
		// both states; the dialog must also be closed.
		StandIn.idleUntil(() -> !a.mDialog.isShowing()
				&& ((ViewGroup) a.findViewById(R.id.ScrollLayout)).getChildCount() == pages);
		return a;
	}

	/**
	 * Takes the next started intent off the shadow's queue, asserts its target class, and builds
	 * that activity from the same intent, as Android would after startActivity.
	 */
	private static <T extends Activity> T next(Activity from, Class<T> expected) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(expected, intent).setup().get();
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	@Test
	public void addsAnIssuedTokenUnderItsCompany() throws Exception {
		TokenActivity tokens = tokenScreen(null, 2);
		tokens.findViewById(R.id.title_left).performClick();
		AddTokenActivity add = next(tokens, AddTokenActivity.class);
		EditText pasted = (EditText) add.findViewById(R.id.text_token);
		pasted.setText("T9001");
		add.findViewById(R.id.button_next).performClick();
		assertEquals(add.getString(R.string.add_token_invalid), text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.dialog_msg));
		// The refusal must not move on to the naming screen.
		assertNull(shadowOf(add).getNextStartedActivity());

		JSONObject issued = StandIn.get("/standin/issued?token_id=T9001").getJSONObject("token");
		pasted.setText(issued.toString());
		add.findViewById(R.id.button_next).performClick();
		AddAccountNameActivity naming = next(add, AddAccountNameActivity.class);
		EditText name = (EditText) naming.findViewById(R.id.text_account_name);
		name.setText(" ");
		naming.findViewById(R.id.button_save).performClick();
		// A blank name is turned down without even a dialog: mDialog stays null.
		assertNull(naming.mDialog);

		name.setText("交易账号");
		naming.findViewById(R.id.button_save).performClick();
		Intent[] back = new Intent[1];
		// The save answer arrives later, so the intent is polled for; it is kept in a one-element
		// array because a lambda cannot assign a local variable.
		StandIn.idleUntil(() -> (back[0] = shadowOf(naming).getNextStartedActivity()) != null);
		TokenActivity shown = tokenScreen(back[0], 3);
		// Index 2 is the third page, the added token's company after the two already held.
		View card = ((ViewGroup) shown.findViewById(R.id.ScrollLayout)).getChildAt(2);
		assertEquals("示例证券", text(card, R.id.textid));
		View row = ((ListView) card.findViewById(R.id.accountlist)).getChildAt(0);
		assertEquals("交易账号", text(row, R.id.mark));
		TokenGenerator expected = new TokenGenerator();
		// The expected code is built from the seed in the issued JSON, so it matches only if the
		// app stored that same key.
		expected.setKey(DigitPadder.parseKey(issued.getString("seed")));
		StringBuilder code = new StringBuilder();
		for (int d : expected.getTokens())
			code.append(d);
		assertEquals(code.toString(), text(row, R.id.code));

		JSONArray held = StandIn.get("/standin/user?area=86&mobile=13800000001").getJSONArray("tokens");
		// The new token is expected last in the server's list, with the mark given on the naming
		// screen.
		assertEquals("T9001", held.getJSONObject(held.length() - 1).getString("token_id"));
		assertEquals("交易账号", held.getJSONObject(held.length() - 1).getString("mark"));
	}

	@Test
	public void myScreenShowsTheNumberAndOffersAChange() {
		TokenActivity tokens = tokenScreen(null, 2);
		tokens.findViewById(R.id.title_right).performClick();
		MyActivity my = next(tokens, MyActivity.class);
		assertEquals("+86 13800000001", text(my.getWindow().getDecorView(), R.id.text_my_mobile));
		assertEquals(my.getString(R.string.my_version, "1.0"), text(my.getWindow().getDecorView(), R.id.text_my_version));
		my.findViewById(R.id.button_change_mobile).performClick();
		Intent change = shadowOf(my).getNextStartedActivity();
		assertEquals(UtilsModSetMobileStep1Activity.class.getName(), change.getComponent().getClassName());
		// With the default 0, a missing optype extra fails this check.
		assertEquals(1, change.getIntExtra("optype", 0));
	}
}
