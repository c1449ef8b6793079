/*
 * Shows a list of stores the user can pick for queueing or booking a seat, fetched from XML web
 * services through HDLload load codes. doInBackgrounds builds and posts the request for a code,
 * and doInUIs casts the result to an InputStream, parses it and updates the list or moves on.
 * onCreate chooses the first request: the seat-booking list when the orderseat extra is "1",
 * otherwise the store list, preceded by a store-detail lookup when no coordinates are known yet.
 * Coordinates, the chosen store and booking inputs are shared through the sp preferences, which
 * setCuspoint, saveData2SP, saveCuspoint and putIsOrder read and write. Tapping a row saves that
 * store and then opens the queue screen or asks the server for the seat-order setting, which leads
 * to a seating-order request or the advance-order screen.
 */
package com.talriza.activity.orderSeat;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.talriza.R;
import com.talriza.activity.AdvanceOrderActivity;
import com.talriza.activity.HDLRootActivity;
import com.talriza.activity.OrderDinnerMainActivity;
import com.talriza.activity.hishop.HDLApplication;
import com.talriza.activity.hishop.NearbyShopMapActivity;
import com.talriza.bean.AppContentBean;
import com.talriza.bean.OrderSeatInfosBean;
import com.talriza.bean.Store;
import com.talriza.constant.Constant;
import com.talriza.db.helper.DebugHelper;
import com.talriza.net.HDLload;
import com.talriza.net.URLConnection;
import com.talriza.umeng.MyMobclickAgent;
import com.talriza.utils.AlertTools;
import com.talriza.utils.PublicDataTool;
import com.talriza.utils.XmlParse;
import com.pellevel.PellevelAdapter;
import com.pellevel.PellevelTools;
import com.pellevel.excption.HttpServiceErrorException;
import com.pellevel.excption.NoNetworkActivityException;
import com.pellevel.listener.AdapterPeculiarListener;

import java.io.IOException;
import java.io.InputStream;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Serves as the adapter's peculiar-view listener, which formats row fields, and as the list's item
 * click listener.
 */
