/*
 * Wraps one Gson instance per GsonUtil for turning objects into JSON and back, swallowing parse
 * failures.
 */
package com.garvono.mywanzhuan.utils;

import com.google.gson.Gson;

/**
 * JSON序列化工具
 */
public class GsonUtil {
	private Gson gson = new Gson();

	/**
	 * 解析JSON，不是JSON的文本返回null
	 */
	public <T> T getData(String json, Class<T> clazz) {
		try {
			return gson.fromJson(json, clazz);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public String toJson(Object object) {
		return gson.toJson(object);
	}
}
