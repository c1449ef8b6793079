/*
 * Shows a store's reviews from a list of AppraiseBean, one storeappraiselitem row each, with a
 * fixed name label, the review content and its date. Views are looked up once per inflated row and
 * kept in a ViewHolder tag, so recycled rows skip findViewById.
 */
package com.talriza.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talriza.R;
import com.talriza.bean.AppraiseBean;

import java.util.List;

/**
 * 门店详情评价适配器
 */
public class StoreAppraiseAdapter extends BaseAdapter {
   private Context mcontext;
   /**
    * Used directly as the row source; its size and order decide what the list shows.
    */
   private List<AppraiseBean> appraiselist;
   public StoreAppraiseAdapter(Context context,List<AppraiseBean>alist){
	   this.mcontext=context;
	   this.appraiselist=alist;
   }
	@Override
	public int getCount() {
		return appraiselist.size();
	}

	@Override
	public Object getItem(int i) {
		return appraiselist.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		  ViewHolder holder;
		  if (convertView == null) {
		  holder = new ViewHolder();
		  convertView = LayoutInflater.from(mcontext).inflate(R.layout.storeappraiselitem, null);
		  holder.tv_appraise_name=(TextView)convertView.findViewById(R.id.tv_appraise_name);
		  holder.tv_appraise_content=(TextView)convertView.findViewById(R.id.tv_appraise_content);
		  holder.tv_appraise_data=(TextView)convertView.findViewById(R.id.tv_appraise_data);
		  convertView.setTag(holder);
		 } 
		 else 
		{
		  holder =(ViewHolder) convertView.getTag();
		 }
		  // The reviewer name is always the fixed label "匿名：", whatever the bean holds.
		  holder.tv_appraise_name.setText("匿名：");
		  holder.tv_appraise_content.setText(appraiselist.get(position).getContent());
		  holder.tv_appraise_data.setText(appraiselist.get(position).getSaDate());
		return convertView;
	}
	
   /**
    * Caches the three text views of one row; it is created only when a new row is inflated and is
    * read back from the tag on reuse.
    */
   class ViewHolder { 
	   private TextView tv_appraise_name;
	   private TextView tv_appraise_content;
	   private TextView tv_appraise_data;
	 } 

}
