/*
 * Posts status-bar notifications through one reused Notification.Builder, so settings such as the
 * default sound carry over to every later notification. Each call fills in the icon, ticker,
 * title, text and time. It can also attach a one-shot PendingIntent that opens the given activity
 * class with extras. Every notification is posted under the fixed id 1001, so each one replaces
 * the last.
 */
package com.garvono.mywanzhuan.helper;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;

import com.garvono.mywanzhuan.R;

/**
 * 
 * @描述：通知的帮助类.
 */
public class NotifyHelper {
	private Context context;
	private Notification.Builder builder;
	private NotificationManager manager;
	private boolean isVibrate;

	public NotifyHelper(Context context) {
		this.context = context;
		manager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// Each new helper cancels all notifications this app is already showing.
		manager.cancelAll();
		isVibrate = true;
		builder = new Notification.Builder(context);
	}

	public void showNotify(String bar, String title, String msg) {
		showNotify(bar, title, msg, null, null);
	}

	/**
	 * The overloads differ only in passing null for the class and bundle.
	 */
	public <T> void showNotify(String bar, String title, String msg, Class<T> cls) {
		showNotify(bar, title, msg, cls, null);
	}

	/**
	 * 方法描述：通知显示界面
	 * @param bar
	 * @param title
	 * @param msg
	 * @param cls
	 * @param bundle void
	 */
	public <T> void showNotify(String bar, String title, String msg,
			Class<T> cls, Bundle bundle) {
		System.out.println("notify!!!");
		BitmapDrawable db = (BitmapDrawable) context.getResources()
				.getDrawable(R.drawable.logo);
		builder.setLargeIcon(db.getBitmap());
		builder.setSmallIcon(R.drawable.logo);
		builder.setTicker(bar);
		builder.setContentTitle(title);
		builder.setWhen(System.currentTimeMillis());
		builder.setContentText(msg);
		// With no class, the content intent is set to null; otherwise the reused builder would
		// keep the previous target.
		if (cls != null) {
			Intent intent = new Intent();
			intent.setClass(context, cls);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			if (bundle != null) {
				intent.putExtras(bundle);
			}
			// Request code 0 with FLAG_ONE_SHOT: the PendingIntent can be sent only once.
			PendingIntent pi = PendingIntent.getActivity(context, 0, intent,
					PendingIntent.FLAG_ONE_SHOT);
			builder.setContentIntent(pi);
		} else {
			builder.setContentIntent(null);// 不带上一条通知的跳转
		}
		Notification notification = builder.getNotification();
		if (isVibrate) {
			// Timings in milliseconds: start at once, then three 200 ms vibrations with 100 ms
			// pauses between them.
			notification.vibrate = new long[] { 0, 200, 100, 200, 100, 200, };
		}
		manager.notify(1001, notification);
	}

	/**
	 * @return isVibrate 
	 */
	public boolean isVibrate() {
		return isVibrate;
	}

	/**
	 * @param isVibrate
	 *            设置是否震动*/
	public void setVibrate(boolean isVibrate) {
		this.isVibrate = isVibrate;
	}
	
	/**
	 * Sets sound as the builder's only default, for every notification shown afterwards.
	 */
	public void setDefaultSound(){
		builder.setDefaults(Notification.DEFAULT_SOUND);
	}

}
