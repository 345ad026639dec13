// Stand-in for Baidu's banner AdView: a text view reading "广告". Once attached to a window it
// calls onAdReady then onAdShow, and onAdShow again every 30 s until detached.
package com.baidu.mobads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import org.json.JSONObject;

/**
 * Never calls onAdFailed, onAdClick or onAdSwitch, which Baidu's AdView sends on a failed load, a
 * tap or a new ad.
 */
public class AdView extends TextView {

	private final Handler handler = new Handler(Looper.getMainLooper());
	private AdViewListener listener;

	private final Runnable show = new Runnable() {
		@Override
		public void run() {
			listener.onAdShow(new JSONObject());
			handler.postDelayed(this, 30000);
		}
	};

	public AdView(Context context) {
		super(context);
		setText("广告");
	}

	public void setListener(AdViewListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		listener.onAdReady(this);
		handler.post(show);
	}

	@Override
	protected void onDetachedFromWindow() {
		handler.removeCallbacks(show);
		super.onDetachedFromWindow();
	}
}
