/*
 * Wraps the ShareSDK one-key share dialog. The constructor initializes the SDK with the given
 * context. showShare fills the dialog with a fixed title, text, image and links, plus the current
 * user's referral code. stopShare releases the SDK. Construct the helper before calling showShare,
 * and call stopShare when sharing is done.
 */
package com.garvono.mywanzhuan.helper;

import android.content.Context;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.garvono.mywanzhuan.R;
import com.garvono.mywanzhuan.global.Constant;

import java.util.HashMap;

public class ShareSDKHelper {

	private Context context ;
	
	public ShareSDKHelper(Context context){
		this.context = context ;
		ShareSDK.initSDK(context);
	}
	
	public void stopShare(){
		ShareSDK.stopSDK(context);
	}
	
	public void showShare(String adUrl) {
		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize(); 
		// The share progress notification uses the app logo as its icon and the app name string as
		// its title.
		oks.setNotification(R.drawable.logo, context.getString(R.string.app_name));
		// title标题
		oks.setTitle("玩赚：今天您赚钱了吗");
		// titleUrl跳转链接
		oks.setTitleUrl("http://www.sharehost.example");
		// text是分享文本
		oks.setText("无聊的时候玩游戏打发时间还能赚钱，哈哈~哈哈。赚的钱至少能充上话费Q币哦，赶紧戳一戳下载吧：http://www.sharehost.example 推荐码："+Constant.User.getReferralcode());
		// imageUrl 分享网络图片
		oks.setImageUrl("http://sharehost.example/Public/home/img/app.png");
		// url链接
		oks.setUrl("http://www.sharehost.example");
		// comment是对分享内容的评论
		oks.setComment("无聊的时候玩游戏打发时间还能赚钱，哈哈~哈哈。赚的钱至少能充上话费Q币哦，赶紧戳一戳下载吧：http://www.sharehost.example");
		// site是分享此内容的网站名称
		oks.setSite("http://www.sharehost.example");
		// siteUrl是分享此内容的网站地址
		oks.setSiteUrl("http://www.sharehost.example");
		// Only a completed share gives feedback, as a short toast; errors and cancellations are
		// ignored silently.
		oks.setCallback(new PlatformActionListener() {
			public void onError(Platform arg0, int arg1, Throwable arg2) {
			}

			public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
				Toast.makeText(context, "分享成功", Toast.LENGTH_SHORT).show();
			}

			public void onCancel(Platform arg0, int arg1) {
			}
		});
		// 启动分享GUI
		oks.show(context);
	}

}
