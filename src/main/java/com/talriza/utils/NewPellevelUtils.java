/*
 * Drops zero-priced entries from a set-meal bean's list.
 */
package com.talriza.utils;

import com.talriza.bean.SetMealListBean;

import java.util.ArrayList;
import java.util.List;

public class NewPellevelUtils {

	/**
	 * remove price is zero
	 */
	public static void removePriceZero(SetMealListBean bean){
		if(bean == null || bean.getSetlist() == null || bean.getSetlist().size()==0){
			return;
		}
 
		 List<SetMealListBean>  temp = new ArrayList<SetMealListBean>();
		 for(int i=0;i<bean.getSetlist().size();i++){
			 String price = ((SetMealListBean) bean.getSetlist().get(i)).getPrice();
			 // Str2Double makes empty or unparsable prices count as zero too.
			 if(NewNumberUtils.Str2Double(price) == 0){
				 temp.add((SetMealListBean) bean.getSetlist().get(i));
			 }
		 }
		 
		 List<SetMealListBean>  remove = bean.getSetlist();
		 // Matches are gathered first and removed afterwards, because removing inside the index
		 // loop would skip the element after each removal.
		 remove.removeAll(temp);
		 
		 
		
	}
}
