/*
 * Splits Order objects into groups, either by calendar month of the order date or by shop, and
 * sorts those groups. AddOrdersToGroups rebuilds groupList and feeds each order to AddOrder, which
 * puts the order into the first unnamed group, into a group with an equal key, or into a new
 * group. compareTo puts date groups newest month first and shop groups by descending order count.
 * groupType must be set before orders are added, because it picks both how names and keys are
 * derived and how keys are compared.
 */
package com.talriza.bean;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class OrderGroup extends BaseBean implements Comparable<OrderGroup> {

	public static final int GROUP_TYPE_BYDATE = 0;
	public static final int GROUP_TYPE_BYSHOP = 1;

	/**
	 * Instances start as date groups unless setGroupType is called.
	 */
	private int groupType = GROUP_TYPE_BYDATE;
	private String shopid;
	private String date;

	private String groupName;
	/**
	 * Holds an Integer month index for date groups and a shop id String for shop groups.
	 * compareKey casts according to groupType, so a key of the other kind throws
	 * ClassCastException.
	 */
	private Object groupKey;// 分组KEY，用于排序

	private String count;
	private OrderGroup orderlist;
	private List<OrderGroup> orderforms;

	private List<Order> orders;
	private String shopname;
	private String groupInfo;

	/**
	 * Filled by AddOrdersToGroups and AddOrder, and may hold this object itself as its first
	 * element.
	 */
	private List<OrderGroup> groupList;

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public List<OrderGroup> getOrderforms() {
		return orderforms;
	}

	public void setOrderforms(List<OrderGroup> orderforms) {
		this.orderforms = orderforms;
	}

	public OrderGroup getOrderlist() {
		return orderlist;
	}

	public void setOrderlist(OrderGroup orderlist) {
		this.orderlist = orderlist;
	}

	public String getShopname() {
		return shopname;
	}

	public void setShopname(String shopname) {
		this.shopname = shopname;
	}

	public String getShopid() {
		return shopid;
	}

	public void setShopid(String shopid) {
		this.shopid = shopid;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public List<OrderGroup> getGroupList() {
		return groupList;
	}

	/**
	 * Resets only the naming, key, order and list state. groupType, shopid, date and the other
	 * fields keep their values.
	 */
	public void clear() {
		groupName = "";
		groupKey = null;
		orders = null;
		groupInfo = "";
		groupList = null;
	}

	/**
	 * Takes the name and key from the first order only, and does nothing when there are no orders.
	 */
	public void setGroupMessage() {
		if (orders == null || orders.size() == 0)
			return;

		Object[] key = new Object[1];
		groupName = this.getGroupName(orders.get(0), key);
		groupKey = key[0];
	}

	/**
	 * Date groups always return an empty string. Shop groups recompute the order count as text on
	 * every call, overwriting any value given to setGroupInfo.
	 */
	public String getGroupInfo() {
		if (groupType == GROUP_TYPE_BYDATE) {
			return "";
		} else {
			groupInfo = "" + this.getOrders().size();
		}
		return groupInfo;
	}

	public void setGroupInfo(String groupInfo) {
		this.groupInfo = groupInfo;
	}

	/**
	 * For date groups the key comparison is negated, so with keys 24289 and 24288 compareKey gives
	 * 1 and the result is -1, putting the later month first. Shop groups with more orders sort
	 * first, and equal counts fall back to the shop id order.
	 */
	@Override
	public int compareTo(OrderGroup another) {
		int ret = 0;
		if (groupType == GROUP_TYPE_BYDATE)
			ret = -this.compareKey(another.getGroupKey());
		else {
			if (this.getOrders().size() == another.getOrders().size())
				ret = this.compareKey(another.getGroupKey());
			else
				ret = another.getOrders().size() - this.getOrders().size();
		}

		return ret;
	}

	public Object getGroupKey() {
		return groupKey;
	}

	public void setGroupKey(Object groupKey) {
		this.groupKey = groupKey;
	}

	/**
	 * Integer subtraction for date keys throws NullPointerException when either key is null.
	 */
	public int compareKey(Object key) {
		int ret = 0;
		if (groupType == GROUP_TYPE_BYDATE) {
			ret = (Integer) this.groupKey - (Integer) key;
		} else {
			ret = this.compareString((String) this.groupKey, (String) key);
		}
		return ret;
	}

	/**
	 * A null or empty string sorts before a non-empty one. Otherwise the first differing char
	 * decides, so "A12" vs "A2" gives '1'-'2' = -1, and a shared prefix falls back to length, so
	 * "ab" vs "abc" gives -1.
	 */
	public int compareString(String key1, String key2) {
		if (TextUtils.isEmpty(key1)) {
			return TextUtils.isEmpty(key2) ? 0 : -1;
		} else {
			if (TextUtils.isEmpty(key2))
				return 1;
		}

		char[] ca1 = key1.toCharArray();
		char[] ca2 = key2.toCharArray();
		int len1 = ca1.length;
		int len2 = ca2.length;
		for (int i = 0; i < Math.min(len1, len2); i++) {
			if (ca1[i] != ca2[i])
				return ca1[i] - ca2[i];
		}

		return len1 - len2;
	}

	public int getGroupType() {
		return groupType;
	}

	public void setGroupType(int groupType) {
		this.groupType = groupType;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	/**
	 * Creates the list on first use so callers never get null, and adding to the returned list
	 * adds to this group.
	 */
	public List<Order> getOrders() {
		if (this.orders == null)
			this.orders = new ArrayList<Order>();

		return orders;
	}

	public void setOrders(List<Order> orders) {
		this.orders = orders;
	}

	/**
	 * Returns the group name and writes the key into key[0]. For example, "2023-05-17" gives key
	 * 2023*12+4 = 24280 and name "2023年5月", since Calendar months start at 0. An empty or
	 * unparsable date, an empty shop name, or an unknown groupType returns null.
	 */
	public String getGroupName(Order order, Object[] key) {
		String g_name = null;
		String temp;
		switch (this.groupType) {
		case GROUP_TYPE_BYDATE:
			temp = order.getDate();
			if (!TextUtils.isEmpty(temp)) {
				try {
					Calendar ca = Calendar.getInstance();
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
					Date date = sdf.parse(temp);
					ca.setTime(date);
					int monthkey = ca.get(Calendar.YEAR) * 12
							+ ca.get(Calendar.MONTH);
					key[0] = monthkey;
					g_name = ca.get(Calendar.YEAR) + "年"
							+ (ca.get(Calendar.MONTH) + 1) + "月";
				} catch (ParseException e) {
					g_name = null;
				}
			}

			break;
		case GROUP_TYPE_BYSHOP:
			temp = order.getShopname();
			if (!TextUtils.isEmpty(temp)) {
				g_name = temp;
				key[0] = order.getShopid();
			}
			break;
		}
		return g_name;
	}

	/**
	 * Copies newList, so the caller's list is not resized, though the groups inside it are shared
	 * and changed. newOrders must not be null.
	 */
	public List<OrderGroup> AddOrdersToGroups(List<OrderGroup> newList,
			List<Order> newOrders) {

		if (newList == null)
			groupList = new ArrayList<OrderGroup>();
		else
			groupList = new ArrayList<OrderGroup>(newList);

		// Seeding with this lets this object, while still unnamed, claim the first order's group.
		if (groupList.size() == 0)
			groupList.add(this);

		for (Order order : newOrders) {
			AddOrder(order);
		}

		return groupList;
	}

	public boolean AddOrder(Order order) {
		if (groupList == null)
			groupList = new ArrayList<OrderGroup>();

		if (groupList.size() == 0)
			groupList.add(this);

		Object[] gkey = new Object[1];
		String group_name = this.getGroupName(order, gkey);
		// Orders that give no name are skipped and reported as false.
		if (TextUtils.isEmpty(group_name))
			return false;

		for (int i = 0; i < groupList.size(); i++) {
			OrderGroup group = groupList.get(i);
			// The unnamed check runs before the key check, so an unnamed group earlier in the list
			// takes the order even if a later group has the same key.
			if (TextUtils.isEmpty(group.getGroupName())) {
				group.setGroupName(group_name);
				group.setGroupKey(gkey[0]);
				group.getOrders().add(order);
				return true;
			}

			int g_ret = group.compareKey(gkey[0]);
			if (g_ret == 0) {
				group.getOrders().add(order);
				return true;
			}
		}

		// The new group inherits groupType so that its compareKey casts keys the same way.
		OrderGroup group = new OrderGroup();
		group.setGroupType(this.groupType);
		group.setGroupName(group_name);
		group.setGroupKey(gkey[0]);
		group.getOrders().add(order);
		groupList.add(group);
		return true;
	}

	/**
	 * Sorts a copy of the array with compareTo, leaving newList unchanged. The returned list is
	 * fixed-size, so add or remove throws UnsupportedOperationException.
	 */
	public List<OrderGroup> SortOrderGroup(List<OrderGroup> newList) {
		OrderGroup[] orderGroups = new OrderGroup[newList.size()];
		orderGroups = newList.toArray(orderGroups);
		Arrays.sort(orderGroups);

		return (Arrays.asList(orderGroups));
	}

	/**
	 * 在List中查找指定的order
	 * 
	 * @param groups
	 *            订单群组列表
	 * @param orderid
	 *            订单ID
	 * @return 订单
	 */
	public Order findOrder(List<OrderGroup> groups, String orderid) {
		// Returns the first match in list order. A null or empty id, or a null list, returns null.
		if (TextUtils.isEmpty(orderid))
			return null;

		if (groups == null)
			return null;

		for (OrderGroup orderGroup : groups) {
			for (Order neworder : orderGroup.getOrders()) {
				String neworderid = neworder.getOrderid();
				if (orderid.equals(neworderid)) {
					return neworder;
				}
			}
		}

		return null;
	}

	@Override
	public String toString() {
		// Used for logging only, and calls getOrders, which creates an empty list if none exists.
		StringBuilder sb = new StringBuilder();
		sb.append("[GroupName=").append(groupName).append("] ");
		sb.append("[OrderNum=").append(this.getOrders().size()).append("] ");
		return sb.toString();
	}

}
