/*
 * Builds a settings screen: a game-music toggle, rows that open other activities, cache clearing,
 * a manual upgrade check, social sharing, copying the referral code, and logout. onCreateView
 * inflates the layout and then runs initData, initView and initListener in that order. The
 * fragment is its own click, checked-change and ShareSDK action listener, so onClick dispatches by
 * view id and share results come back to onComplete, onError and onCancel. ShareSDK and a receiver
 * for the "notify_count" broadcast are set up in onCreate and released in onDestroy, and the
 * notice badge always reads its number from Constant.User.
 */
package com.garvono.mywanzhuan.ui.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.garvono.mywanzhuan.R;
import com.garvono.mywanzhuan.db.DBManager;
import com.garvono.mywanzhuan.entity.Upgrade;
import com.garvono.mywanzhuan.global.Constant;
import com.garvono.mywanzhuan.global.MyApplication;
import com.garvono.mywanzhuan.helper.SharedPreferencesHelper;
import com.garvono.mywanzhuan.net.AsyncHttpClientPost;
import com.garvono.mywanzhuan.net.params.other.UpgradeParams2;
import com.garvono.mywanzhuan.service.FreshTaskService;
import com.garvono.mywanzhuan.ui.activity.AboutActivity;
import com.garvono.mywanzhuan.ui.activity.FAQActivity;
import com.garvono.mywanzhuan.ui.activity.FeedBackActivity;
import com.garvono.mywanzhuan.ui.activity.LoginActivity;
import com.garvono.mywanzhuan.ui.activity.NotifyActivity;
import com.garvono.mywanzhuan.ui.fragment.Base.BaseFragment;
import com.garvono.mywanzhuan.ui.widget.ClearDialog;
import com.garvono.mywanzhuan.ui.widget.DownloadDialog;
import com.garvono.mywanzhuan.ui.widget.HintDialog;
import com.garvono.mywanzhuan.ui.widget.LoadingDialog;
import com.garvono.mywanzhuan.ui.widget.OptionDialog;
import com.garvono.mywanzhuan.utils.Des2;
import com.garvono.mywanzhuan.utils.DeviceInfoUtil;
import com.garvono.mywanzhuan.utils.GsonUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.util.HashMap;

