/*
 * Plain holder for one offline image address, with no result code of its own.
 */
package com.garvono.mywanzhuan.entity;

/**
 * 离线数据：图片地址
 */
public class OffLineData {
	private String url;

	public String getUrl() {
		return url;
	}
}
