/*
 * Hashes bytes with the platform SHA-256 MessageDigest; a missing algorithm surfaces as an
 * unchecked IllegalStateException.
 */
package com.tencent.wetoken.log.codec.impl;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * SHA-256 of the bytes: 32 bytes out.
 */
public class ByteEncoder {
	public byte[] encode(byte[] data) {
		try {
			return MessageDigest.getInstance("SHA-256").digest(data);
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
