package com.talriza.activity.orderSeat;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;
import com.talriza.activity.HDLRootActivity;
import com.talriza.activity.hishop.HDLApplication;
import com.talriza.activity.orderDinner.BasketListActivity;
import com.talriza.bean.OrderSeatInfosBean;
import com.talriza.constant.Constant;
import com.talriza.db.helper.DebugHelper;
import com.talriza.net.URLConnection;
import com.talriza.utils.PropertiesUtil;
import com.talriza.utils.PublicDataTool;
import com.pellevel.PellevelTools;
import com.pellevel.excption.HttpServiceErrorException;
import com.pellevel.excption.NoNetworkActivityException;
import java.io.IOException;
import java.net.SocketTimeoutException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

/**
 * Order confirmation screen that builds the XML request bodies for seat orders, delivery orders,
 * queue-number orders and the related lookups, selected by the load code passed to
 * doInBackgrounds.
 */
public class OrderDetailOneActivity extends HDLRootActivity implements CompoundButton.OnCheckedChangeListener, View.OnClickListener{

	private HDLApplication myApp;//定义Application类
	private TextView order_time;
	private TextView order_name;
	private TextView order_phone;
	private Button invoice_btn;
	private OrderSeatInfosBean bean;
	private TextView takeout_username,takeout_userphone,takeout_gotime;
	private String takeout_paychannel;
	private double servicefee;
	private Double fmoney;//菜品价格
	private String takeoutxml,paiHaoTotalPrice;
	private String tablestatus;//桌费状态
	private String dinnertype;
	private String deliveryindex;//餐格使用情况
	private String squeueQueueSetXMLStr = "";
	private int page;
	private boolean isTourist;
	private String potnumber,potstatus,pannumber;//锅数，是否收锅费，锅底
	private String storeId;
	private String isRooms;
	private String isOrder;
	private String haveWine;
	private String giftsmenu;
	private int paiHaoType;
	private String takeout_address;
	private String orderDetail;

	/**
	 * Escapes markup characters for XML text. A null value passes through unchanged. Only the
	 * name, telephone, address, company and mobile fields go through this; every other field is
	 * concatenated raw.
	 */
	private static String xmlText(String value) {
		return value == null ? null : TextUtils.htmlEncode(value);
	}

