/*
 * Shows the splash animation while preparing app state and then routes the user. On create it
 * loads stored push info, discards it if it belongs to another IMEI, and starts push registration
 * when ids are missing. When the animation starts, an upgrade check runs and its result is stored
 * in Constant.App. When the animation ends, the flow picks the guide, the server-validated
 * auto-login into MainActivity, or the login screen.
 */
package com.garvono.mywanzhuan.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.baidu.android.pushservice.PushManager;
import com.garvono.mywanzhuan.R;
import com.garvono.mywanzhuan.db.DBManager;
import com.garvono.mywanzhuan.entity.Consumer;
import com.garvono.mywanzhuan.entity.Upgrade;
import com.garvono.mywanzhuan.entity.UserInfo;
import com.garvono.mywanzhuan.global.Constant;
import com.garvono.mywanzhuan.helper.SharedPreferencesHelper;
import com.garvono.mywanzhuan.net.params.base.BaseParams;
import com.garvono.mywanzhuan.net.params.other.UpgradeParams;
import com.garvono.mywanzhuan.ui.activity.base.BaseActivity;
import com.garvono.mywanzhuan.utils.Des2;
import com.garvono.mywanzhuan.utils.DeviceInfoUtil;
import com.garvono.mywanzhuan.utils.GsonUtil;
import com.garvono.mywanzhuan.utils.Utils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.HashMap;

public class StartActivity extends BaseActivity {

