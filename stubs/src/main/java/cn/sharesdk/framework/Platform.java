// Stand-in for ShareSDK's Platform: nothing is sent anywhere; share and followFriend report
// onComplete to the listener on the main thread. lastShare keeps the last share's content, the
// part a real platform would post.
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public class Platform {

	private final String name;
	private PlatformActionListener listener;
	public static ShareParams lastShare;

	Platform(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	public void share(ShareParams sp) {
		lastShare = sp;
		complete(9); // ACTION_SHARE
	}

	/**
	 * The account is ignored here, and only onComplete is ever sent; ShareSDK's followFriend
	 * follows that account and can report onError or onCancel.
	 */
	public void followFriend(String account) {
		complete(6); // ACTION_FOLLOWING_USER
	}

	private void complete(final int action) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onComplete(Platform.this, action, new HashMap<String, Object>());
			}
		});
	}

	/** 分享内容 */
	public static class ShareParams {
		private String title, text, imageUrl, titleUrl, site, siteUrl, url;

		public void setTitle(String title) {
			this.title = title;
		}

		public String getText() {
			return text;
		}

		public void setText(String text) {
			this.text = text;
		}

		public void setImageUrl(String imageUrl) {
			this.imageUrl = imageUrl;
		}

		public void setTitleUrl(String titleUrl) {
			this.titleUrl = titleUrl;
		}

		public void setSite(String site) {
			this.site = site;
		}

		public void setSiteUrl(String siteUrl) {
			this.siteUrl = siteUrl;
		}

		public void setUrl(String url) {
			this.url = url;
		}
	}
}
