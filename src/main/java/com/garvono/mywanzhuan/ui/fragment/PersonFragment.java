/*
 * Shows the signed-in user's nickname and balance and sends taps on its rows to the charge record,
 * task record, ranking, profile and password activities. The starting values come from the
 * UserInfo parcelable passed under the "userinfo" argument, so the fragment must be created with
 * that argument. Later changes arrive as "updatenickname" and "updatemoney" broadcasts, registered
 * in onCreate and unregistered in onDestroy. Each receiver forwards the intent extras to one
 * Handler, tagged with what 0 or 1, and the Handler updates the matching TextView.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garvono.mywanzhuan.R;
import com.garvono.mywanzhuan.entity.UserInfo;
import com.garvono.mywanzhuan.ui.activity.ChangePasswordActivity;
import com.garvono.mywanzhuan.ui.activity.ChargeRecordActivity;
import com.garvono.mywanzhuan.ui.activity.PersonalActivity;
import com.garvono.mywanzhuan.ui.activity.RankingActivity;
import com.garvono.mywanzhuan.ui.activity.TaskRecordActivity;
import com.garvono.mywanzhuan.ui.fragment.Base.BaseFragment;

import java.text.DecimalFormat;

public class PersonFragment extends BaseFragment {

	private View fragmentView;
	
	private UserInfo userInfo;
	private TextView nickname_txt;//昵称显示控件
	private TextView money_txt;//余额显示控件
	/**
	 * Formats with at least one integer digit and exactly three decimals; for example, 12.5
	 * becomes 12.500 and 0.0426 rounds to 0.043, before the yuan suffix is added.
	 */
	private DecimalFormat df = new DecimalFormat("#0.000");//转换器
	
	private RelativeLayout personal_data_layout;//个人资料布局
	private RelativeLayout password_change_layout;//修改密码布局
	private RelativeLayout money_layout;//我的收益布局
	private RelativeLayout charge_record_layout;//充值记录布局
	private RelativeLayout ranking_layout;//排行榜布局
	private RelativeLayout task_record_layout;//任务记录布局
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		//注册余额和昵称更改广播
		getActivity().registerReceiver(moneyReceiver, new IntentFilter("updatemoney"));
		getActivity().registerReceiver(personalReceiver,
				new IntentFilter("updatenickname"));
		
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
	
		fragmentView = inflater.inflate(R.layout.fragment_personal, container, false);
	
		initData();
		initView();
		initListener();
		
		return fragmentView;
	}
	
	/**
	 * 更改昵称广播
	 */
	private BroadcastReceiver personalReceiver = new BroadcastReceiver(){

		@Override
		public void onReceive(Context context, Intent intent) {
			
			//更改的昵称通过消息显示
			Message message = handler.obtainMessage();
			// The whole extras Bundle is passed on; handleMessage reads only the nickname key from
			// it for what 0.
			message.setData(intent.getExtras());
			message.what = 0;
			
			//发送昵称更改的信息
			handler.sendMessage(message);
		}
	};
	
	/**
	 * 更改余额广播
	 */
	private BroadcastReceiver moneyReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			
			//更改的余额通过消息显示
			Message message = handler.obtainMessage();
			message.setData(intent.getExtras());
			// Tag 1 selects the balance branch in handleMessage, which reads the totalmoney key
			// from these extras.
			message.what = 1;
			
			//发送余额更改的信息
			handler.sendMessage(message);
		}
	};
	
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			
			switch (msg.what) {
			case 0:
			
				//消息操作逻辑:把消息里的昵称显示到TextView中
				String nickname = msg.getData().getString("nickname");
				nickname_txt.setText(nickname);
				break;
			case 1:
				
				//消息操作逻辑:把消息里的余额显示到TextView中
				float money = msg.getData().getFloat("totalmoney");
				// getFloat returns 0.0 when totalmoney is missing, which would show as 0.000. The
				// new balance is also written into userInfo so the held object matches the screen.
				money_txt.setText(df.format(money) + "元");
				userInfo.setBalance(money);
				break;
				
			default:
				break;
			}
		}
	};

	@Override
	public void onStop() {
	
		super.onStop();
	}
	
	@Override
	public void onDestroy() {
		
		//销毁昵称和余额更改的广播
		getActivity().unregisterReceiver(personalReceiver);
		getActivity().unregisterReceiver(moneyReceiver);
		super.onDestroy();
	}
	
	private void initData() {
		// The arguments must hold a parcelable under userinfo, because initView reads its balance
		// and nickname right away.
		userInfo = getArguments().getParcelable("userinfo");
	}

	private void initView() {
		
		//余额显示
		money_txt = (TextView) fragmentView.findViewById(R.id.personal_money_txt);
		// The initial balance goes through the same df formatter as the broadcast updates, so both
		// show three decimals.
		money_txt.setText(df.format(userInfo.getBalance()) + "元");
		
		//昵称显示
		nickname_txt = (TextView) fragmentView.findViewById(R.id.personal_nickname_txt);
		nickname_txt.setText(userInfo.getNickname());
		
		//个人资料
		personal_data_layout = (RelativeLayout) fragmentView.findViewById(R.id.personal_data_layout);
		//密码更改
		password_change_layout = (RelativeLayout) fragmentView.findViewById(R.id.personal_my_password_change_layout);
		//我的收益
		money_layout = (RelativeLayout) fragmentView.findViewById(R.id.personal_my_earnings_layout);
		//充值记录
		charge_record_layout = (RelativeLayout) fragmentView.findViewById(R.id.personal_chager_record_layout);
		//排行榜
		ranking_layout = (RelativeLayout) fragmentView.findViewById(R.id.personal_ranking_layout);
		//任务记录
		task_record_layout = (RelativeLayout) fragmentView.findViewById(R.id.personal_task_record_layout);
	}
	
	private void initListener() {
		personal_data_layout.setOnClickListener(this);
		password_change_layout.setOnClickListener(this);
		money_layout.setOnClickListener(this);
		charge_record_layout.setOnClickListener(this);
		ranking_layout.setOnClickListener(this);
		task_record_layout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		
		switch (v.getId()) {
		case R.id.personal_chager_record_layout:
			//打开充值记录页面
			openActivity(ChargeRecordActivity.class);
			break;
		case R.id.personal_task_record_layout:
			//打开任务记录页面
			openActivity(TaskRecordActivity.class);
			break;
		case R.id.personal_ranking_layout:
			//打开排行榜页面
			openActivity(RankingActivity.class);
			break;
		case R.id.personal_data_layout:
			//打开个人资料页面
			openActivity(PersonalActivity.class);
			break;
		case R.id.personal_my_password_change_layout:
			//打开修改页面
			openActivity(ChangePasswordActivity.class);
			break;

		default:
			break;
		}
	}
}
