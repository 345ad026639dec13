/*
 * Add-to-favorites request carrying the token and the item id a_id.
 */
package com.garvono.mywanzhuan.net.params.other;

import com.garvono.mywanzhuan.net.params.base.BaseParams;

/**
 * 添加收藏
 */
public class AddCollectParams extends BaseParams {
	private String a_id;

	public void setA_id(String a_id) {
		this.a_id = a_id;
	}
}
