/*
 * Shows the user's balance and the exchange options the server offers, and opens ChargeActivity
 * for the one the user taps. onCreateView reads the passed UserInfo, shows its balance and
 * requests the exchange types. The response is parsed into cashInfo, and a SHOW_TYPE message makes
 * the handler reveal the matching layouts and build the explanation text. Balance changes arrive
 * as "updatemoney" broadcasts and go through the same handler, which updates both the text and
 * userInfo. A failed request is retried after RETRY_DELAY for as long as the fragment stays added.
 */
package com.garvono.mywanzhuan.ui.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvono.mywanzhuan.R;
import com.garvono.mywanzhuan.entity.UserInfo;
import com.garvono.mywanzhuan.entity.cash.CashInfo;
import com.garvono.mywanzhuan.entity.cash.CashType;
import com.garvono.mywanzhuan.exception.ServerException;
import com.garvono.mywanzhuan.global.Constant;
import com.garvono.mywanzhuan.net.AsyncHttpClientPost;
import com.garvono.mywanzhuan.net.params.base.BaseParams;
import com.garvono.mywanzhuan.ui.activity.ChargeActivity;
import com.garvono.mywanzhuan.ui.fragment.Base.BaseFragment;
import com.garvono.mywanzhuan.utils.Des2;
import com.garvono.mywanzhuan.utils.GsonUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.text.DecimalFormat;
import java.util.List;

/** 
 * 描述：兑换
 */
public class CashFragment extends BaseFragment {
	private static final int UPDATE_MONEY = 100;
	private static final int SHOW_TYPE = 101;
	private static final int RETRY_DELAY = 3000;// 获取兑换类型失败后的重试间隔（毫秒）

	/**
	 * Bundle key under which onClick passes the selected CashType to ChargeActivity.
	 */
	public static final String CASH_TYPE = "cashtype";
	private View fragmentView;
	private TextView money_txt, explain_txt;
	private LinearLayout phone_layout, alipay_layout, qq_layout;
	private CashInfo cashInfo;
	private UserInfo userInfo;
	private GsonUtil gsonUtil;
	/**
	 * Always three decimals with at least one integer digit, e.g. 2.5 is shown as "2.500".
	 */
	private DecimalFormat df = new DecimalFormat("#0.000");

