/*
 * Automatic update check sending only the version, with no token since it extends SuperParams.
 */
package com.garvono.mywanzhuan.net.params.other;

import com.garvono.mywanzhuan.net.params.base.SuperParams;

/**
 * 自动检查更新
 */
public class UpgradeParams extends SuperParams {
	private String version;

	public void setVersion(String version) {
		this.version = version;
	}
}
