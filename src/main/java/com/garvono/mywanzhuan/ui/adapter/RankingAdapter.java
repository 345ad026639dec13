/*
 * Shows a leaderboard in a ListView, one item_ranking row per player with rank, nickname and
 * period money. The list comes through the constructor and can be replaced with setDatas. Row
 * views are recycled through a holder kept in the view tag, and ranks 1 to 3 get a special
 * background on the rank number.
 */
package com.garvono.mywanzhuan.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garvono.mywanzhuan.R;
import com.garvono.mywanzhuan.entity.Ranking;

import java.util.List;

/**
 * 功能：排行榜适配器
**/
public class RankingAdapter extends BaseAdapter {
	/**
	 * Must not be null, since getCount calls size on it directly.
	 */
	private List<Ranking.Players> datas;
	/**
	 * Used to obtain a LayoutInflater each time a new row is inflated.
	 */
	private Context context;
	
	private class HolderView{
		public TextView num_txt;
		public TextView name_txt;
		public TextView money_txt;
	}
	
	
	public RankingAdapter(Context context, List<Ranking.Players> datas) {
		super();
		this.context = context;
		this.datas = datas;
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Ranking.Players player = datas.get(position);
		HolderView holderView;
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.item_ranking, null);
			holderView = new HolderView();
			holderView.num_txt = (TextView)convertView.findViewById(R.id.ranking_num_txt);
			holderView.name_txt = (TextView)convertView.findViewById(R.id.ranking_name_txt);
			holderView.money_txt = (TextView)convertView.findViewById(R.id.ranking_money_txt);
			convertView.setTag(holderView);
		}else{
			holderView = (HolderView)convertView.getTag();
		}
		// The badge follows the rank value carried by the player, not the row position.
		switch(player.getRanking()){
		//设置第一二三名的样式
		case 1: holderView.num_txt.setBackgroundResource(R.drawable.activity_ranking_frist);break;
		case 2: holderView.num_txt.setBackgroundResource(R.drawable.activity_ranking_second);break;
		case 3: holderView.num_txt.setBackgroundResource(R.drawable.activity_ranking_third);break;
		// Resource 0 clears the background, so a recycled row that showed a top-three badge loses
		// it when bound to a rank such as 4.
		default:holderView.num_txt.setBackgroundResource(0);break;
		}
		// The rank is shown as plain text on top of any badge, e.g. rank 2 shows "2" over the
		// second-place background.
		holderView.num_txt.setText(String.valueOf(player.getRanking()));
		holderView.name_txt.setText(player.getNickname());
		holderView.money_txt.setText(String.valueOf(player.getPeriod_money()));
		return convertView;
	}
	/**
	 * The new list is only stored; the caller must call notifyDataSetChanged for the list to
	 * redraw.
	 */
	public void setDatas(List<Ranking.Players> datas) {
		this.datas = datas;
	}

}
