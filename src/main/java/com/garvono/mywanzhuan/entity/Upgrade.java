/*
 * Upgrade check reply that adds a download address and a change log to the shared result code and
 * message.
 */
package com.garvono.mywanzhuan.entity;

import com.garvono.mywanzhuan.entity.base.BaseEntity;

/**
 * 版本更新信息：下载地址和更新日志
 */
public class Upgrade extends BaseEntity {
	private String download;
	private String log;

	public String getDownload() {
		return download;
	}

	public String getLog() {
		return log;
	}
}
