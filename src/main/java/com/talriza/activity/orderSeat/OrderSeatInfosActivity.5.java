package com.talriza.activity.orderSeat;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import com.talriza.R;
import com.talriza.activity.AdvanceOrderActivity;
import com.talriza.activity.HDLRootActivity;
import com.talriza.activity.OrderDinnerMainActivity;
import com.talriza.adapter.ShopListAdapter;
import com.talriza.bean.OrderFormBean;
import com.talriza.bean.OrderSeatInfosBean;
import com.talriza.bean.PayContralBean;
import com.talriza.bean.StoreArrangInfo;
import com.talriza.net.HDLload;
import com.talriza.utils.AlertTools;
import com.talriza.utils.PhoneUtil;
import com.talriza.utils.XmlParse;
import com.pellevel.PellevelTools;
import com.pellevel.listener.OnWheelChangedListener;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@SuppressLint({ "SimpleDateFormat", "HandlerLeak" })
public class OrderSeatInfosActivity extends HDLRootActivity implements DialogInterface.OnClickListener, OnWheelChangedListener,TextWatcher {
	private String QUERY_DATE;
	private String queryTime;
	int timeindex;
	private String datatime;
	private Button table_type;
	private PopupWindow timePop;
	private ArrayList<ArrayList<String>> daysListArray; //天
	private ArrayList<ArrayList<String>> monthsListArray; //月
	private ArrayList<String> yearsList;  //年
	private ArrayList<String> daysList;
	private ArrayList<String> hoursList;
	private int btnFlag;
	private Button btn_confirm;  //下单按钮
	public  static String  creatorderid="";
	private EditText et_mobileNo;
	private RelativeLayout rl_oderseat_type;
	private RadioButton radioTableType1;
	private RadioButton radioTableType2;
	private String[] tableNameList;
	private ArrayList<String> typeidList;
	private ArrayList<String> feeList;
	private ArrayList<String> maxpanList;
	private ArrayList<OrderSeatInfosBean> orderseat;
    private String et_tabletype,et_tablefee;
    private int maxpan;
	private int onclick_index;
	private SharedPreferences.Editor editor;
	private String isMobileCheck;
	Map<String,List<String>> daysMap;
	private String orderSetting;
	private String tablestatus;
	private String  creatorder_type;
    private String voiceSetting;
	private boolean fromVoice;
	private String flag;
	private  String title76;
	private ArrayList<OrderSeatInfosBean> busytime;
    private String mLowdate,mUpdate,mLowhour,mUphour,mFirstdaylowhour;
	private List<OrderSeatInfosBean> closetime;
	private String timeLimitMsg;
	private int voiceBtnFlag;//语音下单按钮显示状态
	public static boolean isshowprepareorder=false;
	private StoreArrangInfo storeinfo;
	private String isOpenSelectSeat;
	private String tablefee;

