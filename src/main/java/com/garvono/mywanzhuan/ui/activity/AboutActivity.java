/*
 * About screen that shows the app version, closes on the back image, and from the follow row asks
 * Sina Weibo through ShareSDK to follow a fixed account. ShareSDK is initialized in onCreate and
 * stopped in onDestroy. The follow result arrives on a listener, which passes it to a Handler as
 * an OK or FAIL message that shows a toast.
 */
package com.garvono.mywanzhuan.ui.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;

import com.garvono.mywanzhuan.R;
import com.garvono.mywanzhuan.ui.activity.base.BaseActivity;
import com.garvono.mywanzhuan.utils.DeviceInfoUtil;

import java.util.HashMap;

public class AboutActivity extends BaseActivity{
	
	private DeviceInfoUtil appInfo ;
	
	private static final int OK = 1 ;
	private static final int FAIL = 2 ;
	
	private TextView versionName_txt ;
	private ImageView back_img ;
	private LinearLayout follow_layout ;

	/**
	 * The Handler is created with the activity on the main thread, so toasts posted from the share
	 * listener run on that thread.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case OK:
				showShortToast("关注成功");
				break;
			case FAIL:
				showShortToast("关注失败");
				break;
			default:
				break;
			}
		};
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_wanzhuan);
		ShareSDK.initSDK(this);
		// initData must run before initView, which reads the version name from appInfo; ShareSDK
		// must be initialized before followMe gets the platform.
		initData();
		initView();
		initListener();
	}
	@Override
	protected void onDestroy() {
		ShareSDK.stopSDK(this);
		super.onDestroy();
	}
	
	private void initData(){
		appInfo = DeviceInfoUtil.getInstance(this) ;
	}
	private void initView() {
		versionName_txt = (TextView) findViewById(R.id.about_versionName);
		back_img = (ImageView) findViewById(R.id.about_back_img);
		follow_layout = (LinearLayout) findViewById(R.id.about_follow_layout);
		
		versionName_txt.setText(appInfo.getVersionName());
	}
	private void initListener() {
		back_img.setOnClickListener(this);
		follow_layout.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.about_back_img:
			finish();
			break;
		case R.id.about_follow_layout:
			followMe();
			break;
		default:
			break;
		}
	}
	/**
	 * 关注我们
	 */
	private void followMe(){
		Platform weibo = ShareSDK.getPlatform(this, SinaWeibo.NAME);
		weibo.setPlatformActionListener(new PlatformActionListener() {
			@Override
			public void onError(Platform arg0, int arg1, Throwable arg2) {
				handler.sendEmptyMessage(FAIL);
			}
			@Override
			public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
				handler.sendEmptyMessage(OK);
			}
			// Cancelling the follow gives no feedback.
			@Override
			public void onCancel(Platform arg0, int arg1) {
				
			}
		});
		// The follow request runs asynchronously; its outcome reaches only the listener set above.
		weibo.followFriend("example_account");
	}
	

}
