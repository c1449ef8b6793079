package com.talriza.adapter;

import android.view.View;

import java.util.ArrayList;

/**
 * Pages the panorama screen's menu rows; the paging itself is MyPagerAdapter's.
 */
public class PanoramaMenuAdapter extends MyPagerAdapter {

	public PanoramaMenuAdapter(ArrayList<View> menuViews) {
		super(menuViews);
	}
}
