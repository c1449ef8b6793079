/*
 * Shows a store's drink menu as an expandable list grouped by drink type and tracks how many of
 * each drink the user has picked. onCreate starts the GETJIUSHUI load: doInBackgrounds posts the
 * shop id and returns the XML reply, and doInUIs parses it, builds the group, child, price and
 * menu id lists for the adapter, and fills the static userDrinkList and JSMust. Plus and minus
 * clicks change one drink's count in userDrinkList, list_count and the on-screen number, and move
 * the shared GuoDiListActivity.foodNumber total with it. Confirm opens the basket screen only
 * after each required drink type has a count above zero.
 */
package com.talriza.activity.orderDinner;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talriza.R;
import com.talriza.activity.HDLRootActivity;
import com.talriza.adapter.JiuShuiExpandableAdapter;
import com.talriza.bean.FoodListBean;
import com.talriza.bean.FoodTypeBean;
import com.talriza.constant.Constant;
import com.talriza.net.HDLload;
import com.talriza.net.URLConnection;
import com.talriza.umeng.MyMobclickAgent;
import com.talriza.utils.AlertTools;
import com.talriza.utils.PublicDataTool;
import com.talriza.utils.XmlParse;
import com.pellevel.PellevelTools;
import com.pellevel.excption.HttpServiceErrorException;
import com.pellevel.excption.NoNetworkActivityException;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 推荐酒水
 * 
 */
public class JiuShuiListActivity extends HDLRootActivity implements ExpandableListView.OnChildClickListener {

	private final int GETJIUSHUI = 1;

	/**
	 * onClick dispatches on the view id, so any view whose id is -1 or -2 is routed to
	 * checkFoodNums as a plus or minus press.
	 */
	private static final int CLICK_PLUS = -1;
	private static final int CLICK_MINUS = -2;

	private static final int JIUSHUIBASEKET = 77777; // 酒水篮子的请求码

	/**
	 * This list is static, so it outlives this activity. It is filled once by addJiuShuiInfo, and
	 * its menuNum values are the counts that checkJiuShuiMust and the basket read.
	 */
	public static ArrayList<FoodTypeBean> userDrinkList;
	/**
	 * Gets one entry per drink type each time addJiuShuiInfo runs past its empty-list guard.
	 * Entries whose typeindex is "1" mark required types.
	 */
	public static ArrayList<JiuShuiMust> JSMust = new ArrayList<JiuShuiListActivity.JiuShuiMust>();// 查询是否有必须的菜

	private Button btn_confirm;
	private ExpandableListView expand;

	private ArrayList<Button> btnMinusList = new ArrayList<Button>(); // 减
	private ArrayList<Button> btnPlusList = new ArrayList<Button>(); // 加
	@SuppressLint("UseSparseArrays")
	private HashMap<Integer, Integer> list_count = new HashMap<Integer, Integer>(); // 记录list中的数量
	private Button btn_nums = null; // 相应的list数量

	/**
	 * child, price and menuid are parallel. The outer index is the drink type (group), and the
	 * inner index is the drink within that type.
	 */
	private ArrayList<ArrayList<String>> child = new ArrayList<ArrayList<String>>();
	private ArrayList<ArrayList<String>> price = new ArrayList<ArrayList<String>>();
	private ArrayList<ArrayList<String>> menuid = new ArrayList<ArrayList<String>>();
	private ArrayList<String> group = new ArrayList<String>();

	private JiuShuiExpandableAdapter adapter;

	private FrameLayout basket_lly; // 底部菜篮子
	private TextView foodnum; // 菜数量

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The help button for online service is shown only when the user is logged in. Otherwise
		// the right button is hidden.
		if (PublicDataTool.hasLogin) {
			setRightButtonBg(R.drawable.btn_help);
		}else{
			hideRightButton();
		}
		setTitleText("推荐酒水");

		initView();
		System.out.println("-- " + child);

