/*
 * Turns CountDownService's per-second broadcasts into Handler messages for the owning screen.
 * openReceiver must be called before ticks can arrive, and closeReceiver exactly once after that,
 * since unregistering a receiver that is not registered throws.
 */
package com.garvono.mywanzhuan.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;

import com.garvono.mywanzhuan.service.CountDownService;

/**
 * 接收倒计时服务的广播：每秒发what=2（arg1为剩余秒数），结束时发what=1
 */
public class CountDownReceiver extends BroadcastReceiver {
	private Handler handler;
	private Context context;

	public CountDownReceiver(Handler handler, Context context) {
		this.handler = handler;
		this.context = context;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		int seconds = intent.getIntExtra(CountDownService.SECONDS, 0);
		Message msg = handler.obtainMessage();
		// A missing extra defaults to 0 and counts as the end; e.g. seconds 59 gives what=2 with
		// arg1=59, while 0 gives what=1.
		if (seconds > 0) {
			msg.what = 2;
			msg.arg1 = seconds;
		} else {
			msg.what = 1;
		}
		handler.sendMessage(msg);
	}

	/** 注册广播 */
	public void openReceiver() {
		context.registerReceiver(this, new IntentFilter(CountDownService.ACTION));
	}

	/** 注销广播 */
	public void closeReceiver() {
		context.unregisterReceiver(this);
	}
}
