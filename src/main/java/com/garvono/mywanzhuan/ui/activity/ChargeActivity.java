/*
 * Shows an exchange form for one cash type passed in the launching intent, prefills the account
 * field from the current user, checks the entered amount and posts an exchange request. initData
 * must run before initView, because the type read from the CashType picks the picture, title,
 * account value and input mode. commit validates the input locally and only then calls cash. cash
 * DES-encodes the parameters into a single "p" field and posts them asynchronously. On a success
 * result the user gets a notification, the new balance is broadcast, FreshTaskService is asked to
 * refresh and the screen closes.
 */
package com.garvono.mywanzhuan.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvono.mywanzhuan.R;
import com.garvono.mywanzhuan.entity.cash.CashType;
import com.garvono.mywanzhuan.entity.money.BaseMoney;
import com.garvono.mywanzhuan.exception.ServerException;
import com.garvono.mywanzhuan.global.Constant;
import com.garvono.mywanzhuan.helper.NotifyHelper;
import com.garvono.mywanzhuan.net.params.other.ChargeParams;
import com.garvono.mywanzhuan.service.FreshTaskService;
import com.garvono.mywanzhuan.ui.activity.base.BaseActivity;
import com.garvono.mywanzhuan.ui.widget.HintDialog;
import com.garvono.mywanzhuan.ui.widget.LoadingDialog;
import com.garvono.mywanzhuan.utils.Des2;
import com.garvono.mywanzhuan.utils.GsonUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

/**
 * 充值 Activity
 * 
 */
