/*
 * Encrypts request parameters: toDESParams turns an object into JSON with GsonUtil and encrypts it
 * with KEY, while encrypt and decrypt share the one Cipher setup that cipher() builds.
 */
package com.garvono.mywanzhuan.utils;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 请求参数的DES加密：DES/CBC/PKCS5Padding，密钥和向量都取key的前8个字节，结果Base64（不换行）.
 */
public class Des2 {
	/** 请求参数p所用的密钥 */
	public static final String KEY = "DES_KEY_PLACEHOLDER";

	/**
	 * 把参数对象序列化成JSON后加密，作为请求字段p的值
	 */
	public static String toDESParams(Object params) {
		try {
			return encrypt(new GsonUtil().toJson(params), KEY);
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure in serializing or encrypting yields an empty string, so the caller sends
			// an empty p.
			return "";
		}
	}

	public static String encrypt(String data, String key) throws Exception {
		byte[] out = cipher(Cipher.ENCRYPT_MODE, key).doFinal(data.getBytes("UTF-8"));
		return Base64.encodeToString(out, Base64.NO_WRAP);
	}

	public static String decrypt(String data, String key) throws Exception {
		byte[] out = cipher(Cipher.DECRYPT_MODE, key).doFinal(Base64.decode(data, Base64.NO_WRAP));
		return new String(out, "UTF-8");
	}

	private static Cipher cipher(int mode, String key) throws Exception {
		byte[] k = new byte[8];
		// The key must encode to at least 8 UTF-8 bytes or arraycopy throws; bytes past the eighth
		// are ignored.
		System.arraycopy(key.getBytes("UTF-8"), 0, k, 0, 8);
		Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
		cipher.init(mode, new SecretKeySpec(k, "DES"), new IvParameterSpec(k));
		return cipher;
	}
}