	/**
	 * 后台处理数据方法
	 * @param loadCode
	 * 			请求类型
	 * @return
	 * 			请求结果
	 */
	@Override
	public Object doInBackgrounds(int loadCode) {
		//headers条件
		Map<String, String> headers = new HashMap<String, String>();
		// The user header is sent only when logged in; otherwise the header map stays empty.
		if(PublicDataTool.hasLogin){
			/**
			 * 添加user数据(用户登录后才添加)
			 */
			headers.put("user", PublicDataTool.userForm.getUserid());	
		}
		// Cases that return hand the server stream back directly. Cases that catch exceptions
		// break instead and fall through to super.doInBackgrounds at the end.
		switch (loadCode) {
		//下单（订座/外卖）
		case 1:
		{
			String user_type="";
			user_type = sp.getString("isforeign", "-1");
			String type="1";
			SharedPreferences shareData = PreferenceManager.getDefaultSharedPreferences(OrderDetailOneActivity.this);
			// 门店id
			String mShopid = shareData.getString("shopid", "");
			String msg="",name="",customerid="",sex="",telephone="",dinernumber="",arrivaltime="",tabletype="",paychannel="1";
			// "0" builds a seat order; any other value builds a delivery order. dinnertype must be
			// non-null here.
			if (dinnertype.equals("0")) {
				System.out.println("进来了");
				msg=Constant.ADDRESS+"seatingOrder";
				name = order_name.getText().toString();//用户名
				// When isforeign is "1", the user id comes from loginReturn; in every other case
				// it comes from userForm.
				if(user_type.equals("1")){//国外用户
					if(PublicDataTool.hasLogin){
						customerid = PublicDataTool.loginReturn.getUserid();
					}else{
						customerid="";
					}
				}
				else{
					if(PublicDataTool.hasLogin){
						customerid = PublicDataTool.userForm.getUserid();//用户id
					}else{
						customerid="";
					}
					
				}
				sex = myApp.getSex();
				// A missing or empty sex is sent as "0".
				if (sex == null|| TextUtils.isEmpty(sex)) {
					sex = "0";
				}
				telephone = order_phone.getText().toString();//电话
				dinernumber =myApp.getDinerNum();//用餐人数
				String time = order_time.getText().toString();
				// The time is parsed and re-formatted with the same pattern. If parsing fails,
				// arrivaltime stays "" rather than stopping the order.
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
				Date dtime=null;
				try {
					dtime = sdf.parse(time);
				} catch (ParseException e) {
					e.printStackTrace();
				}
				if (dtime != null) {
					SimpleDateFormat sdfdate = new SimpleDateFormat(
							"yyyy-MM-dd HH:mm");
					arrivaltime = sdfdate.format(dtime);//到店时间
				}
				tabletype =myApp.getEt_tabletype();//桌型
				String validatecode=myApp.getValidatecode();
				String isvalidate=myApp.getIsvalidate();

				String isparkmessage=myApp.getIsparkmessage();//停车信息确认

				String tablefeetext;
				// A tablestatus of "0" means no table fee, so the total is dish money alone.
				if ("0".equals(tablestatus)) {
					tablefeetext = "";
				}else tablefeetext=myApp.getEt_tablefee();//桌费说明
				String menuslist1="";
				
				/**
				 * 流程1和流程2提交不同的菜品id
				 */
				String menus = "";
				// liucheng "1" sends getFoodXml only. liucheng "2" sends foods and drinks with no
				// packlist. Any other value, or none, also adds one packlist per basket entry that
				// has a pan seasoning.
				if (getIntent().getStringExtra("liucheng")!=null && getIntent().getStringExtra("liucheng").equals("1")) {
					menus = getFoodXml();
				}else if (getIntent().getStringExtra("liucheng")==null || !getIntent().getStringExtra("liucheng").equals("2")) {
					for (int j = 0; j < BasketListActivity.goNameList.size(); j++) {
						String foodPanStr = setPanSeasoningXml( j);
						String mealFoodStr = "";
						if (foodPanStr != null) {
							mealFoodStr = setMealFoodXml(j);
							menuslist1 += "<packlist>" + foodPanStr + mealFoodStr
									+ "</packlist>";
						}
					}	
					menus=setFoodXml();
					String drinkStr=setDrinkXml();//饮料
					if (drinkStr != null) {
						menus+=drinkStr;
					}
					
				}
				else{
					System.out.println("流程2");
					menus=setFoodXml();
					String drinkStr=setDrinkXml();//饮料
					if (drinkStr != null) {
						menus+=drinkStr;
					}
				}
				
				String tabledfeenum;
				// The table fee text must be an integer string, or parseInt throws. For example,
				// fmoney 120.0 plus fee 30 gives 150.0, and the appended "0" makes "150.00".
				// Without a fee the total is "120.0".
				if(tablefeetext!=null&&!TextUtils.isEmpty(tablefeetext)){
					int tablefeetextint=Integer.parseInt(tablefeetext);
					double priceinteger=fmoney+tablefeetextint;
					tabledfeenum=priceinteger+"0";
				}else{
					tabledfeenum=fmoney+"";
				}
				String tableno=sp.getString("zhuohao", "");
				String sendfoodxml="<body><type>" + type + "</type>"+"<src>"+"1"+"</src>"
				+"<shopid>" +mShopid+"</shopid>"+"<isparkmessage>"+isparkmessage+"</isparkmessage>"+
				"<customer><name>"+xmlText(name)+"</name>"+
				"<customerid>"+customerid+"</customerid>"+"<sex>"+sex+"</sex>"+
				"<telephone>"+xmlText(telephone)+"</telephone>"+"<dinernumber>"+dinernumber+"</dinernumber>"+
				"<arrivaltime>"+arrivaltime+"</arrivaltime>"+"<orderid>"+OrderSeatInfosActivity.creatorderid+"</orderid>"+
				"</customer>"+"<tabletype>"+tabletype+"</tabletype>"+"<validatecode>"+validatecode+"</validatecode>"+
				"<totalprice>"+tabledfeenum+"</totalprice>"
						+"<menus>"+ 
						menus+"</menus>"+
						menuslist1+"<paychannel>"+paychannel+"</paychannel>"+"<isvalidate>"+isvalidate+"</isvalidate>"+
						"<version>"+DebugHelper.VersionForQA+"</version>"+"<tableno>"+tableno+"</tableno></body>";
				// Keeps only the menus block of the request just built.
				orderDetail="<menus>"+menus+"</menus>";
				return URLConnection.getInputStreamWithHead(OrderDetailOneActivity.this, msg,headers, sendfoodxml);
			}else{
				msg=Constant.ADDRESS+"deliveryOrder";//外卖下单接口
				name = takeout_username.getText().toString();//用户名
				if(PublicDataTool.hasLogin){
					customerid = PublicDataTool.userForm.getUserid();//用户id
				}else{
					customerid="";
				}
				sex = myApp.getSex();
				if (sex == null|| TextUtils.isEmpty(sex)) {
					sex = "0";
				}
				telephone = takeout_userphone.getText().toString();//电话
				dinernumber =myApp.getDinerNum();//用餐人数
				String arrivaltimeStr = null;
				if (takeout_gotime != null) {
					arrivaltimeStr = takeout_gotime.getText().toString();
				}
				// Delivery times are shown in the form yyyy年MM月dd日HH:mm and sent as yyyy-MM-dd
				// HH:mm:ss.
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日HH:mm");
				Date arrivaltimeDate=null;
				try {
					arrivaltimeDate = sdf.parse(arrivaltimeStr);
				} catch (ParseException e) {
					e.printStackTrace();
				}
				SimpleDateFormat sdfdate = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				arrivaltime = sdfdate.format(arrivaltimeDate);// yyyy-MM-dd HH:mm:ss格式化后的
				String storeid = "";
				String address = null;
				String company = "";//单位名称
				// The invoice button text doubles as the company name unless it reads "不需要发票".
				if (!invoice_btn.getText().toString().equals("不需要发票")) {
					company = invoice_btn.getText().toString();
				}

				String comment = "";//备注
				String deliveryfee = "";
				String deliverytype = shareData.getString("deliverytype", "");//配送方式
				String waiternumber = "1";
				String totalprice;

				// Only deliverytype "0" adds a delivery fee, uses the countFee store and sends the
				// address. The fee must be an integer string. For example, 100.0 + 15 + service
				// 5.0 gives "120.0".
				if (deliverytype.equals("0")) {
					deliveryfee = shareData.getString("deliveryfee", "");//配送费用
					totalprice = (fmoney + Integer.parseInt(deliveryfee) + servicefee) + "";//餐费+配送费用+服务费
					storeid = sp.getString("countFee_Storeid", "");
					address = takeout_address;
				}else {
					totalprice = (fmoney + servicefee) + "";//餐费+服务费
					storeid = mShopid;
				}
				// Falls back to the stored storeid when neither branch produced a store.
				if (TextUtils.isEmpty(storeid)) {
					storeid = sp.getString("storeid", "");
				}
				paychannel=takeout_paychannel;//支付方式
				String isvalidate = "0";//0 无校验 1 验证
				String mealFoodStr = "";
				String menus = "";

				// 锅底套餐：上一次取到的套餐内容在没有锅底时沿用
				for (int j = 0; j < BasketListActivity.goNameList.size(); j++) {
					String foodPanStr = setPanSeasoningXml( j);
					if (foodPanStr != null) {
						mealFoodStr = setMealFoodXml(j);
					}
					menus += foodPanStr + mealFoodStr;
				}
				String pack="<packlist>" + menus + "</packlist>";
				String foodstring = setFoodXml();
				String drinkStr=setDrinkXml();//饮料
				if (drinkStr != null) {
					foodstring+=drinkStr;
				}
				// Gift items are appended after drinks inside the same menus element.
				if(giftsmenu!=null && !TextUtils.isEmpty(giftsmenu)){
					foodstring+=giftsmenu;
				}
				String validatecode="";
				String longitude=myApp.getLongitude();//当前经度
				String latitude=myApp.getLatitude();//当前纬度

				takeoutxml="<body><shopid>" + storeid + "</shopid>" + "<src>"+1 +"</src>"
						+ "<customer>" + "<name>" + xmlText(name) + "</name>"
						+ "<customerid>" + customerid + "</customerid>"
						+ "<sex>" + sex + "</sex>" + "<telephone>" + xmlText(telephone)
						+ "</telephone>" + "<dinernumber>" + dinernumber
						+ "</dinernumber>"+"<address>" +xmlText(address)
						+ "</address>" + "<arrivaltime>" + arrivaltime
						+ "</arrivaltime>" + "<company>" + xmlText(company)
						+ "</company>" + "<comment>" + comment + "</comment>"
						+ "<deliverytype>" + deliverytype + "</deliverytype>"
						+ "<deliveryfee>" + deliveryfee + "</deliveryfee>"
						+ "<potnumber>"+potnumber+"</potnumber><potstatus>"+potstatus						
						+"</potstatus><pannumber>"+pannumber+"</pannumber>"
						+ "<waiternumber>"+waiternumber+"</waiternumber>" +
						"<personalized>"+"</personalized>"+
						"</customer>"
						+ "<validatecode>" + validatecode
						+ "</validatecode>" + "<totalprice>" + totalprice
						+ "</totalprice>" +"<serviceprice>" + servicefee
						+ "</serviceprice>"+
						"<menus>"+foodstring+"</menus>"+pack
						+"<paychannel>"+paychannel+"</paychannel>" +
						"<isvalidate>"+isvalidate+"</isvalidate>"
						+ "<longitude>"+longitude+"</longitude>"
						+ "<latitude>"+latitude+"</latitude>"
						+"</body>";
				if(isTourist){
					Hashtable<String,String> h1=new Hashtable<String, String>();
					h1.put(address, "");
					PropertiesUtil.setProperty(getDir("talriza", android.content.Context.MODE_APPEND).toString(), "isTourist.properties",h1);
				}
				return URLConnection.getInputStreamWithHead(OrderDetailOneActivity.this, msg,headers, takeoutxml);
			}
			
		}
		
		// 获取服务费
		case 2:
			String urls = Constant.COUNTSERVICEFEE;
			String paramStr = "";
			String countFee_storeid="";
			String ordertype = "";
			String deliverytyped=sp.getString("deliverytype", "");
			// The store id comes from countFee_Storeid for deliverytype "0"; otherwise it comes
			// from shopid.
			if(deliverytyped.equals("0")){
			  countFee_storeid = sp.getString("countFee_Storeid", "");
			}
			else{
				 countFee_storeid = sp.getString("shopid", "");
			}
			// Maps order kind to ordertype. A seat order gives "1". A delivery with deliverytype
			// "0" gives "0", and one with "3" gives "2". Anything else sends an empty ordertype.
			if("0".equals(sp.getString("dinnertype", "-1"))){
				ordertype = "1";
			}
			else if("1".equals(sp.getString("dinnertype", "-1"))){
				SharedPreferences shareData = PreferenceManager.getDefaultSharedPreferences(OrderDetailOneActivity.this);
				String deliverytype = shareData.getString("deliverytype", "");//配送方式
				if(deliverytype.equals("0")){
					ordertype = "0";
				}
				else if(deliverytype.equals("3")){
					ordertype="2";
				}
			}
			
			paramStr = "<body><ordertype>" + ordertype + "</ordertype><storeid>"
					+ countFee_storeid + "</storeid><dishPrice>" + fmoney + 
					"</dishPrice></body>";
			// Network and server failures are only logged; control then breaks out to the
			// superclass result.
			try {
				return URLConnection.getConnectionStr(OrderDetailOneActivity.this, urls, paramStr);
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
		case 3://外卖优惠
			urls=Constant.ADDRESS+"getDiscount";
			String paychannel="";
			paychannel=takeout_paychannel;
			SharedPreferences shareData = PreferenceManager.getDefaultSharedPreferences(OrderDetailOneActivity.this);
			String deliverytype = shareData.getString("deliverytype", "");
			String shopid="";
			String deliveryindex=shareData.getString("deliveryindex", "");//餐格使用情况，0有，1无
			// deliverytype "3" takes its store from the chosen drop point and is then sent as
			// ordertype "0".
			if(deliverytype.equals("0")){
				shopid = sp.getString("countFee_Storeid", "");
			}
			else if(deliverytype.equals("3")){
				shopid=shareData.getString("shopid", "");//指定送餐点
				deliverytype="0";
			}
			if(TextUtils.isEmpty(shopid)){
				shopid = sp.getString("storeid", "");
			}
			String isenoughprice="";
			// isenoughprice is the inverse of deliveryindex: "0" sends "1", and "1" sends "0". Any
			// other value sends "".
			if(deliveryindex.equals("0")){//餐格有
				isenoughprice="1";
			}
			else if(deliveryindex.equals("1")){//餐格无
				isenoughprice="0";
			}
			String sendfoodxml="<body><storeid>"+shopid+"</storeid><ordertype>"+deliverytype+"</ordertype>"
					+"<paychannel>"+paychannel+"</paychannel>"+"<isenoughprice>"+isenoughprice+"</isenoughprice>" +
							"</body>";
			return URLConnection.getInputStreamWithHead(OrderDetailOneActivity.this, urls,headers, sendfoodxml);
		case 4://外卖支付中心
			urls=Constant.ADDRESS+"setPaychannel";
			// Pay channel is fixed at 0 here. bean must already hold the created order.
			String sendfoodxml1="<body><orderid>"+bean.getOrderform().getOrdernumber()+"</orderid><paychannel>"+0+"</paychannel></body>";
			return URLConnection.getInputStreamWithHead(OrderDetailOneActivity.this, urls,headers, sendfoodxml1);
		case 5://外卖/新版排号支付中心
			urls=Constant.ADDRESS+"getPayContral";
			String sendfoodxml2="<body></body>";
			return URLConnection.getInputStreamWithHead(OrderDetailOneActivity.this, urls,headers, sendfoodxml2);
		case 6://获取订单信息
			urls=Constant.GET_ORDERLIST;
			// The page is incremented before the request, so a page starting at 0 first asks for
			// page 1, 20 rows at a time.
			page=page+1;
			String sendfoodxml3="<body><page>"+String.valueOf(page)+"</page><rows>20</rows></body>";
			return URLConnection.getInputStreamWithHead(OrderDetailOneActivity.this, urls,headers, sendfoodxml3);
		case 7:
			urls=Constant.ADDRESS+"doPersonalService3";
			String personalxml="";
			// Without personalized answers, an empty questionList is sent with the order id.
			if(NewPersonalizedListActivity.personalizedBean!=null){
				NewPersonalizedListActivity.personalizedBean.setOrderId(bean.getOrderform().getOrdernumber());
				personalxml= NewPersonalizedListActivity.personalizedBean.getUploadXml();
			}else{
				personalxml="<body><questionList></questionList>"+
							"<orderId>"+bean.getOrderform().getOrdernumber()+ "</orderId></body>";
			}
			return URLConnection.getInputStreamWithHead(OrderDetailOneActivity.this, urls,headers, personalxml);
		case 8://新版排号orderpaihao
			urls=Constant.ORDER_PAIHAO;
			paychannel=null;
			String customerid="";
			if(PublicDataTool.hasLogin){
				customerid = PublicDataTool.loginReturn.getUserid();
			}else{
				customerid="";
			}
			String menus = null,xml=null;
			// Type 0 is a reservation paid by the stored deposit on channel "1". Type 1 is a food
			// order paid by dish money on channel "0" and carries the menus.
			if (paiHaoType == 0) {//预约
				paiHaoType=0;
				paiHaoTotalPrice=sp.getString("yajinprice", "");
				paychannel="1";
				
			}else if(1==paiHaoType){//点餐
				paiHaoType=1;
				paiHaoTotalPrice=fmoney+"";
				paychannel="0";
				getFoodXml();
				String menuslist1="";
		
				// Same liucheng rules as the seat order above. Here, though, menuslist1 is built
				// and never added to the request.
				if (getIntent().getStringExtra("liucheng")!=null && getIntent().getStringExtra("liucheng").equals("1")) {
					menus = getFoodXml();
				}else if (getIntent().getStringExtra("liucheng")==null || !getIntent().getStringExtra("liucheng").equals("2")) {
					for (int j = 0; j < BasketListActivity.goNameList.size(); j++) {
						String foodPanStr = setPanSeasoningXml( j);
						String mealFoodStr = "";
						if (foodPanStr != null) {
							mealFoodStr = setMealFoodXml(j);
							menuslist1 += "<packlist>" + foodPanStr + mealFoodStr
									+ "</packlist>";
						}
					}	
					menus=setFoodXml();
					String drinkStr=setDrinkXml();//饮料
					if (drinkStr != null) {
						menus+=drinkStr;
					}
					
				}
				else{
					menus=setFoodXml();
					String drinkStr=setDrinkXml();//饮料
					if (drinkStr != null) {
						menus+=drinkStr;
					}
				}
			}
			String paihaoid=sp.getString("paiHaoId", "");
			String tableType=sp.getString("paiHaotableType", "");//桌型
			String markettype=sp.getString("paiHaomarketType", "");
			String mShopid=sp.getString("shopid", "");
			String sex = myApp.getSex();
			if (sex == null|| TextUtils.isEmpty(sex)) {
				sex = "0";
			}
			String arrivaltime=myApp.getDinningTime();
			// Only times in the yyyy年MM月dd日HH:mm form are converted; any other text is sent
			// unchanged.
			if(arrivaltime.contains("年")){
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日HH:mm");
				Date arrivaltimeDate=null;
				try {
					arrivaltimeDate = sdf.parse(arrivaltime);
				} catch (ParseException e) {
					e.printStackTrace();
				}
				SimpleDateFormat sdfdate = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				arrivaltime = sdfdate.format(arrivaltimeDate);// yyyy-MM-dd HH:mm:ss格式化后的
			}
			String name;
			String userPhone;
			// An empty name or phone in the application falls back to the stored personName or
			// mobile.
			if(TextUtils.isEmpty(myApp.getUserName())){
				name=sp.getString("personName", myApp.getUserName());
			}else{
				name=myApp.getUserName();
			}
			if(TextUtils.isEmpty(myApp.getUserPhone())){
				userPhone = sp.getString("mobile", myApp.getUserPhone());
			}else{
				userPhone=myApp.getUserPhone();
			}
			xml="<body><src>1</src><paychannel>"+paychannel+"</paychannel>" +
					"<type>"+paiHaoType+"</type>" +"<totalprice>"+paiHaoTotalPrice+"</totalprice>"
					+"<tabletype>"+tableType+"</tabletype>"+"<markettype>"+markettype+"</markettype>"
					+"<shopid>"+mShopid+"</shopid>"+"<paiHaoId>"+paihaoid+"</paiHaoId>" +
					"<menus>"+menus+"</menus>"
					+"<customer>" +
					"<name>"+xmlText(name)+"</name>"+
					"<customerid>"+customerid+"</customerid>"+"<sex>"+sex+"</sex>" +
					"<telephone>"+xmlText(userPhone)+"</telephone>"+"<dinernumber>"+myApp.getDinerNum()+"</dinernumber>"
					+"<arrivaltime>"+arrivaltime+"</arrivaltime>"+"<orderid>"+OrderSeatInfosActivity.creatorderid+"</orderid>" +
							"</customer>"+"<version>"+DebugHelper.VersionForQA+"</version></body>";
			orderDetail="<menus>"+menus+"</menus>";
			return URLConnection.getInputStreamWithHead(OrderDetailOneActivity.this, urls,headers, xml);
		case 9:
			urls=Constant.GET_ISREGISTER;
			// Asks whether the application's phone number is registered.
			String sendfoodxml4="<body><mobile>"+xmlText(myApp.getUserPhone())+"</mobile></body>";
			return URLConnection.getInputStreamWithHead(OrderDetailOneActivity.this, urls,headers, sendfoodxml4);
		case 10:
			urls=Constant.ADDRESS+"getDinnerPayContral";
			String sendfoodxml5="<body></body>";
			return URLConnection.getInputStreamWithHead(OrderDetailOneActivity.this, urls,headers, sendfoodxml5);
		case 78://获得组单生成订单的接口
			urls=Constant.ADDRESS+"hicater";
			String str_xml = "";
			// This request is sent with an empty body.
			return URLConnection.getInputStreamWithHead(OrderDetailOneActivity.this, urls,headers, str_xml);
		case 88:
			urls=Constant.ADDRESS+"getPersonalizedService3";
			getIntent();
			// Sends the store and room, order and wine flags held in fields, which must already be
			// set.
			String sendXml = "<body><storeid>"+storeId+"</storeid>"
					+ "<isRooms>"+isRooms+"</isRooms><isOrder>"+isOrder+
					"</isOrder><haveRedwine>"+haveWine+"</haveRedwine></body>";
			return URLConnection.getInputStreamWithHead(OrderDetailOneActivity.this, urls,headers, sendXml);
		case 1444://排队、发送短信
			urls = Constant.PUSHANDSENDSMS;
			try {
				 // The body is whatever squeueQueueSetXMLStr holds at this point; it starts as "".
				 String result = URLConnection.getConnectionStr(OrderDetailOneActivity.this, urls, squeueQueueSetXMLStr);
				 return result;
			} catch (SocketTimeoutException e) {
				PellevelTools.writeLog(e);
			} catch (NoNetworkActivityException e) {
				// A missing network is reported to the UI through message -1. Other failures are
				// only printed, and control falls through to the superclass result.
				rootHandler.sendEmptyMessage(-1);
			} catch (HttpServiceErrorException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
		// Reached by unknown codes and by cases whose request failed.
		return super.doInBackgrounds(loadCode);
	}
	
}
