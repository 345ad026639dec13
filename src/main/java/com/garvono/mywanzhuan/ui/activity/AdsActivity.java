/*
 * Shows one of three reward-ad screens, picked by the "ads_mode" extra: mode 1 shows an
 * interstitial when the open button is pressed, mode 2 embeds a banner that earns on every show,
 * and mode 3 shows a spot popup that earns when it is closed. Each earning event sends the
 * PushType id through ClearMoneyHelper.pushClear. Its onMoneyClear callback updates the progress,
 * computes the next allowed start time and broadcasts the updated PushType under
 * "update_ads_type". Outside mode 2 it also starts a polling thread that re-enables the open
 * button once that time passes. onCreate must run initData before initView, because the views read
 * mode and pushType, and initSdk last, because display mode needs content_layout.
 */
package com.garvono.mywanzhuan.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.mobads.AdView;
import com.baidu.mobads.AdViewListener;
import com.baidu.mobads.InterstitialAd;
import com.baidu.mobads.InterstitialAdListener;
import com.garvono.mywanzhuan.R;
import com.garvono.mywanzhuan.entity.PushType;
import com.garvono.mywanzhuan.helper.ClearMoneyHelper;
import com.garvono.mywanzhuan.service.FreshTaskService;
import com.garvono.mywanzhuan.ui.activity.base.BaseActivity;
import com.garvono.mywanzhuan.utils.TimeTurner;

import net.youmi.android.spot.SpotDialogListener;
import net.youmi.android.spot.SpotManager;

import org.json.JSONObject;

public class AdsActivity extends BaseActivity implements ClearMoneyHelper.ClearMoneyListener {

	private ImageView back_img;
	private Button open_btn;
	private TextView tips_txt;
	private TextView title_txt;
	private ProgressBar pro_bar;
	private TextView pro_txt;
	private LinearLayout content_layout;
	private TextView interval_txt;

	private ClearMoneyHelper clearMoneyHelper;

	/**
	 * 1 is click mode, 2 is display mode and 3 is popup mode; any other value reaches the default
	 * branch in initView, which finishes the activity.
	 */
	private int mode = 0;
	/**
	 * Epoch seconds at which the next start is allowed; onMoneyClear sets it and nextRunnable
	 * polls against it.
	 */
	private long newInterval = 0;

	private InterstitialAd interAd;

	private AdView adView;

	private PushType pushType;

