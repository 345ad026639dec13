/*
 * Counts down from 60, broadcasting each remaining second under ACTION for CountDownReceiver;
 * starting it again resets the count.
 */
package com.garvono.mywanzhuan.service;

import android.content.Intent;
import android.os.Handler;

import com.garvono.mywanzhuan.service.base.BaseService;

/**
 * 验证码重发倒计时：60秒，每秒广播一次剩余秒数，到0时结束
 */
public class CountDownService extends BaseService {
	public static final String ACTION = "count_down";
	public static final String SECONDS = "seconds";
	private static final int TOTAL = 60;

	private Handler handler = new Handler();
	private int seconds;

	private Runnable tick = new Runnable() {
		@Override
		public void run() {
			seconds--;
			Intent intent = new Intent(ACTION);
			intent.putExtra(SECONDS, seconds);
			sendBroadcast(intent);
			if (seconds > 0) {
				handler.postDelayed(this, 1000);
			} else {
				stopSelf();
			}
		}
	};

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Clears any pending tick so a restart cannot run two countdowns at once.
		handler.removeCallbacks(tick);
		// Set to 61 because tick decrements before broadcasting, so the first broadcast carries 60
		// and the last carries 0, after which the service stops.
		seconds = TOTAL + 1;
		tick.run();
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		handler.removeCallbacks(tick);
		super.onDestroy();
	}
}
