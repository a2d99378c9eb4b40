package com.tencent.wetoken.log.cache;

import com.tencent.wetoken.log.HexUtil;
import com.tencent.wetoken.log.codec.impl.ByteEncoder;

import java.nio.charset.StandardCharsets;

public class CacheNameUtil {
	private CacheNameUtil() {
	}

	/**
	 * The same URL always gives the same name: the hex digest of its text.
	 */
	public static String fileName(String url) {
		return HexUtil.toHexString(new ByteEncoder().encode(url.getBytes(StandardCharsets.UTF_8)));
	}
}