	/**
	 * Shared with the polling thread: nextRunnable sets it on entry and loops while it holds, and
	 * onDestroy clears it so the loop ends.
	 */
	private boolean timerSwitch = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ads);
		initData();
		initView();
		initListener();
		initSdk();
	}

	@Override
	protected void onDestroy() {
		timerSwitch = false;
		// Only popup mode loaded spot ads, so only popup mode unregisters the SpotManager screen
		// receiver.
		if (mode == 3) {
			SpotManager.getInstance(this).unregisterSceenReceiver();
		}
		super.onDestroy();
	}

	private void initData() {
		clearMoneyHelper = new ClearMoneyHelper(this);
		// A missing extra yields 0, which makes initView show a toast and finish.
		mode = getIntent().getExtras().getInt("ads_mode", 0);
		if (0 != mode) {
			pushType = getIntent().getExtras().getParcelable(
					"ads_type");
		}
	}

	private void initView() {
		back_img = (ImageView) findViewById(R.id.ads_back_img);
		open_btn = (Button) findViewById(R.id.ads_open_btn);
		pro_bar = (ProgressBar) findViewById(R.id.ads_pro);
		pro_txt = (TextView) findViewById(R.id.ads_pro_txt);
		tips_txt = (TextView) findViewById(R.id.ads_tips_txt);
		title_txt = (TextView) findViewById(R.id.ads_title_txt);
		interval_txt = (TextView) findViewById(R.id.ads_interval_txt);
		System.out.println("curr:" + System.currentTimeMillis());
		System.out.println("wait:" + pushType.getIntervald());
		// Both sides are in seconds: with intervald 1000 and a current time of 900 s, the button
		// is disabled and the formatted wait time is shown; from 1000 s on, the start prompt is
		// shown instead.
		if (System.currentTimeMillis() / 1000 >= pushType.getIntervald()) {
			interval_txt.setText("点击开始赚钱吧");
		} else {
			interval_txt.setText("下次开始间隔时间：\n"
					+ TimeTurner.getStrTime(pushType.getIntervald()));
			open_btn.setEnabled(false);
		}
		System.out.println(pushType.getIntervald());

		switch (mode) {
		case 1:// 点击
			title_txt.setText("点击类");
			pro_bar.setVisibility(View.GONE);
			pro_txt.setVisibility(View.GONE);
			tips_txt.setText("规则：\n\n每30分钟点击开始后展现广告，每次点击广告奖励"
					+ pushType.getAward() + "元，点击后关闭广告重新计时。\n\n" + "注意：\n"
					+ "1.有些广告不需要下载，有些广告需要下载\n"
					+ "2.点击后下载的广告，可以不用安装\n" + "3.总之点击就有奖励\n\n" + "Ps：\n"
					+ "1.若广告还没弹出请等待一下，亲！\n"
					+ "2.某手机默认禁止悬浮窗，请开启再点击开始");
			break;

		case 2:
			title_txt.setText("展示类");
			pro_txt.setText(pushType.getCounted() + "%");
			pro_bar.setProgress(pushType.getCounted());
			tips_txt.setText("规则：\n\n每30秒自动增加1%，每100%自动奖励"
					+ pushType.getAward() + "元且清零重来哦。不需要任何操作，很适合挂机。\n\n"
					+ "建议：\n" + "在wifi环境下使用。\n\n" + "Ps：\n"
					+ "1.若广告还没弹出请等待一下，亲！\n" + "2.某手机默认禁止弹窗，请开启再点击开始");
			// The layout is looked up only in display mode, the only mode whose init step adds a
			// banner to it.
			content_layout = (LinearLayout) findViewById(R.id.ads_content_layout);
			// Display mode earns from banner show callbacks, so it has no start button and no
			// countdown text.
			open_btn.setVisibility(View.GONE);
			interval_txt.setVisibility(View.INVISIBLE);
			break;

		case 3:
			title_txt.setText("弹出类");
			pro_txt.setText(pushType.getCounted() + "%");
			pro_bar.setProgress(pushType.getCounted());
			tips_txt.setText("规则：\n\n每10分钟点击开始，当单出广告时关闭即可增加1%，然后进入计时等待下一次开始，每100%自动奖励"
					+ pushType.getAward() + "元且清零重来哦。\n\nPs：\n"
					+ "1.若广告还没弹出请等待一下，亲！\n" + "2.某手机默认禁止弹窗，请开启再点击开始");
			break;

		default:
			showShortToast("加载失败，请重新打开");
			this.finish();
			break;
		}
	}

	private void initListener() {
		back_img.setOnClickListener(this);
		open_btn.setOnClickListener(this);
		clearMoneyHelper.setClearMoneyListener(this);
	}

	private void initSdk() {
		switch (mode) {
		case 1:
			initClickMode();
			break;

		case 2:
			initDisplayMode();
			break;

		case 3:
			initPopupMode();
			break;
		}

	}

	private void initPopupMode() {
		SpotManager.getInstance(this).loadSpotAds(); // 插屏广告预加载
	}

	private void initDisplayMode() {
		adView = new AdView(this);
		adView.setListener(new AdViewListener() {

			@Override
			public void onAdSwitch() {
				System.out.println("ad test：onAdSwitch() is called");
			}

			@Override
			public void onAdShow(JSONObject arg0) {
				// Every banner show reports to the server; the new count arrives through
				// onMoneyClear.
				clearMoneyHelper.pushClear(pushType.getId());
				System.out.println("ad test：onAdShow() is called");
			}

			@Override
			public void onAdReady(AdView arg0) {
				System.out.println("ad test：onAdReady() is called");
			}

			@Override
			public void onAdFailed(String arg0) {
				System.out.println("ad test：onAdFailed() is called");
			}

			@Override
			public void onAdClick(JSONObject arg0) {
				System.out.println("ad test：onAdClick() is called");
			}

			@Override
			public void onVideoStart() {
				System.out.println("ad test：onVideoStart() is called");
			}

			@Override
			public void onVideoFinish() {
				System.out.println("ad test：onVideoFinish() is called");
			}

			@Override
			public void onVideoError() {
				System.out.println("ad test：onVideoError() is called");
			}

			@Override
			public void onVideoClickAd() {
				System.out.println("ad test：onVideoClickAd() is called");
			}

			@Override
			public void onVideoClickReplay() {
				System.out.println("ad test：onVideoClickReplay() is called");
			}

			@Override
			public void onVideoClickClose() {
				System.out.println("ad test：onVideoClickClose() is called");
			}

		});
		content_layout.addView(adView);

	}

	private void initClickMode() {
		interAd = new InterstitialAd(this);
		interAd.setListener(new InterstitialAdListener() {

			@Override
			public void onAdReady() {
				showShortToast("正在加载");
			}

			@Override
			public void onAdPresent() {
				showShortToast("点击广告就可以加钱哦");
			}

			@Override
			public void onAdFailed(String arg0) {
				showShortToast("广告加载失败，请重新点击开始");
			}

			@Override
			public void onAdDismissed() {
				// Reloading after a dismissal lets the next startClick find an ad already loaded.
				interAd.loadAd();
			}

			@Override
			public void onAdClick(InterstitialAd arg0) {
				// In click mode a click on the ad is what earns; the button stays disabled until
				// nextRunnable re-enables it after the new interval.
				clearMoneyHelper.pushClear(pushType.getId()); // 清零
				open_btn.setEnabled(false);
			}
		});

		interAd.loadAd();
	}

	@Override
	public void onClick(View v) {
		// Only the back image and the open button register this listener, so the default branch is
		// the open button, routed by mode; mode 2 hides that button.
		switch (v.getId()) {
		case R.id.ads_back_img:
			this.finish();
			super.onClick(v);
			break;

		default:
			switch (mode) {
			case 1:
				startClick();
				break;
			case 3:
				startPopup();
				break;
			default:
				break;
			}
			super.onClick(v);
			break;
		}
	}

	private void startClick() {
		// If no ad is ready, this press only starts loading, and the user must press again once
		// onAdReady fires.
		if (interAd.isAdReady()) {
			interAd.showAd(this);
		} else {
			interAd.loadAd();
		}
	}

	private void startPopup() {
		SpotManager.getInstance(this).showSpotAds(this,
				new SpotDialogListener() {
					@Override
					public void onShowSuccess() {
						showShortToast("正在加载");
					}

					@Override
					public void onShowFailed() {
					}

					@Override
					public void onSpotClosed() {
						// Closing the popup is what earns in mode 3; it also starts
						// FreshTaskService with FRESH_GAME and fresh_end set before the counter is
						// pushed.
						showShortToast("任务结束");
						Bundle bundle = new Bundle();
						bundle.putInt("fresh_action", FreshTaskService.FRESH_GAME);
						bundle.putBoolean("fresh_end", true);
						openService(FreshTaskService.class, bundle);// 关闭广告，重新刷新时间戳
						clearMoneyHelper.pushClear(pushType.getId()); // 清零
						open_btn.setEnabled(false);
					}
				});
	}

	@Override
	public void onClearFailure() {

	}

	@Override
	public void onMoneyClear(int value) {
		// Next start time is now plus the type's interval: at 1000 s with an interval of 600 this
		// gives 1600.
		newInterval = System.currentTimeMillis() / 1000
				+ pushType.getInterval();
		System.out.println("newInterval:" + newInterval);
		interval_txt.setText("下次开始间隔时间：\n"
				+ TimeTurner.getStrTime(newInterval));
		// Writing the new interval and count into pushType makes the broadcast below carry the
		// current state to its receivers.
		pushType.setIntervald(String.valueOf(newInterval));
		pushType.setCounted(String.valueOf(value));
		pro_bar.setProgress(value);
		pro_txt.setText(value + "%");
		// 发送更新广告数据广播
		Bundle bundle = new Bundle();
		bundle.putParcelable("ads_type", pushType);
		Intent intent = new Intent("update_ads_type");
		intent.putExtras(bundle);
		sendBroadcast(intent);
		// Display mode has no button to re-enable, so it starts no countdown.
		if (mode != 2) {
			new Thread(nextRunnable).start();// 启动下次开始显示的计时
		}
	}

	private Runnable nextRunnable = new Runnable() {
		@Override
		public void run() {
			timerSwitch = true;
			// Polls every 500 ms. When the time is reached, the view changes are posted with
			// runOnUiThread because views may only be touched on the main thread, and then the
			// loop exits.
			while (timerSwitch) {
				// newInterval 以秒为单位
				if (System.currentTimeMillis() / 1000 >= newInterval) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							open_btn.setEnabled(true);
							interval_txt.setText("下次开始间隔时间：\n点击开始赚钱吧");
						}
					});
					break;
				}
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	};

}
