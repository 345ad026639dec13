// Stand-in for Baidu's AdViewListener: the banner and video ad callbacks.
package com.baidu.mobads;

import org.json.JSONObject;

public interface AdViewListener {

	void onAdSwitch();

	void onAdShow(JSONObject info);

	void onAdReady(AdView adView);

	void onAdFailed(String reason);

	void onAdClick(JSONObject info);

	void onVideoStart();

	void onVideoFinish();

	void onVideoError();

	void onVideoClickAd();

	void onVideoClickReplay();

	void onVideoClickClose();
}
