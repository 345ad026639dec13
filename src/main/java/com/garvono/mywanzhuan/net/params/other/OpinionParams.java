/*
 * Feedback request carrying the token and the free-text content.
 */
package com.garvono.mywanzhuan.net.params.other;

import com.garvono.mywanzhuan.net.params.base.BaseParams;

/**
 * 意见反馈
 */
public class OpinionParams extends BaseParams {
	private String content;

	public void setContent(String content) {
		this.content = content;
	}
}
