/*
 * Encrypts text with a 128-bit AES key generated from a seed string and returns the ciphertext as
 * uppercase hex. encrypt derives the key through a SHA1PRNG from CryptoProvider, repeats the work
 * with a SHA1PRNG from the provider named "Crypto", and logs an error when that second run fails
 * or gives different hex. Only the first result is returned.
 */
package com.DraviNex.gradetrackerpro;

import android.os.Build;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SecureRandom;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES helpers that derive a key from a seed and return hex-encoded results.
 */
public class KeyCrypto {

	public static String encrypt(String seed, String cleartext)
			throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		byte[] rawKey_1 = KeyCrypto.deriveKeySha1(seed.getBytes());
		byte[] result_1 = KeyCrypto.aesEncrypt(rawKey_1, cleartext.getBytes());

		String strNewResult = toHex(result_1);
		String strOldResult = null;

		// The second derivation only feeds the comparison; any exception from it is logged and
		// otherwise ignored.
		try {
			byte[] rawKey_2 = KeyCrypto.deriveKeyLegacy(seed.getBytes());
			byte[] result_2 = KeyCrypto.aesEncrypt(rawKey_2, cleartext.getBytes());
			strOldResult = KeyCrypto.toHex(result_2);
		} catch (Exception ex) {
			String msg = "old encrypt method failed on API " + Build.VERSION.SDK_INT + " (N still reports as 23)";
			Utilities.logError("oldEncryptFailed", new Exception(msg));
		}

		if (strOldResult != null) {
			if (!strNewResult.equals(strOldResult)) {
				Utilities.logError("newEncryptError", new Exception("strNewResult did not equal strOldResult in encryption"));
			}
		}

		return KeyCrypto.toHex(result_1);
	}

	private static byte[] deriveKeySha1(byte[] seed) throws NoSuchAlgorithmException {
		SecureRandom sr = SecureRandom.getInstance("SHA1PRNG", new CryptoProvider());
		KeyGenerator kgen = KeyGenerator.getInstance("AES");
		// The key bytes are drawn from sr after it is seeded, so the key follows from the seed;
		// encrypt relies on this when it compares the two derivations.
		sr.setSeed(seed);
		kgen.init(128, sr);
		SecretKey skey = kgen.generateKey();
		byte[] raw = skey.getEncoded();
		return raw;
	}

	private static byte[] deriveKeyLegacy(byte[] seed) throws NoSuchAlgorithmException, NoSuchProviderException {
		SecureRandom sr = SecureRandom.getInstance("SHA1PRNG", "Crypto");
		KeyGenerator kgen = KeyGenerator.getInstance("AES");
		sr.setSeed(seed);
		kgen.init(128, sr);
		SecretKey skey = kgen.generateKey();
		byte[] raw = skey.getEncoded();
		return raw;
	}

	private static byte[] aesEncrypt(byte[] raw, byte[] clear) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
		// "AES" with no mode or padding leaves both to the provider's defaults.
		Cipher cipher = Cipher.getInstance("AES");
		cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
		byte[] encrypted = cipher.doFinal(clear);
		return encrypted;
	}

	public static String toHex(byte[] buf) {
		if (buf == null)
			return "";
		StringBuffer result = new StringBuffer(2 * buf.length);
		for (int i = 0; i < buf.length; i++) {
			appendHex(result, buf[i]);
		}
		return result.toString();
	}

	private final static String HEX = "0123456789ABCDEF";

	private static void appendHex(StringBuffer sb, byte b) {
		// High nibble first, each masked so sign extension cannot index past the table; e.g. byte
		// -1 gives (b >> 4) & 0x0f = 15 and b & 0x0f = 15, so "FF".
		sb.append(HEX.charAt((b >> 4) & 0x0f)).append(HEX.charAt(b & 0x0f));
	}
}
