/*
 * Shows the contents of one set meal fetched from the server, lets the user pick pan bases and
 * seasonings in two child screens, and returns the order to the caller. onCreate starts load code
 * 1. doInBackgrounds posts the meal id, and doInUIs parses the reply into pan options, seasoning
 * options and dish groups. showFoodDetail draws the dishes and, when a saved record exists for
 * this position, restores the earlier choices from it. On confirm, the choices are checked against
 * the portion count, turned into pack XML for the result intent, stored on the application object
 * and written back as a single "&"-separated record.
 */
package com.talriza.activity.orderDinner;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talriza.R;
import com.talriza.activity.HDLRootActivity;
import com.talriza.activity.hishop.HDLApplication;
import com.talriza.bean.SetMealDetailInfosBean;
import com.talriza.constant.Constant;
import com.talriza.net.HDLload;
import com.talriza.net.URLConnection;
import com.talriza.umeng.MyMobclickAgent;
import com.talriza.utils.AlertTools;
import com.talriza.utils.FileUtil;
import com.talriza.utils.NewHDLUtils;
import com.talriza.utils.XmlParse;
import com.pellevel.PellevelTools;
import com.pellevel.excption.HttpServiceErrorException;
import com.pellevel.excption.NoNetworkActivityException;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.SocketTimeoutException;
import java.util.ArrayList;

/**
 * @Description: 套餐详情
 */
@SuppressWarnings("deprecation")
public class SetMealDetailInfosActivity extends HDLRootActivity{

	/**
	 * Starts with no count; its label becomes "N份" once N pan bases are chosen or restored, and
	 * tapping it opens the pan picker.
	 */
	private Button btn_pan;// 锅底
	private Button btn_seasoning;// 小料
	// 锅底小料
	private ArrayList<String> listPan = new ArrayList<String>();
	/**
	 * The option lists for each kind are parallel: index i of the name, URL and id lists all come
	 * from the same menu item of the server group.
	 */
	private ArrayList<String> listSeasoning = new ArrayList<String>();


	// 套餐内菜品
	private ArrayList<String> listName = new ArrayList<String>();
	/**
	 * Dish names and counts are shown as rows; restored pan and seasoning names are also appended
	 * here with count "1".
	 */
	private ArrayList<String> listNum = new ArrayList<String>();
	private ArrayList<String> listMenuId = new ArrayList<String>();

	/**
	 * Dish groups other than ids "1" and "2", kept whole so getSetMealDishInfo can use each group
	 * id as the pack innerid.
	 */
	private ArrayList<SetMealDetailInfosBean> groupDishes;

	
	private HDLApplication myApp;

	// 可选的锅底与调料
	private ArrayList<String> listPanId = new ArrayList<String>();
	private ArrayList<String> listPanUrl = new ArrayList<String>();
	private ArrayList<String> listSeasoningId = new ArrayList<String>();
	private ArrayList<String> listSeasoningUrl = new ArrayList<String>();

	// 页面返回锅底与调料
	private ArrayList<String> listBackPanId = new ArrayList<String>();
	/**
	 * Ids of the chosen pan bases and seasonings, parallel to the name lists below; they fill the
	 * dishid fields of the pan and seasoning packs.
	 */
	private ArrayList<String> listBackSeasoningId = new ArrayList<String>();

	private ArrayList<String> listBackPan = new ArrayList<String>();// 页面返回锅底
	private ArrayList<String> listBackSeasoning = new ArrayList<String>();// 页面返回调料

	/**
	 * Portion count field. Keyboard input is disabled in onCreate; its text is set from a saved
	 * record and read as the portion count.
	 */
	private EditText part;

	private String title,mealItemID;
	private String position;
	/**
	 * message is the record built by setBundle and written to file; filemessage is the saved
	 * record for this position, read back in showFoodDetail.
	 */
	private String message,filemessage;
	private String meatgroupid = "", vegetablegroupid = "";
	private SharedPreferences.Editor guidesdata;
	private ArrayList<String> groupid = new ArrayList<String>();
	private ArrayList<String> meatList = new ArrayList<String>();
	private ArrayList<String> vegetableList = new ArrayList<String>();
	private ArrayList<String> meatNumList = new ArrayList<String>();
	private ArrayList<String> vegetableNumList = new ArrayList<String>();
	private ArrayList<String> drinkList = new ArrayList<String>();
	private ArrayList<String> drinkNumList = new ArrayList<String>();
	private String mealitemprice;
	private int meal_num=0;

