/*
 * Shows a list of notification maps, each read through the keys createTime, noticeInfo,
 * noticeType, disid, mblogid and sendUserId. Each row shows the time and renders the content
 * through FaceUtil. Which buttons are visible depends on noticeType being "1" or "2", or on the
 * content containing 评论. Every button's tag holds its row position, so a click handler reads the
 * row it belongs to at click time. Follow sends a request through HDLload, reply opens
 * PrivateMsgActivity, and reply-comment opens CommentActivity, or the login screen when no one is
 * logged in.
 */
package com.talriza.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.talriza.R;
import com.talriza.activity.talk.CommentActivity;
import com.talriza.activity.talk.PrivateMsgActivity;
import com.talriza.activity.userCenter.LoginOrRegActivity;
import com.talriza.activity.userCenter.NotificationListActivity;
import com.talriza.net.HDLload;
import com.talriza.utils.FaceUtil;
import com.talriza.utils.PublicDataTool;

import java.util.HashMap;
import java.util.List;

/**
 * 通知列表adapter
 *
 */
public class NoticeListAdapter extends BaseAdapter{
	private List<HashMap<String, Object>> notifyList;
	private Context context;
	/**
	 * These are overwritten on each bind with the values of the row bound last. The click handlers
	 * look values up by tag position instead.
	 */
	private String fid="",disid="",mblogid="";
	private FaceUtil faceUtil;
	
	public NoticeListAdapter() {
	}
	
	public NoticeListAdapter(List<HashMap<String, Object>> notifyList,Context context){
		this.notifyList=notifyList;
		this.context=context;
		faceUtil=new FaceUtil(context);
	}

	@Override
	public int getCount() {
		return notifyList.size();
	}

	@Override
	public Object getItem(int position) {
		return notifyList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {//填充item
		Myhold mh;
		// A holder is created only when a row is first inflated; recycled rows reuse the holder
		// stored in their tag.
		if (convertView==null) {
			mh=new Myhold();
			convertView=LayoutInflater.from(context).inflate(R.layout.notification_list_item, null);
			
			mh.tv_notify_content=(TextView)convertView.findViewById(R.id.tv_notify_content);
			mh.tv_notify_time=(TextView)convertView.findViewById(R.id.tv_notify_time);
			mh.btn_focus=(Button)convertView.findViewById(R.id.btn_focus);
			mh.btn_reply=(Button)convertView.findViewById(R.id.btn_reply);
			mh.btn_reply_comment=(Button)convertView.findViewById(R.id.btn_reply_comment);
			
			convertView.setTag(mh);
		}else{
			mh=(Myhold)convertView.getTag();
		}
		

		mh.tv_notify_time.setText((String) notifyList.get(position).get("createTime"));
		if (!TextUtils.isEmpty((String) notifyList.get(position).get("noticeInfo"))) {
			// The text is cleared first, and then FaceUtil writes the rendered content into it.
			mh.tv_notify_content.setText("");
			faceUtil.mBlogFace((String) notifyList.get(position).get("noticeInfo"), mh.tv_notify_content);
		}

		//将内容设置为对应的tag，方便在按钮事件中进行获取
		mh.btn_focus.setTag(position);
		// Each bind updates these position tags, so recycled buttons resolve to their current row.
		mh.btn_reply.setTag(position);
		mh.btn_reply_comment.setTag(position);

		disid=(String) notifyList.get(position).get("disid");
		mblogid=(String) notifyList.get(position).get("mblogid");
		fid=(String) notifyList.get(position).get("sendUserId");
		
		// Follow button: type "1" hides it, and type "2" shows it and sets its listener. Any other
		// type whose content mentions 评论 hides it and shows reply-comment. In every other case it
		// keeps whatever state the recycled view had.
		if (!TextUtils.isEmpty((String) notifyList.get(position).get("noticeType"))
				&& ((String) notifyList.get(position).get("noticeType")).equals("1")) {
			mh.btn_focus.setVisibility(View.GONE);
		}else if (!TextUtils.isEmpty((String) notifyList.get(position).get("noticeType"))
				&& ((String) notifyList.get(position).get("noticeType")).equals("2")) {
			mh.btn_focus.setVisibility(View.VISIBLE);
			// The static fid is set when the button is tapped, from the row held in its tag.
			mh.btn_focus.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {//加关注请求
					int pos=(Integer) v.getTag();//通过tag获取值
					NotificationListActivity.fid=(String) notifyList.get(pos).get("sendUserId");
					// Both casts need the adapter's context to be a NotificationListActivity;
					// otherwise a ClassCastException is thrown on click.
					HDLload.getInstance((NotificationListActivity)context).load((NotificationListActivity)context, true, 2);
				}
			});
		}else if (!TextUtils.isEmpty((String) notifyList.get(position).get("noticeInfo"))
				&&((String) notifyList.get(position).get("noticeInfo")).contains("评论")) {
			mh.btn_focus.setVisibility(View.GONE);
			mh.btn_reply_comment.setVisibility(View.VISIBLE);
			mh.btn_reply.setVisibility(View.GONE);
		}
		
