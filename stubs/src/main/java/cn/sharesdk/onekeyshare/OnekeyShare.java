// Stand-in for ShareSDK's OnekeyShare: keeps what is set; show() has no platform grid and shares
// straight to Sina Weibo, which reports completion to the callback.
package cn.sharesdk.onekeyshare;

import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;

public class OnekeyShare {

	private int notificationIcon;
	private String notificationTitle, title, titleUrl, text, imageUrl, url, comment, site, siteUrl;
	private PlatformActionListener callback;

	/**
	 * Does nothing here; OnekeyShare then authorizes through a web page instead of the platform's
	 * own client app.
	 */
	public void disableSSOWhenAuthorize() {
	}

	/**
	 * Kept but unused here; OnekeyShare posts the share's status as a notification with this icon
	 * and title.
	 */
	public void setNotification(int icon, String title) {
		notificationIcon = icon;
		notificationTitle = title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTitleUrl(String titleUrl) {
		this.titleUrl = titleUrl;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public void setSite(String site) {
		this.site = site;
	}

	public void setSiteUrl(String siteUrl) {
		this.siteUrl = siteUrl;
	}

	public void setCallback(PlatformActionListener callback) {
		this.callback = callback;
	}

	public void show(Context context) {
		Platform.ShareParams sp = new Platform.ShareParams();
		sp.setTitle(title);
		sp.setTitleUrl(titleUrl);
		sp.setText(text);
		sp.setImageUrl(imageUrl);
		sp.setUrl(url);
		sp.setSite(site);
		sp.setSiteUrl(siteUrl);
		Platform platform = ShareSDK.getPlatform(context, SinaWeibo.NAME);
		platform.setPlatformActionListener(callback);
		platform.share(sp);
	}
}
