/*
 * Shows private chat messages as a list in which each message uses a left or right bubble layout.
 * The side is chosen by comparing the sender id with the logged-in user's id in
 * PublicDataTool.userForm. Tapping a sender's avatar opens that sender's friend detail screen.
 */
package com.talriza.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talriza.R;
import com.talriza.activity.friend.FriendDetailActivity;
import com.talriza.bean.PrivateMsgBean;
import com.talriza.utils.PublicDataTool;

import java.util.List;

/**
 * 内聊列表的适配器
 */
public class PrivateMsgListAdapter extends BaseAdapter{
	
	private Context context;
	
	private List<PrivateMsgBean> list;
	
	/**
	 * View type for messages from others; RIGHT marks the current user's own messages.
	 */
	private final int LEFT =1;
	
	private final int RIGHT =2;
	
	public PrivateMsgListAdapter(Context context, List<PrivateMsgBean> list) {
		this.context = context;
		this.list = list;
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}
	
	@Override
	public int getItemViewType(int position) {
		// The sender id must be non-null, because equals is called on it.
		String id =list.get(position).getSendUserId();
		
		// messages sent by the current user are shown on the right
		if(id.equals(PublicDataTool.userForm.getUserid())){
			return RIGHT;
		}else{
			return LEFT;
		}
		
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		// A fresh row is inflated on every call for the position's view type, ignoring
		// convertView. The holder is only a local bundle of lookups and is not cached as a tag.
		Myhold myhold = new Myhold();
		int type = getItemViewType(position);
		switch (type) {
		case LEFT:
			convertView = LayoutInflater.from(context).inflate(
					R.layout.private_list_item_left, null);
			break;
		case RIGHT:
			convertView = LayoutInflater.from(context).inflate(
					R.layout.private_list_item_right, null);
			break;
		}
		
		myhold.iv_head =(ImageButton) convertView.findViewById(R.id.iv_head);
		myhold.tv_time =  (TextView) convertView.findViewById(R.id.tv_time);
		myhold.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
		myhold.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
		myhold.iv_head.setScaleType(ImageView.ScaleType.FIT_CENTER);
		myhold.tv_content.setText(list.get(position).getPrivateMsgInfo());
		myhold.tv_time.setText(list.get(position).getCreateTime());
		myhold.tv_name.setText(list.get(position).getSendUserName());
		// The listener reads the sender id from the list at tap time, using the captured position.
		myhold.iv_head.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(context, FriendDetailActivity.class);
				intent.putExtra("uid", list.get(position).getSendUserId());
				context.startActivity(intent);
			}
		});
		return convertView;
	}
	
	class Myhold{
		
		ImageButton iv_head;
		
		TextView tv_content;
		
		TextView tv_time;
		
		ImageView iv_content;
		
		TextView tv_name;
		
		TextView tv_transpond_count;
		
		TextView tv_comment_count;
		
		RelativeLayout rlt_talk_item;


		
	}
	
	

}