	/**
	 * Hands the broadcast extras to the handler, which reads a float under "totalmoney".
	 */
	private BroadcastReceiver moneyReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Message msg = handler.obtainMessage();
			msg.setData(intent.getExtras());
			msg.what = UPDATE_MONEY;
			handler.sendMessage(msg);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Registered here and unregistered in onDestroy; the two calls must stay paired across
		// these lifecycle callbacks.
		getActivity().registerReceiver(moneyReceiver,
				new IntentFilter("updatemoney"));
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle arg2) {
		fragmentView = inflater.inflate(R.layout.fragment_cash, container,
				false);
		initData();
		initView();
		initListener();
		return fragmentView;
	}

	@Override
	public void onDestroy() {
		getActivity().unregisterReceiver(moneyReceiver);
		super.onDestroy();
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPDATE_MONEY:
				money_txt.setText(df.format(msg.getData().getFloat(
						"totalmoney")) + "元");
				// Keeps userInfo in step with the displayed figure.
				userInfo.setBalance(msg.getData().getFloat("totalmoney"));
				break;
			case SHOW_TYPE:
				// Each type id reveals one layout; ids other than 1 to 3 are ignored, and a layout
				// with no matching type keeps its visibility from the XML.
				List<CashType> types = cashInfo.getTypes();
				for (int i = 0; i < types.size(); i++) {
					switch (types.get(i).getId()) {
					case 1:// 手机充值
						phone_layout.setVisibility(View.VISIBLE);
						break;
					case 2:// Q币充值
						qq_layout.setVisibility(View.VISIBLE);
						break;
					case 3:// 支付宝充值
						alipay_layout.setVisibility(View.VISIBLE);
						break;
					}
				}
				StringBuilder builder = new StringBuilder();
				builder.append(
						"说明：\n\t①申请兑现，做任务24小时内到账，玩游戏2-3内到账；\n\t②兑现时");
				// Minimums are listed as phone, then Alipay, then Q coins, each only if the server
				// sent that type. For example, with only types 1 and 3 the text reads
				// "②兑现时，兑现话费须大于X元，兑现支付宝须大于Y元；".
				if (type(1) != null)
					builder.append("，兑现话费须大于").append(type(1).getLower_value()).append("元");
				if (type(3) != null)
					builder.append("，兑现支付宝须大于").append(type(3).getLower_value()).append("元");
				if (type(2) != null)
					builder.append("，兑现Q币须大于").append(type(2).getLower_value()).append("元");
				builder.append("；\n\t③每个帐号每天只能兑换1次");
				explain_txt.setText(builder.toString());
				break;
			}
		}
	};

	/** 初始化数据 */
	private void initData() {
		gsonUtil = new GsonUtil();
		// Arguments must carry a UserInfo under "userinfo", since initView reads its balance at
		// once.
		userInfo = getArguments().getParcelable("userinfo");
	}

	/** 初始化布局 */
	private void initView() {
		explain_txt = (TextView) fragmentView
				.findViewById(R.id.cash_explain_txt);
		money_txt = (TextView) fragmentView.findViewById(R.id.cash_money_txt);
		money_txt.setText(df.format(userInfo.getBalance()) + "元");
		phone_layout = (LinearLayout) fragmentView
				.findViewById(R.id.cash_phone_layout);
		alipay_layout = (LinearLayout) fragmentView
				.findViewById(R.id.cash_alipay_layout);
		qq_layout = (LinearLayout) fragmentView
				.findViewById(R.id.cash_qq_layout);
		// Requested only after the layouts are found, because SHOW_TYPE changes their visibility.
		getChargeType();
	}

	/** 初始化监听 */
	private void initListener() {
		phone_layout.setOnClickListener(this);
		qq_layout.setOnClickListener(this);
		alipay_layout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The ids passed here match the SHOW_TYPE switch: 1 is phone, 2 is Q coins, 3 is Alipay.
		Bundle b = new Bundle();
		switch (v.getId()) {
		case R.id.cash_phone_layout:
			b.putParcelable(CASH_TYPE, type(1));
			openActivity(ChargeActivity.class, b);
			break;
		case R.id.cash_alipay_layout:
			b.putParcelable(CASH_TYPE, type(3));
			openActivity(ChargeActivity.class, b);
			break;
		case R.id.cash_qq_layout:
			b.putParcelable(CASH_TYPE, type(2));
			openActivity(ChargeActivity.class, b);
			break;
		}
		super.onClick(v);
	}

	/** 编号为id的兑换类型，服务器没有给时为null */
	private CashType type(int id) {
		// Returns the first type with this id and reads cashInfo, so it depends on a parsed
		// response.
		for (CashType type : cashInfo.getTypes()) {
			if (type.getId() == id) {
				return type;
			}
		}
		return null;
	}

	/** 获取兑换类型失败后隔几秒重试，界面已关闭时不再请求 */
	private Runnable retry = new Runnable() {
		@Override
		public void run() {
			if (isAdded()) {
				getChargeType();
			}
		}
	};

	/** 获取兑换类型，失败时重试 */
	private void getChargeType() {

		// The token goes in BaseParams and is sent Des2-encoded as the single "p" form field.
		BaseParams bp = new BaseParams();
		bp.setToken(Constant.User.getToken());
		RequestParams params = new RequestParams();
		params.put("p", Des2.toDESParams(bp));

		AsyncHttpClientPost.post("http://api.appserver.example/Exchange/exchange_type", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String json) {
						System.out.println("getChargeList:" + json);

						cashInfo = gsonUtil.getData(json, CashInfo.class);
						// When userException returns true, it deals with the response itself, and
						// nothing is shown or retried here.
						if (!ServerException.getInstance().userException(
								cashInfo, getActivity())) {
							if (cashInfo != null) {
								// Types are shown only for this exact result code; any other code
								// leaves the layouts unchanged and schedules no retry.
								if (cashInfo.getResult_code().equals(
										"C_01309")) {
									handler.sendEmptyMessage(SHOW_TYPE);
								}
							} else {
								// A response that Gson could not turn into a CashInfo is retried
								// like a network failure.
								handler.postDelayed(retry, RETRY_DELAY);
							}
							super.onSuccess(json);
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						// Retries every RETRY_DELAY ms for as long as requests keep failing and
						// the fragment stays added.
						handler.postDelayed(retry, RETRY_DELAY);
					}
				});
	}
}
