/*
 * Base request fields: device holds the IMEI, or an empty string if DeviceInfoUtil has no instance
 * yet when constructed.
 */
package com.garvono.mywanzhuan.net.params.base;

import com.garvono.mywanzhuan.utils.DeviceInfoUtil;

public class SuperParams {
	public String device = DeviceInfoUtil.getInstance()==null? "":DeviceInfoUtil.getInstance().getIMEI();//设备码

	public String getDevice() {
		return device;
	}

	public void setDevice(String device) {
		this.device = device;
	}

}
