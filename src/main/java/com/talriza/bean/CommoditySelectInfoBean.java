/*
 * Tallies a selection for one item category: a total count, a total price, the category's
 * lowercase tag, and optional lists of Android Message objects and key/value extras. The category
 * is stored as EDataType.toString(), so getType returns a tag such as drink rather than the enum
 * name.
 */
package com.talriza.bean;

import android.os.Message;

import com.talriza.utils.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommoditySelectInfoBean {

	private int iTotalCount = 0; // 总数量
	private double dTotalPrice = 0; // 总价格
	private String sType = ""; // 数据类型

	/**
	 * Created on the first addMessage; getMessageList returns null until then.
	 */
	private List<Message> lstMessage = null;
	/**
	 * Created on the first accepted addMap; getMap returns null until then.
	 */
	private Map<String, Object> map = null;

	/**
	 * @param totalCount
	 *            总数量
	 * @param totalPrice
	 *            总价格
	 * @param type
	 *            数据类型（鸳鸯锅、面食、酱料、饮料）
	 */
	public CommoditySelectInfoBean(int totalCount, double totalPrice,
								   EDataType type) {
		iTotalCount = totalCount;
		dTotalPrice = totalPrice;
		// type must be non-null, since toString is called on it directly.
		sType = type.toString();
	}

	/**
	 * Count and price stay at their zero defaults.
	 */
	public CommoditySelectInfoBean(EDataType type) {
		sType = type.toString();
	}

	public int getTotalCount() {
		return iTotalCount;
	}

	public void setTotalCount(int iTotalCount) {
		this.iTotalCount = iTotalCount;
	}

	public double getTotalPrice() {
		return dTotalPrice;
	}

	public void setTotalPrice(double dTotalPrice) {
		this.dTotalPrice = dTotalPrice;
	}

	public String getType() {
		return sType;
	}

	public void setType(EDataType eType) {
		this.sType = eType.toString();
	}

	public List<Message> getMessageList() {
		return lstMessage;
	}

	public void addMessage(Message msg) {
		// Null messages are skipped.
		if (msg != null) {
			if (lstMessage == null) {
				lstMessage = new ArrayList<Message>();
			}
			lstMessage.add(msg);
		}
	}

	public Map<String, Object> getMap() {
		return map;
	}

	public void addMap(String key, Object value) {
		// Keys that StringUtil treats as null or empty are dropped. Values may be null, and a
		// repeated key overwrites the earlier value.
		if (!StringUtil.isNullOrEmpty(key)) {
			if (map == null) {
				map = new HashMap<String, Object>();
			}
			map.put(key, value);
		}
	}

	public enum EDataType {
		/** 面食 */
		Food("food"),
		/** 鸳鸯锅 */
		ChaFingdish("chafingdish"),
		/** 酱料 */
		Condiment("condiment"),
		/** 饮料 */
		Drink("drink");

		/** 描述 */
		String sTypeName;

		/**
		 * 构造方法
		 * 
		 * @param typeName
		 *            描述
		 */
		EDataType(String typeName) {
			sTypeName = typeName;
		}

		/**
		 * 重载枚举toString方法
		 */
		@Override
		public String toString() {
			// Returns the lowercase tag, so valueOf on this string would throw instead of
			// round-tripping, for example valueOf with drink versus the name Drink.
			return sTypeName;
		}

	}
}