	//存放套餐list
	public static ArrayList<Bundle> mealInfos;
	//套餐数据
	private String setMealInfo;
	/**
	 * Set to the confirmed portion count just before finish.
	 */
	private int number = 0;
	static{
		// mealInfos is static, so every instance of this screen shares one list, and the handler
		// below is the code shown changing it.
		mealInfos = new ArrayList<Bundle>();
	}
	@SuppressLint("HandlerLeak")
	public static Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case -1:// 添加
				mealInfos.add(msg.getData());
				break;
			case -2:// 删除记录
				for (int i = 0; i < mealInfos.size(); i++) {
					if (msg.getData().get("mealid").equals(mealInfos.get(i).get("mealid"))) {
						mealInfos.remove(i);
					}
				}
				break;
			case -3:// 修改，添加新的
				
				for (int i = 0; i < mealInfos.size(); i++) {
					if (msg.getData().get("mealid").equals(mealInfos.get(i).get("mealid"))) {
						mealInfos.remove(i);
						mealInfos.add(i,msg.getData());
					}
				}
				break;
			default:
				break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		myApp = (HDLApplication) getApplication();
		setTitleText(getIntent().getStringExtra("title"));
		title = getIntent().getStringExtra("title");

		hideRightButton();
		
		mealitemprice = getIntent().getStringExtra("price");
		myApp.setPrice(mealitemprice);
		position = getIntent().getStringExtra("position");
		part = (EditText) findViewById(R.id.part);
		part.setInputType(InputType.TYPE_NULL);// 输入框不可编辑
		// Load code 1 is the only code handled by doInBackgrounds and doInUIs below.
		HDLload.getInstance(this).load(this, true, 1);
		
	}

	@SuppressWarnings("unchecked")
	@Override
	public Object doInBackgrounds(int loadCode) {
		switch (loadCode) {
		case 1:
			try {
				mealItemID = getIntent().getStringExtra("setid");
				String url = Constant.ADDRESS + "getPackInfo";
				// The request body carries only the set id from the launching intent; mealItemID
				// is kept for the pack XML built on confirm.
				String postdata = "<body><setid>"+mealItemID+"</setid></body>";
				Log.e("hdl:", postdata);
				return URLConnection.getConnectionStr(this, url, postdata);
			} catch (SocketTimeoutException e) {
				PellevelTools.writeLog(e);
			} catch (NoNetworkActivityException e) {
				PellevelTools.writeLog(e);
			} catch (HttpServiceErrorException e) {
				PellevelTools.writeLog(e);
			} catch (IOException e) {
				PellevelTools.writeLog(e);
			}
			break;
		}
		return super.doInBackgrounds(loadCode);
	}

	@Override
	public void doInUIs(Object object, int loadCode) {
		super.doInUIs(object, loadCode);
		// An empty or null response shows a failure toast and leaves every list empty.
		if (TextUtils.isEmpty((String) object)) {
			showToast("获取数据失败");
		} else {
			switch (loadCode) {
			case 1:
				try {
					SetMealDetailInfosBean bean = XmlParse.XmlParseToBean(
							object.toString(), SetMealDetailInfosBean.class);
					Log.d("hdl", object.toString());
					// Return code "0" means success; any other code shows the server's return
					// message in a dialog.
					if ("0".equals(bean.getReponseresult().getReturncode())) {
						
						ArrayList<SetMealDetailInfosBean> groups = new ArrayList<SetMealDetailInfosBean>();
						//显示套餐明细
						for (int i = 0; i < bean.getGroups().size(); i++) {
							groups.add(bean.getGroups().get(i));
						}
						
						SetMealDetailInfosBean grouppan = null;
						SetMealDetailInfosBean groupseasoning = null;
						groupDishes = new ArrayList<SetMealDetailInfosBean>();
						// Group id "1" holds the pan base options and "2" the seasoning options;
						// every other group is a dish group. If several groups share id "1" or
						// "2", the last one wins.
						for (int i = 0; i < groups.size(); i++) {
							if (groups.get(i).getGroupid().equals("1")) {
								grouppan = groups.get(i);
							} else if (groups.get(i).getGroupid().equals("2")) {
								groupseasoning = groups.get(i);
							} else {
								groupDishes.add(groups.get(i));
							}
						}

						// 准备获取锅底、调料内容
						if (grouppan != null && grouppan.getMenulist() != null) {
							for (int i = 0; i < grouppan.getMenulist().size(); i++) {
								listPan.add(grouppan.getMenulist().get(i).getMenuname());
								listPanUrl.add(grouppan.getMenulist().get(i).getSmallimageaddr());
								listPanId.add(grouppan.getMenulist().get(i).getMenuid());
							}

						}
						if (groupseasoning != null && groupseasoning.getMenulist() != null) {
							for (int i = 0; i < groupseasoning.getMenulist().size(); i++) {
								listSeasoning.add(groupseasoning.getMenulist().get(i).getMenuname());
								listSeasoningUrl.add(groupseasoning.getMenulist().get(i).getSmallimageaddr());
								listSeasoningId.add(groupseasoning.getMenulist().get(i).getMenuid());
							}

						}

						Log.d("hdl","size=" + groupDishes.size());
						// Each dish item is added to the display lists and also to meatList and
						// meatNumList, which setBundle saves. The lists are appended to and never
						// cleared here.
						for (SetMealDetailInfosBean dishes : groupDishes) {
							if (dishes != null && dishes.getMenulist() != null) {
								Log.d("hdl", "group id = " + dishes.getGroupid());
								for (int i = 0; i < dishes.getMenulist().size(); i++) {
									
									listName.add(dishes.getMenulist().get(i).getMenuname());
									listMenuId.add(dishes.getMenulist().get(i).getMenuid());
									listNum.add(dishes.getMenulist().get(i).getMenunum());
									meatList.add(dishes.getMenulist().get(i).getMenuid());
									meatNumList.add(dishes.getMenulist().get(i).getMenunum());
								}
							}
						}

						showFoodDetail(listName, listNum);

					} else {
						AlertTools.showConfirmAlert(SetMealDetailInfosActivity.this, "提示",bean.getReponseresult().getReturnmsg());
					}

				} catch (Exception e) {
					PellevelTools.writeLog(e);
				}
				break;

			default:
				break;
			}
		}
	}

	private void showFoodDetail(ArrayList<String> listName,
			ArrayList<String> listNum) {
		LinearLayout lly_content = (LinearLayout) findViewById(R.id.lly_content);
		btn_pan = (Button) findViewById(R.id.btn_pan);
		btn_seasoning = (Button) findViewById(R.id.btn_seasoning);
		btn_pan.setOnClickListener(this);
		btn_seasoning.setOnClickListener(this);
		// 内容
		
		for (int i = 0; i < listName.size(); i++) {
			View view = LayoutInflater.from(this).inflate(R.layout.set_meal_detail_infos_item, null);
			
			((TextView)view.findViewById(R.id.tv_name)).setText(listName.get(i));
			((TextView)view.findViewById(R.id.tv_num)).setText("X"+listNum.get(i));
			lly_content.addView(view);
		}
		// A non-null saved record means this position was confirmed before, so its portion count
		// and pan and seasoning choices are restored.
		filemessage = NewHDLUtils.getFilemessage(position);
		if (filemessage != null) {
			getFileInfo(filemessage);
			getMyApp();

			this.meal_num=NewHDLUtils.getMealNum(filemessage);
		}
	}
	private void getFileInfo(String market) {
		// 获取文件信息
		String[] data = market.split("&");
		// Fields are positional in the order setBundle writes them: index 1 is the portion count,
		// and 10 and 11 are the pan and seasoning id lists. A value containing "&" would shift
		// every later field.
		part.setText(data[1]);

		// 获取文件中的锅底和调料的内容

		NewHDLUtils.initPanSeasoningList(listBackPan, listBackSeasoning,
				position);
		// The id list was saved with List.toString, so the brackets are cut off and the rest is
		// split on commas. For example, "[12, 15]" gives "12" and " 15", and the space is stripped
		// to give "12" and "15".
		String[] paniddata = data[10].substring(1,
				data[10].length() - 1).split(",");

		for (int i = 0; i < paniddata.length; i++) {
			if (paniddata[i].contains(" ")) {
				listBackPanId.add(paniddata[i].replace(" ", ""));
			} else {
				listBackPanId.add(paniddata[i]);
			}
		}

		String[] seasoningiddata = data[11].substring(1,
				data[11].length() - 1).split(",");
		for (int i = 0; i < seasoningiddata.length; i++) {
			if (seasoningiddata[i].contains(" ")) {
				listBackSeasoningId.add(seasoningiddata[i].replace(" ", ""));
			} else {
				listBackSeasoningId.add(seasoningiddata[i]);
			}

		}
	}

	private void getMyApp() {
		// 显示选中的锅底
		if (listBackPan.size() > 0) {
			LinearLayout showpan = (LinearLayout) findViewById(R.id.showpan);
			showpan.setVisibility(View.VISIBLE);
			showpan.removeAllViews();
			for (int pannum = 0; pannum < listBackPan.size(); pannum++) {
				btn_pan.setText(listBackPan.size() + "份");
				btn_pan.setTextColor(Color.WHITE);
				
				View view = LayoutInflater.from(this).inflate(R.layout.set_meal_show_seasoning, null);
				
				TextView tv_show_name = (TextView)view.findViewById(R.id.tv_show_name);
				tv_show_name.setText(listBackPan.get(pannum));
				// These entries are added after showFoodDetail has drawn the dish rows, so they
				// change only the listNum saved by setBundle, not the visible dish list.
				listName.add(listBackPan.get(pannum));
				listNum.add("1");
				
				showpan.addView(view);
			}

		}
		// 显示选中的调料
		if (listBackSeasoning.size() > 0) {
			LinearLayout showseasoning = (LinearLayout) findViewById(R.id.showseasoning);
			showseasoning.setVisibility(View.VISIBLE);
			showseasoning.removeAllViews();
			for (int seasnum = 0; seasnum < listBackSeasoning.size(); seasnum++) {
				btn_seasoning.setText(listBackSeasoning.size() + "份");
				btn_seasoning.setTextColor(Color.WHITE);
				
				View view = LayoutInflater.from(this).inflate(R.layout.set_meal_show_seasoning, null);
				TextView tv_show_name = (TextView)view.findViewById(R.id.tv_show_name);
				tv_show_name.setText(listBackSeasoning.get(seasnum));
				listName.add(listBackSeasoning.get(seasnum));
				listNum.add("1");
				
				showseasoning.addView(view);
			}

		}
	}

	@Override
	public void onClick(View v) {
		String partNumStr = part.getText().toString();
		int pan_index = 0;
		switch (v.getId()) {
		// Confirm proceeds only when the portion count is neither empty nor "0" and confirmJudge
		// finds no problem.
		case R.id.btn_confirm:
			if(!partIsEmpty(partNumStr)){
				if(!confirmJudge(partNumStr)){
					confirmDataMethd(partNumStr);
				}
			}
			break;
		case R.id.leftButton:
			NewHDLUtils.deletePackageData(this,this.position,this.mealitemprice,partNumStr,1);
			break;
		// partIsEmpty guards every picker launch, because the portion count is passed as maxCount.
		case R.id.btn_pan:// 锅底
			if(!partIsEmpty(partNumStr)){
				if (listBackPan != null) {
					pan_index = listBackPan.size();
				} 
				Intent intent1 = new Intent(this,SetMealChoicePanActivity.class);
				intent1.putExtra("pan", listPan);
				intent1.putExtra("listPanId", listPanId);
				intent1.putExtra("maxCount", Integer.parseInt(partNumStr));
				intent1.putExtra("panUrl", listPanUrl);
				// The current pan selection is passed to the picker only when at least one pan
				// base is already chosen.
				if (pan_index != 0) {
					intent1.putExtra("Gopan", listBackPan);
				}
				// Request codes 123 and 456 are matched in onActivityResult to tell pan results
				// from seasoning results.
				startActivityForResult(intent1, 123);
				
			}
			break;
		case R.id.btn_seasoning:// 调料
			if(!partIsEmpty(partNumStr)){
				int seasoning_index = 0;
				if (listBackSeasoning != null) {
					seasoning_index = listBackSeasoning.size();
				} 
				Intent intent2 = new Intent(this,SetMealChoiceSeasoningActivity.class);
				intent2.putExtra("seasoning", listSeasoning);
				intent2.putExtra("listSeasoningId", listSeasoningId);
				intent2.putExtra("maxCount", Integer.parseInt(partNumStr));
				intent2.putExtra("seasoningUrl", listSeasoningUrl);
				if (seasoning_index != 0) {
					intent2.putExtra("Goseasoning", listBackSeasoning);
				}
				startActivityForResult(intent2, 456);
				
			}
			break;
		}
	}
	
	/**
	 * <pack><packid>12</packid><innerid>1</innerid><dishid>12</dishid><nums>1</nums>
	 * <packnums>12</packnums></pack>
	 * @param setMealId 套餐ID
	 * @param setMealCount 套餐份数
	 * @param listBackPanId 套餐锅底
	 * @param listBackSeasoningId 套餐小料
	 * @return 锅底与小料的pack数据
	 */
	private String getSetMealPotMaterialInfo(String setMealId,String setMealCount,ArrayList<String> listBackPanId,ArrayList<String> listBackSeasoningId){
		// Builds one pack per chosen pan base with innerid 1, then one per seasoning with innerid
		// 2, each with nums 1. For example, meal "7" at 2 portions with pan [12] and seasonings
		// [30, 31] gives three packs, each with packid 7 and packnums 2.
		StringBuilder sb = new StringBuilder();
		for(String potId:listBackPanId){
			sb.append("<pack>");
			sb.append("<packid>").append(setMealId).append("</packid>");
			sb.append("<innerid>").append( 1).append("</innerid>");
			sb.append("<dishid>").append(potId).append("</dishid>");
			sb.append("<nums>").append( 1).append("</nums>");
			sb.append("<packnums>").append(setMealCount).append("</packnums>");
			sb.append("</pack>");

		}
		
		for(String SeasoningId:listBackSeasoningId){
			sb.append("<pack>");
			sb.append("<packid>").append(setMealId).append("</packid>");
			sb.append("<innerid>").append( 2).append("</innerid>");
			sb.append("<dishid>").append(SeasoningId).append("</dishid>");
			sb.append("<nums>").append( 1).append("</nums>");
			sb.append("<packnums>").append(setMealCount).append("</packnums>");
			sb.append("</pack>");

		}
		return sb.toString();

	}
	
	/**
	 * <pack><packid>13</packid><innerid>12</innerid><dishid>12</dishid><nums>12</nums><packnums>12</packnums></pack>
	 * @param setMealId 套餐ID
	 * @param setMealCount 套餐份数
	 * @param setMealDetails 套餐内菜品分组
	 * @return 菜品的pack数据
	 */
	private String getSetMealDishInfo(String setMealId,String setMealCount,ArrayList<SetMealDetailInfosBean> setMealDetails){
		// Builds one pack per menu item of each dish group. innerid is the group id, nums is the
		// item's own count, and packnums is the portion count.
		StringBuilder sb = new StringBuilder();
		for (SetMealDetailInfosBean dishes : setMealDetails) {
			if (dishes != null && dishes.getMenulist() != null) {
				Log.d("hdl", "group id = " + dishes.getGroupid());
				ArrayList<SetMealDetailInfosBean> menuList = (ArrayList<SetMealDetailInfosBean>)dishes.getMenulist();
				for(SetMealDetailInfosBean b:menuList){
					 sb.append("<pack>");
					 sb.append("<packid>").append(setMealId).append("</packid>");
					 sb.append("<innerid>").append(dishes.getGroupid()).append("</innerid>");
					 sb.append("<dishid>").append(b.getMenuid()).append("</dishid>");
					 sb.append("<nums>").append(b.getMenunum()).append("</nums>");
					 sb.append("<packnums>").append( setMealCount).append("</packnums>");
					 sb.append("</pack>");
				}
			}

		}
		return sb.toString();
	}
	private void confirmDataMethd(String partNumStr){

		// The result intent carries the position, portion count, price and the pack XML, with pan
		// and seasoning packs first and dish packs after them.
		NewHDLUtils.createshareAll(this);
		Intent intent = new Intent();
		intent.putExtra("position", position);
		intent.putExtra("count", partNumStr);
		intent.putExtra("mealitemprice", mealitemprice);
		
		setMealInfo = getSetMealPotMaterialInfo(mealItemID, partNumStr, this.listBackPanId, this.listBackSeasoningId);
		setMealInfo += getSetMealDishInfo(mealItemID, partNumStr, this.groupDishes);
		intent.putExtra("setMealInfo", setMealInfo);
		setResult(1, intent);
		myApp.setNum(partNumStr);
		myApp.setId(position);
		myApp.setListBackPan(listBackPan);
		myApp.setListBackSeasoning(listBackSeasoning);
		
		// setBundle must run before writedata, since it builds the message that is written.
		setBundle();
		// writedata appends at the end of the file, so the old record is deleted first to leave
		// only this record in the file.
		NewHDLUtils.deleteFile(position);
		writedata(message, "/" + position + ".txt");
		number = Integer.parseInt(partNumStr);
		finish();
		
	}
	//份数为空判断
	private boolean partIsEmpty(String str){
		boolean flag = false;
		// Only an empty string or exactly "0" is rejected; a dialog asks the user to choose a
		// portion count.
		if(TextUtils.isEmpty(str) || str.equals("0")){
			flag = true;
			AlertTools.showConfirmAlert(SetMealDetailInfosActivity.this,"提示","请选择套餐份数");
			return flag;
		}else{
			return flag;
		}
	}
	//数值正确判断
	private boolean confirmJudge(String str){
		// Returns true after showing a dialog for the first rule broken. A pan base must be
		// chosen, then a seasoning; pans may not exceed the portion count and seasonings may not
		// exceed five per portion. For example, 2 portions allow at most 2 pans and 10 seasonings.
		// A count that fails to parse leaves sum at 0, so any chosen pan fails the third rule.
		boolean flag = false;
		int sum = 0;
		try {
			sum = Integer.parseInt(str);
		} catch (Exception e) {
		}
		if (listBackPan.size() <= 0) {
			flag = true;
			AlertTools.showConfirmAlert(SetMealDetailInfosActivity.this,"提示","请选择锅底");
		}else{
			if (listBackSeasoning.size() <= 0) {
				flag = true;
				AlertTools.showConfirmAlert(SetMealDetailInfosActivity.this,"提示","请选择小料");
				}else{
					if(listBackPan.size() > sum){
						flag = true;
						AlertTools.showConfirmAlert(SetMealDetailInfosActivity.this,"提示","锅底不能超过最大份数");
					}else{
						if(listBackSeasoning.size() > (sum * 5)){
							flag = true;
							AlertTools.showConfirmAlert(SetMealDetailInfosActivity.this,"提示","小料不能超过"+(sum * 5)+"份");
						}
				}
			}
		}
			return flag;
	}
	/**
	 * 写sd卡
	 * @param info
	 * @param FILE_NAME
	 */
	private void writedata(String info, String FILE_NAME) {
		try {
			File targetdirectory = FileUtil
					.mkdirBluetooth(FileUtil.folder);
			// FILE_NAME begins with "/", so it is appended straight to the directory path.
			File targetfile = new File(targetdirectory.getCanonicalPath()
					+ FILE_NAME);
			RandomAccessFile randomFile = new RandomAccessFile(
					targetfile, "rw");
			long fileLength = targetfile.length();
			// Seeking to the current length makes the write append instead of overwrite, which is
			// why confirmDataMethd deletes the file first. getBytes uses the platform default
			// charset.
			randomFile.seek(fileLength);
			randomFile.write(info.getBytes());
			randomFile.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void setBundle() {
		// Each call appends both group ids again, so groupid grows with every confirm on the same
		// instance.
		groupid.add(meatgroupid);
		groupid.add(vegetablegroupid);
		// 获取套餐信息封装到Bundle
		this.message = title + "&" + this.part.getText().toString() + "&"
				+ this.position + "&" + mealitemprice
				+ "&" + this.listBackPan.toString()
				+ "&" + this.listBackSeasoning.toString()
				+ "&"
				+ mealItemID + "&"
				+ groupid.toString() + "&"
				+ listMenuId.toString() + "&"
				+ listNum.toString() + "&"
				+ this.listBackPanId.toString() + "&"
				+ this.listBackSeasoningId.toString() + "&" 
				+ vegetablegroupid + "&"
				+ meatList.toString()
				+ "&" + vegetableList.toString() 
				+ "&" + meatNumList.toString() 
				+ "&" + vegetableNumList.toString(); 
	}

	/**
	 * Cancelling a picker with no intent leaves the earlier selection untouched. The result code
	 * itself is not checked.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 123) {// 锅底
			// 防止数据重复添加
			if (data != null) {
				// The name and id lists are cleared before the returned lists are added, so
				// returning from the picker replaces the selection rather than adding to it.
				if (listBackPan != null) {
					listBackPan.clear();
				}
				listBackPanId.clear();
				// The pan picker returns names under "BackPan" and ids under "listGoPanId".
				listBackPan.addAll((ArrayList<String>) data.getSerializableExtra("BackPan"));
				listBackPanId.addAll((ArrayList<String>) data.getSerializableExtra("listGoPanId"));
				
				if (listBackPan.size() > 0) {
					LinearLayout showpan = (LinearLayout) findViewById(R.id.showpan);
					showpan.setVisibility(View.VISIBLE);
					showpan.removeAllViews();
					for (int j = 0; j < listBackPan.size(); j++) {
						btn_pan.setText(listBackPan.size() + "份");
						btn_pan.setTextColor(Color.WHITE);
						
						View view = LayoutInflater.from(this).inflate(R.layout.set_meal_show_seasoning, null);
						TextView tv_show_name = (TextView)view.findViewById(R.id.tv_show_name);
						tv_show_name.setText(listBackPan.get(j));
						showpan.addView(view);
					}

				}

			}
		}else if (requestCode == 456) {
			// 防止数据重复添加
			if (data != null) {
				if (listBackSeasoning != null) {
					listBackSeasoning.clear();
				}
				listBackSeasoningId.clear();
				// The seasoning picker returns names under "BackSeasoning" and ids under
				// "listBackSeasoningId".
				listBackSeasoning.addAll((ArrayList<String>) data.getSerializableExtra("BackSeasoning"));
				listBackSeasoningId.addAll((ArrayList<String>) data.getSerializableExtra("listBackSeasoningId"));
				if (listBackSeasoning.size() > 0) {
					LinearLayout showseasoning = (LinearLayout) findViewById(R.id.showseasoning);
					showseasoning.setVisibility(View.VISIBLE);
					showseasoning.removeAllViews();
					for (int k = 0; k < listBackSeasoning.size(); k++) {
						btn_seasoning.setText(listBackSeasoning.size() + "份");
						btn_seasoning.setTextColor(Color.WHITE);
						View view = LayoutInflater.from(this).inflate(R.layout.set_meal_show_seasoning, null);
						TextView tv_show_name = (TextView)view.findViewById(R.id.tv_show_name);
						tv_show_name.setText(listBackSeasoning.get(k));
						showseasoning.addView(view);
					}
				}
			}
		}
	
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Page start and end are reported under this class's simple name and paired between
		// onResume and onPause.
		MyMobclickAgent.onPageStart(this.getClass().getSimpleName());
		MyMobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MyMobclickAgent.onPageEnd(this.getClass().getSimpleName());
		MyMobclickAgent.onPause(this);
	}
	
}
