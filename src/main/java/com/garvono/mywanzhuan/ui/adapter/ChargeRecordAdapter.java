/*
 * Binds a list of exchange records to ListView rows inflated from item_record, reusing recycled
 * rows through a holder kept in each row's tag. The list is handed in through setDatas after
 * construction; until then getCount reports zero rows. Each bound row gets an icon chosen by type
 * id plus price, status and time text.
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
import com.garvono.mywanzhuan.entity.Row;

import java.util.List;

/**
 * 功能：兑换记录listview的适配器
**/
public class ChargeRecordAdapter extends BaseAdapter {
	/**
	 * Created once from the constructor's context and reused for every row inflation.
	 */
	private LayoutInflater layoutInflater;
	/**
	 * Null until setDatas is called, which getCount treats as an empty list.
	 */
	private List<Row> datas;
	
	/**
	 * Caches the four child views looked up once per inflated row, so a recycled row is rebound
	 * without calling findViewById again.
	 */
	private class HolderView{
		ImageView type_img;
		TextView price_txt;
		TextView state_txt;
		TextView log_txt;
	}
	
	public ChargeRecordAdapter(Context context){
		layoutInflater = LayoutInflater.from(context);
	}
	@Override
	public int getCount() {
		System.out.println("getCount() is called");
		// A null list counts as empty, so the list asks for no rows before data arrives.
		return datas == null?0:datas.size();
	}

	@Override
	public Object getItem(int position) {
		System.out.println("getItem() is called");
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Row row = datas.get(position);
		HolderView holderView;
		if(convertView == null){
			holderView = new HolderView();
			convertView = layoutInflater.inflate(R.layout.item_record, null);
			holderView.type_img = (ImageView)convertView.findViewById(R.id.item_type_img);
			holderView.price_txt = (TextView)convertView.findViewById(R.id.item_price_txt);
			holderView.state_txt = (TextView)convertView.findViewById(R.id.item_state_txt);
			holderView.log_txt = (TextView)convertView.findViewById(R.id.item_log_txt);
			// The holder is stored in the tag so the else branch can recover it when this row view
			// is recycled.
			convertView.setTag(holderView);
		}else{
			holderView = (HolderView)convertView.getTag();
		}
		//根据type_id 来判断当前兑换记录 的兑换类型
		switch(row.getType_id()){
		// Only type ids 1, 2, 3 and 5 have an icon. Any other id clears the recycled row's icon.
		case 1: holderView.type_img.setImageResource(R.drawable.fragment_cash_phone);break;
		case 2: holderView.type_img.setImageResource(R.drawable.fragment_cash_qq);break;
		case 3: holderView.type_img.setImageResource(R.drawable.fragment_cash_zhifubao);break;
		case 5: holderView.type_img.setImageResource(R.drawable.record_dazhuanpan);break;
		default: holderView.type_img.setImageDrawable(null);break;
		}
		
		// The price is concatenated as returned, so a price of 10 shows as "兑换10元".
		holderView.price_txt.setText("兑换" + row.getPrice() + "元");
		holderView.state_txt.setText(row.getExc_status());
		holderView.log_txt.setText(row.getTime());
		return convertView;
	}
	public List<Row> getDatas() {
		return datas;
	}
	
	/**
	 * Only the reference is stored; this method does not call notifyDataSetChanged, so the caller
	 * has to trigger the refresh.
	 */
	public void setDatas(List<Row> datas) {
		this.datas = datas;
	}

}
