/*
 * Builds a horizontal tab strip of place names for a Baidu panorama viewer and switches panoramas
 * when a tab is tapped. getSlideMenuLinerLayout makes one TextView per BaiduPoint, tagged and
 * labelled with the point's name, highlights the first in red and records each in menuList. The
 * shared click listener highlights the tapped tab, clears the others and asks the PanoramaService
 * for the panorama id pidMap holds under that name.
 */
package com.talriza.views;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.panorama.PanoramaService;
import com.talriza.R;
import com.talriza.bean.BaiduPoint;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PanoramaMenuLayout {
	private Activity mActivity;
	private PanoramaService mService;
	private PanoramaService.PanoramaServiceCallback mCallback;
	private ArrayList<TextView> menuList = null;
	private TextView textView = null;
	/**
	 * Maps a point name to a panorama id; getSlideMenuLinerLayout replaces it with the caller's
	 * map, so its keys must match the BaiduPoint names used as tags.
	 */
	private HashMap<String, String> pidMap = new HashMap<String, String>();

	@SuppressWarnings("deprecation")
	View.OnClickListener PanoramaMenuOnClickListener = new View.OnClickListener() {  
		@Override  
		public void onClick(View v) {  
			if(v.isClickable()){

				textView = (TextView) v;
				textView.setBackgroundResource(R.color.red);
				String menuTag = v.getTag().toString();       	
				// Tabs are matched by comparing the tag with each tab's text, which works because
				// both are set from the same point name.
				for (int i = 0; i < menuList.size(); i++) {
					if (!menuTag.equals(menuList.get(i).getText())) {
						menuList.get(i).setBackgroundDrawable(null);
					}
				}

				mService.requestPanoramaById(pidMap.get(menuTag), mCallback);

			}
		}  

	};  

	public PanoramaMenuLayout(Activity activity, PanoramaService service, PanoramaService.PanoramaServiceCallback callback){
		mActivity = activity;
		mService = service;
		mCallback = callback;
		menuList = new ArrayList<TextView>();
	}

	public View getSlideMenuLinerLayout(List<BaiduPoint> points,HashMap<String, String> pidMap,int layoutWidth){
		LinearLayout menuLinerLayout = new LinearLayout(mActivity);
		menuLinerLayout.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams menuLinerLayoutParames = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.FILL_PARENT, 1);
		menuLinerLayoutParames.gravity = Gravity.CENTER_HORIZONTAL;

		this.pidMap = pidMap;
		for (int i = 0; i < points.size(); i++) {
			TextView tvMenu = new TextView(mActivity);
			tvMenu.setTag(points.get(i).getName());
			tvMenu.setLayoutParams(new ViewGroup.LayoutParams(layoutWidth/3, 30));
			tvMenu.setPadding(30, 14, 30, 10);
			tvMenu.setText(points.get(i).getName());
			tvMenu.setTextColor(Color.BLACK);
			tvMenu.setGravity(Gravity.CENTER);
			tvMenu.setOnClickListener(PanoramaMenuOnClickListener);
			if(i==0)
			{
				tvMenu.setBackgroundResource(R.color.red);
			}
			menuLinerLayout.addView(tvMenu, menuLinerLayoutParames);
			// menuList is never cleared, so tabs from every call stay in it and all are reset on
			// each tap.
			menuList.add(tvMenu);
		} 
		return menuLinerLayout;
	}

}
