/*
 * Launches the token screen for a bound user and checks what it draws and edits, reading views
 * through helpers that go page → list → row. ScrollLayout holds one page per company, each page
 * with an accountlist ListView; pointlayout holds the page dots. The rename and delete tests enter
 * edit mode per page, then compare the screen with StandIn's token list for the same user.
 */
package com.tencent.wetoken.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.wetoken.AccountManager;
import com.tencent.wetoken.R;
import com.tencent.wetoken.StandIn;
import com.tencent.wetoken.log.DigitPadder;
import com.tencent.wetoken.log.RemoteFileCache;
import com.tencent.wetoken.token.TokenGenerator;

import java.io.File;
import java.time.Duration;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Jobs 6, 7 and 8: the token screen as the launcher opens it for a bound user, renaming and deleting.
 */
@RunWith(RobolectricTestRunner.class)
public class TokenScreenTest {

	@Before
	public void setUp() {
		StandIn.start();
	}

	private static TokenActivity launch(int pages) {
		TokenActivity a = Robolectric.buildActivity(TokenActivity.class).setup().get();
		// Polls until the pages exist, their count matches, and page 0's first row is present, so
		// callers can read rows at once.
		StandIn.idleUntil(() -> pages(a) != null && pages(a).getChildCount() == pages && row(a, 0, 0) != null);
		return a;
	}

	private static ViewGroup pages(TokenActivity a) {
		return (ViewGroup) a.findViewById(R.id.ScrollLayout);
	}

	private static ListView list(TokenActivity a, int page) {
		return (ListView) pages(a).getChildAt(page).findViewById(R.id.accountlist);
	}

	private static View row(TokenActivity a, int page, int i) {
		return list(a, page).getChildAt(i);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static String code(int[] digits) {
		StringBuilder sb = new StringBuilder();
		for (int d : digits)
			sb.append(d);
		return sb.toString();
	}

	private static long left() {
		// Seconds left in the 30-second window: if getCurrentTime() is 75000, then 75 % 30 = 15
		// and 15 are left; exactly on a boundary it gives 30, not 0.
		return 30 - AccountManager.getInstance().getCurrentTime() / 1000 % 30;
	}

	private static int dot(TokenActivity a, int i) {
		View dot = ((ViewGroup) a.findViewById(R.id.pointlayout)).getChildAt(i);
		// Gives the resource the dot's background was made from: points for the current page and
		// point for the others, as the swipe checks show.
		return shadowOf(dot.getBackground()).getCreatedFromResId();
	}

	private static void swipeLeft(TokenActivity a) {
		long t = SystemClock.uptimeMillis();
		// A drag dispatched straight to ScrollLayout at y 100, from x 250 through 150 to 50, all
		// with the same event time, which should bring up the next page.
		for (int[] e : new int[][] { { MotionEvent.ACTION_DOWN, 250 }, { MotionEvent.ACTION_MOVE, 150 },
				{ MotionEvent.ACTION_MOVE, 50 }, { MotionEvent.ACTION_UP, 50 } })
			pages(a).dispatchTouchEvent(MotionEvent.obtain(t, t, e[0], e[1], 100, 0));
	}

	/** Enters edit mode on a page and waits for its edit rows. */
	private static void edit(TokenActivity a, int page) {
		pages(a).getChildAt(page).findViewById(R.id.edit).performClick();
		StandIn.idleUntil(() -> row(a, page, 0).findViewById(R.id.markedit).getVisibility() == View.VISIBLE);
	}

	private static String serverMark(String tokenId) {
		JSONArray tokens = StandIn.get("/standin/user?area=86&mobile=13800000001").optJSONArray("tokens");
		for (int i = 0; i < tokens.length(); i++)
			if (tokens.optJSONObject(i).optString("token_id").equals(tokenId))
				return tokens.optJSONObject(i).optString("mark");
		return null;
	}

	@Test
	public void showsOnePagePerCompanyWithCodesCountdownDotsAndIcon() {
		StandIn.bind("+86", "13800000001");
		TokenActivity a = launch(2);
		View first = pages(a).getChildAt(0);
		assertEquals("示例科技", text(first, R.id.textid));
		TokenGenerator t1001 = new TokenGenerator();
		t1001.setKey(DigitPadder.parseKey("0F96649FC7820312932C548A997BA9AC59008D43"));
		String shown = text(row(a, 0, 0), R.id.code);
		// Either the generator's getTokens or getRecentTokens is accepted, since the window may
		// turn between drawing the row and this check.
		assertTrue(shown, shown.equals(code(t1001.getTokens())) || shown.equals(code(t1001.getRecentTokens())));
		assertEquals("工作账号", text(row(a, 0, 0), R.id.mark));
		assertEquals("备用账号", text(row(a, 0, 1), R.id.mark));

		// the countdown task reposts itself every second of the looper's clock
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		long before = left();
		long shownLeft = Long.parseLong(text(first, R.id.subtextcenter));
		// left() is read before and after the parse, so a second that ticks between the two reads
		// still passes.
		assertTrue(shownLeft + " " + before, shownLeft == before || shownLeft == left());

		assertEquals(R.drawable.points, dot(a, 0));
		assertEquals(R.drawable.point, dot(a, 1));
		swipeLeft(a);
		assertEquals(R.drawable.point, dot(a, 0));
		assertEquals(R.drawable.points, dot(a, 1));
		// After the swipe, the layout has scrolled exactly one page width.
		assertEquals(pages(a).getWidth(), pages(a).getScrollX());

		StandIn.idleUntil(() -> ((ImageView) first.findViewById(R.id.iconid)).getDrawable() != null);
	}

	@Test
	public void cachesAnIconWhoseAddressHasNoExtension() throws Exception {
		// The icon address ends in a number with no file extension; the cached file must still
		// exist and have content.
		String icon = "https://127.0.0.1:" + System.getProperty("standin.port", "18443") + "/standin/icon/1002";
		assertTrue(new File(RemoteFileCache.cacheRemoteFile(icon).getPath()).length() > 0);
	}

	@Test
	public void oneCompanyHasNoDots() {
		StandIn.bind("+86", "13800000002");
		TokenActivity a = launch(1);
		assertEquals(0, ((ViewGroup) a.findViewById(R.id.pointlayout)).getChildCount());
	}

	@Test
	public void renamesTokensButNotToBlank() {
		StandIn.bind("+86", "13800000001");
		TokenActivity a = launch(2);
		edit(a, 0);
		EditText field = (EditText) row(a, 0, 0).findViewById(R.id.markedit);
		assertEquals("工作账号", field.getText().toString());
		field.setText(" ");
		pages(a).getChildAt(0).findViewById(R.id.complete).performClick();
		// A blank mark is refused with tip_cannot_cpmplete; after its right button, the adapter's
		// generator still holds the old mark.
		assertEquals(a.getString(R.string.tip_cannot_cpmplete),
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_msg)).getText().toString());
		ShadowDialog.getLatestDialog().findViewById(R.id.rightbt).performClick();
		assertEquals("工作账号", ((TokenGenerator) list(a, 0).getAdapter().getItem(0)).getMark());

