package com.talriza.activity.userCenter;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Map;

import org.robolectric.RuntimeEnvironment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.talriza.AppHost;
import com.talriza.R;
import com.talriza.activity.orderSeat.PayOrderActivity;
import com.talriza.utils.PublicDataTool;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import server.StandInServer;

/**
 * What the order history tests share: orders placed with the bodies the order screens send (deliveryOrder,
 * seatingOrder), so that the stand-in server keeps them as the app placed them.
 */
public class OrderHost {

	public static SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	public static void loggedOut() {
		PublicDataTool.hasLogin = false;
		PublicDataTool.isTourist = false;
		PublicDataTool.userForm = null;
		PublicDataTool.loginReturn = null;
	}

	/** Posts a call's body to the stand-in server as the app's connection does; returns the reply. */
	public static String post(StandInServer server, String name, String body) throws Exception {
		return post(server, name, body, null);
	}

	/** The same, for the user a screen names in its from_uid header. */
	public static String post(StandInServer server, String name, String body, String user) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(server.address() + "/Cater/app/" + name).openConnection();
		if (user != null) {
			c.setRequestProperty("from_uid", user);
		}
		c.setDoOutput(true);
		c.setRequestMethod("POST");
		try (OutputStream out = c.getOutputStream()) {
			out.write(body.getBytes("UTF-8"));
		}
		try (InputStream in = c.getInputStream()) {
			return new String(in.readAllBytes(), "UTF-8");
		}
	}

	/** The <menus> entries the order screens send, from "menuid:count:price" each. */
	static String menus(String... dishes) {
		StringBuilder b = new StringBuilder();
		for (String d : dishes) {
			String[] p = d.split(":");
			b.append("<menu><menuid>").append(p[0]).append("</menuid><menunumber>").append(p[1])
					.append("</menunumber><price>").append(p[2]).append("</price></menu>");
		}
		return b.toString();
	}

	static String number(String answer) {
		if (!answer.contains("<ordernumber>")) {
			throw new IllegalStateException("no order placed: " + answer);
		}
		return answer.replaceAll("(?s).*<ordernumber>(.*?)</ordernumber>.*", "$1");
	}

	/**
	 * A take-out delivery from store 1001 as the order confirmation sends it (deliveryOrder, paid online),
	 * with dishes "menuid:count:price"; returns the order number.
	 */
	public static String takeout(StandInServer server, String customerid, String phone, String total, String... dishes)
			throws Exception {
		String body = "<body><shopid>1001</shopid><src>1</src><customer><name>林一</name><customerid>" + customerid
				+ "</customerid><sex>0</sex><telephone>" + phone + "</telephone><dinernumber>3</dinernumber>"
				+ "<address>北京市东城区|3号楼</address><arrivaltime>2030-01-01 18:30:00</arrivaltime><company></company>"
				+ "<comment>少放辣</comment><deliverytype>0</deliverytype><deliveryfee>6</deliveryfee>"
				+ "<potnumber>1</potnumber><potstatus>0</potstatus><pannumber>0</pannumber><waiternumber>0</waiternumber>"
				+ "<personalized></personalized></customer><validatecode></validatecode><totalprice>" + total
				+ "</totalprice><serviceprice>0.0</serviceprice><menus>" + menus(dishes) + "</menus><paychannel>0</paychannel>"
				+ "<isvalidate>0</isvalidate><longitude>116.41</longitude><latitude>39.91</latitude></body>";
		return number(post(server, "deliveryOrder", body));
	}

	/**
	 * A seat with dishes at store 3001 for tomorrow evening, as the order confirmation sends it (seatingOrder);
	 * returns the order number.
	 */
	public static String seat(StandInServer server, String customerid, String phone, String... dishes) throws Exception {
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DAY_OF_YEAR, 1);
		String arrival = new SimpleDateFormat("yyyy-MM-dd").format(day.getTime()) + " 18:30";
		String body = "<body><type>1</type><src>1</src><shopid>3001</shopid><isparkmessage>0</isparkmessage>"
				+ "<customer><name>林一</name><customerid>" + customerid + "</customerid><sex>0</sex><telephone>" + phone
				+ "</telephone><dinernumber>2</dinernumber><arrivaltime>" + arrival + "</arrivaltime><orderid></orderid>"
				+ "</customer><tabletype>1</tabletype><validatecode></validatecode><totalprice>0.00</totalprice><menus>"
				+ menus(dishes) + "</menus><paychannel>1</paychannel><isvalidate>0</isvalidate><version>1</version></body>";
		String number = number(post(server, "seatingOrder", body));
		seats.put(number, customerid);
		return number;
	}

	/** The seat orders placed by a test and their users: the stores have few tables. */
	private static final Map<String, String> seats = new java.util.LinkedHashMap<String, String>();

	/** Cancels, as the order detail does, the seat orders a test placed that are still open, giving the tables back. */
	public static void releaseSeats(StandInServer server) throws Exception {
		for (Map.Entry<String, String> seat : seats.entrySet()) {
			String state = order(server, seat.getKey()).get("curstate");
			if ("0".equals(state)) {
				post(server, "cancelOrder", "<body><orderid>" + seat.getKey() + "</orderid></body>", seat.getValue());
			}
		}
		seats.clear();
	}

	public static Map<String, String> order(StandInServer server, String number) {
		return server.state.find("orders", "ordernumber", number);
	}

	/** The order is paid on the pay screen as its confirmation opens it; WeChat answers paid and tells the backend. */
	public static void paid(String number, String total) throws Exception {
		PayOrderActivity pay = AppHost.start(PayOrderActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				PayOrderActivity.class).putExtra("totalprice", total).putExtra("ordernumber", number).putExtra("comefrom", "orderconfirm"));
		WXAPIFactory.payNextForTest();
		pay.findViewById(R.id.button_pay).performClick();
		AppHost.follow(pay);
	}
}
