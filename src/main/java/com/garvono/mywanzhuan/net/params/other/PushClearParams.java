/*
 * Request parameters that add a type id to the inherited base fields; type_id is 0 until set.
 */
package com.garvono.mywanzhuan.net.params.other;

import com.garvono.mywanzhuan.net.params.base.BaseParams;

public class PushClearParams extends BaseParams{
	private int type_id;

	public int getType_id() {
		return type_id;
	}

	public void setType_id(int type_id) {
		this.type_id = type_id;
	}
	
}
