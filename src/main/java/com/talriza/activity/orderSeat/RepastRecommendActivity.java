/*
 * Shows a screen of alternative dining options, where each tappable panel resets shared order
 * state, stores a "dinnertype" preference and opens another activity. On create it reads the
 * booking context (store id, date, time, party size, market type) and starts background loads
 * through HDLload. For each load code, doInBackgrounds makes the network call and returns a raw
 * result, and doInUIs applies that result to the views. Code 2 queries the store's queuing info,
 * and code 1 asks whether ordering ahead is allowed, which decides whether repast4 is shown.
 * Button taps are counted in preferences and posted to an analytics service on a worker thread,
 * while page start and end are reported from onResume and onPause.
 */
package com.talriza.activity.orderSeat;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.talriza.R;
import com.talriza.activity.AdvanceOrderActivity;
import com.talriza.activity.HDLRootActivity;
import com.talriza.activity.hishop.HDLApplication;
import com.talriza.activity.orderDinner.BasketListActivity;
import com.talriza.activity.orderDinner.DrinkListActivity;
import com.talriza.activity.orderDinner.FoodBasketListActivity;
import com.talriza.activity.orderDinner.FoodListActivity;
import com.talriza.activity.orderDinner.GuoDiListActivity;
import com.talriza.activity.orderDinner.JiuShuiListActivity;
import com.talriza.activity.orderDinner.OrderDinnerInfosActivity;
import com.talriza.activity.orderDinner.SetMealListActivity;
import com.talriza.activity.orderDinner.XiaoLiaoListActivity;
import com.talriza.activity.userCenter.LoginOrRegActivity;
import com.talriza.adapter.FoodExpandableAdapter;
import com.talriza.bean.CanOrderReturn;
import com.talriza.bean.Store;
import com.talriza.bean.StoreArrangInfo;
import com.talriza.constant.Constant;
import com.talriza.net.AlertListener;
import com.talriza.net.HDLload;
import com.talriza.net.URLConnection;
import com.talriza.umeng.MyMobclickAgent;
import com.talriza.utils.FileUtil;
import com.talriza.utils.PublicDataTool;
import com.talriza.utils.ThreadManager;
import com.talriza.utils.UserBehaviorAnalysis;
import com.talriza.utils.XmlParse;
import com.pellevel.PellevelTools;
import com.pellevel.excption.HttpServiceErrorException;
import com.pellevel.excption.NoNetworkActivityException;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.SocketTimeoutException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

/**
 * 
* category 就餐推荐Activity
 */
