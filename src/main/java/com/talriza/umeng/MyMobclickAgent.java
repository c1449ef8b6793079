/*
 * Forwards app analytics calls to both Umeng's MobclickAgent and Baidu's StatService, so each
 * event, pause, resume and debug setting reaches both services. Single-key events get a Baidu
 * label from the ECustomEvent lookup, and map events are flattened into one string for Baidu.
 */
package com.talriza.umeng;

import android.content.Context;

import com.baidu.mobstat.StatService;
import com.umeng.analytics.MobclickAgent;

import java.util.Map;

public class MyMobclickAgent {

	/**
	 * Page tracking is a no-op: the name is accepted but sent to neither service.
	 */
	public static void onPageStart(String pagename) {
	}

	public static void onPageEnd(String pagename) {
	}

	public static void onEvent(Context context, String key) {
		MobclickAgent.onEvent(context, key);
		// The label is the enum's display name when the key equals a constant name, e.g.
		// "PayOrder"; otherwise it is the key itself.
		StatService.onEvent(context, key, ECustomEvent.getEventName(key));
	}

	public static void onEvent(Context context, String key, String value) {
		MobclickAgent.onEvent(context, key, value);
		StatService.onEvent(context, key, value);
	}

	public static void onEvent(Context context, String key, Map<String, String> value) {
		MobclickAgent.onEvent(context, key, value);
		// Baidu takes a single string label, so {a=1, b=2} becomes "a:1;b:2;" in the map's
		// iteration order; a null map gives an empty label.
		StringBuffer sbStr = new StringBuffer();
		if(value != null) {
			for(Map.Entry<String, String> entry : value.entrySet()) {
				sbStr.append(String.format("%s:%s;", entry.getKey(), entry.getValue()));
			}
		}
		StatService.onEvent(context, key, sbStr.toString());
	}

	public static void onPause(Context context) {
		MobclickAgent.onPause(context);
		StatService.onPause(context);
	}

	public static void onResume(Context context) {
		MobclickAgent.onResume(context);
		StatService.onResume(context);
	}

	public static void setDebugMode(boolean value) {
		MobclickAgent.setDebugMode(value);
		StatService.setDebugOn(value);
	}

	public static void openActivityDurationTrack(boolean value) {
		// Only Umeng gets this setting.
		MobclickAgent.openActivityDurationTrack(value);
	}

	public enum ECustomEvent {
		AdvanceOrder("点菜"),
		ChafingdishList("锅底"),
		ChafingdishListDIY("锅底DIY"),
		CondimentDIY("小料DIY"),
		CondimentList("小料"),
		DrinkList("酒水"),
		FoodList("菜品"),
		InteligentOrderConfirm("智能点餐"),
		NearbyShop("附近门店"),
		NewPersonalizedList("个性化服务"),
		OrderDetail("订单详情"),
		OrderDetailOne("下订单"),
		OrderDinnerInfos("外卖信息页面"),
		OrderDinnerMain("首页"),
		OrderSeatInfos("订座信息页面"),
		PayOrder("支付成功"),
		PersonalizedList("个性化服务"),
		VoiceOrderSeat("语音订座");

		private String sEventName;
		private int iCount;

		ECustomEvent(String sEventName) {
			this.sEventName = sEventName;
			this.iCount = 0;
		}

		private String getName() {
			return sEventName;
		}
		
		/**
		 * This is a case-sensitive linear scan over constant names. NewPersonalizedList and
		 * PersonalizedList return the same label.
		 */
		public static String getEventName(String sEventId){
			for(ECustomEvent value : ECustomEvent.values()) {
				if((value).name().equals(sEventId)) {
					sEventId = (value).getName();
					break;
				}
			}
			return sEventId;
		}
	}
}
