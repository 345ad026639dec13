/*
 * Lists earning records in a ListView, reusing the item_record layout from the exchange list with
 * one row per record. Each record's platform name is cut to four characters when it has six or
 * more, then matched against known names to pick an icon, and the same possibly shortened name
 * prefixes the money text. The status view of the layout is hidden on every bind. Row views are
 * recycled through a holder stored in the view tag.
 */
package com.garvono.mywanzhuan.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvono.mywanzhuan.R;
import com.garvono.mywanzhuan.entity.money.TaskRecord;

import java.util.List;

public class TaskRecordAdapter extends BaseAdapter {
	/**
	 * Used to inflate rows and to read the light_grey colour resource.
	 */
	private Context context;
	/**
	 * Must not be null, since getCount and getView use it directly.
	 */
	private List<TaskRecord.Record> records;
	
	private class HolderView {
		ImageView img;
		TextView log;//事件描述 (已舍弃)
		TextView time;
		TextView money;//赚了多少钱
	}

	public TaskRecordAdapter(Context context, List<TaskRecord.Record> records) {
		super();
		this.context = context;
		this.records = records;
	}

	@Override
	public int getCount() {
		return records.size();
	}

	@Override
	public Object getItem(int position) {
		return records.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TaskRecord.Record record = records.get(position);
		HolderView holderView;
		if(convertView == null){
			holderView = new HolderView();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_record, null);
			holderView.img = (ImageView)convertView.findViewById(R.id.item_type_img);
			// The layout's ids are reused under new roles: the price view shows money, the log
			// view shows time, and the state view becomes the hidden log.
			holderView.money = (TextView)convertView.findViewById(R.id.item_price_txt);
			holderView.time = (TextView)convertView.findViewById(R.id.item_log_txt);
			holderView.log = (TextView)convertView.findViewById(R.id.item_state_txt);
			convertView.setTag(holderView);
		}else{
			holderView = (HolderView)convertView.getTag();
		}
		// Hidden on each bind, so a row never shows the status text slot of item_record.
		holderView.log.setVisibility(View.GONE);
		String name = record.getPlatforms();
		// A six-character name keeps its first four characters, while a name of five or fewer
		// stays whole, e.g. a three-character name is matched as is.
		if(name != null && name.length() >=6){
			name = name.substring(0, 4);
		}
		// The icon is picked by exact match on the possibly shortened name (the long downline reward
		// by its full name). An unmatched name gets a plain light-grey background.
		if(null != name){//根据玩赚的类型设置图片背景
			if(name.equals("猜题")){
				holderView.img.setBackgroundResource(R.drawable.record_guess);
			}else if(name.equals("拼图")){
				holderView.img.setBackgroundResource(R.drawable.record_puzzle);
			}else if(name.equals("贝多")){
				holderView.img.setBackgroundResource(R.drawable.record_beiduo);
			}else if(name.equals("答题")){
				holderView.img.setBackgroundResource(R.drawable.record_answer);
			}else if(name.equals("多盟")){
				holderView.img.setBackgroundResource(R.drawable.record_duomeng);
			}else if(name.equals("点乐")){
				holderView.img.setBackgroundResource(R.drawable.record_dianle);
			}else if(name.equals("有米")){
				holderView.img.setBackgroundResource(R.drawable.record_youmi);
			}else if(name.equals("下线提成")){
				holderView.img.setBackgroundResource(R.drawable.record_push);
			}else if(name.equals("每日签到")){
				holderView.img.setBackgroundResource(R.drawable.record_sign);
			}else if(record.getPlatforms().equals("下线第一次提现奖励")){
				holderView.img.setBackgroundResource(R.drawable.record_recommend);
			}else if(name.equals("新手任务")){
				holderView.img.setBackgroundResource(R.drawable.record_fresh);
			}else if(name.equals("万普")){
				holderView.img.setBackgroundResource(R.drawable.record_wanpu);
			}else if(name.equals("米迪")){
				holderView.img.setBackgroundResource(R.drawable.record_midi);
			}else if(name.equals("大转盘")){
				holderView.img.setBackgroundResource(R.drawable.record_dazhuanpan);
			}else if(name.equals("赢告")){
				holderView.img.setBackgroundResource(R.drawable.record_yinggao);
			}else if(name.equals("天马")){
				holderView.img.setBackgroundResource(R.drawable.record_tianma);
			}else if(name.equals("小牛")){
				holderView.img.setBackgroundResource(R.drawable.record_xiaoniu);
			}else if(name.equals("果盟")){
				holderView.img.setBackgroundResource(R.drawable.record_guomeng);
			}else if(name.equals("大头鸟")){
				holderView.img.setBackgroundResource(R.drawable.record_datouniao);
			}else if(name.equals("百灵欧拓")){
				holderView.img.setBackgroundResource(R.drawable.record_bailing);
			}else if(name.equals("指盟")){
				holderView.img.setBackgroundResource(R.drawable.record_zhimeng);
			}else if(name.equals("看广告")){
				holderView.img.setBackgroundResource(R.drawable.record_ads);
			}else{
				// Any name not listed above gets a flat light-grey background in place of an icon.
				holderView.img.setBackgroundColor(context.getResources().getColor(R.color.light_grey));
			}
		}
		holderView.time.setText(record.getAdd_time());
		// The shortened name is what appears here, e.g. "猜题" with money 0.5 gives "猜题获得：0.5元"; a
		// null name is concatenated as the text null.
		holderView.money.setText(name+"获得："+record.getMoney()+"元");
		return convertView;
	}
	
	public List<TaskRecord.Record> getRecords() {
		return records;
	}

	/**
	 * Only the reference is replaced; a refresh needs a separate notifyDataSetChanged call.
	 */
	public void setRecords(List<TaskRecord.Record> records) {
		this.records = records;
	}

}
