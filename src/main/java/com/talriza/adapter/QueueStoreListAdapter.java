/*
 * Binds the stores held by one QueueStoreListBean to rows of the mainqueue_store_item layout. Each
 * row shows the store's name, a shortened distance and a queue summary for three table sizes.
 * getView first reads the store at the row position and formats its distance. It then resets the
 * small, middle and large table sections to their no-desk state. Finally it walks the store's
 * StoreQueueInforBean list and switches on each section whose table name matches and whose number
 * range is not "暂无".
 */
package com.talriza.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talriza.R;
import com.talriza.bean.QueueStoreListBean;
import com.talriza.bean.StoreQueueInforBean;

import java.util.List;

public class QueueStoreListAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Row source; getCount, getItem and getView all read bean.getStorelist() on each call, so they
	 * always see the same current list.
	 */
	private QueueStoreListBean bean;

	public QueueStoreListAdapter(Context context, QueueStoreListBean bean) {
		this.context = context;
		this.bean = bean;
	}

	@Override
	public int getCount() {
		return bean.getStorelist().size();
	}

	@Override
	public Object getItem(int position) {

		return bean.getStorelist().get(position);
	}

	@Override
	public long getItemId(int position) {

		// The row id is just the position, so an id follows the slot, not the store.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row may still show a previous store's state, which is why every section and
		// text below is reset or overwritten before returning.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.mainqueue_store_item, null);
		}
		RelativeLayout rltXdesk = (RelativeLayout) convertView
				.findViewById(R.id.rlt_xdesk);
		RelativeLayout rltMdesk = (RelativeLayout) convertView
				.findViewById(R.id.rlt_mdesk);
		RelativeLayout rltMaxdesk = (RelativeLayout) convertView
				.findViewById(R.id.rlt_maxdesk);
		LinearLayout llymaxdesk = (LinearLayout) convertView.findViewById(R.id.lly_max_desk);
		LinearLayout llymaxnodesk = (LinearLayout) convertView.findViewById(R.id.lly_max_nodesk);
		LinearLayout llymiddesk = (LinearLayout) convertView.findViewById(R.id.lly_mid_desk);
		LinearLayout llymidnodesk = (LinearLayout) convertView.findViewById(R.id.lly_mid_nodesk);
		LinearLayout millymindesk = (LinearLayout) convertView.findViewById(R.id.lly_min_desk);
		LinearLayout llyminnodesk = (LinearLayout) convertView.findViewById(R.id.lly_min_nodesk);
		
		
		TextView tv_storedistance = (TextView) convertView
				.findViewById(R.id.tv_queue_store_distance);
		TextView tv_storename = (TextView) convertView
				.findViewById(R.id.tv_queue_store_name);
		TextView tv_tvxdesk = (TextView) convertView
				.findViewById(R.id.tv_queue_xdesk);
		TextView tv_tvmdesk = (TextView) convertView
				.findViewById(R.id.tv_queue_mdesk);
		TextView tv_tvmaxdesk = (TextView) convertView
				.findViewById(R.id.tv_queue_maxdesk);
		TextView tv_min_pernum = (TextView) convertView
				.findViewById(R.id.tv_min_pernum);
		TextView tv_middle_pernum = (TextView) convertView
				.findViewById(R.id.tv_middle_pernum);
		TextView tv_max_pernum = (TextView) convertView
				.findViewById(R.id.tv_max_pernum);
		
		
		
		TextView tv_min_nosuppout= (TextView) convertView
				.findViewById(R.id.tv_min_nosuppout);
		TextView tv_mid_nosuppout= (TextView) convertView
				.findViewById(R.id.tv_mid_notsuppout);
		TextView tv_max_nosuppout= (TextView) convertView
				.findViewById(R.id.tv_max_notsuppout);
		
		
		tv_storename.setText(((QueueStoreListBean) bean.getStorelist().get(position)).getStorename());
		String distance;
		distance = ((QueueStoreListBean) bean.getStorelist().get(position)).getDistance();
		// 判断距离
		if (!"null".equals(distance) && distance != null) {
			// Cuts the text to at most two digits after the point: "3.14159" has its point at
			// index 1, so it keeps substring(0, 4) = "3.14"; "12.5" keeps all 4 characters because
			// min(4, 5) is 4. A value with no point is left whole.
			if (distance.indexOf(".") > -1)
				distance = distance.substring(0, Math.min(distance.length(), distance.indexOf(".") + 3));
		} else {
			// Both a null distance and the literal text "null" end here.
			distance = "未知";
		}
		// Only a known distance gets the "Km" suffix; "未知" is shown bare.
		tv_storedistance.setText(distance.equals("未知") ? "未知" : distance+ "Km");
		//排号
		List<StoreQueueInforBean>list = ((QueueStoreListBean) bean.getStorelist().get(position)).getPaiHaoList();
		// Every section starts in its no-desk state with cleared numbers; only table types
		// present in the list are then updated.
		millymindesk.setVisibility(View.GONE);
		llyminnodesk.setVisibility(View.VISIBLE);
		llymiddesk.setVisibility(View.GONE);
		llymidnodesk.setVisibility(View.VISIBLE);
		llymaxdesk.setVisibility(View.GONE);
		llymaxnodesk.setVisibility(View.VISIBLE);
		tv_min_pernum.setText("");
		tv_middle_pernum.setText("");
		tv_max_pernum.setText("");
		tv_tvxdesk.setText("");
		tv_tvmdesk.setText("");
		tv_tvmaxdesk.setText("");
		// Entries are matched by exact table name; a later entry with the same name overwrites an
		// earlier one, and names other than the three below change nothing, so their section stays
		// in the reset no-desk state.
		if(list != null && list.size()>0){
			for (int j = 0; j < list.size(); j++) {
				if(list.get(j).getTableName().equals("小桌")){
					// "暂无" as the number range keeps the section in its no-desk layout; any other
					// value shows the range in parentheses, e.g. "1-2" becomes "(1-2)", plus the
					// wait count beside it.
					if("暂无".equals(list.get(j).getNumberRange())){
						millymindesk.setVisibility(View.GONE);
						llyminnodesk.setVisibility(View.VISIBLE);
					}
					else{
						millymindesk.setVisibility(View.VISIBLE);
						llyminnodesk.setVisibility(View.GONE);
						tv_min_pernum.setText("("+list.get(j).getNumberRange() + ")");
						tv_tvxdesk.setVisibility(View.VISIBLE);
						tv_tvxdesk.setText(list.get(j).getWaitNum());
					}
				}
				else if(list.get(j).getTableName().equals("中桌")){
					if("暂无".equals(list.get(j).getNumberRange())){
						llymiddesk.setVisibility(View.GONE);
						llymidnodesk.setVisibility(View.VISIBLE);
					}
					else{
						llymiddesk.setVisibility(View.VISIBLE);
						llymidnodesk.setVisibility(View.GONE);
						tv_middle_pernum.setText("(" + list.get(j).getNumberRange() + ")");
						tv_tvmdesk.setText(list.get(j).getWaitNum());
						tv_tvmdesk.setVisibility(View.VISIBLE);
					}
				}
				else if(list.get(j).getTableName().equals("大桌")){
					if("暂无".equals(list.get(j).getNumberRange())){
						llymaxdesk.setVisibility(View.GONE);
						llymaxnodesk.setVisibility(View.VISIBLE);
					}
					else{
						llymaxdesk.setVisibility(View.VISIBLE);
						llymaxnodesk.setVisibility(View.GONE);
						tv_max_pernum.setText("(" + list.get(j).getNumberRange() + ")");
						tv_tvmaxdesk.setText(list.get(j).getWaitNum());
						tv_tvmaxdesk.setVisibility(View.VISIBLE);
					}
				}
				
			}
		}
		
		return convertView;
	}

}
