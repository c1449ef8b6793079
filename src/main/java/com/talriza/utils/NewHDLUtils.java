/*
 * Removes a saved set meal from the order. A set meal is stored as a text file named after its
 * position under FileUtil.folder, with fields separated by "&". Field 1 is a count, and fields 4
 * and 5 are bracketed comma lists of pan and seasoning choices. deletePackageData asks the user
 * first, then either calls deleteSetMeal, which clears the file, basket lists and totals, or hands
 * the saved choices back through the application object. tag says whether the calling screen is
 * finished with a result or left open.
 */
package com.talriza.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Message;
import android.text.TextUtils;

import com.talriza.activity.OrderFoodRootActivity;
import com.talriza.activity.hishop.HDLApplication;
import com.talriza.activity.orderDinner.BasketListActivity;
import com.talriza.activity.orderDinner.FoodListActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class NewHDLUtils {
	/**
	 * Serves both as a tag value and as the result code set before the detail screen closes.
	 */
	public static final int ORDER_CONFIRM = 2;
	public static final int SET_MEAL_DETAIL = 1;

	public static void deletePackageData(final Activity ctx, final String position,
			final String mealitemprice,final String part,final int tag) {
		final HDLApplication myApp = (HDLApplication) ctx.getApplication();
		String show = "是否删除已选套餐";
		// With no saved file there is nothing to delete, so the screen simply closes.
		if (getFilemessage(position) != null) {

			AlertTools.showTwoBtnAlert(ctx, "提示", show,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							deleteSetMeal(ctx, position, mealitemprice,part,tag);
						}
					}, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							// The saved pan and seasoning choices are reloaded and the "meallist"
							// preferences cleared. Position, part and the lists then go back
							// through HDLApplication before the screen finishes.
							switch (tag) {
							case SET_MEAL_DETAIL:
								ArrayList<String> listBackPan = new ArrayList<String>();
								ArrayList<String> listBackSeasoning = new ArrayList<String>();
								initPanSeasoningList(listBackPan,
										listBackSeasoning, position);
								createshareAll(ctx);
								Intent intent1 = new Intent();
								intent1.putExtra("position", position);
								ctx.setResult(ORDER_CONFIRM, intent1);
								myApp.setNum(part);
								myApp.setId(position);
							    myApp.setListBackPan(listBackPan);
								myApp.setListBackSeasoning(listBackSeasoning);
								ctx.finish();
								break;
							case ORDER_CONFIRM:
								break;
							}
						}
					});
		} else {
			ctx.finish();
		}
	}

	public static void deleteSetMeal(final Activity ctx,final String position ,
			final String mealitemprice,final String part,int tag){
		final ArrayList<String> listBackPan = new ArrayList<String>();
		final ArrayList<String> listBackSeasoning = new ArrayList<String>();
		
		  initPanSeasoningList(listBackPan, listBackSeasoning, position);
		
			listBackPan.clear();
			listBackSeasoning.clear();
			
			clearMyApp(position);
			
			// part is the number of items removed. Str2Int turns an empty or unparsable part into
			// 0, leaving the count unchanged.
			FoodListActivity.setFoodNumber(FoodListActivity.getFoodNumber()-NewNumberUtils.Str2Int(part));
			
			Message message = Message.obtain();
			message.what = -3;
			// Sends what -3 carrying part times getPrivate's value for mealitemprice, as a string,
			// then an empty what -1.
			message.obj = (NewNumberUtils.Str2Int(part) * OrderFoodRootActivity.getPrivate(mealitemprice))+"";
			OrderFoodRootActivity.rootHandler.sendMessage(message);
			OrderFoodRootActivity.rootHandler.sendEmptyMessage(-1);

		switch (tag) {
		case SET_MEAL_DETAIL:
		
			Intent intent1 = new Intent();
			// The result carries position "-1" in place of the deleted position.
			intent1.putExtra("position", "-1");
			ctx.setResult(ORDER_CONFIRM, intent1);
			ctx.finish();
			break;
		case ORDER_CONFIRM:
			break;
		}
	}
	
	private static void clearMyApp(String position){
		
	    // Deletes the saved file and empties every shared BasketListActivity list, not only this
	    // position's entries.
	    deleteFile(position);
		BasketListActivity.goNameList.clear();
		BasketListActivity.goMenuIdList.clear();
		BasketListActivity.goNumberList.clear();
		BasketListActivity.goPositionList.clear();
		BasketListActivity.goPriceList.clear();
		BasketListActivity.goInnerIdList.clear();
		BasketListActivity.goMeatIdList.clear();
	    BasketListActivity.goMeatNumsList.clear();
		BasketListActivity.goPanList.clear();
		BasketListActivity.goSeasoningList.clear();
		BasketListActivity.goVegetableIdList.clear();
		BasketListActivity.goVegetableNumsList.clear();

		
	}

	/**
	 * 删除文件
	 */
	public static boolean deleteFile(String position) {
    	boolean flag=false;
    	File fl = new File(FileUtil.folder + "/" + position+".txt");
        if (fl.exists() && fl.isFile()) {
            // True only if the path existed as a plain file and was deleted.
            flag=fl.delete();
        }
        return flag;
    }

	public static void createshareAll(Activity ctx) {
		SharedPreferences shareData = ctx.getSharedPreferences("meallist", Context.MODE_PRIVATE);
		// Removes every key in "meallist" and writes synchronously through commit.
		shareData.edit().clear().commit();
	}

	public static String getFilemessage(String position) {
		// The leading slash lets readdata append the name straight to the folder path.
		String FILE_NAME = "/" + position + ".txt";
		String filemessage = readdata(FILE_NAME);
		return filemessage;
	}

	/**
	 * read File
	 */
	public static String readdata(String FILE_NAME) {
		String str = null;
		try {
			
			// Creates the folder if needed. Returns null when the file is missing or any step
			// throws, and otherwise joins the lines without breaks.
			File targetDir = FileUtil.mkdirBluetooth(FileUtil.folder);
			String fileString = targetDir.getCanonicalPath() + FILE_NAME;
			File fileOut = new File(fileString);
			if (fileOut.exists()) {
				FileInputStream fis = new FileInputStream(fileString);
				BufferedReader br = new BufferedReader(new InputStreamReader(
						fis));
				StringBuilder sb = new StringBuilder("");
				String line = null;
				while ((line = br.readLine()) != null) {
					sb.append(line);
				}
				str = sb.toString();
				return str;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return str;
	}

	public static int getMealNum(String filemessage) {
		String[] ss = null;
		int meal_num = 0;
		if (!TextUtils.isEmpty(filemessage)) {
			ss = filemessage.split("&");
			try {
				// "x&3&..." gives 3. Empty text, a missing field or a non-number give 0.
				meal_num = Integer.parseInt(ss[1]);
			} catch (Exception e) {

			}
		}
		return meal_num;
	}

	public static void initPanSeasoningList(ArrayList<String> listBackPan,
			ArrayList<String> listBackSeasoning, String position) {

		String filemessage = getFilemessage(position);
		if (!TextUtils.isEmpty(filemessage)) {
			String[] data = filemessage.split("&");

			if (listBackPan != null) {
				listBackPan.clear();
			}
			// Strips the brackets and splits on commas, so "[a,b]" gives a and b, while "[]" gives
			// one empty string.
			String[] pandata = data[4].substring(1, data[4].length() - 1)
					.split(",");
			for (int i = 0; i < pandata.length; i++) {
				listBackPan.add(pandata[i]);
			}

			// Only the pan list was cleared first, so seasoning entries are added to whatever the
			// list already holds.
			String[] seasoningdata = data[5].substring(1,
					data[5].length() - 1).split(",");
			for (int i = 0; i < seasoningdata.length; i++) {
				listBackSeasoning.add(seasoningdata[i]);
			}

		}
	}

}
