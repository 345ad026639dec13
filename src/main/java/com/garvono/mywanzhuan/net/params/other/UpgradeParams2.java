/*
 * Manual update check sending the version plus the token from BaseParams.
 */
package com.garvono.mywanzhuan.net.params.other;

import com.garvono.mywanzhuan.net.params.base.BaseParams;

/**
 * 手动检查更新
 */
public class UpgradeParams2 extends BaseParams {
	private String version;

	public void setVersion(String version) {
		this.version = version;
	}
}
