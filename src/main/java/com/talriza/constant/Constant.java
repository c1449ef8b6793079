/*
 * Builds every server address once, when the class initializes, from a base read from the
 * talriza.server system property. getServer trims trailing slashes, SERVER holds the result, and
 * ADDRESS, IP_ADDR and WAP append fixed paths that each endpoint extends with its own name. Static
 * fields initialize in text order, so SERVER must stay above the prefixes; if it moved below them
 * they would read null and begin with "null". The values come from a method call and are not
 * compile-time constants, so they are fixed at first load and later property changes have no
 * effect.
 */
package com.talriza.constant;

/**
 * 服务器地址及接口地址。
 * 服务器取自设置 talriza.server (例如 http://127.0.0.1:8080)，没有设置时为本机。
 * 接口地址均为 ADDRESS + 接口名，服务器按地址的最后一段分派。
 */
public class Constant {

	/** 服务器 (协议://主机:端口，末尾不带/) */
	public static final String SERVER = getServer();

	/** 接口前缀，后接接口名 */
	public static final String ADDRESS = SERVER + "/Cater/app/";

	/** 图片、语音等资源前缀，后接服务器返回的相对路径 (不以/开头) */
	public static final String IP_ADDR = SERVER + "/files/";

	/** 网页前缀 */
	private static final String WAP = SERVER + "/Cater/wap/";

	// 版本、城市、门店
	public static final String UPDATEVERSION = ADDRESS + "updateVersion";
	public static final String LOADCITY = ADDRESS + "loadCity";
	public static final String LOADSTORE = ADDRESS + "loadStore";
	public static final String STOREHISTORY = ADDRESS + "storeHistory";
	public static final String DeleteStoreHisByUserIdAndStoreHisId = ADDRESS + "deleteStoreHisByUserIdAndStoreHisId";
	public static final String GET_STOREINFO = ADDRESS + "getStoreInfo";
	public static final String STORE_INFO_BYARRANGING = ADDRESS + "storeInfoByArranging";
	public static final String GET_FINDTREESTORES = ADDRESS + "findTreeStores";

	// 排号
	public static final String GET_PAIHAO_NUM = ADDRESS + "getPaihaoNum";
	public static final String ORDER_PAIHAO = ADDRESS + "orderPaihao";
	public static final String GET_ARRAYING_CONTRAL = ADDRESS + "getArrayingContral";
	public static final String GET_DEFAULTPRICE = ADDRESS + "getDefaultPrice";
	public static final String PUSHANDSENDSMS = ADDRESS + "pushAndSendSms";
	public static final String COUNTSERVICEFEE = ADDRESS + "countServiceFee";

	// 订单、赠品
	public static final String GET_ORDERLIST = ADDRESS + "getOrderList";
	public static final String GET_ISREGISTER = ADDRESS + "getIsRegister";

	// 用户
	public static final String LOGIN = ADDRESS + "login";
	public static final String USER_INFO = ADDRESS + "userInfo";
	public static final String MODIFY_USERINFO = ADDRESS + "modifyUserInfo";
	public static final String VERCODE = ADDRESS + "verCode";
	public static final String GET_CODE = ADDRESS + "getCode";
	public static final String Registration_Reminder = ADDRESS + "registrationReminder";

	// 锅底DIY
	public static final String GETGUODIDIY = ADDRESS + "getGuodiDiy";
	public static final String GETHISGUODIDIY = ADDRESS + "getHisGuodiDiy";
	public static final String UPDATEGUODIDIY = ADDRESS + "updateGuodiDiy";
	public static final String DELETEGUODIDIY = ADDRESS + "deleteGuodiDiy";

	// 味碟DIY
	public static final String GETWEIDIEDIY = ADDRESS + "getWeidieDiy";
	public static final String GETHISWEIDIEDIY = ADDRESS + "getHisWeidieDiy";
	public static final String UPDATEWEIDIEDIY = ADDRESS + "updateWeidieDiy";
	public static final String DELETEWEIDIEDIY = ADDRESS + "deleteWeidieDiy";