public class RepastRecommendActivity extends HDLRootActivity implements
		AlertListener {

	private HDLApplication app;
	private RelativeLayout repast1;
	private RelativeLayout repast2;
	private RelativeLayout repast3;
	private RelativeLayout repast4;

	private String storeId; // 门店ID
	private String queryDate; // 预约日期
	private String queryTime; // 预约时间
	private String marketType;
	/**
	 * Load code for the store queuing query; it shares the value 2 with the login request code in
	 * onActivityResult, but the two travel through separate callbacks.
	 */
	private final int STORE_INFO_CODE = 2;
	private String personNumber; // 用餐总人数

	// 是否可以提前点餐 1：可以
	private String isCanGoOn = "";
	public static int reservation = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setTitleText("更多方式");
		if (PublicDataTool.hasLogin) {
			setRightButtonBg(R.drawable.btn_help);
		} else {
			hideRightButton();
		}

		app = (HDLApplication) getApplication();
		// The booking values are read once here and used later when doInBackgrounds builds the
		// store query body; the defaults are empty strings.
		storeId = sp.getString("shopid", "");
		queryDate = sp.getString("queryDate", "");
		queryTime = sp.getString("queryTime", "");
		personNumber = app.getDinerNum();
		marketType = sp.getString("marketType", "");
		// initControl must run before the load below, because doInUIs writes to repast1 and
		// repast4, which initControl finds.
		initControl();
		// 进行网络查询排队信息
		HDLload.getInstance(RepastRecommendActivity.this).load(RepastRecommendActivity.this,Boolean.TRUE, new Integer[]{STORE_INFO_CODE});
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		String prePageCode = "";
		// The page stack is shared through HDLApplication; an empty stack leaves the previous page
		// code as an empty string.
		if (!HDLApplication.pageStack.isEmpty()) {
			prePageCode = HDLApplication.pageStack.peek();
		}
		//"117"表示页面代码，不可编辑
		UserBehaviorAnalysis.userStartPageAnalysis(this,"117",this.getClass().getSimpleName(),"推荐就餐",prePageCode);
		// Pushes "117" only when it is not already on top, so resuming this screen repeatedly does
		// not stack duplicate entries. onPause does not pop it.
		if(!TextUtils.equals("117", prePageCode)){
				HDLApplication.pageStack.push("117");
		}
		MyMobclickAgent.onPageStart(this.getClass().getSimpleName()); // 统计页面
		MyMobclickAgent.onResume(this); // 统计时长
	}

	@Override
	protected void onPause() {
		super.onPause();
		//"117"表示页面代码，不可编辑
		UserBehaviorAnalysis.userEndPageAnalysis(this,"117",this.getClass().getSimpleName(),"推荐就餐");
		MyMobclickAgent.onPageEnd(this.getClass().getSimpleName());
		MyMobclickAgent.onPause(this);
	}
	
	/**
	 * 初始化控件
	 */
	private void initControl() {
		repast1 = (RelativeLayout) this.findViewById(R.id.repast1);
		repast2 = (RelativeLayout) this.findViewById(R.id.repast2);
		repast3 = (RelativeLayout) this.findViewById(R.id.repast3);
		repast4 = (RelativeLayout) this.findViewById(R.id.repast4);
		repast1.setOnClickListener(this);
		repast2.setOnClickListener(this);
		repast3.setOnClickListener(this);
		repast4.setOnClickListener(this);

		// repast1 starts hidden. The STORE_INFO_CODE result in doInUIs is the only other place
		// that changes its visibility.
		repast1 = (RelativeLayout) this.findViewById(R.id.repast1);
		repast1.setVisibility(View.GONE);

        // A static flag set elsewhere decides whether order-ahead is offered. When it is set,
        // repast4 is shown at once and load code 1 is started, and the answer can hide it again.
        if(OrderSeatInfosActivity.isshowprepareorder){
            //重新加载线程查询是否可以提前点餐
            repast4.setVisibility(View.VISIBLE);
            HDLload.getInstance(RepastRecommendActivity.this).load(RepastRecommendActivity.this,Boolean.TRUE,new Integer[] { 1 });
        }else
            repast4.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// One editor serves every branch. Each branch commits it before starting the next
		// activity, so the next screen reads the new "dinnertype".
		SharedPreferences.Editor editor = null;
		editor = sp.edit();
		switch (v.getId()) {
		
	    case R.id.rightButton: // 在线客服
			try {
				PublicDataTool.goOnlineService(
						sp.getString("shopid", ""),
						sp.getString("shopName", ""),
						RepastRecommendActivity.this);

				// Nothing was put into the editor on this path, so this commit writes no new
				// value.
				editor.commit();
			} catch (Exception e) {
				e.printStackTrace();
			}

			break;
			
			case R.id.repast4:     //提前点餐
				
				// The analytics call posts over the network, so it runs on ThreadManager's worker
				// instead of the click thread.
				ThreadManager.getInstance().exe(new Runnable() {
					
					@Override
					public void run() {
						
						userButtonAnalysis("提前点餐","11703");
					}
				});
				
				// Order-ahead clears the hotpot-style basket lists and resets the max money to 0
				// before AdvanceOrderActivity opens with dinnertype "0".
				cleanFoodList();
				Intent advanceIntent = new Intent(this, AdvanceOrderActivity.class);
				editor.putString("dinnertype", "0");
				
				((HDLApplication)getApplication()).setMaxmoney(0.00f);
				
				editor.commit();
				startActivity(advanceIntent);

				break;
			case R.id.repast2:		//外卖
				ThreadManager.getInstance().exe(new Runnable() {
					
					@Override
					public void run() {
						
						userButtonAnalysis("外卖", "11701");
					}
				});
				// Takeaway clears the other set of basket lists and cached files before opening,
				// then stores dinnertype "1".
				cleanFoodListInfo();
				editor.putString("dinnertype", "1");
				editor.commit();
				if (PublicDataTool.hasLogin) {
					// 跳转到点餐主页面并带门店的信息
					Intent i = new Intent(this,
							OrderDinnerInfosActivity.class);
					Store store = (Store) getIntent()
							.getSerializableExtra("store");
					// The "store" extra this activity was started with is passed on only when
					// present, so the next page may receive no store.
					if (store != null) {
						i.putExtra("store", store);
					}
					startActivity(i);
				} else {
					// A guest must first pick a login route. Request code 20001 is what
					// positiveOrNegative checks to continue the flow.
					showDialogPub(RepastRecommendActivity.this, 20001, "提示",
							"请您选择登录方式", "用户登录", "游客登录");
				}
				break;
			case R.id.repast3:		//其他推荐
				ThreadManager.getInstance().exe(new Runnable() {
					
					@Override
					public void run() {
						
						userButtonAnalysis("其他推荐","11702");
					}
				});
				
				// Other recommendations leave "dinnertype" unchanged and only flag the nearby shop
				// list with orderseat "1".
				Intent Intent = new Intent(this,NearbyShopActivity.class);
				Intent.putExtra("orderseat", "1");
				editor.commit();
				startActivity(Intent);
				break;
			case R.id.repast1:		//网络排队
				Intent nwfIntent = new Intent(this,NetWorkQueueActivity.class);
				nwfIntent.putExtra("orderseat", "1");
				// Network queueing stores dinnertype "2". repast1 is hidden in initControl, so
				// this branch is reached only if something makes it visible again.
				editor.putString("dinnertype", "2");
				editor.commit();
                startActivity(nwfIntent);
				break;
		}

	}
	
	/**
	 * 清除购物篮
	 */
	private void cleanFoodList() {
		// Each list is a static field of another activity. The null checks cover a list that has
		// not been created yet, and clearing it keeps the same list object for its owner.
		if (GuoDiListActivity.userPanList != null) {
			GuoDiListActivity.userPanList.clear();
		}
		if (XiaoLiaoListActivity.userSeasoningList != null) {
			XiaoLiaoListActivity.userSeasoningList.clear();
		}
		if (XiaoLiaoListActivity.historyDiyList != null) {
			XiaoLiaoListActivity.historyDiyList.clear();
		}
		if (JiuShuiListActivity.userDrinkList != null) {
			JiuShuiListActivity.userDrinkList.clear();
		}
		if (JiuShuiListActivity.JSMust != null) {
			JiuShuiListActivity.JSMust.clear();
		}
		if (NewPersonalizedListActivity.userRecommendFood != null) {
			NewPersonalizedListActivity.userRecommendFood.clear();
		}
		if (NewPersonalizedListActivity.personalizedBean != null) {
			NewPersonalizedListActivity.personalizedBean = null;
		}
		if (XiaoLiaoListActivity.userSelectedSeasoningList != null) {
			XiaoLiaoListActivity.userSelectedSeasoningList.clear();
		}

		GuoDiListActivity.foodNumber = 0;
		// mustList is cleared without a null check, so it must already exist when this runs.
		GuoDiListActivity.mustList.clear();
		FoodBasketListActivity.fmoney = 0.0f;
	}

	/**
	 * 清除购物篮
	 */
	private void cleanFoodListInfo() {
		if (FoodListActivity.dinnerInfos != null) {
			FoodListActivity.dinnerInfos.clear();
		}
		if (FoodListActivity.panList != null) {
			FoodListActivity.panList.clear();
		}
		if (FoodListActivity.isMustFoodId != null) {
			FoodListActivity.isMustFoodId.clear();
		}
		if (FoodListActivity.isMustFoodName != null) {
			FoodListActivity.isMustFoodName.clear();
		}
		if (DrinkListActivity.drinkInfos != null) {
			DrinkListActivity.drinkInfos.clear();
		}

		if (BasketListActivity.goNameList != null) {
			BasketListActivity.goNameList.clear();
		}
		if (BasketListActivity.goNumberList != null) {
			BasketListActivity.goNumberList.clear();
		}
		if (BasketListActivity.goPositionList != null) {
			BasketListActivity.goPositionList.clear();
		}
		if (BasketListActivity.goPriceList != null) {
			BasketListActivity.goPriceList.clear();
		}
		if (BasketListActivity.goMenuIdList != null) {
			BasketListActivity.goMenuIdList.clear();
		}
		if (FoodListActivity.drinkId != null) {
			FoodListActivity.drinkId.clear();
		}
		if (FoodListActivity.isMustPanId != null) {
			FoodListActivity.isMustPanId.clear();
		}
		if (FoodListActivity.isMustPanName != null) {
			FoodListActivity.isMustPanName.clear();
		}

		FoodListActivity.setFoodNumber(0);
		FoodExpandableAdapter.panNum = 0;

		File folder = new File(FileUtil.folder);
		deleteFile(folder);

		// MealInfos is cleared without a null check, so it must already be non-null.
		SetMealListActivity.MealInfos.clear();
	}

	// 删除文件夹以及目录下的文件
	private void deleteFile(File file) {
		if (file.exists()) { // 判断文件是否存在
			if (file.isFile()) { // 判断是否是文件
				file.delete(); // 删除文件
			} else if (file.isDirectory()) { // 否则如果它是一个目录
				File[] files = file.listFiles(); // 声明目录下所有的文件files[];
				for (int i = 0; i < files.length; i++) { // 遍历目录下所有的文件
					deleteFile(files[i]); // 把每个文件用这个方法进行迭代
				}
			}
			// Reached for both files and directories; for a directory its contents are already
			// gone by this point.
			file.delete(); // 删除文件夹
		}
	}

	/**
	 * 数据返回UI显示
	 */
	@Override
	public void doInUIs(Object object, int loadCode) {
		super.doInUIs(object, loadCode);
		switch (loadCode) {
		// object is the InputStream returned by doInBackgrounds for this code. A null object, when
		// the request failed and super's result was null, changes nothing.
		case STORE_INFO_CODE:	//网络排队
				if (object != null) {
					String response = null;
					try {
						// If reading fails, response stays null and is still passed to the parser
						// below.
						response = PellevelTools.inputStreamToString((InputStream)object);
					} catch (IOException e1) {
						e1.printStackTrace();
					}
					StoreArrangInfo storeinfo = null;
						try {
							storeinfo = XmlParse.XmlParseToBean(
									response, StoreArrangInfo.class);
						} catch (IOException e) {
							e.printStackTrace();
						}
					// A return code of "0" means the store query succeeded. Any other code, or a
					// response that could not be parsed, hides repast1 and skips the display check.
					if (storeinfo == null || !"0".equals(storeinfo.getReponseresult().getReturncode())) {
						repast1.setVisibility(View.GONE);
						break;
					}
						// Every outcome of this branch leaves repast1 hidden, whatever the display
						// flag says.
						if(storeinfo.getDisplay() != null && storeinfo.getDisplay().equals("1")){
							repast1.setVisibility(View.GONE);
							break;
						}else{
							repast1.setVisibility(View.GONE);	
						}
						
				}
			
			break;
		case 1:
			// object is the String from doInBackgrounds case 1, which is empty when the request
			// threw, so failures surface as this toast.
			if (TextUtils.isEmpty((String) object)) {
				showToast("获取数据失败");
				return;
			}
			
			CanOrderReturn canorder = null;
			try {
				canorder = XmlParse.XmlParseToBean(
						object.toString(), CanOrderReturn.class);
			} catch (IOException e) {
				e.printStackTrace();
			}
			// A response that parses to null leaves isCanGoOn unchanged, so the visibility below
			// reuses the previous answer.
			if(canorder != null){
				isCanGoOn = canorder.getIsCanGoOn();
			}
			//是否可以点餐  1：可以
			if ("1".equals(isCanGoOn)) {
				repast4.setVisibility(View.VISIBLE);
			}else{
				repast4.setVisibility(View.GONE);
			}
			break;
		}

	}

	/**
	 * 调用网络返回Object
	 */
	@Override
	public Object doInBackgrounds(int loadCode) {
		// The returned value is the object that doInUIs later receives for the same loadCode, so
		// each case's return type must match the cast there.
		String url = "";
		String xmlparams = "";
		switch (loadCode) {
        case 1:
            url = Constant.ADDRESS + "isCanGoOn";
            try {
                // Any exception is printed and the method returns the empty string, which doInUIs
                // treats as a failed fetch.
                xmlparams = URLConnection.getConnectionStr(RepastRecommendActivity.this, url, "");
            } catch (SocketTimeoutException e) {
                e.printStackTrace();
            } catch (NoNetworkActivityException e) {
                e.printStackTrace();
            } catch (HttpServiceErrorException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return xmlparams;
            case STORE_INFO_CODE: // 取门店排队点餐信息
                url = Constant.STORE_INFO_BYARRANGING;
                StringBuilder params = new StringBuilder();
                // queryDate must split on "-" into at least three parts; with fewer, indexing
                // dates[1] or dates[2] throws.
                String[] dates = queryDate.split("-");
                String netimeString = dates[0];
                // A segment of three or more characters keeps only the characters at indexes 1 and
                // 2 (for example "x07y" becomes "07"), and a shorter segment is used whole. The
                // first segment is always kept whole.
                if(dates[1].length()>=3){
                	netimeString = netimeString + "-" + dates[1].substring(1,3);
                }else{
                	netimeString = netimeString + "-" + dates[1];
                }
                if(dates[2].length()>=3){
                	netimeString = netimeString + "-" + dates[2].substring(1,3);
                }else{
                	netimeString = netimeString + "-" + dates[2];
                }
                // The body is built by plain string appending, so the field values go in without
                // any XML escaping.
                params.append("<body>").append("<storeid>").append(storeId).append("</storeid>").append("<queryDate>").append(netimeString).append("</queryDate>").append("<queryTime>").append(queryTime).append("</queryTime>").append("<personNumber>").append(personNumber).append("</personNumber>").append("<marketType>").append(marketType).append("</marketType>").append("</body>");
                try {
                    // Returns the open stream on success. The stream is read in doInUIs, not here.
                    return URLConnection.getInputStream(this, url, params.toString());
                } catch (SocketTimeoutException e) {
                    e.printStackTrace();
                } catch (NoNetworkActivityException e) {
                	// Only the no-network case signals the base handler, with message -1. Other
                	// failures just print and fall through to the super call.
                	rootHandler.sendEmptyMessage(-1);
                } catch (HttpServiceErrorException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            break;
        }
        // Reached when the store query throws or the load code has no case here; the base class
        // then supplies the result.
        return super.doInBackgrounds(loadCode);
    }
	/**
	 * 回调执行方法
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			// Request code 2 is the login started from positiveOrNegative. A successful login
			// continues straight to the order page, forwarding the store extra the same way the
			// logged-in click path does.
			if (requestCode == 2 && resultCode == RESULT_OK) {
					Intent i = new Intent(this,OrderDinnerInfosActivity.class);
					Store store = (Store) getIntent().getSerializableExtra("store");
					if (store != null) {
						i.putExtra("store", store);
					}
					startActivity(i);
			}
		super.onActivityResult(requestCode, resultCode, data);
	}
	/*
	 * 弹出框回调方法,可以根据业务处理
	 */
	@Override
	public void positiveOrNegative(int iRequestCode, int iType, Object obj) {
		debugPrintLog("OrderDinnerMainActivity", "OrderDinnerMainActivity",
				"进入回调方法：" + iType);
		if (iRequestCode == 20001) {
			// Type 0 matches the dialog's guest button: the order page opens without logging in.
			// Type 1 opens login and waits for its result in onActivityResult.
			if (iType == 0) { // 游客登录
				Intent i = new Intent(this, OrderDinnerInfosActivity.class);
				Store store = (Store) getIntent().getSerializableExtra("store");
				if (store != null) {
					i.putExtra("store", store);
				}
				startActivity(i);
			} else if (iType == 1) { // 用户登录
				Intent i = new Intent(this, LoginOrRegActivity.class);
				startActivityForResult(i, 2);
			}
		}

	}

	/**
	 * Start of the stay on this screen, set only by userLoginAnalysis. The leave and button
	 * reports measure lingering time from it.
	 */
	private long startAtTime = 0;

	private void userLoginAnalysis() {
		startAtTime = System.currentTimeMillis();
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date1 = new Date(startAtTime);
		String t1 = formatter.format(date1);
		String sexString;
		String pNumber;
		sexString = "0";
		pNumber = "";
		if (PublicDataTool.hasLogin) {
			pNumber = PublicDataTool.userForm.getMobile();
			if (1 == PublicDataTool.userForm.getSex()) {
				sexString = "1";
			} else {
				sexString = "0";
			}
		}
		// Visit counter kept in preferences as a long, incremented and saved before the report is
		// sent. For example, a stored 4 is reported as 5, twice, as both count arguments.
		Integer inCount = (int) (sp.getLong("RepastRecommend", 0) + 1);

		SharedPreferences.Editor editor = sp.edit();
		editor.putLong("RepastRecommend", inCount);
		editor.commit();

		// The start time goes in the argument slot that the leave report fills with null, and the
		// leave time and lingering slots stay null or empty here.
		Map<String, String> result = URLConnection.getMapString(this,"RepastRecommendActivity", "就餐推荐", sexString, inCount + "", inCount + "","117", t1.toString(), null, "", "", "", "",pNumber, sp.getString("shopid", ""));

		// Posting happens on the calling thread, and any failure is only printed, so the counter
		// has already advanced even when the report is lost.
		try {
			String info = URLConnection.htmlInvokePost(result,"http://203.0.113.10/analyze/data/saveAppData.action");
			Log.i("hidilao", "info=" + info);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void userLeaveAnalysis() {
		long time = System.currentTimeMillis();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date1 = new Date(time);
		String t1 = sdf.format(date1);

		String sexString = app.getSex();
		String pNumber = app.getUserPhone();

		long lingering = System.currentTimeMillis() - startAtTime;

		// Reads the visit counter without incrementing it, so a leave report carries the same
		// count as the matching login report.
		Integer inCount = (int) sp.getLong("RepastRecommend", 0);

		Map<String, String> result = URLConnection.getMapString(this,"RepastRecommendActivity", "就餐推荐", sexString, inCount + "", inCount + "","117", null, t1.toString(), lingering + "", "", "", "",pNumber, sp.getString("shopid", ""));
		try {
			URLConnection
					.htmlInvokePost(result,"http://203.0.113.10/analyze/data/saveAppData.action");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 用户按钮行为统计
	 * @param buttonName 按钮名称
	 * @param lastButtonCode 按钮编码
	 */

	public void userButtonAnalysis(String buttonName,String lastButtonCode) {
		long time = System.currentTimeMillis();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date1 = new Date(time);
		String t1 = sdf.format(date1);
		String sexString = "0";
		String pNumber = "";
		// The phone comes from the application first, then from the logged-in user. Sex falls back
		// the same way, with user sex 1 mapped to "1" and anything else to "0"; with neither
		// source it stays "0".
		if(!TextUtils.isEmpty(app.getUserPhone())){
			pNumber = app.getUserPhone();
			} else if (PublicDataTool.hasLogin) {
			pNumber = PublicDataTool.userForm.getMobile();
			}

		if(!TextUtils.isEmpty(app.getSex())){
			sexString = app.getSex();
		}else if (PublicDataTool.hasLogin) {
			if (1 == PublicDataTool.userForm.getSex()) {
				sexString = "1";
			} else {
				sexString = "0";
			}
		}

		long lingering = System.currentTimeMillis() - startAtTime;
		// Each button keeps its own counter under "RepastRecommend_" plus its code, such as
		// "RepastRecommend_11703" for order-ahead, incremented and saved before the post.
		Integer inCount = (int) (sp.getLong("RepastRecommend"+"_"+lastButtonCode, 0) + 1);
		SharedPreferences.Editor editor = sp.edit();
		editor.putLong("RepastRecommend"+"_"+lastButtonCode, inCount);
		editor.commit();
		// The button name and code fill the slots that the page reports leave empty, and the
		// lingering time is measured from startAtTime.
		Map<String, String> result = URLConnection.getMapString(this,"RepastRecommendActivity", "就餐推荐", sexString, inCount + "", inCount + "","117", null, t1.toString(), lingering + "", buttonName, lastButtonCode, "",pNumber, sp.getString("shopid", ""));
		try {
			URLConnection.htmlInvokePost(result,"http://203.0.113.10/analyze/data/saveAppData.action");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}
