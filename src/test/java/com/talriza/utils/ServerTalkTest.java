/*
 * Checks, under Robolectric, both directions of the talk with the server: request objects rendered
 * to XML bodies by getRequestString, and XML replies read into beans by XmlParse. Replies are read
 * three ways: XmlParseToBeanNew takes a whole string, getXmlObject and getXmlList pull-parse a
 * stream, and getProvinces and getStoreList build their own nested lists. The assertions pin the
 * element names and defaults the app relies on.
 */
package com.talriza.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.talriza.bean.GetVersionBean;
import com.talriza.bean.MainPicBean;
import com.talriza.bean.Province;
import com.talriza.bean.StatusBean;
import com.talriza.bean.Store;
import com.talriza.bean.Taste;
import com.talriza.bean.dish.Dish;
import com.talriza.request.GetVersionRequest;
import com.talriza.request.UpdatePersonalTailorRequest;

/** The rules the server talk rests on: request bodies and the parsers of the replies. */
@RunWith(RobolectricTestRunner.class)
public class ServerTalkTest {

	/**
	 * Gives the pull-parser methods the stream they take, as UTF-8 bytes so non-ASCII text stays
	 * intact.
	 */
	private static InputStream in(String s) throws Exception {
		return new ByteArrayInputStream(s.getBytes("UTF-8"));
	}

	@Test
	public void requestIsSentAsBody() {
		GetVersionRequest request = new GetVersionRequest();
		request.ver = "3.5";
		// Only ver is set, yet the body also carries type Android, after ver; a new or reordered
		// field changes this exact string.
		assertEquals("<body><ver>3.5</ver><type>Android</type></body>", request.getRequestString(request));
	}

	@Test
	public void tailoredPotRequestGoesThroughXStream() {
		UpdatePersonalTailorRequest request = new UpdatePersonalTailorRequest();
		request.setMenuname("pot");
		Dish dish = new Dish();
		dish.setDishname("beef");
		List<Taste> tastes = new ArrayList<Taste>();
		tastes.add(new Taste());
		dish.setTasteList(tastes);
		List<Dish> dishes = new ArrayList<Dish>();
		dishes.add(dish);
		request.setDishList(dishes);
		// Whitespace is removed first so the serializer's indentation doesn't matter; an empty
		// Taste must still appear, as a self-closing taste tag.
		String body = request.getRequestString(request).replaceAll("\\s", "");
		assertEquals(true, body.startsWith("<body><menu>"));
		assertEquals(true, body.contains("<dishList><dish>") && body.contains("<dishname>beef</dishname>")
				&& body.contains("<tasteList><taste/></tasteList>"));
	}

	@Test
	public void statusBlockAndWrappedListsAreRead() {
		// The bean has no field for the unknown element, so the parse must skip it rather than
		// fail.
		GetVersionBean version = XmlParse.XmlParseToBeanNew("<root><reponseresult><returncode>0</returncode>"
				+ "<returnmsg>ok</returnmsg></reponseresult><updatetype>1</updatetype><unknown/></root>",
				GetVersionBean.class);
		assertEquals("0", version.getReponseresult().getReturncode());
		assertEquals("1", version.updatetype);
		// A field missing from the reply reads as an empty string, not null.
		assertEquals("", version.url);
		// An outer mainpicdingzuo wrapping same-named items reads as a list of two; the first
		// keeps its redurl and the second simply lacks one.
		MainPicBean pics = XmlParse.XmlParseToBeanNew("<root><mainpicdingzuo><mainpicdingzuo><picurl>a.png</picurl>"
				+ "<redurl>http://x/</redurl></mainpicdingzuo><mainpicdingzuo><picurl>b.png</picurl></mainpicdingzuo>"
				+ "</mainpicdingzuo></root>", MainPicBean.class);
		assertEquals(2, pics.getMainpicdingzuo().size());
		assertEquals("http://x/", pics.getMainpicdingzuo().get(0).getRedurl());
		// Malformed XML yields null instead of an exception.
		assertNull(XmlParse.XmlParseToBeanNew("<root><unclosed></root>", GetVersionBean.class));
	}

	@Test
	public void pullParserMatchesFieldsIgnoringCaseAtAnyDepth() throws Exception {
		// Tags match fields whatever their case, and the status fields are found one level below
		// body.
		StatusBean status = (StatusBean) XmlParse.getXmlObject(in("<body><reponseresult><ReturnCode>0</ReturnCode>"
				+ "<RETURNMSG>success</RETURNMSG></reponseresult></body>"), StatusBean.class);
		assertEquals("0", status.getReturncode());
		assertEquals("success", status.getReturnmsg());
		// Each store element becomes one Store in document order; the storeid attribute fills its
		// field as a child element would.
		List<?> list = XmlParse.getXmlList(in("<body><store storeid=\"7\"><storename>A</storename></store>"
				+ "<store storeid=\"8\"><storename>B</storename></store></body>"), Store.class, "store");
		assertEquals(2, list.size());
		assertEquals("8", ((Store) list.get(1)).getStoreid());
		assertEquals("B", ((Store) list.get(1)).getStorename());
	}

	@Test
	public void provincesCarryTheirOwnCities() throws Exception {
		// Each city goes to the province that encloses it: two to the first and one to the second,
		// which has no name.
		List<Province> provinces = XmlParse.getProvinces(in("<body><province><provinceid>1</provinceid>"
				+ "<provincename>P1</provincename><city><cityid>11</cityid><cityname>C11</cityname></city>"
				+ "<city><cityid>12</cityid><cityname>C12</cityname></city></province><province>"
				+ "<provinceid>2</provinceid><city><cityid>21</cityid><cityname>C21</cityname></city></province></body>"));
		assertEquals(2, provinces.size());
		assertEquals(2, provinces.get(0).getCityList().size());
		assertEquals("C21", provinces.get(1).getCityList().get(0).getCityname());
	}

	@Test
	public void storeListSplitsCoordinateAndTrimsDistance() throws Exception {
		// The coordinate 116.40,39.91 splits at the comma, longitude first; distance 1.23456 comes
		// back as 1.23, alowseating 1 as the int 1, and the text null as the label 未知.
		List<Store> stores = XmlParse.getStoreList(in("<body><store><storeid>5</storeid><storename>S</storename>"
				+ "<coordinate>116.40,39.91</coordinate><distance>1.23456</distance><alowseating>1</alowseating></store>"
				+ "<store><storeid>6</storeid><distance>null</distance></store></body>"));
		assertEquals(2, stores.size());
		assertEquals("116.40", stores.get(0).getLongitude());
		assertEquals("39.91", stores.get(0).getLatitudinal());
		assertEquals("1.23", stores.get(0).getDistance());
		assertEquals(1, stores.get(0).getAlowseating());
		assertEquals("未知", stores.get(1).getDistance());
	}
}