	// 私人订制
	public static final String QUERYPERSONALTAILOR = ADDRESS + "queryPersonalTailor";
	public static final String QUERYPERSONALTAILORDISH = ADDRESS + "queryPersonalTailorDish";
	public static final String SAVEPERSONALTAILOROPERATE = ADDRESS + "savePersonalTailorOperate";
	public static final String UPDATEPERSONALTAILOROPERATE = ADDRESS + "updatePersonalTailorOperate";
	public static final String DELPERSONALTAILOROPERATE = ADDRESS + "delPersonalTailorOperate";

	// 菜品、配置
	public static final String FOODDETAIL = ADDRESS + "foodDetail";
	public static final String GETSMARTORDERCONTROL = ADDRESS + "getSmartOrderControl";
	public static final String APPCONTENT = ADDRESS + "appContent";

	// 积分、美图打印
	public static final String GET_MYPOINT = ADDRESS + "getMyPoint";
	public static final String GET_TEXTCARD = ADDRESS + "getTextCard";
	public static final String YMTPRINT = ADDRESS + "ymtPrint";
	public static final String YMTUPLOADIMG = ADDRESS + "ymtUploadImg";
	public static final String SHARE_GIFTPOINT = ADDRESS + "shareGiftPoint";
	/**
	 * GETORDERLIST and GET_ORDERLIST are distinct addresses: this one ends in ymtGetOrderList and
	 * the other in getOrderList.
	 */
	public static final String GETORDERLIST = ADDRESS + "ymtGetOrderList";
	public static final String GETORDERCONFIG = ADDRESS + "ymtGetOrderConfig";
	public static final String YMTEXCHANGEPOINT = ADDRESS + "ymtExchangePoint";
	public static final String YMTGETUSERREGGIFTCONFIG = ADDRESS + "ymtGetUserRegGiftConfig";

	// 说说、评论、门店评价
	public static final String DELMBLOG = ADDRESS + "delMblog";
	public static final String SENDMBLOG3 = ADDRESS + "sendMblog3";
	public static final String SEARCH_USER = ADDRESS + "searchUser";
	public static final String COMMENT_LIST = ADDRESS + "commentList";
	public static final String COMMENT_SUBMIT = ADDRESS + "commentSubmit";
	public static final String SAVESTOREAPPRAISE = ADDRESS + "saveStoreAppraise";
	public static final String QUERYSTOREAPPRAISELIST = ADDRESS + "queryStoreAppraiseList";

	// 红包 (表单参数)
	public static final String URL_RED_ENVELOPE = ADDRESS + "lootRedCard";

	// 网页，后接参数
	public static final String GET_CODE_LOGIN = WAP + "codeLogin?userId=";
	/**
	 * REGISTER is the only web address here that ends without ? or =. The others expect the caller
	 * to append the query text directly, so GET_CODE_LOGIN + "42" gives
	 * .../Cater/wap/codeLogin?userId=42.
	 */
	public static final String REGISTER = WAP + "register";
	public static final String PANORAMA_URL = WAP + "panorama?panoid=";
	public static final String ONLINE_ORDERSEAT_ADDRESS = WAP + "onlineOrderSeat?";
	public static final String URL_FRIENDS = WAP + "friends?";
	public static final String URL_SHUOSHUO = WAP + "shuoshuo?";
	public static final String URL_XIANGCE = WAP + "xiangce?";
	public static final String URL_YINXIANG = WAP + "yinxiang?";
	public static final String URL_SIGN = WAP + "sign?param.userId=";
	public static final String URL_MY_CARDS = WAP + "myCards?param=";
	public static final String URL_MY_COUPONS = WAP + "myCoupons?param=";
	public static final String URL_MY_POINT = WAP + "myPoint?param=";

	// 分享链接
	public static final String Talriza_share = SERVER + "/Cater/wap3/";
	public static final String morepeople_share = WAP + "morePeopleOrder?";

	/** 已看过的活动contentid (逗号分隔) 在FileUtil中的键 */
	public static final String PROMOTIONS_KEY = "promotions";
	/** 总部在线客服的客服id */
	public static final String HDLZD = "hdlzd";

	/**
	 * Returns the base server address, either the property value or the default, with every
	 * trailing slash removed.
	 */
	private static String getServer() {
		// The default applies only when the property is absent, so the property must be set before
		// Constant is first used, because it is read just once.
		String server = System.getProperty("talriza.server", "http://127.0.0.1:8080");
		while (server.endsWith("/")) {
			server = server.substring(0, server.length() - 1);
		}
		return server;
	}
}
