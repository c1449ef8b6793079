/*
 * Fills an image grid in one of two modes chosen by the constructor: picture file paths decoded
 * from disk when flag is true, or Blog entries whose thumbnails load through PellevelTools
 * otherwise. Only the list that matches the mode is set, and getCount, getItem and getView read
 * just that one.
 */
package com.talriza.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.talriza.R;
import com.talriza.bean.Blog;
import com.pellevel.PellevelTools;

import java.io.File;
import java.util.List;

public class GridImageAdapter extends BaseAdapter {
	private Context context;
	private List<Blog> bloglist;
	private List<String> mPicList;
	/**
	 * True only through the path-list constructor.
	 */
	private boolean flag = false;
	class Myhold {
		ImageView iv_image;
	}

	public GridImageAdapter(Context context, List<Blog> bloglist) {
		this.context = context;
		this.bloglist = bloglist;
	}
	
	public GridImageAdapter(Context context, List<String> mPicList,boolean flag) {
		this.context = context;
		this.mPicList = mPicList;
		this.flag = flag;
	}

	public int getCount() {
		return flag?this.mPicList.size():bloglist.size();
	}

	public Object getItem(int position) {
		return flag?this.mPicList.get(position):this.bloglist.get(position);
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		Myhold mh;
		if (convertView == null) {
			mh = new Myhold();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.talk_image_item, null);
			mh.iv_image = (ImageView) convertView
					.findViewById(R.id.imageView_img);
			convertView.setTag(mh);
		} else {
			mh = (Myhold) convertView.getTag();
		}
		if(flag){
			try {
				String pic_path = this.mPicList.get(position);
				BitmapFactory.Options options = new BitmapFactory.Options();
				// Decodes at one-eighth of each side, so a 4000×3000 photo becomes a 500×375
				// bitmap, about 1/64 of the pixels.
				options.inSampleSize = 8;
				// decodeFile returns null for a path it cannot read, which clears the image; if
				// decoding runs out of memory, the error is caught and the view keeps whatever
				// image it had.
				Bitmap takeBitmap = BitmapFactory.decodeFile(pic_path,options);
				File imageFile = new File(pic_path);
				mh.iv_image.setImageBitmap(takeBitmap);
			}catch (OutOfMemoryError e) {
            }
		}else{
			// Requests the /mid/ path in place of /min/. A null minimgsrc is passed to PellevelTools
			// as is.
			if (bloglist.get(position).getMinimgsrc() != null) {
				PellevelTools.setImageView(bloglist.get(position).getMinimgsrc()
						.replace("/min/", "/mid/"), mh.iv_image, -1);
			} else {
				PellevelTools.setImageView(bloglist.get(position).getMinimgsrc(),
						mh.iv_image, -1);
			}
		}
		
		return convertView;
	}

}
