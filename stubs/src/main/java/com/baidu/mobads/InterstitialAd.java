// Stand-in for Baidu's InterstitialAd: loadAd is ready at once (onAdReady on the main thread);
// showAd opens a plain dialog whose "广告" text is the ad: a tap is onAdClick, closing it onAdDismissed.
package com.baidu.mobads;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

public class InterstitialAd {

	private final Context context;
	private InterstitialAdListener listener;
	private boolean ready;

	public InterstitialAd(Context context) {
		this.context = context;
	}

	public void setListener(InterstitialAdListener listener) {
		this.listener = listener;
	}

	/**
	 * Never ends in onAdFailed here, unlike Baidu's loadAd, which reports a failed fetch that way.
	 */
	public void loadAd() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				ready = true;
				listener.onAdReady();
			}
		});
	}

	public boolean isAdReady() {
		return ready;
	}

	public void showAd(Activity activity) {
		ready = false;
		TextView ad = new TextView(activity);
		ad.setText("广告");
		ad.setPadding(80, 80, 80, 80);
		ad.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onAdClick(InterstitialAd.this);
			}
		});
		Dialog dialog = new Dialog(activity);
		dialog.setContentView(ad);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface d) {
				listener.onAdDismissed();
			}
		});
		dialog.show();
		listener.onAdPresent();
	}
}
