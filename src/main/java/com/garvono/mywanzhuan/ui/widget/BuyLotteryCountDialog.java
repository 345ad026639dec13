/*
 * Dialog for buying lottery draws in steps of five at a given unit price. show sets the price and
 * the count the user already holds, and resets the chosen count to zero. The plus and minus
 * buttons change the count and show the running price. The confirm button sends an exchange
 * request; on success it posts a notification, broadcasts the new balance and reports the new
 * total count to ChangeCountListener.
 */
package com.garvono.mywanzhuan.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garvono.mywanzhuan.R;
import com.garvono.mywanzhuan.entity.money.BaseMoney;
import com.garvono.mywanzhuan.global.Constant;
import com.garvono.mywanzhuan.helper.NotifyHelper;
import com.garvono.mywanzhuan.net.AsyncHttpClientPost;
import com.garvono.mywanzhuan.net.params.other.ChargeParams;
import com.garvono.mywanzhuan.utils.Des2;
import com.garvono.mywanzhuan.utils.GsonUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.text.DecimalFormat;

public class BuyLotteryCountDialog implements View.OnClickListener
{

	private Context context;
	private View v;
	private TextView count_txt, msg_txt;
	private Button sure_btn;
	private ImageButton reduce_imgBtn, add_imgBtn;
	private Dialog dialog;
	private float unit_price;
	private DecimalFormat df;
	/**
	 * count is the number chosen in this dialog; userCount is what the user held before, and the
	 * two are added when success is reported.
	 */
	private int count,userCount;
	private NotifyHelper notifyHelper;
	private ChangeCountListener changeCountListener;

	public static interface ChangeCountListener
	{
		public void onChange(int newCount);
	}

	public BuyLotteryCountDialog(Context context)
	{
		this.context = context;
		this.v = LayoutInflater.from(context).inflate(
				R.layout.dialog_buy_lottery, null);
		this.count_txt = (TextView) v.findViewById(R.id.lottery_count_txt);
		this.sure_btn = (Button) v.findViewById(R.id.lottery_sure_btn);
		this.reduce_imgBtn = (ImageButton) v
				.findViewById(R.id.lottery_reduce_imgBtn);
		this.add_imgBtn = (ImageButton) v.findViewById(R.id.lottery_add_imgBtn);
		this.msg_txt = (TextView) v.findViewById(R.id.lottery_msg_txt);
		this.dialog = new Dialog(context, R.style.loading_dialog);
		dialog.setCancelable(true);
		dialog.setContentView(v, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
		reduce_imgBtn.setOnClickListener(this);
		add_imgBtn.setOnClickListener(this);
		sure_btn.setOnClickListener(this);
		this.notifyHelper = new NotifyHelper(context);
		notifyHelper.setDefaultSound();
		// Formats the price with two decimals, e.g. a unit price of 0.2 times 10 draws gives 2.00.
		df = new DecimalFormat("#0.00");
	}

	public void show(float unit_price,int userCount)
	{
		this.unit_price = unit_price;
		this.userCount = userCount;
		// Every show starts from zero, so an earlier selection never carries over.
		count = 0;
		count_txt.setText(String.valueOf(count));
		msg_txt.setText("1次" + unit_price + "元，5次起兑换");
		dialog.show();
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.lottery_reduce_imgBtn:
			{
				reduce();
				break;
			}
			case R.id.lottery_add_imgBtn:
			{
				add();
				break;
			}
			case R.id.lottery_sure_btn:
			{
				chargeCount();
				break;
			}
		}
	}

	private void add()
	{
		// Draws are bought in blocks of five, so count stays a multiple of five. The price shown
		// is unit_price times count, e.g. 0.5 times 15 gives 7.50.
		count = count + 5;
		count_txt.setText(String.valueOf(count));
		String t = df.format(unit_price * count);
		msg_txt.setText("现在兑换价格:" + t + "元");
	}

	private void reduce()
	{
		// At zero the count is not lowered, which keeps it non-negative, and the hint about the
		// five-draw minimum is shown again.
		if (count == 0)
		{
			msg_txt.setText("1次" + unit_price + "元，5次起兑换");
		} else
		{
			count = count - 5;
			count_txt.setText(String.valueOf(count));
			String t = df.format(unit_price * count);
			msg_txt.setText("现在兑换价格:" + t + "元");
		}
	}

	public void dismiss()
	{
		dialog.dismiss();
	}

	private void chargeCount()
	{
		// The count is read back from the text view, which add and reduce keep equal to count;
		// zero means nothing was chosen.
		if (Integer.parseInt(count_txt.getText().toString()) == 0){
			Toast.makeText(context, "兑换次数不能少于5次", Toast.LENGTH_SHORT).show();
		}
		else
		{
			ChargeParams cp = new ChargeParams();
			cp.setAccount("");
			cp.setToken(Constant.User.getToken());
			// The price sent is the formatted product, so it is rounded to two decimals before the
			// request.
			String t = df.format(unit_price
					* (Integer.parseInt(count_txt.getText().toString())));
			System.out.println("t:" + t);
			cp.setPrice(t);
			// The type id is always 5 and the account is always empty for this request.
			cp.setType_id(String.valueOf(5));
			RequestParams params = new RequestParams();
			params.put("p", Des2.toDESParams(cp));
			AsyncHttpClientPost.post("http://api.example"
					+ "/Exchange/apply_exchange", params,
					new AsyncHttpResponseHandler()
					{
						@Override
						public void onSuccess(String json)
						{
							System.out.println(json);
							GsonUtil gu = new GsonUtil();
							BaseMoney info = gu.getData(json, BaseMoney.class);
							// Only this result code counts as success. Any other code shows the
							// server message and closes the dialog.
							if (info.getResult_code().equals("C_04005"))
							{
								notifyHelper.showNotify("玩赚：您已成功兑换"
										+ Integer.parseInt(count_txt.getText()
												.toString()) + "次",
										"玩赚：您的兑换已成功申请", "您现在的余额为"
												+ info.getBalance());
								System.out.println("info.getMoney() = " + info.getBalance());
								Intent intent = new Intent(
										"updatemoney");
								Bundle bundle = new Bundle();
								bundle.putFloat("totalmoney", info.getBalance());
								intent.putExtras(bundle);
								context.sendBroadcast(intent);
								if(changeCountListener!=null)
									changeCountListener.onChange(Integer.parseInt(count_txt.getText().toString())+userCount);
								dialog.dismiss();
							}
							else
							{
								Toast.makeText(context, info.getMsg(),
										Toast.LENGTH_SHORT).show();
								dialog.dismiss();
								
								super.onSuccess(json);
							}
						}
						@Override
						public void onFailure(Throwable throwable, String error)
						{
							// On a network failure a toast appears and the dialog stays open for
							// another try.
							Toast.makeText(context, "网络异常", Toast.LENGTH_SHORT)
									.show();
							super.onFailure(throwable, error);
						}
						
					});
		}
	}

	public void setChangeCountListener(ChangeCountListener changeCountListener)
	{
		this.changeCountListener = changeCountListener;
	}

	

	
}
