// Stand-in for Youmi's SpotManager (spot/popup ads): nothing to preload; showSpotAds opens a
// plain dialog reading "广告" (onShowSuccess), and closing it calls onSpotClosed.
package net.youmi.android.spot;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.TextView;

public class SpotManager {

	private static final SpotManager instance = new SpotManager();

	public static SpotManager getInstance(Context context) {
		return instance;
	}

	public void loadSpotAds() {
	}

	public void showSpotAds(Context context, final SpotDialogListener listener) {
		TextView ad = new TextView(context);
		ad.setText("广告");
		ad.setPadding(80, 80, 80, 80);
		Dialog dialog = new Dialog(context);
		dialog.setContentView(ad);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface d) {
				listener.onSpotClosed();
			}
		});
		dialog.show();
		listener.onShowSuccess();
	}

	public void unregisterSceenReceiver() {
	}
}