public class ChargeActivity extends BaseActivity {
	private NotifyHelper notifyHelper;
	private AsyncHttpClient client;
	private ImageView back_img;
	private ImageView picture_img;
	private Button sure_btn;
	private EditText charge_content_edt, money_edt;
	private TextView title_txt, type_name_txt;
	/**
	 * Exchange option from the "cashtype" intent extra; its id is copied to type, and its
	 * lower_value is the minimum amount commit accepts.
	 */
	private CashType cashType;
	private int type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_charge);
		initData();
		initView();
		initListener();
		super.onCreate(savedInstanceState);
	}

	private void initData() {
		client = new AsyncHttpClient();
		// The launcher must supply a "cashtype" parcelable extra, since getExtras, the parcelable
		// and getId are all used without null checks.
		cashType = getIntent().getExtras().getParcelable("cashtype");
		type = cashType.getId();
	}

	private void initView() {
		notifyHelper = new NotifyHelper(this);
		back_img = (ImageView) findViewById(R.id.charge_back_img);
		charge_content_edt = (EditText) findViewById(R.id.charge_type_content_edt);
		money_edt = (EditText) findViewById(R.id.charge_money_edt);
		sure_btn = (Button) findViewById(R.id.charge_sure_btn);
		picture_img = (ImageView) findViewById(R.id.charge_picture_img);
		title_txt = (TextView) findViewById(R.id.charge_title_txt);
		type_name_txt = (TextView) findViewById(R.id.charge_type_name_txt);

		// Types 1 and 2 restrict the account field to digits; type 3 keeps the layout's input
		// type, and any other id leaves every view at its layout default.
		switch (type) {
		case 1:
			// 话费
			picture_img.setImageResource(R.drawable.fragment_cash_phone);
			title_txt.setText("兑换话费");
			charge_content_edt.setText(Constant.User.getPhone());
			type_name_txt.setText("手机号码");
			charge_content_edt.setInputType(InputType.TYPE_CLASS_NUMBER);
			break;
		case 2:
			// Q币
			charge_content_edt.setInputType(InputType.TYPE_CLASS_NUMBER);
			picture_img.setImageResource(R.drawable.fragment_cash_qq);
			title_txt.setText("兑换Q币");
			charge_content_edt.setText(Constant.User.getQq());
			type_name_txt.setText("QQ号码");
			break;
		case 3:
			// 支付宝
			picture_img.setImageResource(R.drawable.fragment_cash_zhifubao);
			title_txt.setText("兑换支付宝");
			charge_content_edt.setText(Constant.User.getAlipay());
			type_name_txt.setText("支付宝号");
			break;

		default:
			break;
		}
	}

	private void initListener() {
		back_img.setOnClickListener(this);
		sure_btn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.charge_back_img:
			this.finish();
			break;
		case R.id.charge_sure_btn:
			commit();
			break;

		default:
			break;
		}
		// The base class handler runs after this switch, so it sees every click, including the one
		// that just called finish.
		super.onClick(v);
	}

	public void commit() {
		// An empty account field stops here; the toast names the missing account kind, and an
		// unknown type shows nothing.
		if (charge_content_edt.getText().toString().isEmpty()) {
			switch (type) {
			case 1:// 话费
				showShortToast("没有手机号码");
				break;
			case 2:// Q币
				showShortToast("没有QQ号码");
				break;
			case 3:// 支付宝
				showShortToast("没有支付宝号码");
				break;

			default:
				break;
			}
		} else {
			if (!money_edt.getText().toString().isEmpty()) {
				// Only digits and dots pass this scan, so a minus sign, comma or space clears the
				// field; for example "12a" fails at index 2.
				for (int i = 0; i < money_edt.getText().length(); i++) {
					char ch = money_edt.getText().charAt(i);
					if ((ch >= '0' && ch <= '9') || ch == '.') {
						continue;
					} else {
						money_edt.setText("");
						showShortToast("输入只能为数字");
						return;
					}
				}

				// 只有数字和小数点时仍可能不是合法数字，例如 "." 或 "1.2.3"
				float price;
				try {
					price = Float.valueOf(money_edt.getText().toString());
				} catch (NumberFormatException e) {
					money_edt.setText("");
					showShortToast("输入只能为数字");
					return;
				}
				// Example: with lower_value 10, an input of "9.5" parses to 9.5 and is rejected,
				// while "10" goes on to cash.
				if (price < cashType.getLower_value()) {
					showShortToast("金额不能小于" + cashType.getLower_value() + "元");
					return;
				}
				cash();
			} else {
				showShortToast("金额不能为空");
			}
		}

	}

	/**
	 * 申请提现
	 */
	private void cash() {
		ChargeParams cp = new ChargeParams();
		cp.setAccount(charge_content_edt.getText().toString());
		// The price is sent as the raw text that passed validation, not as the parsed float, so
		// "010" is sent exactly as typed.
		cp.setPrice(money_edt.getText().toString());
		cp.setToken(Constant.User.getToken());
		cp.setType_id(String.valueOf(type));

		RequestParams params = new RequestParams();
		// All request fields travel as one DES-encoded value under the key p, the same pattern the
		// other screens here use.
		params.put("p", Des2.toDESParams(cp));

		AsyncHttpResponseHandler responseHandler = new AsyncHttpResponseHandler() {
			// Each request gets its own loading and hint dialogs, created with the handler and
			// shown or dismissed from its callbacks.
			LoadingDialog loading = new LoadingDialog(ChargeActivity.this,
					"兑换中..");
			HintDialog hintDialog = new HintDialog(ChargeActivity.this, null);

			@Override
			public void onStart() {
				loading.show();
			}

			@Override
			public void onSuccess(int statusCode, String content) {
				loading.dismiss();
				// Only status 200 is parsed; 408 gets a dialog, and any other status gets a toast.
				if (statusCode == 200) {
					System.out.println("兑换金额：" + content);
					GsonUtil gu = new GsonUtil();
					BaseMoney info = gu.getData(content, BaseMoney.class);

					// When userException returns true, the response is left to it and this handler
					// does nothing more.
					if (!ServerException.getInstance().userException(info,
							ChargeActivity.this)) {
						if (info.getResult_code().equals("C_04005")) {
							notifyHelper.setDefaultSound();
							// The notification reads the amount back from money_edt, so it shows
							// the field's text at response time.
							notifyHelper.showNotify("玩赚：您的兑换已成功申请："
									+ money_edt.getText() + "元",
									"玩赚：您的兑换已成功申请", "玩赚将在24小时内为您兑换");
							System.out.println("info.getMoney() = "
									+ info.getBalance());
							// Receivers registered for the "updatemoney" action get the new
							// balance under the key totalmoney.
							Intent intent = new Intent("updatemoney");
							Bundle bundle = new Bundle();
							bundle.putFloat("totalmoney", info.getBalance());
							intent.putExtras(bundle);
							sendBroadcast(intent);

							Bundle bundle1 = new Bundle();
							bundle1.putInt("fresh_action", FreshTaskService.FRESH_CHARGE);
							bundle1.putBoolean("fresh_end", true);
							// FreshTaskService is asked for a FRESH_CHARGE refresh with fresh_end
							// set, and only then does the screen close.
							openService(FreshTaskService.class, bundle1);
							finish();

						} else {
							showShortToast(info.getMsg());
						}
					}

				} else if (statusCode == 408) {
					hintDialog.setMessage("网络超时");
					hintDialog.show();
				} else {
					showShortToast("连接超时");
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				// Every transport failure shows the same generic dialog, and no retry is made.
				hintDialog.setMessage("网络异常？");
				loading.dismiss();
				hintDialog.show();
			}
		};

		client.post("http://api-4.rewards-backend.example/Exchange/apply_exchange", params,
				responseHandler);
	}
}
