package com.pellevel.listener;

import android.view.View;

import java.util.Map;

public interface AdapterPeculiarListener{
	/**
	 * @param view 与data数据对应的那个View
	 * @param viewById view里面带有ViewById的控件（比如TextView、详细说明看ViewById注解）
	 * @param convertView 旧view
	 * @param data list的数据Map
	 * @param index 第几个item
	 */
	boolean handlePeculiarView(View view,Object viewById,View convertView,Map<String,?> data,int index);
}
