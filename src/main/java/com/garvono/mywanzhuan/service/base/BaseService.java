/*
 * Base for started services: onBind returns null, so clients cannot bind, and the toast helpers
 * show messages using the service as context.
 */
package com.garvono.mywanzhuan.service.base;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.widget.Toast;

public class BaseService extends Service{

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	protected void showShortToast(String msg){
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}
	
	protected void showLongToast(String msg){
		Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
	}
}