		field.setText("主账号");
		pages(a).getChildAt(0).findViewById(R.id.complete).performClick();
		StandIn.idleUntil(() -> text(row(a, 0, 0), R.id.mark).equals("主账号"));
		assertEquals("备用账号", text(row(a, 0, 1), R.id.mark));

		// stored for the next start of the app
		StandIn.idleUntil(() -> a.getSharedPreferences("account", 0).getString("tokens", "").contains("主账号"));
		TokenActivity again = launch(2);
		StandIn.idleUntil(() -> "主账号".equals(serverMark("T1001")));
		assertEquals("主账号", text(row(again, 0, 0), R.id.mark));
	}

	@Test
	public void deletesSelectedTokensAndAnEmptiedCard() {
		StandIn.bind("+86", "13800000001");
		TokenActivity a = launch(2);
		edit(a, 0);
		row(a, 0, 1).findViewById(R.id.check).performClick();
		a.findViewById(R.id.deleteout).performClick();
		// The unchecked first row stays, still in edit mode, with its mark in markedit.
		StandIn.idleUntil(() -> row(a, 0, 1) == null);
		assertEquals("工作账号", text(row(a, 0, 0), R.id.markedit));
		assertEquals(null, serverMark("T1002"));

		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// Back while editing leaves edit mode instead of finishing the activity.
		assertFalse(a.isFinishing());
		StandIn.idleUntil(() -> row(a, 0, 0).findViewById(R.id.mark).getVisibility() == View.VISIBLE);
		swipeLeft(a);
		edit(a, 1);
		row(a, 1, 0).findViewById(R.id.check).performClick();
		a.findViewById(R.id.deleteout).performClick();
		// Deleting the only token on page 1 drops the whole card. With one page left the dots go
		// too, while page 0's token stays on the server.
		StandIn.idleUntil(() -> pages(a).getChildCount() == 1);
		assertEquals(0, ((ViewGroup) a.findViewById(R.id.pointlayout)).getChildCount());
		assertEquals(null, serverMark("T2001"));
		assertNotNull(serverMark("T1001"));
	}
}
