/*
 * Lists help questions whose answers expand and collapse in place, keeping the open state in each
 * HelpInfo's flag so recycled rows redraw correctly. Tapping a question flips that flag and
 * updates the row directly. The first row works differently: its answer text is never filled, and
 * tapping it while collapsed opens WebViewActivity on a member notice page instead of expanding.
 */
package com.talriza.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talriza.R;
import com.talriza.activity.WebViewActivity;
import com.talriza.bean.HelpInfo;

import java.util.List;

public class HelpListAdapter extends BaseAdapter {
	private Context context;
	private List<HelpInfo> helpList;
	private boolean flag;
	
	class Myhold {
		TextView question_tv;
		TextView answer_tv;
		ImageView switch_iv;
		LinearLayout answer_ll;
		LinearLayout  question_ll;
	}
	
	public HelpListAdapter(Context context, List<HelpInfo> helpList) {
		this.context = context;
		this.helpList = helpList;
	}
	
	public HelpListAdapter() {
		
	}

	public int getCount() {
		return helpList.size();
	}

	public Object getItem(int position) {
		return helpList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		final Myhold mh;
		if(convertView == null){
			mh = new Myhold();
			convertView = LayoutInflater.from(context).inflate(R.layout.helpinfolist_item, null);
			mh.question_tv = (TextView) convertView.findViewById(R.id.textView_question);
			mh.answer_tv = (TextView) convertView.findViewById(R.id.textView_answer);
			mh.switch_iv = (ImageView) convertView.findViewById(R.id.imageView_switch);
			mh.answer_ll = (LinearLayout) convertView.findViewById(R.id.linearLayout_answer);
			mh.question_ll = (LinearLayout) convertView.findViewById(R.id.linearLayout_question);
			convertView.setTag(mh);
		}else{
			mh = (Myhold) convertView.getTag();
		}
		
		// Visibility and arrow come from the stored flag on every bind; expanded shows btn_down,
		// collapsed btn_up.
		if(helpList.get(position).isFlag()){
			mh.answer_ll.setVisibility(View.VISIBLE);
			mh.switch_iv.setImageDrawable(context.getResources().getDrawable(R.drawable.btn_down));
		}else{
			mh.answer_ll.setVisibility(View.GONE); 
			mh.switch_iv.setImageDrawable(context.getResources().getDrawable(R.drawable.btn_up));
		}
		
		mh.question_tv.setText(helpList.get(position).getQuestion());
		
		// Answers are HTML rendered through Html.fromHtml; row 0 gets no answer text, since its
		// tap opens a web page instead.
		if(position !=0 ){
			mh.answer_tv.setText(Html.fromHtml(helpList.get(position).getAnswer()));
		}
		
		// The listener captures this row's position and holder and is replaced on each bind, so it
		// matches the item now shown.
		mh.question_ll.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(helpList.get(position).isFlag()){
					mh.answer_ll.setVisibility(View.GONE);
					mh.switch_iv.setImageDrawable(context.getResources().getDrawable(R.drawable.btn_up));
					flag = true;
					helpList.get(position).setFlag(false);
				}else{
					// Reached only when row 0 is collapsed; the intent passes a title, the page
					// address and loadCode 1, and the flag stays false, so that row never expands.
					if(position == 0){
						Intent intent = new Intent();
						intent = new Intent(context,WebViewActivity.class);
						intent.putExtra("title", "会员须知");
						intent.putExtra("loadUrl", "http://cater.example/Cater/wap/toMemberNoticePage.action");
						intent.putExtra("loadCode", 1);
						context.startActivity(intent);
					}else{
						mh.answer_ll.setVisibility(View.VISIBLE);
						mh.switch_iv.setImageDrawable(context.getResources().getDrawable(R.drawable.btn_down));
						flag = false;
						helpList.get(position).setFlag(true);
					}
				}
				
			}
		});
		
		return convertView;
	}
	
}
