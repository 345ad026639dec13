/*
 * Request parameters that add the user's token to the SuperParams fields.
 */
package com.garvono.mywanzhuan.net.params.base;

/**
 * 带操作码（token）的请求参数
 */
public class BaseParams extends SuperParams {
	private String token;

	public void setToken(String token) {
		this.token = token;
	}
}
