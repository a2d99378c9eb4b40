/*
 * Converts bytes to upper-case hex, two characters per byte, by splitting each byte into its high
 * and low nibbles.
 */
package com.tencent.wetoken.log;

public class HexUtil {
	private HexUtil() {
	}
	
	public static String toHexString(byte[] bs) {
		StringBuffer hex = new StringBuffer();
		
		for(int i = 0 ; i < bs.length ; i++) {
			hex.append(byteToHex(bs[i]));
		}
		
		return hex.toString();
	}
	
	public static String byteToHex(byte b) {
		int iH = (b & 240) >>> 4;
		int iL = b & 15;
		
		// Nibbles 10 to 15 map to 'A' to 'F' (65) and the rest to '0' to '9' (48): 0x3C gives '3'
		// and 'C'.
		char ch = iH > 9 ? (char)(iH - 10 + 65) : (char)(iH + 48);
		char cl = iL > 9 ? (char)(iL - 10 + 65) : (char)(iL + 48);
		
		return String.valueOf(ch) + String.valueOf(cl);
	}
}
