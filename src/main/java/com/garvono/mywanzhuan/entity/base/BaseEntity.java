/*
 * Base of the reply types, supplying the result code and message that callers check first.
 */
package com.garvono.mywanzhuan.entity.base;

/**
 * 服务器返回的基本信息：结果码和提示
 */
public class BaseEntity {
	private String result_code;
	private String msg;

	public String getResult_code() {
		return result_code;
	}

	public String getMsg() {
		return msg;
	}
}
