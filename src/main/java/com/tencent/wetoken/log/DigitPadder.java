package com.tencent.wetoken.log;

public class DigitPadder {
	private DigitPadder() {
	}

	/**
	 * The value in decimal, left-padded with zeros to width, e.g. pad(7, 2) gives "07".
	 */
	public static String pad(int value, int width) {
		StringBuffer sb = new StringBuffer(String.valueOf(value));
		while (sb.length() < width) {
			sb.insert(0, '0');
		}
		return sb.toString();
	}

	/**
	 * The key bytes of a seed in hex text (either case), the inverse of HexUtil.toHexString.
	 */
	public static byte[] parseKey(String seed) {
		byte[] key = new byte[seed.length() / 2];
		for (int i = 0; i < key.length; i++) {
			key[i] = (byte) ((Character.digit(seed.charAt(i * 2), 16) << 4) | Character.digit(seed.charAt(i * 2 + 1), 16));
		}
		return key;
	}
}
