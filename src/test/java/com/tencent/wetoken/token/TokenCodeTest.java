/*
 * Parses one token from a server answer, then reads its generator's code at two server times. This
 * checks that a code holds through its 30-second window and that the request carries the previous
 * window's code.
 */
package com.tencent.wetoken.token;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tencent.wetoken.AccountManager;
import com.tencent.wetoken.net.AccountInfoRequest;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TokenCodeTest {
	/**
	 * Joins the digits with no separator, so {8,0,5,6,3,4} gives "805634".
	 */
	private static String code(int[] digits) {
		StringBuilder sb = new StringBuilder();
		for (int d : digits) sb.append(d);
		return sb.toString();
	}

	@Test
	public void codeHoldsForItsWindowAndTheRequestSendsThePreviousWindowsCode() throws Exception {
		AccountInfoRequest request = AccountInfoRequest.obtain(null);
		assertTrue(request.parseResponse(new JSONObject("{\"err\":0,\"tokens\":[{\"mark\":\"m1\",\"token_id\":\"T1\","
				+ "\"appid\":\"1001\",\"seed\":\"0123456789abcdef0123456789ABCDEF\"}]}")));
		AccountManager manager = AccountManager.getInstance();
		TokenGenerator generator = (TokenGenerator) ((TokenBase) manager.getTokenList().get(0)).getGenerators().get(0);
		// 2023-11-15 06:13:30 in GMT+8, a window's start; the digits were worked out apart from SHA-256(key + that text).
		manager.setServerTime(1700000010L);
		assertEquals("805634", code(generator.getTokens()));
		// 06:14:29, the last second of the next window: the request sends the code of 06:13:59.
		manager.setServerTime(1700000069L);
		assertTrue(request.getParams(), request.getParams().contains("&token_code_1=805634&"));
		assertEquals("696973", code(generator.getTokens()));
	}
}