public class NearbyShopActivity extends HDLRootActivity implements AdapterPeculiarListener,
									android.widget.AdapterView.OnItemClickListener {
	//列表
	private ListView lvNearbyShop;
	private HDLApplication app;
	private PellevelAdapter adapter;
	private SharedPreferences.Editor editor;
	//id
	private final int STORE_LIST_CODE = 1;
	private final int STORE_DETAIL_CODE = 2;
	private final int FINDSTORELISTBYTYPE = 3;
    private final int GET_NEWSTORENEAR = 4;
    //数据
	private ArrayList<HashMap<String, Object>> data;
	/**
	 * Stores from the latest list response with the current store removed; it is also passed to
	 * the map screen.
	 */
	private ArrayList<Store> storeList;
	//参数
	private String cityId;
	/**
	 * cuspoint is "longitude,latitude" as built by setCuspoint and is sent as the current point in
	 * store-list requests.
	 */
	private String cuspoint, longitute, latitude;
	private String provinceId;
	private String marketType;
	private String dateTime;
	private String personNum;
	/**
	 * Id saved under "shopid"; setCuspoint sets it only off the queue path, and that store is
	 * removed from returned lists.
	 */
	private String storeId;
	public final static String CITY_ID = "cityId";
	public final static String PROVINCE_ID = "provinceId";
	public final static String MARKET_TYPE = "marketType";
	public final static String DATE_TIME = "dateTime";
	public final static String STORE_LIST = "storeList";
	/**
	 * Extra carrying the caller's simple class name; compared with QueueReservationActivity and
	 * NetWorkQueueActivity to choose titles, columns, requests and click targets.
	 */
	public final static String FROM_PAGE = "fromPage";
	private String fromPage;
	/*提示信心*/
	private static final int GETSEATORDERSETTING = 0x05;//获取预订类型
	public static String waitNumber = "";
	private String orderSetting ;
	private String orderseat ;
	/**
	 * Default prompt for the continue-ordering dialog, replaced by the app-content entry coded
	 * "76" when one is present.
	 */
	private String title76 = "您可以继续在线点选菜品，也可以只预定座位，是否要继续点选菜品";
	private static final int SEATING_ORDER = 0x06;
	private String tablestatus = "1" ;
	private CheckBox parking_info;
	/**
	 * Table type of the last tapped store, sent in the seating-order request body.
	 */
	private String tableType = "" ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		fromPage = getIntent().getStringExtra(FROM_PAGE);
		// Turned into "" before initView and setCuspoint run, because both call fromPage.equals
		// and would throw on null.
		fromPage = TextUtils.isEmpty(fromPage) ? "" : fromPage;
		if(fromPage.equals(QueueReservationActivity.class.getSimpleName())){
			this.setTitleText("门店列表");
		}else{
			this.setTitleText("附近门店");
		}
		this.setRightButtonBg(R.drawable.icon_dingwei2);
		// app supplies the diner count, user name, sex and booking details used in request bodies.
		app = (HDLApplication) getApplication();
		initView();
		//判断当前位置坐标
		setCuspoint();
		orderseat = getIntent().getStringExtra("orderseat");
        // Orderseat "1" selects the seat-booking list. Otherwise the queue caller always loads the
        // list directly, and any other caller needs a current point first, so without one it
        // fetches the saved store's detail to get coordinates.
        if(!TextUtils.isEmpty(getIntent().getStringExtra("orderseat")) && getIntent().getStringExtra("orderseat").equals("1")) {
            HDLload.getInstance(this).load(this, true, GET_NEWSTORENEAR);
        }else {
            //获取门店信息
            if (fromPage.equals(QueueReservationActivity.class.getSimpleName()) || !TextUtils.isEmpty(cuspoint)) {
                HDLload.getInstance(this).load(this, true, STORE_LIST_CODE);
            } else {
                HDLload.getInstance(this).load(this, true, STORE_DETAIL_CODE);
            }
        }
	}

	@Override
	protected void onResume() {
		super.onResume();
		MyMobclickAgent.onEvent(this, "NearbyShop");
		// onPause ends the same page name, so both calls must use getSimpleName.
		MyMobclickAgent.onPageStart(this.getClass().getSimpleName());
		MyMobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MyMobclickAgent.onPageEnd(this.getClass().getSimpleName());
		MyMobclickAgent.onPause(this);
	}

	/*
	 * 初始化界面控件
	 */
	private void initView() {
		lvNearbyShop = (ListView) findViewById(R.id.lv_nearby_shop);
		// Each key in from indexes the row maps built from Store beans and feeds the view at the
		// same index in to.
		String[] from = new String[] { "storename", "storeaddress","distance","marketType","timeStamp","waitNum","tableType" };
		int[] to = new int[] { R.id.tv_store_name, R.id.tv_store_address, R.id.tv_store_distance, R.id.tv_store_noonordin,R.id.tv_store_time, R.id.tv_store_residuedesk, R.id.tv_store_desktype};
		data = new ArrayList<HashMap<String, Object>>();
        // The seat-booking layout reuses waitNum for three views; handlePeculiarView turns it into
        // the booking label, the queue count and the container visibility.
        String[] fromnew = new String[] { "storename", "storeaddress","distance","waitNum","waitNum","currCallNum","waitNum"};
        int[] tonew = new int[] { R.id.tv_store_name, R.id.tv_store_address, R.id.tv_store_distance, R.id.tv_store_yuding,R.id.tv_store_paidui, R.id.tv_store_jiaohao, R.id.lly_wait_paihao};
        // This must agree with the orderseat test in onCreate, which loads the request whose rows
        // fill this layout.
        if(!TextUtils.isEmpty(getIntent().getStringExtra("orderseat")) && getIntent().getStringExtra("orderseat").equals("1")) {
            adapter = new PellevelAdapter(this, data, R.layout.nearby_shop_item_new,fromnew,tonew);
        }else{
            adapter = new PellevelAdapter(this, data, R.layout.nearby_shop_item,from,to);
        }
		// Registers the ids that handlePeculiarView formats; the time column is included only for
		// the queue caller.
		if(fromPage.equals(QueueReservationActivity.class.getSimpleName()))
		adapter.setPeculiarListener(this, R.id.tv_store_distance,R.id.tv_store_time, R.id.tv_store_residuedesk,R.id.tv_store_noonordin,R.id.tv_store_desktype);
		else
		adapter.setPeculiarListener(this, R.id.tv_store_distance, R.id.tv_store_residuedesk,R.id.tv_store_noonordin,R.id.tv_store_desktype);
        // For the seat-booking layout, the ids of that layout are registered as well.
        if(!TextUtils.isEmpty(getIntent().getStringExtra("orderseat")) && getIntent().getStringExtra("orderseat").equals("1")){
        adapter.setPeculiarListener(this, R.id.tv_store_distance, R.id.tv_store_yuding, R.id.tv_store_paidui, R.id.tv_store_jiaohao, R.id.lly_wait_paihao);
         }
		lvNearbyShop.setAdapter(adapter);
		lvNearbyShop.setOnItemClickListener(this);
	}

	/*
	 * 初始化数据
	 */
	private void initData() {
		Intent it = getIntent();
		// Runs from doInBackgrounds before the list requests; missing extras become "" so that
		// these four fields are sent as empty tags instead of the text "null".
		cityId = it.getStringExtra(CITY_ID);
		provinceId = it.getStringExtra(PROVINCE_ID);

		marketType = it.getStringExtra(MARKET_TYPE);
		personNum = app.getDinerNum();
		dateTime = sp.getString("queryDate", "");
		cityId = (cityId == null ? "" : cityId);
		provinceId = (provinceId == null ? "" : provinceId);
		cuspoint = (cuspoint == null ? "" : cuspoint);
		marketType = (marketType == null ? "" : marketType);
	}

	@Override
	public void doInUIs(Object object, int loadCode) {
		// A null result ends here with only a toast, and the list stays as it was.
		if (object == null) {
			showToast("获取数据失败");
		} else {
            OrderSeatInfosBean mBasebean = null;
			try {
				switch (loadCode) {
				case STORE_LIST_CODE:
					storeList = XmlParse.getStoreList((InputStream) object);

					//如果门店列表为空，提示未查到相关门店
					if(storeList==null||storeList.size()==0){
						showToast("未查到相关门店列表");
						return ;
					}
					
					// storeId is set only off the queue path, so the exclusion runs only there.
					// The break right after remove stops the for-each before its iterator touches
					// the changed list, where it could throw ConcurrentModificationException.
					if(!fromPage.equals(QueueReservationActivity.class.getSimpleName())){
						//点门锁屏对应门店不可选择
						for(Store storebean:storeList){
							if(storeId.equals(storebean.getStoreid())){
								storeList.remove(storebean);
								break;
							}
						}
					}
					
					// Rows are built from the filtered storeList, so row positions equal storeList
					// indexes.
					data.addAll(PellevelTools.beanListToListmap(storeList));

					adapter.notifyDataSetChanged();
					
					// data is never null here. The size check catches a list whose only store was
					// the excluded one: for example, one returned store matching shopid leaves
					// zero rows when data was empty.
					if (data == null || data.size() == 0) {
						showToast("未查到相关门店列表");
					}
					break;
				case STORE_DETAIL_CODE:
					Store mStore = (Store)XmlParse.getXmlObject((InputStream) object, Store.class);
					/*
					 * 用私有变量latitude,longitute接收后台返回的经纬度，然后设置本地坐标的方法
					 */
					if(mStore!=null&&!TextUtils.isEmpty(mStore.getLongitude())
							&&!TextUtils.isEmpty(mStore.getLatitudinal())){
						longitute = mStore.getLongitude();
						latitude = mStore.getLatitudinal();
						// saveCuspoint writes the coordinates to sp, and setCuspoint on this
						// non-queue path reads them back, so cuspoint becomes "longitude,latitude"
						// before the list request below.
						saveCuspoint();
						setCuspoint();
					}
					//若然当前坐标不为空，就继续获取门店列表
					if(!TextUtils.isEmpty(cuspoint)){
						// Chains the store-list request; without coordinates it stops with a
						// toast.
						HDLload.getInstance(this).load(this, true, STORE_LIST_CODE);
					}else{
						showToast("未查到当前门店坐标");
					}
					break;
				case FINDSTORELISTBYTYPE:
					// Handled the same way as the store-list case: parse, drop the current store,
					// append rows.
					storeList = XmlParse.getStoreList((InputStream) object);

					//如果门店列表为空，提示未查到相关门店
					if (storeList == null || storeList.size() == 0) {
						showToast("未查到相关门店列表");
						return;
					}

                    if(!fromPage.equals(QueueReservationActivity.class.getSimpleName())){
                        //点门锁屏对应门店不可选择
                        for(Store storebean:storeList){
                            if(storeId.equals(storebean.getStoreid())){
                                storeList.remove(storebean);
                                break;
                            }
                        }
                    }

					data.addAll(PellevelTools.beanListToListmap(storeList));

					adapter.notifyDataSetChanged();

					if (data == null || data.size() == 0) {
						showToast("未查到相关门店列表");
					}
					break;
                case GET_NEWSTORENEAR:
                    // The seat-booking list response goes through the same parse, filter and
                    // append steps, shown in the new row layout.
                    storeList = XmlParse.getStoreList((InputStream) object);

                    //如果门店列表为空，提示未查到相关门店
                    if (storeList == null || storeList.size() == 0) {
                        showToast("未查到相关门店列表");
                        return;
                    }

                    if(!fromPage.equals(QueueReservationActivity.class.getSimpleName())){
                        //点门锁屏对应门店不可选择
                        for(Store storebean:storeList){
                            if(storeId.equals(storebean.getStoreid())){
                                storeList.remove(storebean);
                                break;
                            }
                        }
                    }

                    data.addAll(PellevelTools.beanListToListmap(storeList));

                    adapter.notifyDataSetChanged();

                    if (data == null || data.size() == 0) {
                        showToast("未查到相关门店列表");
                    }
                    break;
                case GETSEATORDERSETTING:
                    if(object != null){
                    // 读取编号为76的提示文案
                        if(OrderDinnerMainActivity.appcontent != null){
                            for(int i = 0; i < OrderDinnerMainActivity.appcontent.getAppcontextlist().size(); i++){
                                if(((AppContentBean) OrderDinnerMainActivity.appcontent.getAppcontextlist().get(i)).getCode().equals("76")){
                                    title76 = ((AppContentBean) OrderDinnerMainActivity.appcontent.getAppcontextlist().get(i)).getText();
                                }
                            }
                        }
                        String responseStr = "";
                        try {
                            // The stream is read fully into a string before parsing; a read
                            // failure ends with a toast.
                            responseStr = PellevelTools.inputStreamToString((InputStream) object);
                        } catch (IOException e) {
                            e.printStackTrace();
                            showToast("获取数据失败.");
                            return;
                        }
                        try {
                            // A parse IOException is only printed; the null bean that follows gets
                            // the same failure toast.
                            mBasebean = XmlParse.XmlParseToBean(responseStr, OrderSeatInfosBean.class);
                        } catch (IOException e4) {
                            e4.printStackTrace();
                        }
                        if (mBasebean == null) {
                            showToast("获取数据失败.");
                            return;
                        }
                        // A missing setting leaves orderSetting at its earlier value, which starts
                        // as null and then matches no branch below.
                        if(mBasebean.getSeatOrderSetting()!=null&&!TextUtils.isEmpty(mBasebean.getSeatOrderSetting())){
                            orderSetting = mBasebean.getSeatOrderSetting();
                        }
                    }
                    // "1" books the seat directly with isOrder "0". "2" goes to
                    // AdvanceOrderActivity with isOrder "1". "3" and "0" ask the user with the
                    // same two-button dialog, and any other value does nothing.
                    if("1".equals(orderSetting)){
                        //可预定
                        putIsOrder("0");
                        HDLload.getInstance(this).load(this, true, SEATING_ORDER);
                    } else if("2".equals(orderSetting)){
                        putIsOrder("1");
                        tablestatus = "1" ;
                        Intent intent = new Intent(this,AdvanceOrderActivity.class);
                        intent.putExtra("from", "0");
                        startActivity(intent);
                    } else if("3".equals(orderSetting)){
                        // The first listener repeats the "1" path and the second repeats the "2"
                        // path.
                        AlertTools.showTwoBtnAlert(this, "提示", title76, "否", "是", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                putIsOrder("0");
                                HDLload.getInstance(NearbyShopActivity.this).load(NearbyShopActivity.this, true, SEATING_ORDER);
                            }
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                putIsOrder("1");
                                tablestatus = "1" ;
                                Intent intent = new Intent(NearbyShopActivity.this,AdvanceOrderActivity.class);
                                intent.putExtra("from", "0");
                                startActivity(intent);
                            }
                        });
                    } else if("0".equals(orderSetting)){
                        AlertTools.showTwoBtnAlert(this, "提示", title76, "否", "是",new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                putIsOrder("0");
                                HDLload.getInstance(NearbyShopActivity.this).load(NearbyShopActivity.this, true, SEATING_ORDER);
                            }
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                putIsOrder("1");
                                tablestatus = "1" ;
                                Intent intent = new Intent(NearbyShopActivity.this,AdvanceOrderActivity.class);
                                intent.putExtra("from", "0");
                                startActivity(intent);
                            }
                        });
                    }
                   break;
                case SEATING_ORDER:
                    if(object != null){
                        // 读取编号为76的提示文案
                        if(OrderDinnerMainActivity.appcontent != null){
                            for(int i = 0; i < OrderDinnerMainActivity.appcontent.getAppcontextlist().size(); i++){
                                if(((AppContentBean) OrderDinnerMainActivity.appcontent.getAppcontextlist().get(i)).getCode().equals("76")){
                                    title76 = ((AppContentBean) OrderDinnerMainActivity.appcontent.getAppcontextlist().get(i)).getText();
                                }
                            }
                        }
                        String responseStr = "";
                        try {
                            responseStr = PellevelTools.inputStreamToString((InputStream) object);
                        } catch (IOException e) {
                            e.printStackTrace();
                            showToast("获取数据失败.");
                            return;
                        }
                        try {
                            mBasebean = XmlParse.XmlParseToBean(responseStr, OrderSeatInfosBean.class);
                        } catch (IOException e4) {
                            e4.printStackTrace();
                        }
                        if (mBasebean == null) {
                            showToast("获取数据失败.");
                            return;
                        }

                        // Only return code "0" opens NewPersonalizedListActivity with the message
                        // and order number; any other code shows the server message in a confirm
                        // alert.
                        if("0".equals(mBasebean.getReponseresult().getReturncode())){
                            Intent intent = new Intent(this,NewPersonalizedListActivity.class) ;
                            intent.putExtra("returnmsg", mBasebean.getReponseresult().getReturnmsg());
                            intent.putExtra("orderid",mBasebean.getOrderform().getOrdernumber()) ;
                            startActivity(intent);

                        }else{
                            AlertTools.showConfirmAlert(this, "提示", mBasebean.getReponseresult().getReturnmsg());
                        }
                    }
                    break;
				}
				
			} catch (Exception e) {
				// Any exception thrown in the branches above, for example from a response missing
				// a part, is logged, and the screen stays as it was.
				PellevelTools.writeLog(e);
			}

		}
	}

	@Override
	public Object doInBackgrounds(int loadCode) {
		switch (loadCode) {
		case STORE_LIST_CODE:
			initData();
			String path = Constant.ADDRESS+ "findCanArrangStoreList";
			String cityid = cityId;
			String xmlStr = "";
			// With no market type, the current queryTime is sent with dashes turned into colons,
			// so "18-30" becomes "18:30". With a market type, queryTime is sent empty and
			// marketType is filled in.
			if(marketType == null || marketType == ""){
				String queryTime = sp.getString("queryTime", "");
				xmlStr = "<body><provinceid>"+ provinceId + "</provinceid>"
						+ "<cityid>"+cityid+"</cityid><cuspoint>"+cuspoint+"</cuspoint><queryDate>"
						+ dateTime+"</queryDate><personNumber>"
						+personNum
						+"</personNumber><marketType>"+"</marketType>"
						+ "<queryTime>"+ queryTime.replace("-", ":") + "</queryTime>"
						+ "</body>";
			} else {
				xmlStr = "<body><provinceid>"+ provinceId + "</provinceid>"
						+ "<cityid>"+cityid+"</cityid><cuspoint>"+cuspoint+"</cuspoint><queryDate>"
						+ dateTime+"</queryDate><personNumber>"
						+personNum
						+"</personNumber><marketType>"+ marketType+"</marketType>"
						+ "<queryTime>"+ "" + "</queryTime>"
						+ "</body>";
			}
			try {
				return URLConnection.getInputStream(NearbyShopActivity.this, path, xmlStr);
			} catch (SocketTimeoutException e) {
				e.printStackTrace();
			} catch (NoNetworkActivityException e) {
				// A missing network is reported to rootHandler as message -1 and other failures
				// are only printed. Every failure then breaks out, so the result comes from
				// super.doInBackgrounds.
				rootHandler.sendEmptyMessage(-1);
			} catch (HttpServiceErrorException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			break;
		case STORE_DETAIL_CODE:
			String path1 = Constant.GET_STOREINFO;
			// storeId is the saved "shopid" that setCuspoint read in onCreate.
			String xmlStr1 = "<body>"+"<storeid>"+storeId+"</storeid>"+"</body>";
			try {
				return URLConnection.getInputStream(NearbyShopActivity.this, path1, xmlStr1);
			} catch (SocketTimeoutException e) {
				e.printStackTrace();
			} catch (NoNetworkActivityException e) {
				rootHandler.sendEmptyMessage(-1);
			} catch (HttpServiceErrorException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			break;
		case FINDSTORELISTBYTYPE://目前没有用到
			String path2 = Constant.LOADSTORE;
			String latitudinal = sp.getString("latitudinal", "");
			String longitude = sp.getString("longitude", "");
			String provinceid = sp.getString("provinceid", "");

			String xmlStr2;
			// The point is "longitude,latitude" from sp, the same order setCuspoint uses.
			if (latitudinal != null && longitude != null){
				xmlStr2 = "<body><provinceid>"+provinceid+"</provinceid><cuspoint>"+longitude+","+latitudinal+"</cuspoint><cityid></cityid><type>" + "2"+"</type>"
						+"</body>";
			}else{
				xmlStr2 = "<body><provinceid>"+provinceid+"</provinceid><cuspoint>116.403767,39.915292</cuspoint><cityid></cityid><type>"
						+"2"+"</type>"
						+ "</body>";
			}

			try {
				return URLConnection.getInputStream(NearbyShopActivity.this, path2, xmlStr2);
			} catch (SocketTimeoutException e) {
				e.printStackTrace();
			} catch (NoNetworkActivityException e) {
				rootHandler.sendEmptyMessage(-1);
			} catch (HttpServiceErrorException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			break;
        case GET_NEWSTORENEAR:
            // initData still fills dateTime and personNum, but province and city are read from sp
            // instead of intent extras.
            initData();
            String path3 = Constant.ADDRESS+ "findStoreListByTypeAndSeat";
            String provinceid1 = sp.getString("provinceid", "");
            String cityid1 = sp.getString("cityid", "");
            String queryTime = sp.getString("queryTime", "");
            String xmlStr3;
            xmlStr3 = "<body><provinceid>"+ provinceid1 + "</provinceid>"
                    + "<cityid>"+cityid1+"</cityid><cuspoint>"+cuspoint+"</cuspoint><queryDate>"
                    + dateTime+"</queryDate><personNumber>"
                    +personNum
                    +"</personNumber><marketType>"+ ""+"</marketType>"
                    + "<queryTime>"+ queryTime.replace("-", ":") + "</queryTime>"+
                    "<type>"+ "2"+ "</type>"
                    + "</body>";
            try {
                return URLConnection.getInputStream(NearbyShopActivity.this, path3, xmlStr3);
            } catch (SocketTimeoutException e) {
                e.printStackTrace();
            } catch (NoNetworkActivityException e) {
                // Unlike the other list cases, a missing network is only printed here, and no -1
                // message goes to rootHandler.
                e.printStackTrace();
            } catch (HttpServiceErrorException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            break;
        case GETSEATORDERSETTING:
            SharedPreferences shareData = PreferenceManager.getDefaultSharedPreferences(this);
            String mShopid = shareData.getString("shopid", "");
            // The user id is put in a "user" header only when logged in; the body is empty.
            Map<String, String> header = new HashMap<String, String>();
            if (PublicDataTool.hasLogin) {
                header.put("user", PublicDataTool.userForm.getUserid());
            }
            String path4 = Constant.ADDRESS + "getSeatOrderSetting";
            String xmlStr4 = "<body></body>";
            return URLConnection.getInputStreamWithHead(NearbyShopActivity.this, path4, header, xmlStr4);
        case SEATING_ORDER:
            SharedPreferences shareData1 = PreferenceManager.getDefaultSharedPreferences(this);
            String mShopid1 = shareData1.getString("shopid", "");
            Map<String, String> header1 = new HashMap<String, String>();
            if (PublicDataTool.hasLogin) {
                header1.put("user", PublicDataTool.userForm.getUserid());
            }
            String path5 = Constant.ADDRESS + "seatingOrder";
            String xmlStr5;
            // This local dateTime shadows the field but reads the same queryDate preference.
            String dateTime = sp.getString("queryDate", "");
            String queryTime1 = sp.getString("queryTime", "");
            // Date and time are joined by a space, so queryTime "18-30" gives "<queryDate> 18:30".
            String arrivaltime = dateTime + " " + queryTime1.replace("-", ":");

            String customerid  = "";
            if (PublicDataTool.hasLogin) {
                customerid = PublicDataTool.loginReturn.getUserid();
            }
            String isparkmessage = app.getIsparkmessage();
            String validatecode = app.getValidatecode();
            // tableno comes from "zhuohao", which saveData2SP clears when a different store is
            // picked.
            String tableno = sp.getString("zhuohao", "");

            // Type and orderid come from static fields of OrderSeatInfosActivity, tabletype from
            // the row tapped in onItemClick, and telephone from the mobile preference.
            xmlStr5 = "<body><type>"+ OrderSeatInfosActivity.mType+"</type>"
                    +"<isparkmessage>"+isparkmessage+"</isparkmessage>" +
                    "<shopid>"+mShopid1+"</shopid>"+"<src>"+"1"+"</src>"+
                    "<customer><name>"+app.getUserName()+"</name>"+
                    "<customerid>"+customerid+"</customerid>"+
                    "<sex>"+app.getSex()+"</sex>"+"<telephone>"+sp.getString("mobile" ,"")+"</telephone>"+
                    "<dinernumber>"+app.getDinerNum()+"</dinernumber>"+
                    "<arrivaltime>"+arrivaltime+"</arrivaltime>"+
                    "<orderid>"+OrderSeatInfosActivity.creatorderid+"</orderid>"+
                    "</customer>"+"<tabletype>"+tableType+"</tabletype>" +
                    "<validatecode>"+validatecode+"</validatecode>"+"<totalprice>"+app.getEt_tablefee()+"</totalprice>"
                    +"<isvalidate>"+app.getIsvalidate()+"</isvalidate>"
            				+"<paychannel>"+ "1"+ "</paychannel>" +"<version>"+DebugHelper.VersionForQA+"</version>"
                    +"<tableno>"+tableno+"</tableno>"
                    +"</body>";
            return URLConnection.getInputStreamWithHead(NearbyShopActivity.this, path5, header1, xmlStr5);

		}

		// Reached by codes with no case here and by each list or detail case whose request failed.
		return super.doInBackgrounds(loadCode);
	}

	/**
	 * Formats one registered view of a row from its item map and returns true for every id, listed
	 * or not. storeDistance is declared in the first case; because all cases share one switch
	 * scope, each later case assigns it before use.
	 */
	@Override
	public boolean handlePeculiarView(View view, Object data, View parent,
			Map<String, ?> item, int position) {
		switch (view.getId()) {
		case R.id.tv_store_distance:
			String storeDistance;
			if(item.get("distance")==null){
				storeDistance = "";
			}else{
				storeDistance = ""+item.get("distance");
			}
			
			// An empty or "未知" distance shows "未知". Any other value gets a Km suffix, so 1.5 shows
			// "1.5Km".
			if(TextUtils.isEmpty(storeDistance)||storeDistance.equals("未知")){
				storeDistance = "未知";
			} else {
				storeDistance += "Km";
			}
			
			((TextView) view).setText(storeDistance);
			break;
		case R.id.tv_store_residuedesk:
			storeDistance = "";
			if(item.get("waitNum")==null){
				storeDistance = "";
			}else{
				storeDistance = ""+item.get("waitNum");
			}

			((TextView) view).setVisibility(View.VISIBLE);
			// An empty waitNum hides the view, yet the setText after this block still leaves the
			// text as "0桌". A value of 3 shows "3桌".
			if(TextUtils.isEmpty(storeDistance)){
				((TextView) view).setVisibility(View.GONE);
				((TextView) view).setText(storeDistance);
				storeDistance = "0";
			}
			
			((TextView) view).setText(storeDistance+"桌");
			break;
		case R.id.tv_store_time:
			// The time shows only for the queue caller and only when timeStamp is non-empty;
			// otherwise the view is hidden.
			if(fromPage.equals(QueueReservationActivity.class.getSimpleName())){
				storeDistance = "";
				if(item.get("timeStamp")==null){
					storeDistance = "";
				}else{
					storeDistance = ""+item.get("timeStamp");
				}
				
				if(!TextUtils.isEmpty(storeDistance)){
					((TextView) view).setText(storeDistance+"");
					((TextView) view).setVisibility(View.VISIBLE);
				}else{
					((TextView) view).setVisibility(View.GONE);
				}
			}else{
				((TextView) view).setVisibility(View.GONE);
			}
			break;
		case R.id.tv_store_noonordin:
			storeDistance = "";
			if(item.get("marketType")==null){
				storeDistance = "";
			}else{
				storeDistance = ""+item.get("marketType");
			}
			
			if(!TextUtils.isEmpty(storeDistance)){
				// parseInt throws NumberFormatException out of this method on non-numeric text.
				// Codes 1 to 3 become 午, 晚 and 夜, and any other number is shown as it is.
				switch (Integer.parseInt(storeDistance)) {
                case 1:
                    storeDistance ="午";
                    break; 
		        case 2:
		            storeDistance ="晚";
		            break;
				case 3:
					storeDistance ="夜";
					break;
                }
			}
			
			((TextView) view).setText(storeDistance);
			break;
		case R.id.tv_store_desktype:
			storeDistance = "";
			if(item.get("tableType")==null){
				storeDistance = "";
			}else{
				storeDistance = ""+item.get("tableType");
			}
			
			if(!TextUtils.isEmpty(storeDistance)){
				// Same scheme for table type: 1, 2 and 3 become 小, 大 and 中, and other numbers stay
				// as they are.
				switch (Integer.parseInt(storeDistance)) {
                case 1:
                	storeDistance ="小";
                    break; 
		        case 2:
		        	storeDistance ="大";
		            break;
				case 3:
					storeDistance ="中";
					break;
                }
			}
			
			((TextView) view).setText(storeDistance);
			break;
			
        case R.id.lly_wait_paihao:
            storeDistance = "";
            if(item.get("waitNum")==null){
                storeDistance = "";
            }else{
                storeDistance = ""+item.get("waitNum");
            }

            // The container is visible only when waitNum is non-empty.
            if(TextUtils.isEmpty(storeDistance) || storeDistance == "" || storeDistance == null){
                ((LinearLayout) view).setVisibility(View.GONE);
            }else {
                ((LinearLayout) view).setVisibility(View.VISIBLE);
            }
            break;
        case R.id.tv_store_yuding:
            storeDistance = "";
            if(item.get("waitNum")==null){
                storeDistance = "";
            }else{
                storeDistance = ""+item.get("waitNum");
            }

            // An empty waitNum labels the store "预订"; otherwise it is labelled "排号".
            if(TextUtils.isEmpty(storeDistance) || storeDistance == "" || storeDistance == null){
                ((TextView) view).setText("预订");
            }else {
                ((TextView) view).setText("排号");
            }
            break;
        case R.id.tv_store_paidui:
            storeDistance = "";
            if(item.get("waitNum")==null){
                storeDistance = "";
            }else{
                storeDistance = ""+item.get("waitNum");
            }

            ((TextView) view).setText(storeDistance);
            break;
        case R.id.tv_store_jiaohao:
            storeDistance = "";
            if(item.get("currCallNum")==null){
                storeDistance = "";
            }else{
                storeDistance = ""+item.get("currCallNum");
            }

            ((TextView) view).setText(storeDistance);
            break;
		default:
			break;
		}
		return true;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.rightButton:
			// storeList stays null until a list response arrives; the map screen receives the list
			// and the caller name.
			if (null == storeList || storeList.size() == 0) {
				showToast("无可显示门店");
				return;
			}
			
			Intent it = new Intent(this, NearbyShopMapActivity.class);
			it.putExtra(STORE_LIST, storeList);
			it.putExtra(FROM_PAGE, fromPage);
			startActivity(it);
			break;

		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position indexes storeList directly, which relies on the rows having been built from it
		// in the same order.
		Store store = storeList.get(position);
		tableType = store.getTableType();
		// The store is saved before routing, so a changed store has its zhuohao cleared before any
		// seating request reads it.
		saveData2SP(store);
		Intent intent = new Intent();
		// The queue caller and the NetWorkQueueActivity caller both go to NetWorkQueueActivity;
		// only the second forwards orderseat.
		if(fromPage.equals(QueueReservationActivity.class.getSimpleName())){
			//门店排号
			intent.setClass(this, NetWorkQueueActivity.class);
			
			startActivity(intent);
		}else if(fromPage.equals(NetWorkQueueActivity.class.getSimpleName())){
			//返回排号页面
			intent.setClass(this, NetWorkQueueActivity.class);
            intent.putExtra("orderseat", orderseat);
			startActivity(intent);
		}else{
			//非排号城市时，直接点击进入页面
            if(TextUtils.isEmpty(store.getWaitNum())){
                //非排号城市 （没有预定类型）
                HDLload hdLload = HDLload.getInstance(this);
                // The response picks seat booking or advance ordering according to the
                // store-independent seat-order setting.
                hdLload.load(this, true, GETSEATORDERSETTING);
            }else{
                //有预定类型进去编辑信息页
                intent.setClass(this, NetWorkQueueActivity.class);
                intent.putExtra("orderseat", orderseat);
                startActivity(intent);
            }
		}
	}

	/*
	 * 设置定位的坐标
	 */
	private void setCuspoint() {
		//点门锁屏时，直接获取定位坐标
		if(fromPage.equals(QueueReservationActivity.class.getSimpleName()))
		{
			// On the queue path the coordinates come from mainEngine, and storeId stays unset.
			longitute = mainEngine.getLongitude() + "";
			latitude = mainEngine.getLatitude() + "";
		}
		else{
			storeId = sp.getString("shopid", "");
			latitude = sp.getString("latitudinal", "");
			longitute = sp.getString("longitude", "");
		}
		// cuspoint is rebuilt unless both parts are empty; with both empty it keeps its earlier
		// value, which starts as null.
		if(!(TextUtils.isEmpty(latitude) && TextUtils.isEmpty(longitute))){
			cuspoint = longitute + "," + latitude;
		}
	}

	/**
	 * 把门店数据保存到SharedPreferences
	 * @param store 门店bean
	 */
	private void saveData2SP(Store store) {
		// commit writes synchronously, so the values are stored before onItemClick opens the next
		// screen.
		SharedPreferences.Editor editor = sp.edit();
		// the seat picked (zhuohao) is one of the store picked before: a booking at another store carries none
		if (!store.getStoreid().equals(sp.getString("shopid", "")))
			editor.putString("zhuohao", "");
		editor.putString("shopid", store.getStoreid());
		editor.putString("shopName", store.getStorename());
		editor.putString("shopAddress", store.getStoreaddress());
		editor.putString("isforeign", store.getIsforeign());
		editor.putString("latitudinal", store.getLatitudinal());
		editor.putString("longitude", store.getLongitude());
		editor.putString("ifArranging", store.getIfArranging());
		// marketType is this screen's intent value as set by initData, not a value from the store.
		editor.putString("marketType", marketType);
		editor.commit();
	}
	
	private void saveCuspoint() {
		SharedPreferences.Editor editor = sp.edit();
		// Writes only when both coordinates are set; the caller in doInUIs has already checked
		// that they are non-empty.
		if(longitute!=null&&latitude !=null){
			editor.putString("longitude", longitute);
			editor.putString("latitudinal", latitude);
			editor.commit();
		}
	}


    /**
     * Stores the isOrder flag: "0" before a seating-order request and "1" before opening
     * AdvanceOrderActivity.
     */
    private void putIsOrder(String isorder){
        editor = sp.edit();
        editor.putString("isOrder", isorder);
        editor.commit();
    }
}
