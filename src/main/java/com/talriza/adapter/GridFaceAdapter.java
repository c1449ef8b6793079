/*
 * Supplies a grid with one cell per entry of FaceUtil.faceStrings, each showing the drawable at
 * the same index in FaceUtil.faceIcons, so that array must be at least as long.
 */
package com.talriza.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.talriza.R;
import com.talriza.utils.FaceUtil;

public class GridFaceAdapter extends BaseAdapter {
	private Context context;
	class Myhold {
		ImageView gf_face;
	}

	public GridFaceAdapter(Context context) {
		this.context = context;
	}

	public int getCount() {
		return FaceUtil.faceStrings.length;
	}

	/**
	 * Items are not exposed: getItem returns null and every id is 0.
	 */
	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		final Myhold mh;
		if (convertView == null) {
			mh = new Myhold();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.comment_face_view_item, null);
			mh.gf_face = (ImageView) convertView.findViewById(R.id.faceIcon);
			convertView.setTag(mh);
		} else {
			mh = (Myhold) convertView.getTag();
		}
		// Set as the background, not the image source, on every bind so a recycled cell shows the
		// icon for its new position.
		mh.gf_face.setBackgroundResource(FaceUtil.faceIcons[position]);
		return convertView;
	}

}
