// Stand-in for Youmi's SpotDialogListener: the spot ad dialog callbacks.
package net.youmi.android.spot;

public interface SpotDialogListener {

	void onShowSuccess();

	void onShowFailed();

	void onSpotClosed();
}