	private GsonUtil gsonUtil;// 全局序列化工具
	private AsyncHttpClient client;// 全局HTTP
	private Consumer consumer;
	private SharedPreferencesHelper sph;
	private DBManager dbManager;
	/**
	 * Push info read from the database once in initData; it is checked again when the animation
	 * ends without being re-read.
	 */
	private HashMap<String,String> map;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initData();
		initView();
	}

	@Override
	protected void onDestroy() {

		// Releases the preferences helper created in initData.
		sph.close();
		super.onDestroy();
	}

	/**
	 * 初始化数据
	 */
	private void initData() {

		gsonUtil = new GsonUtil();
		client = new AsyncHttpClient();
		sph = new SharedPreferencesHelper(StartActivity.this);
		dbManager = DBManager.getInstance(this);
		map = dbManager.queryPushInfo();
		System.out.println("map size:"+map.size());
		//判断是否是同一设备
		if(map.size()>0){
			
			String imei = DeviceInfoUtil.getInstance().getIMEI();
			if(imei != null && !imei.equals(map.get("imei"))){
				
				dbManager.deletePushInfo();
				map.clear();
			}
		}
		// Push work starts when either user_id or channel_id is absent, including right after the
		// wipe above.
		if (map.get("user_id") == null || map.get("channel_id")==null) {
			
			initPushManager();// 获取百度推送信息
		}
	}

	/**
	 * 初始化视图
	 */
	private void initView() {

		final View view = View
				.inflate(StartActivity.this, R.layout.activity_start, null);

		setContentView(view);
		final Animation animation = AnimationUtils.loadAnimation(this,
				R.anim.alpha);
		view.startAnimation(animation);
		// Navigation waits for the animation to end. The upgrade check starts with the animation,
		// so its result can reach Constant.App in the meantime.
		animation.setAnimationListener(new Animation.AnimationListener() {

			// 动画开始时
			@Override
			public void onAnimationStart(Animation animationStarted) {

				// 初始化级别检查
				checkUpgrade();
			}

			// 一次开机动画重复播放时
			@Override
			public void onAnimationRepeat(Animation animationRepeated) {

			}

			// 动画结束时
			@Override
			public void onAnimationEnd(Animation animationEnded) {

				view.clearAnimation();
				
				// This uses the map from startup, so if it lacked push ids then, startWork is
				// called a second time here.
				if(map.get("user_id") == null || map.get("channel_id")==null) {
					
					initPushManager();// 获取百度推送信息
				}

				// Without an IMEI the activity only shows a toast and stays on the splash screen.
				if (DeviceInfoUtil.getInstance().getIMEI() == null) {
					// 获取IMEI失败（有些平板不支持）
					showLongToast("获取设备号失败(:\n请允许玩赚获取设手机备号");
				} else {

					// 启动
					// 第一次启动
					if (!sph.getBoolean("fristlauncher")) {

						finish();
						openActivity(GuideActivity.class);

					} else {

						// Auto-login first validates the stored token with the server; otherwise
						// the user goes straight to login.
						if (sph.getBoolean("autologin")) {
							// 自动登陆
							getPersonalData();

						} else {

							// 跳转到登陆界面
							openLogin();

						}
					}
				}

			}
		});

	}

	/**
	 * 获取个人信息（网络请求）
	 */
	private void getPersonalData() {

		// This local map shadows the field and holds the saved user row; its token is reused for
		// UserInfo and Constant.User.
		final HashMap<String, String> map = dbManager.queryUser();
		BaseParams bp = new BaseParams();
		bp.setToken(map.get("token"));
		System.out.println("数据库token:" + map.get("token"));
		RequestParams params = new RequestParams();
		params.put("p", Des2.toDESParams(bp));

		AsyncHttpResponseHandler responseHandler = new AsyncHttpResponseHandler() {

			@Override
			public void onStart() {

			}

			@Override
			public void onSuccess(int statusCode, String responseBody) {

				System.out.println(responseBody);
				// A non-200 status does nothing, so the splash screen stays shown.
				if (statusCode == 200) {

					System.out.println("test: " + responseBody);
					consumer = gsonUtil.getData(responseBody, Consumer.class);
					// Result code C_01304 accepts the token, and the player data fills both the
					// UserInfo handed to MainActivity and the global Constant.User. Any other code
					// sends the user to login.
					if (consumer.getResult_code().equals(
							"C_01304")) {

						UserInfo userInfo = new UserInfo();
						userInfo.setAlipay(consumer.getPlayer().getAlipay());
						userInfo.setBalance(consumer.getPlayer().getBalance());
						userInfo.setNickname(consumer.getPlayer()
								.getNickname());
						userInfo.setPhone(consumer.getPlayer().getPhone());
						userInfo.setReferralcode(consumer.getPlayer().getReferralcode());
						userInfo.setQq(consumer.getPlayer().getQq());
						userInfo.setLevel(consumer.getPlayer().getLevel());
						userInfo.setToken(map.get("token"));
						Constant.User.setLevel(consumer.getPlayer().getLevel());
						Constant.User
								.setAlipay(consumer.getPlayer().getAlipay());
						Constant.User.setPhone(consumer.getPlayer()
								.getPhone());
						Constant.User.setQq(consumer.getPlayer().getQq());
						Constant.User.setToken(map.get("token"));
						Constant.User.setReferralcode(consumer.getPlayer().getReferralcode());
						// 授权过的直接进主界面
						Bundle bundle = new Bundle();
						bundle.putParcelable("userinfo", userInfo);
						// Push info is re-read from the database here; unless both ids exist, the
						// user is sent to login instead of the main screen.
						HashMap<String,String> map = dbManager.queryPushInfo();
						if(map.get("user_id") == null || map.get("channel_id")==null) {
							openLogin();
						}else {
							
							openActivity(MainActivity.class, bundle);
							finish();
						}
						
					} else {

						showShortToast("请重新登陆");
						openLogin();
					}

				}
			}

			@Override
			public void onFailure(Throwable error, String content) {

				// Any network failure falls back to the login screen.
				openLogin();
			}
		};

		client.post("http://api.app.example/User/get_userinfo", params, responseHandler);
	}

	/**
	 * 检查升级
	 */
	private void checkUpgrade() {

		UpgradeParams up = new UpgradeParams();
		up.setVersion(DeviceInfoUtil.getInstance(this)
				.getVersionName());
		RequestParams params = new RequestParams();
		params.put("p", Des2.toDESParams(up));

		AsyncHttpResponseHandler responseHandler = new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(String responseBody) {

				System.out.println("upgrade:" + responseBody);
				Upgrade info = gsonUtil.getData(responseBody, Upgrade.class);
				// Only C_01108 records the download address, log text and upgrade flag in
				// Constant.App; other codes leave them as they were.
				if (info.getResult_code().equals(
						"C_01108")) {

					Constant.App.setAddress(info.getDownload());
					Constant.App.setAllowUpgrade(true);
					Constant.App.setLOG(info.getLog());
				}

				super.onSuccess(responseBody);
			}

			@Override
			public void onFailure(Throwable error, String content) {

				showShortToast("网络异常");
				super.onFailure(error, content);
			}
		};

		client.post("http://api.app.example/Version/auto_check_update", params, responseHandler);
	}

	private void openLogin() {
		// 跳转到登陆界面
		openActivity(LoginActivity.class);
		// Finishing after opening login keeps back navigation from returning to the splash screen.
		finish();
	}

	/**
	 * 百度推送
	 */
	private void initPushManager() {
		
		System.out.println("获取百度推送信息！");
		// 利用API KEY 来初始化Push
		PushManager.startWork(getApplicationContext(),
				0,
				Utils.getMetaValue(getApplicationContext(), "api_key"));
	}
}