public class MoreFragment extends BaseFragment implements
		PlatformActionListener {

	/**
	 * Root view inflated in onCreateView; every findViewById in initView searches under it.
	 */
	private View fragmentView;
	
	private ToggleButton game_music_tb;//游戏音乐控制
	private LinearLayout about_wanzhuan_layout;//关于玩赚
	private LinearLayout feed_back_layout;//意见反馈
	private LinearLayout clear_cache_layout;//清除缓存
	private LinearLayout share_weibo_layout;//微博分享
	private LinearLayout share_qqzone_layout;//QQ空间分享
	private LinearLayout share_weixin_layout;//微信朋友圈分享
	private LinearLayout upgrade_layout;//手动升级
	private LinearLayout faq_layout;//常见问题
	private LinearLayout notify_layout;//公告
	private SharedPreferencesHelper spHelper;
	private OptionDialog optionDialog;//升级对话框
	
	private DBManager dbManager;
	private Button logout_btn;//退出登录按钮
	
	/**
	 * Holds the last parsed upgrade response. It is set in checkUpgrade's success callback and
	 * read when the update button in initOptionDialog is clicked, so that button uses whatever
	 * response was stored last.
	 */
	private Upgrade info;
	
	private TextView notify_count_txt;
	
	private Button share_copy_btn;//复制推荐码按钮

	/**
	 * The receiver registered here is the one onDestroy unregisters; unregisterReceiver throws
	 * IllegalArgumentException for a receiver that is not registered, so both calls must stay
	 * paired.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {

		//初始化分享SDK
		ShareSDK.initSDK(getActivity());
		
		//注册显示公告数量广播
		getActivity().registerReceiver(broadcastReceiver, new IntentFilter("notify_count"));
		
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void onStart() {
		
		//更新公告数量
		if (Constant.User.getNotifyCount() > 0) {
			// A positive count is shown as its decimal text, while zero or less hides the badge;
			// in this code only the broadcast receiver makes it visible again.
			notify_count_txt.setText(String.valueOf(Constant.User.getNotifyCount()));
		} else {
			notify_count_txt.setVisibility(View.GONE);
		}
		
		super.onStart();
	}
	
	@Override
	public void onDestroy() {

		//销毁分享SDK
		ShareSDK.stopSDK();
		// Releases the helper that initData created for this view.
		spHelper.close();
		
		//销毁公告广播接收器
		getActivity().unregisterReceiver(broadcastReceiver);
		
		super.onDestroy();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		System.out.println("公告数目:" + Constant.User.getNotifyCount());
		
		fragmentView = inflater
				.inflate(R.layout.fragment_more, container, false);

		// initData must come first because initView calls initGameMusic, which reads spHelper;
		// initListener must come after initView because it attaches to the views found there.
		initData();
		initView();
		initListener();

		return fragmentView;
	}
	
	/**
	 * 公告数目广播
	 */
	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		
		// The intent's extras are ignored and the count is re-read from Constant.User, so a sender
		// must update that count before broadcasting.
		@Override
		public void onReceive(Context context, Intent intent) {
			notify_count_txt.setText(String.valueOf(Constant.User
					.getNotifyCount()));
			notify_count_txt.setVisibility(View.VISIBLE);
		}
	};

	/**
	 * DBManager comes from getInstance, while a new SharedPreferencesHelper is made on each view
	 * creation and closed in onDestroy.
	 */
	private void initData() {
		dbManager = DBManager.getInstance(getActivity());
		spHelper = new SharedPreferencesHelper(getActivity());
	}

	private void initView() {
		game_music_tb = (ToggleButton) fragmentView
				.findViewById(R.id.more_music_switch);
		about_wanzhuan_layout = (LinearLayout) fragmentView
				.findViewById(R.id.more_about_wanzhuan_layout);
		feed_back_layout = (LinearLayout) fragmentView
				.findViewById(R.id.more_feed_back_layout);
		upgrade_layout = (LinearLayout) fragmentView
				.findViewById(R.id.more_upgrade_layout);
		clear_cache_layout = (LinearLayout) fragmentView
				.findViewById(R.id.more_clear_cache_layout);
		share_weibo_layout = (LinearLayout) fragmentView
				.findViewById(R.id.more_share_weibo_layout);
		share_qqzone_layout = (LinearLayout) fragmentView
				.findViewById(R.id.more_share_qqzone_layout);
		share_weixin_layout = (LinearLayout) fragmentView
				.findViewById(R.id.more_share_weixin_layout);
		faq_layout = (LinearLayout) fragmentView
				.findViewById(R.id.more_FAQ_layout);
		logout_btn = (Button) fragmentView.findViewById(R.id.more_logout_btn);
		notify_layout = (LinearLayout) fragmentView
				.findViewById(R.id.more_notify_layout);
		notify_count_txt = (TextView) fragmentView
				.findViewById(R.id.more_notify_txt);
		share_copy_btn = (Button) fragmentView
				.findViewById(R.id.more_share_copy_btn);
		// This runs before initListener, so the setChecked calls in initGameMusic do not fire
		// onCheckedChanged and do not rewrite the stored value.
		initGameMusic();
	}

	private void initListener() {
		game_music_tb.setOnCheckedChangeListener(this);

		about_wanzhuan_layout.setOnClickListener(this);
		feed_back_layout.setOnClickListener(this);
		upgrade_layout.setOnClickListener(this);
		clear_cache_layout.setOnClickListener(this);
		share_weibo_layout.setOnClickListener(this);
		share_qqzone_layout.setOnClickListener(this);
		share_weixin_layout.setOnClickListener(this);
		faq_layout.setOnClickListener(this);
		logout_btn.setOnClickListener(this);
		notify_layout.setOnClickListener(this);

		share_copy_btn.setOnClickListener(this);
	}

	/**
	 * 读取音乐控件上次操作状态
	 */
	private void initGameMusic() {
		if (game_music_tb != null) {
			// A stored -1 leaves both the toggle and Constant.GameMusicControl unchanged. A stored
			// 0 turns music off, and any other value turns it on; for example, 1 checks the toggle
			// and opens game music.
			int switchState = spHelper.getInt("key11");
			
			if (switchState != -1) {
				if (switchState == 0) {
					game_music_tb.setChecked(false);
					Constant.GameMusicControl.setOpen(false);
				} else {
					game_music_tb.setChecked(true);
					Constant.GameMusicControl.setOpen(true);
				}
			}
		}
	}

	/**
	 * Saves the choice as 1 or 0 under key11, the key initGameMusic reads on the next view
	 * creation, and copies it into Constant.GameMusicControl for the rest of the app.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			spHelper.putInt("key11", 1);
		} else {
			spHelper.putInt("key11", 0);
		}

		Constant.GameMusicControl.setOpen(isChecked);
		
		super.onCheckedChanged(buttonView, isChecked);
	}

	@Override
	public void onClick(View v) {
		// The base class sees every click first; this switch then maps each registered id to its
		// action, and unknown ids do nothing.
		super.onClick(v);

		switch (v.getId()) {
		case R.id.more_notify_layout:
			// NotifyActivity is opened in NORMAL_NOTIFY mode, passed as a Bundle extra under the
			// NOTIFY_MODE key.
			Bundle bundle = new Bundle();
			bundle.putInt(NotifyActivity.NOTIFY_MODE, NotifyActivity.NORMAL_NOTIFY);
			openActivity(NotifyActivity.class, bundle);
			break;
		case R.id.more_clear_cache_layout:
			clearCache();
			break;
		case R.id.more_feed_back_layout:
			openActivity(FeedBackActivity.class);
			break;
		case R.id.more_upgrade_layout:
			checkUpgrade();
			break;
		case R.id.more_about_wanzhuan_layout:
			openActivity(AboutActivity.class);
			break;
		case R.id.more_FAQ_layout:
			openActivity(FAQActivity.class);
			break;
		case R.id.more_share_copy_btn:
			copyCode();
			break;
		case R.id.more_share_weixin_layout:
			weixinShare();
			break;
		case R.id.more_share_weibo_layout:
			weiboShare();
			break;
		case R.id.more_share_qqzone_layout:
			qqShare();
			break;
		case R.id.more_logout_btn:
			userLogout();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 退出登录 1.删除用户信息数据库 2.取消自动登录 3.注销任务完成的标志位(与服务无关) 4.跳转到登录页
	 * 5.停止服务 6.关闭当前页 7.把公告数量设置为零
	 */
	private void userLogout() {
		// The stored user and the autologin entry are removed before LoginActivity is opened. The
		// task flag and notice count are static state in Constant.User, so they are reset
		// explicitly; otherwise they would carry over to the next login in the same process.
		dbManager.deleteUser();
		spHelper.remove("autologin");

		Constant.User.setTaskStart(false);

		openActivity(LoginActivity.class);
		getActivity().stopService(new Intent(getActivity(), FreshTaskService.class));
		getActivity().finish();
		Constant.User.setNotifyCount(0);
	}

	/**
	 * onError only sends an empty message here, so the dialog is shown on the Looper this Handler
	 * was created with rather than on the thread that delivers the ShareSDK callback.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			HintDialog dialog = new HintDialog(getActivity(),
					"没有安装微信，或微信版本过低");
			dialog.show();

		}

	};

	/**
	 * 更新检测 结果为C_01106(Toast:当前已是最新版本) 结果为C_01107(打开更新对话框)
	 */
	private void checkUpgrade() {

		// The request payload is the installed version name plus the user token, encoded by
		// Des2.toDESParams into the single form field p.
		UpgradeParams2 up = new UpgradeParams2();
		up.setVersion(DeviceInfoUtil.getInstance(getActivity())
				.getVersionName());
		up.setToken(Constant.User.getToken());

		RequestParams params = new RequestParams();
		params.put("p", Des2.toDESParams(up));

		AsyncHttpResponseHandler responseHandler = new AsyncHttpResponseHandler()

		{

			// Both dialogs are created once per checkUpgrade call and shared by its callbacks:
			// onStart shows the loading dialog and every outcome dismisses it.
			LoadingDialog loading = new LoadingDialog(getActivity(), "等一下，亲");
			HintDialog hintDialog = new HintDialog(getActivity(), null);

			@Override
			public void onStart() {
				loading.show();
			}

			@Override
			public void onSuccess(int statusCode, String content) {
				loading.dismiss();

				// Only status 200 parses the body. A 408 shows a timeout hint, and any other
				// status just dismisses the loading dialog.
				if (statusCode == 200) {
					System.out.println("手动更新:" + content);
					GsonUtil gu = new GsonUtil();
					info = gu.getData(content, Upgrade.class);

					// A body that GsonUtil cannot map to Upgrade is passed to onFailure with a
					// null error, which shows the network hint. Result codes other than C_01106
					// and C_01107 show nothing.
					if (info == null) {
						onFailure(null, content);
					} else if (info.getResult_code().equals("C_01106")) {
						showShortToast("当前版本是最新版本");
					} else if (info.getResult_code().equals("C_01107")) {
						// The dialog is rebuilt on every check so its message carries the change
						// log from this response.
						initOptionDialog(info.getLog());
						optionDialog.show();
					}

				}else if(statusCode ==408)
				{
					hintDialog.setMessage("网络超时");
					hintDialog.show();
				}
				
				
			}

			@Override
			public void onFailure(Throwable error, String content) {
				hintDialog.setMessage("网络异常？");
				loading.dismiss();
				hintDialog.show();
			}

		};

		AsyncHttpClientPost
				.post("http://api-4.share-app.example/Version/manual_check_update",
						params,responseHandler);

	}

	/**
	 * A null log gives only the prompt; otherwise the log follows after a blank line. The update
	 * button reads info.getDownload() at click time, not when the dialog is built.
	 */
	private void initOptionDialog(String log) {
		optionDialog = new OptionDialog(getActivity());

		if (log == null) {
			optionDialog.setMsg("检车到新版本，立即更新吗");
		} else {
			optionDialog.setMsg("检车到新版本，立即更新吗" + "\n\n" + log);
		}

		optionDialog.setButtonOne(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				optionDialog.dismiss();
				new DownloadDialog(getActivity(), info.getDownload()).show(
						true);
			}
		}, "更新");

		optionDialog.setButtonTwo(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				optionDialog.dismiss();
			}
		}, "稍后更新");
	}

	/**
	 * 获得本地版本号
	 * 
	 * @param context
	 *            上下文
	 * @return 版本号
	 */
	public static int getLocalVersionCode(Context context) {
		// Looks up this app's own package. The versionCode is returned on success, and -1 when the
		// package cannot be found, so -1 means unknown rather than a real version.
		PackageManager packageManager = context.getPackageManager();
		try {
			PackageInfo packageInfo = packageManager.getPackageInfo(
					context.getPackageName(), 0);
			return packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return -1;
	}

	/**
	 * 清除缓存
	 */

	private void clearCache() {

		// Clearing is offered only while external storage is mounted, and nothing happens if
		// MyApplication.cacheDir is null. ClearDialog receives the directory's direct entries,
		// which listFiles returns as null when the path is not a readable directory.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			File file = MyApplication.cacheDir;

			if (file != null) {
				File[] files = file.listFiles();
				new ClearDialog(getActivity(), files).show();
			}
		} else {
			showShortToast("未检测SD卡");
		}
	}

	/**
	 * 微博分享
	 */
	private void weiboShare() {
		// For Weibo the referral code is appended to the text, along with site and URL fields.
		// qqShare puts the code in the title instead, and weixinShare leaves it out. All three
		// register this fragment as the listener, so results come back to onComplete, onError or
		// onCancel.
		Platform.ShareParams sp = new Platform.ShareParams();
		sp.setTitle("玩赚：今天您赚钱了吗");
		sp.setText("无聊的时候玩游戏打发时间还能赚钱，哈哈~哈哈。赚的钱至少能充上话费Q币哦，赶紧戳一戳下载吧：http://www.share-app.example 推荐码："
				+ Constant.User.getReferralcode() + " @示例应用官博");
		sp.setImageUrl("http://share-app.example/Public/home/img/app.png");
		sp.setTitleUrl("http://www.share-app.example");
		sp.setSite("http://www.share-app.example");
		sp.setSiteUrl("http://www.share-app.example");
		sp.setUrl("http://www.share-app.example");

		Platform weibo = ShareSDK.getPlatform(getActivity(), SinaWeibo.NAME);

		weibo.setPlatformActionListener(this);

		weibo.share(sp);
	}

	/**
	 * QQ空间分享
	 */
	private void qqShare() {
		Platform.ShareParams sp = new Platform.ShareParams();
		sp.setTitle("玩赚：今天您赚钱了吗"  + " 推荐码:" + Constant.User.getReferralcode());
		sp.setText("无聊的时候玩游戏打发时间还能赚钱，哈哈~哈哈。赚的钱至少能充上话费Q币哦，赶紧戳一戳下载吧：http://www.share-app.example");
		sp.setImageUrl("http://share-app.example/Public/home/img/app.png");
		sp.setTitleUrl("http://www.share-app.example");

		Platform qq = ShareSDK.getPlatform(getActivity(), QQ.NAME);

		qq.setPlatformActionListener(this);
		qq.share(sp);
	}

	/**
	 * 微信朋友圈分享
	 */
	private void weixinShare() {
		Platform.ShareParams sp = new Platform.ShareParams();
		sp.setTitle("玩赚：今天您赚钱了吗");
		sp.setText("无聊的时候玩游戏打发时间还能赚钱，哈哈~哈哈。赚的钱至少能充上话费Q币哦，赶紧戳一戳下载吧：http://www.share-app.example");
		sp.setImageUrl("http://share-app.example/Public/home/img/app.png");

		Platform weixin = ShareSDK
				.getPlatform(getActivity(), WechatMoments.NAME);

		weixin.setPlatformActionListener(this);
		weixin.share(sp);
	}

	/**
	 * A cancelled share is ignored without any message.
	 */
	@Override
	public void onCancel(Platform platform, int action) {

	}

	@Override
	public void onComplete(Platform platform, int action,
			HashMap<String, Object> res) {
		// A successful share on any platform shows the toast; only QQ then starts FreshTaskService
		// with the FRESH_SHARE action and fresh_end set to true.
		showShortToast("分享成功");
						
		// QQ分享完成后通知任务服务
		if (platform.getName().equals(QQ.NAME)) {
			Bundle bundle = new Bundle();
			bundle.putInt("fresh_action", FreshTaskService.FRESH_SHARE);
			bundle.putBoolean("fresh_end", true);
			openService(FreshTaskService.class, bundle);
		}
	}

	@Override
	public void onError(Platform platform, int action, Throwable t) {
		// Only WeChat Moments errors are reported, through the handler; Weibo and QQ failures are
		// silent.
		if (platform.getName().equals(WechatMoments.NAME)) {
			handler.sendEmptyMessage(0);
		}
	}

	/**
	 * 复制推荐码
	 */
	private void copyCode() {

		// Puts the referral code on the system clipboard under the label shown and repeats it in a
		// long toast.
		ClipboardManager mClipboardManager = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
		ClipData mClipData = ClipData.newPlainText("推荐码",
				Constant.User.getReferralcode());

		mClipboardManager.setPrimaryClip(mClipData);
		showLongToast("已复制推荐码：" + Constant.User.getReferralcode());

	}
}
