/*
 * Encrypts text with an embedded RSA public key using PKCS#1 v1.5 padding and returns the result
 * as Base64 without line breaks. Any failure, including input too long for one RSA block, is
 * logged and gives "".
 */
package com.sina.show.util;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

import android.util.Base64;

/** 用服务端公钥 RSA 加密，Base64 输出 */
public class UtilSina {

	/**
	 * Base64 of an X.509-encoded public key; it is decoded again on each call.
	 */
	private static final String PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDXdTuqXuEqNsIwdzoE/mnGwXafkht8zuXgCWq5+alTv3Ke/rha4UyLhNpFcNSx4y3sMo7hvpckeBO/AyhrtjRxslvMpQq5W9LuGe7J8cumRSQGKYbBskM5bjuAkqNclo8s3zq7o6XBhXc8033gtvkCJ5mrR/IIm5o0TixJ1m27GwIDAQAB";

	public static String rsaEncryption(String text) {
		try {
			PublicKey key = KeyFactory.getInstance("RSA").generatePublic(
					new X509EncodedKeySpec(Base64.decode(PUBLIC_KEY, Base64.NO_WRAP)));
			Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			cipher.init(Cipher.ENCRYPT_MODE, key);
			// Null text is encrypted as an empty string. Padding adds randomness, so the same text
			// encrypts differently each time.
			byte[] data = cipher.doFinal((text == null ? "" : text).getBytes("UTF-8"));
			return Base64.encodeToString(data, Base64.NO_WRAP);
		} catch (Exception e) {
			UtilLog.log("UtilSina", "rsa " + e);
			return "";
		}
	}
}