		HDLload load = HDLload.getInstance(this);
		// Starts the background request coded GETJIUSHUI. Its result comes back through
		// doInBackgrounds and then doInUIs.
		load.load(this, true, GETJIUSHUI);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MyMobclickAgent.onPageStart(getClass().getSimpleName());
		MyMobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MyMobclickAgent.onPageEnd(getClass().getSimpleName());
		MyMobclickAgent.onPause(this);
	}

	private void initView() {
		btn_confirm = (Button) findViewById(R.id.btn_confirm);
		btn_confirm.setOnClickListener(this);

		expand = (ExpandableListView) findViewById(R.id.elv_food);

		basket_lly = (FrameLayout) findViewById(R.id.basket_lly);
		basket_lly.setOnClickListener(this);
		foodnum = (TextView) findViewById(R.id.foodnum);
		// Shows the running dish total kept in GuoDiListActivity, so the basket badge includes
		// items picked on earlier screens.
		foodnum.setText(GuoDiListActivity.foodNumber + "");
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {

		case CLICK_MINUS: // 减

			checkFoodNums(CLICK_MINUS, v);
			break;
		case CLICK_PLUS: // 加

			checkFoodNums(CLICK_PLUS, v);
			break;
		case R.id.btn_confirm: // 下一步

			// Without a loaded drink list there is nothing to check or order, so the user is asked
			// to reload instead.
			if (userDrinkList == null || userDrinkList.size() <= 0) {
				showToast("请重新获取数据");
				break;
			}
			
			if(checkJiuShuiMust()){ // 判断是否选择了酒(必选)
				Intent intent = new Intent(JiuShuiListActivity.this, FoodBasketListActivity.class);
				intent.putExtra("baskettype", "baskettype");
				startActivityForResult(intent, JIUSHUIBASEKET);
			}
			break;
		case R.id.rightButton:
			PublicDataTool.goOnlineService(sp.getString("shopid", ""),sp.getString("shopName", ""),this);
			break;
		// Opens the basket without the required-type check that confirm applies. The two paths
		// also pass different extras.
		case R.id.basket_lly: // 进入篮子
			Intent intent = new Intent(JiuShuiListActivity.this, FoodBasketListActivity.class);
			intent.putExtra("jiushui", "jiushui");
			startActivityForResult(intent, JIUSHUIBASEKET);
			break;
		default:
			break;
		}
	}

	/**
	 * For each type flagged "1", this sums the menuNum of every drink with that typeid. For
	 * example, a required type with two drinks counted 0 and 2 sums to 2 and passes. A sum of 0
	 * shows a toast naming the type and stops at the first failing type. With no required types it
	 * returns true.
	 */
	private Boolean checkJiuShuiMust() {
		for (int i = 0; i < JSMust.size(); i++) {
			if("1".equals(JSMust.get(i).getTypeindex())){
				String musttypeid = JSMust.get(i).getTypeid();
				String mustname = JSMust.get(i).getTypename();
				int mustindex = 0;
				for (int j = 0; j < userDrinkList.size(); j++) {
					// 只统计必选类型下的数量
					if(musttypeid.equals(userDrinkList.get(j).getTypeid())){
						mustindex = mustindex + Integer.parseInt(userDrinkList.get(j).getMenuNum());
					}
				}
				//如果数量为0
				if(mustindex == 0){
					showToast(mustname+"为必选项");
					return false;
				}
					
			}
		}
		return true;
	}

	private void checkFoodNums(int x, View v) {
		switch (x) {
		case CLICK_MINUS: // 减
			int index1 = -1;
			boolean canMinus = false;

			// Scans every position, so if several buttons matched, the last match would win.
			// index1 stays -1 when none matches.
			for (int i = 0; i < userDrinkList.size(); i++) {
				if (btnMinusList.get(i).equals(v)) {
					index1 = i;
				}
			}

			Integer counted = list_count.get(index1);
			// With no button match the count is taken as 0. This leaves canMinus false, so nothing
			// changes.
			int currentvalue = counted != null ? counted : (index1 >= 0 ? Integer.parseInt(userDrinkList.get(index1).getMenuNum()) : 0);
			// Decrements only when the count is above zero, so a count never goes below 0. For
			// example, a count of 1 becomes 0 and foodNumber drops by one.
			if (currentvalue > 0) {
				canMinus = true;
			}

			if (canMinus) {
				if (index1 >= 0) {

					// Looks up the row layout whose view id equals the list position, then reads
					// and updates the number button inside it.
					LinearLayout layout = (LinearLayout) findViewById(index1);
					btn_nums = (Button) layout.findViewById(R.id.btn_nums);
					// The displayed text is parsed as the starting value here. It is then written
					// back to the button, list_count and the bean so all three agree.
					int currentValue = Integer.parseInt((String) btn_nums.getText());
					currentValue -= 1;
					btn_nums.setText(currentValue + "");
					list_count.put(index1, currentValue);
					userDrinkList.get(index1).setMenuNum(currentValue + "");

					GuoDiListActivity.foodNumber -= 1;
				}
			}

			break;
		case CLICK_PLUS: // 加

			int index = -1;
			for (int i = 0; i < userDrinkList.size(); i++) {
				if (btnPlusList.get(i).equals(v)) {
					index = i;
				}
			}

			if (index >= 0) {

				// As in the minus case, the row is found by using the position as its view id. The
				// new count is written to list_count, the button and the bean.
				LinearLayout layout = (LinearLayout) findViewById(index);
				btn_nums = (Button) layout.findViewById(R.id.btn_nums);

				int currentValue = Integer.parseInt((String) btn_nums.getText());
				currentValue += 1;
				list_count.put(index, currentValue);
				btn_nums.setText(currentValue + "");
				userDrinkList.get(index).setMenuNum(currentValue + "");

				GuoDiListActivity.foodNumber += 1;
			}

			break;
		}
	}

	@Override
	public void doInUIs(Object object, int loadCode) {
		super.doInUIs(object, loadCode);
		switch (loadCode) {
		case GETJIUSHUI:
			// An empty or null reply means the request failed in doInBackgrounds, so only a toast
			// is shown.
			if (object != null && !TextUtils.isEmpty((String) object)) {
				FoodListBean foodlistbean = null;
				try {
					foodlistbean = XmlParse.XmlParseToBean(object.toString(), FoodListBean.class);
				} catch (IOException e) {
					e.printStackTrace();

					break;
				}

				String returncode = foodlistbean.getReponseresult().getReturncode();
				// A return code of "0" means success. Any other code shows the server's message in
				// a dialog and leaves the lists unchanged.
				if ("0".equals(returncode)) {
					addJiuShuiList(foodlistbean);

					addJiuShuiInfo(foodlistbean);

				} else {
					AlertTools.showConfirmAlert(JiuShuiListActivity.this, "提示", foodlistbean.getReponseresult().getReturnmsg());
				}
			} else {
				showToast("获取数据失败 ");
			}
			break;
		}
	}

	/**
	 * 添加到菜单
	 * @param foodlistbean
	 */
	private void addJiuShuiList(FoodListBean foodlistbean) {
		ArrayList<String> typenameList = new ArrayList<String>();
		int index = 0;
		ArrayList<String> scrollindex = new ArrayList<String>();

		for (int i = 0; i < foodlistbean.getMenutypes().size(); i++) {
			typenameList.add(foodlistbean.getMenutypes().get(i).getTypename());

			List<FoodListBean> foodList = foodlistbean.getMenutypes().get(i).getMenulist();

			ArrayList<String> menunameList = new ArrayList<String>();
			ArrayList<String> priceList = new ArrayList<String>();
			ArrayList<String> menuIdList = new ArrayList<String>();
			for (int x = 0; x < foodList.size(); x++) {

				menunameList.add(foodList.get(x).getMenuname());

				// The last two characters of the returned price are dropped before "元" is
				// appended. For example, "3500" is shown as "35元".
				priceList.add(foodList.get(x).getPrice().substring(0, foodList.get(x).getPrice().length() - 2) + "元");
				menuIdList.add(foodList.get(x).getMenuid());

			}

			// Accumulates each group's child count plus one for its header. The resulting running
			// offsets are stored in scrollindex.
			index = index + menunameList.size() + 1;
			scrollindex.add(index + "");

			child.add(menunameList);
			price.add(priceList);
			menuid.add(menuIdList);
		}

		group.addAll(typenameList);
		showExpandableList();
	}

	private void showExpandableList() {

		// The adapter also receives the basket view and the count text view.
		adapter = new JiuShuiExpandableAdapter(JiuShuiListActivity.this, group, child, price, menuid, R.layout.drink_list_item, basket_lly, foodnum);
		expand.setAdapter(adapter);

		expand.setOnChildClickListener(this);
		expand.setGroupIndicator(null);
		// Every group starts expanded. Because the group click listener below returns true, the
		// click is consumed and groups cannot be collapsed.
		for (int i = 0; i < adapter.getGroupCount(); i++)
			expand.expandGroup(i);

		expand.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				return true;
			}
		});
	}

	// 保存酒水的购物信息
	private void addJiuShuiInfo(FoodListBean foodlistbean) {
		if (userDrinkList == null)
			userDrinkList = new ArrayList<FoodTypeBean>();

		// An already filled static list is kept as is, so counts chosen earlier survive a reload.
		// It is not rebuilt from the new reply.
		if (userDrinkList.size() != 0)
			return;

		for (int i = 0; i < foodlistbean.getMenutypes().size(); i++) {

			for (int j = 0; j < foodlistbean.getMenutypes().get(i).getMenulist().size(); j++) {

				String menuid = foodlistbean.getMenutypes().get(i).getMenulist().get(j).getMenuid();

				FoodTypeBean tempfood = new FoodTypeBean();
				tempfood.setMenuBigImg(foodlistbean.getMenutypes().get(i).getMenulist().get(j).getBigimageaddr());
				tempfood.setMenuDescription(foodlistbean.getMenutypes().get(i).getMenulist().get(j).getDescription());
				tempfood.setMenuId(foodlistbean.getMenutypes().get(i).getMenulist().get(j).getMenuid());
				tempfood.setMenuName(foodlistbean.getMenutypes().get(i).getMenulist().get(j).getMenuname());
				tempfood.setMenuPrice(foodlistbean.getMenutypes().get(i).getMenulist().get(j).getPrice().substring(0, foodlistbean.getMenutypes().get(i).getMenulist().get(j).getPrice().length() - 2));
				tempfood.setMenuNum("0");
				tempfood.setMenuSmallImg(foodlistbean.getMenutypes().get(i).getMenulist().get(j).getSmallimageaddr());
				// The type string is the group position plus five, so the first group gets "5" and
				// the second "6".
				tempfood.setType("" + (i + 5));
				tempfood.setTypeid(foodlistbean.getMenutypes().get(i).getTypeid());
				tempfood.setTypename(foodlistbean.getMenutypes().get(i).getTypename());

				userDrinkList.add(tempfood);
			}
			
			JiuShuiMust jiushuiMust = new JiuShuiMust();
			jiushuiMust.setTypeid(foodlistbean.getMenutypes().get(i).getTypeid());
			jiushuiMust.setTypename(foodlistbean.getMenutypes().get(i).getTypename());
			// The server's ismust flag is stored as typeindex. checkJiuShuiMust treats "1" as
			// required.
			jiushuiMust.setTypeindex(foodlistbean.getMenutypes().get(i).getIsmust());
			JSMust.add(jiushuiMust);
		}
	}

	@Override
	public Object doInBackgrounds(int loadCode) {
		switch (loadCode) {

		case GETJIUSHUI: // 获得酒水数据
			try {
				String path = Constant.ADDRESS + "getDrinks";

				// The request body carries only the store id, read from shared preferences and
				// defaulting to an empty string.
				String xml = "<body><storeId>" + sp.getString("shopid", "") + "</storeId></body>";

				return URLConnection.getConnectionStr(JiuShuiListActivity.this, path, xml);
			} catch (SocketTimeoutException e1) {
				PellevelTools.writeLog(e1);
			} catch (NoNetworkActivityException e1) {
				PellevelTools.writeLog(e1);
				// Besides logging, a missing network also sends message -1 to rootHandler. The
				// other exceptions are only logged.
				rootHandler.sendEmptyMessage(-1);
			} catch (HttpServiceErrorException e) {
				PellevelTools.writeLog(e);
			} catch (IOException e) {
				PellevelTools.writeLog(e);
			}
			break;
		}
		// Reached after a caught exception or for an unknown load code. Whatever the parent
		// returns is then handed to doInUIs.
		return super.doInBackgrounds(loadCode);
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View view, int groupPosition, int childPosition, long id) {

		// Returning false leaves the child click unconsumed, so the list's default handling still
		// runs.
		return false;
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Coming back from the basket screen, the shared total and the list are refreshed to show
		// changes made there.
		foodnum.setText(GuoDiListActivity.foodNumber + "");
		if (adapter != null)
			adapter.notifyDataSetChanged();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Holds one drink type's id, name and ismust flag, copied from the server reply by
	 * addJiuShuiInfo.
	 */
	public class JiuShuiMust { // 查询必选的类型
		String typeid;
		String typename;
		String typeindex;

		public String getTypeid() {
			return typeid;
		}

		public void setTypeid(String typeid) {
			this.typeid = typeid;
		}

		public String getTypename() {
			return typename;
		}

		public void setTypename(String typename) {
			this.typename = typename;
		}

		public String getTypeindex() {
			return typeindex;
		}

		public void setTypeindex(String typeindex) {
			this.typeindex = typeindex;
		}

	}
}
