/*
 * Feeds a fixed help list to an ExpandableListView, with each question as a group and its answers
 * as that group's children. Both arrays are filled in the constructor, and group i's answers are
 * children[i], so the two arrays must keep the same order and length. Row views are plain
 * TextViews built in code instead of inflated, with questions and answers styled differently. A
 * recycled view is cast back to TextView and only its text is replaced.
 */
package com.garvono.mywanzhuan.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvono.mywanzhuan.utils.DensityUtil;

/**
 * 功能：帮助与反馈数据适配器
**/
public class FAQAdapter extends BaseExpandableListAdapter {
	/**
	 * Used to create the TextViews and to convert dp sizes to pixels.
	 */
	private Context context;
	/**
	 * Index i here pairs with row i of children; getChildrenCount indexes children with a group
	 * position.
	 */
	public String[] groups;
	public String[][] children;
	
	public FAQAdapter(Context context){
		this.context = context;
		// Neither init method reads the other's array, so their order does not matter, but both
		// must run before any count or view call.
		initAnswer();
		initQuestion();
	}
	
	@Override
	public int getGroupCount() {
		return groups.length;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Each answer row here holds one string, so every question expands to a single answer.
		return children[groupPosition].length;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groups[groupPosition];
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return children[groupPosition][childPosition];
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		// Positions serve as ids, which only stay stable because the arrays are assigned in the
		// constructor and not reordered afterwards.
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		TextView textView = null;
		if(convertView != null){
			// The cast holds because every view this adapter creates is a TextView.
			textView = (TextView)convertView;
		}else{
			textView = getParentTextView();
		}
		textView.setText(groups[groupPosition]);
		return textView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		TextView textView = null;

		if(convertView != null){
			textView = (TextView)convertView;
		}else{
			textView = getChildTextView();
		}
		textView.setText(children[groupPosition][childPosition]);
		return textView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Answers cannot be selected, so tapping an answer row does nothing.
		return false;
	}
	
	private TextView getParentTextView(){
		TextView textView = new TextView(context);
		textView.setTextSize(9);// 单位为sp
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		int padding = DensityUtil.dpToPx(context, 8);
		// The 40 dp left inset, against 8 dp on the other sides, indents questions further than
		// answers, which use 8 dp on the left.
		int paddingLeft = DensityUtil.dpToPx(context, 40);
		
		textView.setLayoutParams(lp);
		textView.setPadding(paddingLeft, padding, padding, padding);
		return textView;
	}
	
	private TextView getChildTextView(){
		TextView textView = new TextView(context);
		textView.setTextSize(9);// 单位为sp
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		int padding = DensityUtil.dpToPx(context, 8);
		// The larger 20 dp bottom padding separates an answer from the next question.
		int paddingBottom = DensityUtil.dpToPx(context, 20);
		
		textView.setLayoutParams(lp);
		textView.setPadding(padding, padding, padding, paddingBottom);
		// Grey text sets answers apart from questions, which keep the default colour.
		textView.setTextColor(Color.GRAY);
		return textView;
	}
	
	//设置问题列表
	private void initQuestion(){
		// Order must match initAnswer's rows, since group i is answered by children[i].
		groups = new String[]{
				"为什么在玩赚上兑换要收取手续费?",
				"赚的钱可以提现吗？",
				"玩赚会消耗多少手机流量？",
				"玩赚有恶意扣费插件吗？",
				"我可以在一台手机上同时注册多个账号吗？",
				"有更多问题？",
		};
	}
	
	//设置回答列表
	private void initAnswer(){
		children = new String[][]{
				{"我们的兑换使用了第三方支付渠道支付，我们需要向第三方支付提供商支付手续费。"

				},
				{"当然是可以提现的，您可以在玩赚APP中申请提现，我们将通过支付宝向您支付，提现会收取您一定手续费。"

				},
				{"玩赚的游戏主要是通过图片形式展现，每张图片都经过处理，将体积压缩到最小，另外玩赚提供wifi环境下离线下载功能，将游戏图片提前缓存，将您的流量消耗节省到最小，做到赚钱不花钱，绝对是一款赚钱新利器。"

				},
				{"玩赚绝对不含任何恶意扣费插件，不会造成您的潜在损失，是一款干净纯粹的为用户赚钱的App。"

				},
				{"为了保障您的资金安全，我们只允许一个手机号码同时注册一个帐户。 若您更换了手机，您可以在新手机上登录你的玩赚帐户，您已赚取的金额不会有任何损失。"
				
				},
				{"请发送邮件至feedback@mail.example,我们非常期待您的反馈！"
				
				},
		};
	}
}
