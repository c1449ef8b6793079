package com.talriza.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talriza.R;
import com.talriza.bean.UserQueueInfoListBean;
import com.talriza.utils.StringUtil;

import java.util.List;

/**
 * 主界面排号布局适配器
 */
public class QueueAdapter extends BaseAdapter{
	private Context context;
	private List<UserQueueInfoListBean> list;
	/**
	 * When non-empty, the entry whose id equals sId is left out: the count drops by one and every
	 * later position shifts past it.
	 */
	public String sId = "";
	public QueueAdapter(Context context, List<UserQueueInfoListBean> list){
		this.context = context;
		this.list = list;
	}
	@Override
	public int getCount(){
		Log.e("***********", "getCount");
		
		if(!StringUtil.isNullOrEmpty(sId))
			return list.size() - 1;
		else
			return list.size();
	}

	@Override
	public Object getItem(int position){
		Log.e("***********", "getItem");
		int p = -1;
		if(!StringUtil.isNullOrEmpty(sId)){
			for (int i = 0; i < list.size(); i++) {
				if(sId.equals(list.get(i).getId()))
					p = i;
			}
			// Example: 4 entries with sId matching index 1 give a count of 3, and positions 0, 1,
			// 2 map to entries 0, 2, 3. If several ids match, only the last one is skipped.
			if(position >= p)
				return list.get(position + 1);
		}
		return list.get(position);
	}

	@Override
	public long getItemId(int position){
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent){
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.queue_item, null);
			holder = new ViewHolder();
			holder.tv_date = (TextView) convertView.findViewById(R.id.tv_queue_date);
			holder.tv_storename = (TextView) convertView.findViewById(R.id.tv_store_name);
			holder.tv_desktype = (TextView) convertView.findViewById(R.id.tv_desk_type);
			holder.tv_num = (TextView) convertView.findViewById(R.id.tv_queue_num);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.bean = list.get(position);
		int p = -1;
		// This is the same index mapping as getItem. The two must stay in step or a row shows a
		// different entry than getItem returns.
		if(!StringUtil.isNullOrEmpty(sId)){
			for (int i = 0; i < list.size(); i++) {
				if(sId.equals(list.get(i).getId()))
					p = i;
			}
			if(position >= p)
				holder.bean = list.get(position + 1);
		}
		holder.tv_date.setText(holder.bean.getStartDate());
		holder.tv_storename.setText(holder.bean.getStoreName());
		
		
		String type = "";
		String str = holder.bean.getMarketType();
		// Any market type other than "1" or "2", null included, is shown as 夜市. Table type falls
		// back to 大桌 the same way.
		if("1".equals(str))
			type += "午市";
		else if("2".equals(str))
			type += "晚市";
		else
			type += "夜市";
		str = holder.bean.getTableType();
		if("1".equals(str))
			type += "小桌";
		else if("2".equals(str))
			type += "中桌";
		else
			type += "大桌";
		holder.tv_desktype.setText(type);
		holder.tv_num.setText(holder.bean.getQueueNum());
		Log.e(String.format("***进入适配器一次：%d***", position), "" + holder.bean.getStoreName());
		return convertView;
	}

	public static class ViewHolder {
		public UserQueueInfoListBean bean;
		public TextView tv_date;
		public TextView tv_storename;
		public TextView tv_desktype;
		public TextView tv_num;
	}
	
}