	// 处理各接口返回结果，按loadCode分别更新选座、时间及语音预订相关控件
	@Override
	@SuppressLint("NewApi")
	public void doInUIs(Object object, int loadCode) {
		super.doInUIs(object, loadCode);
		if (object != null && object instanceof InputStream) {
//			装修内容
			if(OrderDinnerMainActivity.appcontent!=null&&OrderDinnerMainActivity.appcontent.getAppcontextlist()!=null){
				// If several entries carry code "76", the last one wins.
				for(int j=0;j<OrderDinnerMainActivity.appcontent.getAppcontextlist().size();j++){
					if(OrderDinnerMainActivity.appcontent.getAppcontextlist().get(j).getCode().equals("76")){
						title76=OrderDinnerMainActivity.appcontent.getAppcontextlist().get(j).getText();
					}
				}
			}
             String response = null;
			try {
				InputStream inputStream = (InputStream) object;
				 response= PellevelTools.inputStreamToString(inputStream);
			} catch (IOException e) {
				e.printStackTrace();
				showToast("获取数据失败.");
				return;
			}
           // Every loadCode's response must first parse into a non-null OrderSeatInfosBean.
           // Otherwise a toast is shown and nothing else runs, even for codes 10, 13, 14 and 24,
           // which re-parse the same text into other bean types.
           OrderSeatInfosBean resultBean;
			try {
				 resultBean = XmlParse.XmlParseToBean(response, OrderSeatInfosBean.class);
			} catch (IOException e) {
				e.printStackTrace();
				resultBean = null;
			}
			if (resultBean == null) {
				showToast("获取数据失败.");
				return;
			}
			StoreArrangInfo resultStorebean ;
			switch (loadCode) {
			case  1:
				if ("0".equals(resultBean.getReponseresult().getReturncode())) {
					saveUserInfo();
				Intent intent=new Intent(OrderSeatInfosActivity.this,NewPersonalizedListActivity.class);
				intent.putExtra("showsuccess", "showsuccess");
				intent.putExtra("returnmsg", resultBean.getReponseresult().getReturnmsg());
				intent.putExtra("orderid", resultBean.getOrderform().getOrdernumber());
				startActivity(intent);	
				} else {
					AlertTools.showConfirmAlert(OrderSeatInfosActivity.this, "提示", resultBean.getReponseresult().getReturnmsg());
				}
				break;
			case  4:	
				// The table type row is shown before the return code is checked, so it stays
				// visible on failure as well.
				LinearLayout rl = (LinearLayout) findViewById(R.id.rl_table_type);
                rl.setVisibility(View.VISIBLE);
				if ("0".equals(resultBean.getReponseresult().getReturncode())) {
					LinearLayout buttontype = (LinearLayout) findViewById(R.id.lly_seat_type);
					buttontype.removeAllViews();
					String fee;
					if (resultBean.getTypelist()==null||resultBean.getTypelist().size()==0) {
						for(int j=0;j<OrderDinnerMainActivity.appcontent.getAppcontextlist().size();j++){
							if(OrderDinnerMainActivity.appcontent.getAppcontextlist().get(j).getCode().equals("75")){
								AlertTools.showTwoBtnAlert(OrderSeatInfosActivity.this, "提示", OrderDinnerMainActivity.appcontent.getAppcontextlist().get(j).getText(), "拨打电话", "取消", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										Intent intent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:4000000000"));
										
										startActivity(intent);
									}
								}, new DialogInterface.OnClickListener() {
									
									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
										
									}
								});
							}
						}
						// Returning here leaves doInUIs entirely, so the fromVoice auto-confirm
						// below does not run when no table type comes back.
						return;
					}else{
						// These three lists and orderseat are refilled in parallel, so index i in
						// each refers to the same typelist entry, and onclick_index 0 selects the
						// first.
						feeList.clear();
						typeidList.clear();
						maxpanList.clear();
						orderseat.clear();
						for(int  i=0;i<resultBean.getTypelist().size();i++){
							feeList.add(resultBean.getTypelist().get(i).getFee());
							typeidList.add(resultBean.getTypelist().get(i).getTypeid());
							maxpanList.add(resultBean.getTypelist().get(i).getMaxpan()+"");
							orderseat.add(resultBean.getTypelist().get(i));
						}
						//默认选择第一个
						
						if (orderseat.get(0).getFee()==null) {
							fee="";
						}else{
							fee=orderseat.get(0).getFee()+"元";
						}
						if (!TextUtils.isEmpty(fee)) {
							table_type.setText(orderseat.get(0).getDesc());
						}else{
							table_type.setText(orderseat.get(0).getDesc()+fee);
						}
						maxpan=Integer.parseInt(maxpanList.get(0));
						onclick_index=0;
						et_tabletype=typeidList.get(0)==null?"":typeidList.get(0)+"";
						if (feeList.size()>0) {
							// et_tablefee keeps its previous value when the first fee is null or
							// empty.
							if ((feeList.get(0)==null)|| TextUtils.isEmpty(feeList.get(0))) {
							}else{
								et_tablefee=feeList.get(0)+"";
							}
							tablefee=et_tabletype;
						}
						tableNameList = new String[orderseat.size()];
						for ( int i=0; i<orderseat.size();i++) {
							if (orderseat.get(i).getFee()==null) {
								fee="";
							}else{
								fee=orderseat.get(i).getFee()+"元";
							}
							if (TextUtils.isEmpty(fee)) {
								tableNameList[i] = orderseat.get(i).getDesc()+fee;
							}else{
								tableNameList[i] = orderseat.get(i).getDesc();
							}
							
						}
						// With one type only radioTableType2 is shown. With two, radioTableType2
						// holds entry 0 and radioTableType1 holds entry 1. With three or more,
						// both radios are hidden.
						if(tableNameList.length==1){
							radioTableType1.setVisibility(View.GONE);
							radioTableType2.setVisibility(View.VISIBLE);
							radioTableType2.setText(tableNameList[0]);
							radioTableType2.setGravity(Gravity.CENTER);
							radioTableType2.setChecked(true);
							//根据定时预定开关显示和不显示
							if (isOpenSelectSeat.equals("1")) {
								showOrderSeat();
							}else{
								rl_oderseat_type.setVisibility(View.GONE);
							}
						}else if(tableNameList.length==2){
							radioTableType1.setVisibility(View.VISIBLE);
							radioTableType2.setVisibility(View.VISIBLE);
							radioTableType1.setText(tableNameList[1]);
							radioTableType2.setText(tableNameList[0]);
							radioTableType2.setChecked(true);
							//根据定时预定开关显示和不显示
							if (isOpenSelectSeat.equals("1")) {
								showOrderSeat();
							}else{
								rl_oderseat_type.setVisibility(View.GONE);
							}
						}else{
							radioTableType1.setVisibility(View.GONE);
							radioTableType2.setVisibility(View.GONE);
						}
						doOrderSeatInfo();
					}
				} else {	
					rl_oderseat_type.setVisibility(View.GONE);
				String	respmsg = resultBean.getReponseresult().getReturnmsg();
					if (respmsg.indexOf("联系电话")==-1) {
						AlertTools.showConfirmAlert(OrderSeatInfosActivity.this, "提示", resultBean.getReponseresult().getReturnmsg());
						btnFlag=3;
						showButtonGroup(btnFlag);
					}else{
						AlertTools.showTwoBtnAlert(OrderSeatInfosActivity.this, "提示", resultBean.getReponseresult().getReturnmsg(), "拨打电话", "取消", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// The number is everything after the first ASCII ':', e.g.
								// "联系电话:4001234567" dials "tel:4001234567". If there is no ':',
								// indexOf gives -1 and the whole message is used.
								Intent intent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:"+respmsg.substring(respmsg.indexOf(":")+1, respmsg.length())));
								startActivity(intent);
							}
						}, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
					
					}
					btnFlag=3;
					showButtonGroup(btnFlag);
				}
				// The voice flow has no user tap, so the confirm button is made visible and its
				// click handler is called directly to move on to ordering.
				if (fromVoice) {
					//处理语音选座  存储信息
					btn_confirm.setVisibility(View.VISIBLE);
					onClick(btn_confirm);
				}
				break;
				//查询座位预定时间
			case 5:
				if ("0".equals(resultBean.getReponseresult().getReturncode())) {
					mLowdate=resultBean.getLowdate();
					mUpdate=resultBean.getUpdate();
					mLowhour=resultBean.getLowhour();
					mUphour=resultBean.getUphour();
					mFirstdaylowhour=resultBean.getFirstdaylowhour();
					busytime.clear();
					closetime.clear();
           		if (resultBean.getBusytimelist()!=null&&resultBean.getBusytimelist().size()>0) {
					for(int i=0;i<resultBean.getBusytimelist().size();i++){
						busytime.add(resultBean.getBusytimelist().get(i));
					}
				}
           		
           		if (resultBean.getClosetimelist()!=null&&resultBean.getClosetimelist().size()>0) {
           			for(int i=0;i<resultBean.getClosetimelist().size();i++){
           				closetime.add(resultBean.getClosetimelist().get(i));
					}
					// timeLimitMsg is only replaced when close times come back, so otherwise it
					// keeps the previous message.
					timeLimitMsg=resultBean.getMessage();

           		}
           		
           		daysListArray.clear();
				initMins();
                 // The time picker pops up only when timeindex is 0. Case 11 rebuilds the same
                 // lists without showing it.
                 if (timeindex==0) {
                	 timePop = showPop(timePop, hoursList.toArray(), yearsList.toArray(), monthsListArray.toArray(), daysList.toArray(), "用餐时间");
				}
                 
				} else {
					AlertTools.showConfirmAlert(OrderSeatInfosActivity.this, "提示", resultBean.getReponseresult().getReturnmsg());
				}
				break;
			case 6:
				//	处理普通座位选座预定
				if ("0".equals(resultBean.getReponseresult().getReturncode())) {
				if (!fromVoice) {
					// When an order still has to be created, only load 13 is fired for the
					// orderfood and more paths; case 13 opens the next screen once the order
					// number exists. The onlyseat path still fires load 1 either way.
					if(ShopListAdapter.creatOrderFlag){
					//创建订单
					HDLload.getInstance(this).load(this, true, 13);
				}
						if ("onlyseat".equals(creatorder_type)) {
							//只预订座位
							putIsOrder("0");
							HDLload.getInstance(OrderSeatInfosActivity.this).load(OrderSeatInfosActivity.this, true, 1);
						} else if("orderfood".equals(creatorder_type)){
							//预订座位并预点菜 
							putIsOrder("1");
							tablestatus="1";
							if (!ShopListAdapter.creatOrderFlag) {
								saveUserInfo();
								    Intent intent=new Intent(OrderSeatInfosActivity.this,AdvanceOrderActivity.class);
								    intent.putExtra("from", "0");
				          		   startActivity(intent);
								}
						}else if("more".equals(creatorder_type)){
							if (!ShopListAdapter.creatOrderFlag) {
								Intent intent=new Intent(OrderSeatInfosActivity.this,RepastRecommendActivity.class);
								intent.putExtra("ifArranging", sp.getString("ifArranging", ""));
								startActivity(intent);
							}
					}
				} else {
					// Voice ordering: a non-empty flag goes straight to load 8. Otherwise the
					// screen opens only when the form checks pass and the time is not busy; in
					// every other case the seat is queried with load 7.
					if (!TextUtils.isEmpty(flag)) {
						HDLload.getInstance(OrderSeatInfosActivity.this).load(OrderSeatInfosActivity.this, true, 8);
					}else{
						if (checkSubmitInfos()&& !busytime()) {
							saveUserInfo();
							Intent intent = new Intent(OrderSeatInfosActivity.this, RepastRecommendActivity.class);
							intent.putExtra("ifArranging", sp.getString("ifArranging", ""));
							startActivity(intent);
						}else{
							tablestatus="0";
							HDLload.getInstance(OrderSeatInfosActivity.this).load(OrderSeatInfosActivity.this, true, 7);
						}
					}
				}
				orderSeatSuccessInfos();
				} else {
					AlertTools.showConfirmAlert(OrderSeatInfosActivity.this, "提示", resultBean.getReponseresult().getReturnmsg());
				}
				break;
				case 7:	
					//查询座位是否可以预定
					saveUserInfo();
					if ("0".equals(resultBean.getReponseresult().getReturncode())) {
						// Table status "0" means the seat can be booked, so the chosen date and
						// time are stored and load 14 picks the button group. Status "1" asks load
						// 9 for the reservation mode instead.
						if ("0".equals(resultBean.getTablestatus())) {
							putIsOrder("0");
							tablestatus="0";
							SharedPreferences.Editor editor = sp.edit();  
				         	// QUERY_DATE is a field used as the preference key, so it has to be
				         	// set before this reply arrives.
				         	editor.putString(QUERY_DATE,datatime);
				          editor.putString("queryTime", queryTime);
				          editor.commit(); 
						saveUserInfo();
						if(ShopListAdapter.creatOrderFlag){
							//创建订单
							HDLload.getInstance(this).load(this, true, 13);
						}
							HDLload.getInstance(this).load(this, true, 14);//获取门店接收预点餐接口信息
					}else if("1".equals(resultBean.getTablestatus())){
						//显示预定方式
						HDLload hdLload=HDLload.getInstance(this);
						hdLload.load(this, true, 9);
					}
					} else {
						 // Priority 7 is Log.ASSERT, so this message is logged at the highest
						 // level.
						 Log.println(7, "提示", resultBean.getReponseresult().getReturnmsg());
						AlertTools.showConfirmAlert(OrderSeatInfosActivity.this, "提示", resultBean.getReponseresult().getReturnmsg());
						}
					break;
					//处理预定座位(含语音预订)
				case 8:
					Log.i("Case 8","**********************************");
					if ("0".equals(resultBean.getReponseresult().getReturncode())) {
						saveUserInfo();
					// The recommendation screen opens only when the seat is free and
					// RepastRecommendActivity.reservation is 0. Otherwise the caller gets result
					// code 555 with the launching intent's str_paytype passed back.
					if ("0".equals(resultBean.getTablestatus())&&RepastRecommendActivity.reservation==0) {
						tablestatus="0";
						SharedPreferences.Editor editor = sp.edit();  
						editor.putString(QUERY_DATE,datatime);
						editor.putString("queryTime", queryTime);
						editor.commit(); 
						saveUserInfo();
						Intent intent = new Intent(OrderSeatInfosActivity.this, RepastRecommendActivity.class);
						intent.putExtra("ifArranging", sp.getString("ifArranging", ""));   
						startActivity(intent);
					
					}else{
						tablestatus="1";
						saveUserInfo();
						Intent intent=new Intent();
						intent.putExtra("str_paytype", getIntent().getStringExtra("str_paytype"));
						setResult(555,intent);
						finish();
					}
					} else {
						AlertTools.showConfirmAlert(OrderSeatInfosActivity.this, "提示", resultBean.getReponseresult().getReturnmsg());
					}
					break;
				case  9:		
					//查询预定方式
					saveUserInfo();
					// An empty setting keeps the previous orderSetting. Mode 1 shows group 7, mode
					// 2 shows group 6 and mode 3 shows group 4; any other value leaves the buttons
					// as they are.
					if(resultBean.getSeatOrderSetting()!=null&&!TextUtils.isEmpty(resultBean.getSeatOrderSetting())){
						orderSetting=resultBean.getSeatOrderSetting();
					}
					if("1".equals(orderSetting)){
						btnFlag=7;
						showButtonGroup(btnFlag);
					}else if("2".equals(orderSetting)){
						btnFlag=6;
						showButtonGroup(btnFlag);
					}else if("3".equals(orderSetting)){
						btnFlag=4;
						showButtonGroup(btnFlag);
					}
					break;
				case 10:
					//判断是否需要检查手机号
					PayContralBean contralBean;
					try {
						contralBean = XmlParse.XmlParseToBean(response, PayContralBean.class);
						if (contralBean!=null) {
							if ("0".equals(contralBean.getReponseresult().getReturncode())) {
								isMobileCheck=contralBean.getPayContral();
									checkPhoneNumber();
								
							}
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
					break;
				case 11://查询时间
					if ("0".equals(resultBean.getReponseresult().getReturncode())) {
						mLowdate=resultBean.getLowdate();
						mUpdate=resultBean.getUpdate();
						mLowhour=resultBean.getLowhour();
						mUphour=resultBean.getUphour();
						mFirstdaylowhour=resultBean.getFirstdaylowhour();
						busytime.clear();
						if (resultBean.getBusytimelist()!=null&&resultBean.getBusytimelist().size()>0) {
							for(int i=0;i<resultBean.getBusytimelist().size();i++){
								busytime.add(resultBean.getBusytimelist().get(i));
							}
						}
						
						// Unlike case 5, closetime is not cleared here, so new entries are
						// appended to what is already held.
						if (resultBean.getClosetimelist()!=null&&resultBean.getClosetimelist().size()>0) {
	           			for(int i=0;i<resultBean.getClosetimelist().size();i++){
	           				closetime.add(resultBean.getClosetimelist().get(i));
						}
						timeLimitMsg=resultBean.getMessage();
	           		}
						daysListArray.clear();
						initMins();
						daysMap=getOrderSeatDays(mLowdate,mUpdate);
					} else {
						AlertTools.showConfirmAlert(OrderSeatInfosActivity.this, "提示", resultBean.getReponseresult().getReturnmsg());
					}
					// This runs on both success and error.
					getMyAppFlagInfo();
					break;
					case 13://创建订单接口

						OrderFormBean orderBean;
						try {
							orderBean = XmlParse.XmlParseToBean(response, OrderFormBean.class);
							debugPrintLog("OrderSeatInfosActivity", "OrderSeatInfosActivity-创建订单接口 返回报文", response+"");
							if ("0".equals(orderBean.getReponseresult().getReturncode())) {
								creatorderid=orderBean.getOrderform().getOrdernumber();
								debugPrintLog("OrderSeatInfosActivity", "OrderSeatInfosActivity-创建订单接口-订单号", creatorderid+"");
								// Clearing the flag makes later case 6 and case 7 results go
								// straight to their screens instead of creating another order. The
								// order number is kept in a static field so other screens can read
								// it.
								ShopListAdapter.creatOrderFlag=false;
								Log.i("creatorderid", creatorderid);
								saveUserInfo();
							// onlyseat is not handled here; for that type the flow goes on through
							// load 1 instead.
							if (creatorder_type.equals("queue")) {
								Intent intent = new Intent(OrderSeatInfosActivity.this, NetWorkQueueActivity.class);
								intent.putExtra("orderseat", "1");
								editor= sp.edit();
								editor.putString("dinnertype", "2");
								editor.commit();
					          startActivity(intent);	
							} else if (creatorder_type.equals("orderfood")) {
								 Intent intent=new Intent(OrderSeatInfosActivity.this,AdvanceOrderActivity.class);
								  intent.putExtra("from", "0");
			          		   startActivity(intent);			  
							} else if (creatorder_type.equals("more")) {
								  Intent intent = new Intent(OrderSeatInfosActivity.this, RepastRecommendActivity.class);
								  intent.putExtra("ifArranging", sp.getString("ifArranging", ""));
								  startActivity(intent);
							}
		            	  
							}
						} catch (IOException e) {
							PellevelTools.writeLog(e);
						}
						break;

					case 14:
						//根据门店预点餐接口返回结果显示按钮组
						
						try {
							resultStorebean = XmlParse.XmlParseToBean(response, StoreArrangInfo.class);
						} catch (IOException e) {
							e.printStackTrace();
							resultStorebean = null;
						}
						if (!"0".equals(resultStorebean.getReponseresult().getReturncode())) {
							btnFlag=5;
							 isshowprepareorder=true;
							showButtonGroup(btnFlag);
							
				        	} else {
				        		if (resultStorebean.getDisplay()!=null&&resultStorebean.getDisplay().equals("1")) {
									btnFlag=2;
									isshowprepareorder=false;
									showButtonGroup(btnFlag);
								}else{
									btnFlag=5;
									isshowprepareorder=true;
									showButtonGroup(btnFlag);
					        	}
				        	}	
						// 继续执行语音按钮组的处理
			case  24:
					// Reached both by falling through from case 14 and directly for load 24. The
					// response is parsed again, so one store reply sets both the normal and the
					// voice button groups. Given the same display value, both set
					// isshowprepareorder the same way.
					resultStorebean=null;
					try {
						resultStorebean = XmlParse.XmlParseToBean(response, StoreArrangInfo.class);
					} catch (IOException e) {
						e.printStackTrace();
					}
					if (!"0".equals(resultStorebean.getReponseresult().getReturncode())) {
						voiceBtnFlag=1;
						isshowprepareorder=true;
						showVoiceButtonGroup(voiceBtnFlag);
						
			        	} else {
			        		if (resultStorebean.getDisplay()!=null&&resultStorebean.getDisplay().equals("1")) {
			        			voiceBtnFlag=2;
			        			isshowprepareorder=false;
			        			showVoiceButtonGroup(voiceBtnFlag);
							}else{
								voiceBtnFlag=1;
								isshowprepareorder=true;
								showVoiceButtonGroup(voiceBtnFlag);
				        	}
			        	}	
					break;
					case 22:
						//验证码接口
						if(!PhoneUtil.phoneType(et_mobileNo.getText().toString().trim())){
							AlertTools.showConfirmAlert(this,"提示", "手机号格式错误");
							return;
						}
						if ("0".equals(resultBean.getReponseresult().getReturncode())) {
							runTimerTask();					
						} else {
							AlertTools.showConfirmAlert(OrderSeatInfosActivity.this,"提示",resultBean.getReponseresult().getReturnmsg());
						}
						break;
					case 27:
						if ("0".equals(resultBean.getReponseresult().getReturncode())) {
							if ("0".equals(resultBean.getTablestatus())) {
								putIsOrder("0");
								tablestatus="0";
								SharedPreferences.Editor editor = sp.edit();  
				          editor.putString(QUERY_DATE,datatime);
				          editor.putString("queryTime", queryTime);
				          editor.commit(); 
								saveUserInfo();
								voiceBtnFlag=1;
								showVoiceButtonGroup(voiceBtnFlag);
								// Group 1 is shown first, and load 24 may then switch it to group
								// 2 depending on the store's display setting.
								HDLload.getInstance(OrderSeatInfosActivity.this).load(OrderSeatInfosActivity.this, true, 24);
							}else if("1".equals(resultBean.getTablestatus())){
								voiceBtnFlag=0;
								showVoiceButtonGroup(voiceBtnFlag);
							}
						} else {
							AlertTools.showConfirmAlert(OrderSeatInfosActivity.this, "提示", resultBean.getReponseresult().getReturnmsg());
						}
						break;
						case 30:
							//设置是否显示语音预定
							if(resultBean.getValue1()!=null&&!TextUtils.isEmpty(resultBean.getValue1())){
								voiceSetting=resultBean.getValue1();
							}
							if ("1".equals(voiceSetting)) {
								showRightVoiceButton();
							}else{
								hideRightVoiceButton();
							}
							break;	
						case 40:
							// This reply counts as success on "300", not "0". The first syses
							// value goes into isOpenSelectSeat, which case 4 reads with equals(),
							// so load 40 has to have finished before load 4 returns.
							if ("300".equals(resultBean.getReponseresult().getReturncode())) {
								isOpenSelectSeat = resultBean.getSyses().get(0).getValue();
							} else {
								AlertTools.showConfirmAlert(OrderSeatInfosActivity.this, "提示", resultBean.getReponseresult().getReturnmsg());
							}
						break;
  
	           default:
				break;
			}
		}
	}
   
}
