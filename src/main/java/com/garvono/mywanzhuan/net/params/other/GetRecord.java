/*
 * Paged record request: the token plus the page number to fetch.
 */
package com.garvono.mywanzhuan.net.params.other;

import com.garvono.mywanzhuan.net.params.base.BaseParams;

/**
 * 按页获取记录
 */
public class GetRecord extends BaseParams {
	private int page;

	public void setPage(int page) {
		this.page = page;
	}
}
