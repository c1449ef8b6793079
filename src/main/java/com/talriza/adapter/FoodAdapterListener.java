package com.talriza.adapter;

import android.view.View;

/**
 * Callback for the row view at a group and child position inside parent.
 */
public interface FoodAdapterListener {
	/**
	 * 处理child view
	 * 
	 * @param parent
	 *            (e.g.listview,expandlistview,lineview)
	 * @param groupPosition
	 * @param childPosition
	 */
	boolean handlePeculiarView(View parent, int groupPosition, int childPosition);

}