		// Reply buttons: type "2" hides both. The 评论 check comes before the type "1" check, so a
		// type "1" notice whose content contains 评论 shows reply-comment rather than reply.
		if (!TextUtils.isEmpty((String) notifyList.get(position).get("noticeType"))
				&& ((String) notifyList.get(position).get("noticeType")).equals("2")) {//页面按钮变化

			mh.btn_reply.setVisibility(View.GONE);
			mh.btn_reply_comment.setVisibility(View.GONE);
		} else if (!TextUtils.isEmpty((String) notifyList.get(position).get("noticeInfo"))
				&& ((String) notifyList.get(position).get("noticeInfo")).contains("评论")) {
			mh.btn_reply_comment.setVisibility(View.VISIBLE);
			mh.btn_reply.setVisibility(View.GONE);
		} else if (!TextUtils.isEmpty((String) notifyList.get(position).get("noticeType"))
				&& ((String) notifyList.get(position).get("noticeType")).equals("1")) {//私信通知
			mh.btn_reply.setVisibility(View.VISIBLE);
			mh.btn_reply_comment.setVisibility(View.GONE);
		}
		
		// A final copy that the anonymous listeners below can capture.
		final Myhold myhold=mh;
		//跳转到私信页面
		mh.btn_reply.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(context,PrivateMsgActivity.class);
				int pos=(Integer) myhold.btn_reply.getTag();
				intent.putExtra("sendUserId", (String) notifyList.get(pos).get("sendUserId"));
				context.startActivity(intent);
			}
		});
		
		//跳转回复评论页面
		mh.btn_reply_comment.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				//如果没有登录，跳转到登录界面
				if (!PublicDataTool.hasLogin) {
					intent.setClass(context, LoginOrRegActivity.class);
					context.startActivity(intent);
				} else {
					int pos=(Integer) myhold.btn_reply_comment.getTag();
					intent.setClass(context, CommentActivity.class);
					intent.putExtra("mblogid", (String) notifyList.get(pos).get("mblogid"));
					intent.putExtra("dis_entity_id", (String) notifyList.get(pos).get("disid"));
					// The commented-on user id comes from the activity's static uid, not from the
					// row's map.
					intent.putExtra("comment_entity_id", NotificationListActivity.uid);//被评论人的id
					intent.putExtra("reply", true);
					
					context.startActivity(intent);
				}
			}
		});
		
		return convertView;
	}


	/**
	 * Caches the row's views so that findViewById runs only when the row is inflated.
	 */
	static class Myhold{
		TextView tv_notify_content,tv_notify_time;
		Button btn_focus,btn_reply,btn_reply_comment;
	}
}
