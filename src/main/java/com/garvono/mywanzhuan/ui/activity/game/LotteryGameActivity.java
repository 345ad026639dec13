/*
 * Runs a twelve-cell prize wheel: three token-signed POST requests load today's remaining spin
 * count, the per-cell prize amounts and win probabilities, and the payment types. Each successful
 * reply increments loadProgress; when it reaches loadingCount the handler dismisses the loading
 * dialog and builds the views and listeners. Unparsable replies and network failures are retried
 * on the same handler after retryDelay; a reply carrying any other result code dismisses the
 * dialog with the server message, and the wheel is then never built. A tap on the pointer picks a
 * cell by weighted random, spins the disk to it, and hands the cell's amount to ClearMoneyHelper.
 * The pointer is enabled again only when onMoneyClear reports the new count.
 */
package com.garvono.mywanzhuan.ui.activity.game;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextPaint;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TextView;

import com.garvono.mywanzhuan.R;
import com.garvono.mywanzhuan.entity.cash.CashInfo;
import com.garvono.mywanzhuan.entity.cash.CashType;
import com.garvono.mywanzhuan.entity.game4.LotteryCount;
import com.garvono.mywanzhuan.entity.game4.Probability;
import com.garvono.mywanzhuan.entity.game4.ProbabilityUnit;
import com.garvono.mywanzhuan.global.Constant;
import com.garvono.mywanzhuan.helper.ClearMoneyHelper;
import com.garvono.mywanzhuan.net.params.base.BaseParams;
import com.garvono.mywanzhuan.ui.activity.base.BaseActivity;
import com.garvono.mywanzhuan.ui.widget.BuyLotteryCountDialog;
import com.garvono.mywanzhuan.ui.widget.LoadingDialog;
import com.garvono.mywanzhuan.utils.Des2;
import com.garvono.mywanzhuan.utils.GsonUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class LotteryGameActivity extends BaseActivity implements
		ClearMoneyHelper.ClearMoneyListener,
		BuyLotteryCountDialog.ChangeCountListener,
		LoadingDialog.CancelListener {
	private ImageView point_img;// 指针
	private ImageView title_img;// 标题图片
	private Button continue_btn;// 继续玩按钮
	private TextView[] tvs;// 数字标签
	private TableLayout disk_layout;// 转盘布局
	/**
	 * Each cell spans baseAngle/12 = 30 degrees, and its centre is baseAngle/24 = 15 degrees past
	 * its start.
	 */
	private final int baseAngle = 360;// 基准角度：一圈
	private TextView count_txt;
	/**
	 * loadProgress counts successful startup requests, and lotteryCount holds the spins left.
	 */
	private int loadProgress = 0,lotteryCount = 0;
	private GsonUtil gsonUtil;
	private final int loadingCount = 3;
	private final int retryDelay = 3000;// 请求失败后重试的间隔（毫秒）
	private CashInfo cashInfo;
	private List<ProbabilityUnit> pus;
	private AsyncHttpClient client;
	private float unit_price = 0f;
	private BuyLotteryCountDialog buyLotteryCountDialog;
	private LoadingDialog loadingDialog;
	private boolean isCancel = false;
	/**
	 * Values are percent, so the twelve entries are expected to sum to 100; random() scales them
	 * by 10 to match its 1..1000 draw.
	 */
	private float[] rnds;// 各格子的中奖概率（百分比）
	private ClearMoneyHelper clearMoneyHelper;// 清分助手，监听清分结果
	@SuppressLint("HandlerLeak") 
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			loadingDialog.dismiss();
			initView();
			initListener();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set and loading is started before the base class's onCreate runs.
		setContentView(R.layout.activity_lottery);
		initData();
		openTransition(true);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		if (disk_layout != null) {
			disk_layout.clearAnimation();
		}
		if (tvs != null) {
			for (int i = 0; i < tvs.length; i++) {
				tvs[i].clearAnimation();
			}
		}
		ImageLoader.getInstance().stop();
		// Cancels every request tied to this context, including pending ones, so no callback
		// touches views after destruction.
		client.cancelRequests(this, true);
		super.onDestroy();
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		client = new AsyncHttpClient();
		buyLotteryCountDialog = new BuyLotteryCountDialog(this);
		loadingDialog = new LoadingDialog(this, "正在加载");
		loadingDialog.setCancelListener(this);
		loadingDialog.show();
		gsonUtil = new GsonUtil();
		clearMoneyHelper = new ClearMoneyHelper(this);
		clearMoneyHelper.setClearMoneyListener(this);
		/**
		 * 1.获取今天可以抽取的次数 2.获取抽奖对应的概率分布图 3.查询玩游戏所花的费用,用于继续玩的判断
		 */
		getCount();
		// The three requests run concurrently and may finish in any order; each success callback
		// writes its own field before checking the shared counter.
		getProbability();
		getChargeType();
	}

	/**
	 * 初始化View
	 */
	private void initView() {
		title_img = (ImageView) findViewById(R.id.lottery_title_img);
		ImageLoader.getInstance().displayImage(
				"drawable://" + R.drawable.activity_lottery_title, title_img);// 游戏标题图片填充
		continue_btn = (Button) findViewById(R.id.lottery_continue_btn);
		// pus must hold at least twelve entries, because the loop reads pus.get(i) for i 0..11.
		if (pus != null) {
			tvs = new TextView[12];
			rnds = new float[12];
			tvs[0] = (TextView) findViewById(R.id.lottery_t1);
			tvs[1] = (TextView) findViewById(R.id.lottery_t2);
			tvs[2] = (TextView) findViewById(R.id.lottery_t3);
			tvs[3] = (TextView) findViewById(R.id.lottery_t4);
			tvs[4] = (TextView) findViewById(R.id.lottery_t5);
			tvs[5] = (TextView) findViewById(R.id.lottery_t6);
			tvs[6] = (TextView) findViewById(R.id.lottery_t7);
			tvs[7] = (TextView) findViewById(R.id.lottery_t8);
			tvs[8] = (TextView) findViewById(R.id.lottery_t9);
			tvs[9] = (TextView) findViewById(R.id.lottery_t10);
			tvs[10] = (TextView) findViewById(R.id.lottery_t11);
			tvs[11] = (TextView) findViewById(R.id.lottery_t12);
			for (int i = 0; i < tvs.length; i++) {
				TextPaint tp = tvs[i].getPaint();
				tp.setFakeBoldText(true);
				tvs[i].setText(String.valueOf(pus.get(i).getMoney()));
				// Turns label i to the centre of its cell; for example, i = 2 gives 2*30 + 15 = 75
				// degrees.
				RotateAnimation ra = new RotateAnimation(0, i * (baseAngle / 12) + (baseAngle / 24),
						Animation.RELATIVE_TO_SELF, 0.5f,
						Animation.RELATIVE_TO_SELF, 0.5f);
				ra.setFillAfter(true);
				tvs[i].startAnimation(ra);
			}
			disk_layout = (TableLayout) findViewById(R.id.lottery_disk_layout);
			point_img = (ImageView) findViewById(R.id.lottery_point_img);
			for (int i = 0; i < rnds.length; i++) {
				rnds[i] = pus.get(i).getProbability();
				System.out.println(rnds[i]);
			}

			// Types before id 5 hide the button; once id 5 is found the button is shown and the
			// loop stops. With an empty list the layout's default visibility stays.
			for (int i = 0; i < cashInfo.getTypes().size(); i++) {
				CashType cashType = cashInfo.getTypes().get(i);
				if (cashType.getId() == 5) {// 当交易方式为游戏币时，显示该按钮
					continue_btn.setVisibility(View.VISIBLE);
					// A lower value of 10 gives a unit price of 2.0, which the buy dialog
					// receives.
					unit_price = cashType.getLower_value() / 5.0f;// 玩游戏的单价
					break;
				} else {
					continue_btn.setVisibility(View.GONE);
				}
			}
		} else {
			showShortToast("初始化失败");
		}
		count_txt = (TextView) findViewById(R.id.lottery_count_txt);
		// Appends to the text already set in the layout rather than replacing it.
		count_txt.append(String.valueOf(lotteryCount));
	}

	/**
	 * 初始化监听器
	 */
	private void initListener() {
		continue_btn.setOnClickListener(this);
		if (pus != null) {
			// point_img is only looked up when pus was loaded, so it gets a listener only then.
			point_img.setOnClickListener(this);
		}
		buyLotteryCountDialog.setChangeCountListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lottery_point_img:// 指针点击
			// Spinning needs at least one remaining draw; the count is refreshed only by
			// onMoneyClear or onChange.
			if (lotteryCount > 0) {
				setAnimation();
			} else {
				showShortToast("已经没有抽奖次数了,可以通过'继续玩'增加抽奖次数");
			}
			break;
		case R.id.lottery_continue_btn:// 继续玩
			buyLotteryCountDialog.show(unit_price, lotteryCount);
			break;
		}
		// Ids not handled above are then passed on to the base class.
		super.onClick(v);
	}

	/**
	 * 获取当天可以抽取的次数
	 */
	private void getCount() {
		AsyncHttpResponseHandler responseHandler = new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String json) {
				System.out.println("getCount():" + json);
				LotteryCount lc = gsonUtil
						.getData(json, LotteryCount.class);
				if (lc != null) {
					// Only this result code counts as loaded; any other code stops startup and
					// shows the server message.
					if (lc.getResult_code().equals("C_05002")) {// 返回成功码后
						loadProgress++;
						lotteryCount = lc.getCount();
						System.out.println("loadProgress=" + loadProgress);
						if (loadProgress == loadingCount) {
							handler.sendEmptyMessage(0);
						}
					} else {
						loadingDialog.dismiss();
						showShortToast(lc.getMsg());
					}
				} else {
					// A reply that GsonUtil cannot turn into LotteryCount is treated like a
					// network failure and requested again after retryDelay.
					retry("Game/dazhuanpan_today_residue_count", this);
				}
				super.onSuccess(json);
			}

			@Override
			public void onFailure(Throwable error, String content) {
				retry("Game/dazhuanpan_today_residue_count", this);
				super.onFailure(error, content);
			}

		};
		request("Game/dazhuanpan_today_residue_count", responseHandler);
	}

	/**
	 * 获取概率
	 */
	private void getProbability() {
		AsyncHttpResponseHandler responseHandler = new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String json) {
				System.out.println("getProbability():" + json);
				Probability pro = gsonUtil.getData(json, Probability.class);
				if (pro != null) {
					// On success the prize list is kept as the source of both the wheel labels and
					// rnds.
					if (pro.getResult_code().equals("C_01304")) {
						pus = pro.getProbability();
						loadProgress++;
						System.out.println("loadProgress=" + loadProgress);
						if (loadProgress == loadingCount) {
							handler.sendEmptyMessage(0);
						}
					} else {
						loadingDialog.dismiss();
						showShortToast(pro.getMsg());
					}
					super.onSuccess(json);
				} else {
					retry("Game/dazhuanpan_probability", this);
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				retry("Game/dazhuanpan_probability", this);
				super.onFailure(error, content);
			}
		};
		request("Game/dazhuanpan_probability", responseHandler);
	}

	/**
	 * 获取玩游戏的费用设置
	 */
	private void getChargeType() {
		AsyncHttpResponseHandler responseHandler = new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String json) {
				System.out.println("getChargeType():" + json);
				cashInfo = gsonUtil.getData(json, CashInfo.class);
				if (cashInfo != null) {
					// cashInfo is assigned before the code check, so it may hold a failed reply;
					// initView only runs after all three codes succeed.
					if (cashInfo.getResult_code().equals("C_01309")) {
						loadProgress++;
						System.out.println("loadProgress=" + loadProgress);
						if (loadProgress == loadingCount) {
							handler.sendEmptyMessage(0);
						}
					} else {
						loadingDialog.dismiss();
						showShortToast(cashInfo.getMsg());
					}
				} else {
					retry("Exchange/exchange_type", this);
				}
				super.onSuccess(json);
			}

			@Override
			public void onFailure(Throwable error, String content) {
				retry("Exchange/exchange_type", this);
			}
		};
		request("Exchange/exchange_type", responseHandler);
	}

	/**
	 * 网络请求
	 * 
	 * @param url
	 *            地址
	 * @param responseHandler
	 *            响应句柄
	 */
	private void request(String url, AsyncHttpResponseHandler responseHandler) {
		System.out.println(url);
		BaseParams bp = new BaseParams();
		bp.setToken(Constant.User.getToken());
		RequestParams params = new RequestParams();
		// The only request parameter is "p", the DES-encoded BaseParams carrying the current
		// user's token.
		params.put("p", Des2.toDESParams(bp));
		client.post(this, "http://api.example/" + url, params, responseHandler);
	}

	/**
	 * 请求失败后隔几秒再发一次，界面关闭后不再发
	 */
	private void retry(final String url, final AsyncHttpResponseHandler responseHandler) {
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// A pending retry is dropped once the activity is finishing, so no request is sent
				// for a closed screen.
				if (!isFinishing()) {
					request(url, responseHandler);
				}
			}
		}, retryDelay);
	}

	/**
	 * 按各格子的概率随机选出一个0-11之间的下标，对应角度为 index * (baseAngle/12) + (baseAngle/24)
	 * 
	 * @return 抽中的下标，未落入任何区间时为0
	 */
	private int random() {
		// Math.random() is below 1, so winning is an integer from 1 to 1000.
		int winning = (int) (Math.random() * 1000) + 1;// 产生一个在1-1000范围之内的数
		float sum = 0;
		int result = 0;
		float initNum = 0;
		// Chooses the first cell whose running total (percent times 10) reaches winning. With rnds
		// 10 and 20, the totals are 100 and 300, so winning 250 selects index 1.
		for (int i = 0; i < rnds.length; i++) {
			sum += rnds[i] * 10;
			// initNum is never changed before the first match, so this test amounts to winning <=
			// sum; after a match the loop ends.
			if (winning >= initNum && winning <= sum) {
				initNum = rnds[i] * 10 + 1;
				result = i;
				System.out.println("抽中的下标为：" + result + "，抽中的度数为："
						+ (i * (baseAngle / 12) + (baseAngle / 24)) +",几率为："+rnds[i]+"%"
						+ ",随机值为："+winning);
				break;
			}
		}
		// Stays 0 when the probabilities add up to less than winning, so index 0 also covers that
		// remainder.
		return result;
	}

	/**
	 * 设置转盘动画
	 */
	private void setAnimation() {
		disk_layout.clearAnimation();
		final int index = random();
		// The disk turns seven full turns minus (index*30 + 15) degrees, bringing the chosen label
		// back to zero. For example, index 0 gives 2520 + 15 - 30 = 2505 degrees, which is -15
		// modulo 360.
		RotateAnimation rotateAnimation = new RotateAnimation(0, 7 * baseAngle + baseAngle / 24
				- (index + 1) * (baseAngle / 12),
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		rotateAnimation.setDuration(4000);
		// fillAfter keeps the disk at its end angle until the next spin clears it.
		rotateAnimation.setFillAfter(true);
		disk_layout.startAnimation(rotateAnimation);
		rotateAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				// The pointer is disabled for the whole spin and the settlement that follows, so
				// repeated taps cannot start a second draw.
				point_img.setClickable(false);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// The prize amount comes from the cell's label text, which initView filled from
				// pus.
				clearMoneyHelper.getClearingCode(Float.parseFloat(tvs[index]
						.getText().toString()));
			}
		});
	}

	@Override
	public void onMoneyClear(int count) {
		// The settlement result gives the new spin count and makes the pointer tappable again.
		count_txt.setText("可抽奖次数：" + count);
		lotteryCount =count;
		point_img.setClickable(true);
	}

	@Override
	public void onClearFailure() {
		// After a failed settlement the pointer stays disabled, so no further spins are possible
		// on this screen.
		point_img.setClickable(false);
	}

	@Override
	public void onChange(int count) {
		count_txt.setText("可抽奖次数：" + count);
		// Called by the buy dialog after more spins are bought; the pointer state is left
		// unchanged.
		lotteryCount =count;
	}

	@Override
	public void onCancel() {
		if (isCancel) {
			this.finish();
			client.cancelRequests(this, true);
		}
	}
}
