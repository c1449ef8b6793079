/*
 * Runs the seasoning step of the ordering flow. It fetches the shop's seasonings for the chosen
 * base in the background and builds them into the shared static userSeasoningList, tagging each
 * entry by type: "2" for per-base recommendations, "3" for other and shop-own items, and "4" for
 * the user's saved DIY dishes. Each type is rendered into its own container. All row buttons go
 * through onClick, and a button's position in its list is taken as the entry's position in
 * userSeasoningList, which is also the row view's id, so the list, the button lists and list_count
 * must be rebuilt together through updataList. Counts live both on each entry and in
 * GuoDiListActivity.foodNumber. The back key and the confirm, basket and DIY paths copy entries
 * with a count above zero into userSelectedSeasoningList, which later reloads use to restore
 * counts.
 */
package com.talriza.activity.orderDinner;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talriza.R;
import com.talriza.activity.HDLRootActivity;
import com.talriza.activity.hishop.HDLApplication;
import com.talriza.bean.FoodDetailsBean;
import com.talriza.bean.FoodMustBean;
import com.talriza.bean.FoodTypeBean;
import com.talriza.bean.HisWeidieDIYBean;
import com.talriza.bean.XiaoLiaoListBean;
import com.talriza.constant.Constant;
import com.talriza.net.HDLload;
import com.talriza.net.URLConnection;
import com.talriza.umeng.MyMobclickAgent;
import com.talriza.utils.AlertTools;
import com.talriza.utils.CommonUtil;
import com.talriza.utils.PublicDataTool;
import com.talriza.utils.XmlParse;
import com.pellevel.PellevelTools;
import com.pellevel.excption.HttpServiceErrorException;
import com.pellevel.excption.NoNetworkActivityException;

import java.io.IOException;
import java.io.InputStream;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>Title:XiaoLiaoListActivity</p> <p>Description:部分国底有小料这一步</p>
 */
public class XiaoLiaoListActivity extends HDLRootActivity {
	
	// 小料list集合
	public static ArrayList<FoodTypeBean> userSeasoningList;
	// 选择最终已经选中的小料集合
	public static ArrayList<FoodTypeBean> userSelectedSeasoningList;
	// 保存diy的信息
	public static ArrayList<HisWeidieDIYBean> historyDiyList = new ArrayList<HisWeidieDIYBean>();

	/**
	 * 加载小料信息
	 */
	private final int GETXIAOLIAO = 1;
	/**
	 * 获取DIY信息
	 */
	private static final int GETHISWEIDIEDIY = 3;
	/*
	 * 删除diy信息
	 */
	private final int DELETEWEIDIEDIY = 4;
	/**
	 * Basket area; clicking it saves the selection and opens the basket screen for a result.
	 */
	private FrameLayout basket_lly;
	/**
	 * Shows GuoDiListActivity.foodNumber, the running item total shared with the earlier step; it
	 * is refreshed after each count change, on restart and on each activity result.
	 */
	private TextView foodnum;
	private Button btn_confirm; // 确定按钮
	private HDLApplication myApp;
	/**
	 * Minus buttons of the rendered rows in render order. Position i is taken as entry i of
	 * userSeasoningList, which matches because entries are added in type order 2, 3, 4 and the
	 * containers render in that same order.
	 */
	private ArrayList<Button> btnMinusList = new ArrayList<Button>(); // 减号
	private ArrayList<Button> btnPlusList = new ArrayList<Button>(); // 加号
	private FrameLayout xiaoliaoid;
	/**
	 * Maps a row's list position to its current count; the minus paths decrement only when the
	 * stored value is above zero. Cleared and refilled on each render.
	 */
	@SuppressLint("UseSparseArrays")
	private HashMap<Integer, Integer> list_count = new HashMap<Integer, Integer>();
	/**
	 * Count button of the row looked up last; it is reassigned on every render and click, so it
	 * keeps no lasting state.
	 */
	private Button btn_nums = null;
	private ArrayList<Button> btnCommentList = new ArrayList<Button>(); // 点评
	/**
	 * Edit and delete buttons exist only on DIY rows, so their positions follow historyDiyList
	 * order rather than userSeasoningList positions.
	 */
	private ArrayList<Button> btnEditList = new ArrayList<Button>(); // diy修改
	private ArrayList<Button> btnDeleteList = new ArrayList<Button>(); // diy删除

	/**
	 * 加载招牌菜详情
	 */
	private final int LOAD_DETAIL = 2;
	/**
	 * Count label inside the dish-detail popup; checkGuoDiIndex changes it.
	 */
	private TextView btn_one_nums;
	/**
	 * Created by showPop on first use and reused afterwards.
	 */
	private PopupWindow foodPop = null;
	/**
	 * Set by a comment click before LOAD_DETAIL starts: panid goes into the request body, panindex
	 * picks the entry the popup's plus and minus change, and pannum and menupic fill the popup.
	 */
	private String panid; // 盘子ID
	private int panindex; // 盘序号.
	private String menupic; // 图片信息
	private PopupWindow diyPop = null;
	private RelativeLayout tuijian_lly; // 推荐父布局
	/**
	 * 0 shows only the first three DIY rows and 1 shows all of them; tv_more toggles it, and
	 * opening the DIY editor resets it to 0.
	 */
	private int firseindex = 0;
	private String pannum;
	private RelativeLayout self; // 自有菜品大背景
	/**
	 * Shop-own items from the last seasoning response. When it is empty, DIY rows can't be added
	 * and DIY_btn shows an alert instead of opening the editor; otherwise its first menu id is
	 * passed to the editor.
	 */
	private List<XiaoLiaoListBean> selfList = new ArrayList<XiaoLiaoListBean>();
	private Button DIY_btn; //diy按钮开关
	/**
	 * Negative ids given to row buttons, so onClick can tell them apart from layout ids and from
	 * row ids, which are list positions starting at 0.
	 */
	private static final int CLICK_PLUS = -1;
	private static final int CLICK_MINUS = -2;
	private static final int CLICK_COMMENT = -3;
	private static final int CLICK_MINE_COMMENT = -4;
	private static final int CLICK_EDIT = -5;
	private static final int CLICK_DELETE = -6;
	private static final int CLICK_DIY = -7;
	private Button btn_xiaoliao;
	/**
	 * Used both as the request code for started screens and as the result code onActivityResult
	 * checks.
	 */
	public static final int XIAOLIAOBASEKET = 66666;
	private String saveHisDiyMenuID;
	public static final String WEIDIEDIY = "WeidieDiy";
	/**
	 * Name and id of the DIY the editor returned; addDiyXiaoLiao uses them once to add one to that
	 * DIY's count, then clears both.
	 */
	private String backDiyName = null;
	private String backDiyId = null;
	public static final String BACKDIYNAME = "backdiyname";
	public static final String BACKDIYID = "backdiyid";
	public static final String DISHID = "dishId";
	public static final String XIAOLIAOUPDATE = "update";
	public static final String CURRDIYNUM = "currDiyNum";
	/**
	 * State for a pending delete, recorded before the confirm dialog: the DIY's count, its
	 * position in userSeasoningList, its id and its position in historyDiyList. DELETEWEIDIEDIY
	 * reads all four.
	 */
	private int diyListNum = 0;
	private int diyIndex;
	private String diynameid;
	private int hisDiyIndex;
	private CheckBox employ;
	/**
	 * Starts at 0 and is set to 1 by the first handled activity result; onRestart re-renders only
	 * while it is 0.
	 */
	private int checkDiyIndex = 0;
	/**
	 * Loading dialog shown by tv_more and dismissed by updataList.
	 */
	private Dialog dialog;
	/**
	 * More/less label of the DIY row rendered last.
	 */
	private TextView tv_more;

	/**
	 * Requests the seasoning list, and the saved DIY list only when logged in; both go through
	 * doInBackgrounds and come back in doInUIs. DIY entries are appended to whatever
	 * userSeasoningList holds, and sortFood clears that list, so DIY entries stay in it only when
	 * the seasoning response is handled first.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		myApp = (HDLApplication) getApplication();

		if (PublicDataTool.hasLogin) {
			showRightButton();
			setRightButtonBg(R.drawable.btn_help);
		} else {
			hideRightButton();
		}

		setTitleText("选择味碟");

		initView();

		HDLload hdLload = HDLload.getInstance(this);
		hdLload.load(this, true, new Integer[] { GETXIAOLIAO });

		if (PublicDataTool.hasLogin) {
			HDLload.getInstance(this).load(this, true,
					new Integer[] { GETHISWEIDIEDIY });
		}
	}

	protected void onResume() {
		super.onResume();
		MyMobclickAgent.onPageStart(this.getClass().getSimpleName()); // 统计页面
		MyMobclickAgent.onResume(this);

	}

	protected void onPause() {
		super.onPause();
		MyMobclickAgent.onPageEnd(this.getClass().getSimpleName());
		MyMobclickAgent.onPause(this);
	}

	/**
	 * Binds the fixed views and shows the current total from the earlier step.
	 */
	private void initView() {
		btn_confirm = (Button) findViewById(R.id.btn_confirm);
		btn_confirm.setOnClickListener(this);

		xiaoliaoid = (FrameLayout) findViewById(R.id.xiaoliaoid);

		basket_lly = (FrameLayout) findViewById(R.id.basket_lly);
		basket_lly.setOnClickListener(this);
		foodnum = (TextView) findViewById(R.id.foodnum);
		foodnum.setText(GuoDiListActivity.foodNumber + "");

		DIY_btn = (Button) findViewById(R.id.DIY_btn);
		DIY_btn.setOnClickListener(this);

		tuijian_lly = (RelativeLayout) findViewById(R.id.tuijian_lly);
		self = (RelativeLayout) findViewById(R.id.self);
	}

	/**
	 * Refreshes the total, and re-renders unless an activity result has set checkDiyIndex; nothing
	 * here sets it back to 0.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		foodnum.setText(GuoDiListActivity.foodNumber + "");
		if (checkDiyIndex == 0) {
			updataList();
		}
	}

	/**
	 * Row buttons carry the negative CLICK ids and are handed to checkFoodNums with an action
	 * code; the fixed buttons are handled directly.
	 */
	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case CLICK_MINUS:
			checkFoodNums(2, v);
			break;
		case CLICK_PLUS:
			checkFoodNums(1, v);
			break;
		case CLICK_COMMENT:
			checkFoodNums(3, v);
			break;
		case CLICK_MINE_COMMENT:
			checkFoodNums(4, v);
			break;
		case CLICK_EDIT:
			checkFoodNums(5, v);
			break;
		case CLICK_DELETE:
			checkFoodNums(6, v);
			break;
		case R.id.btn_confirm:
			// An empty or missing list means the load failed, so the user is asked to reload
			// instead of moving on.
			if (userSeasoningList != null && userSeasoningList.size() > 0) {
				intent = new Intent();
				// 测试是否必须
				if(checkIsMust()){
					// Saved before leaving, so the next screen and later reloads see the current
					// selection.
					addSelectedFood();
					intent = new Intent(this, JiuShuiListActivity.class);
					startActivity(intent);
				}else{
					showToast("请选择小料进行下一步");
				}
			} else {
				showToast("请重新获取数据");
			}
			break;
		case R.id.leftButton:
			// Saves the selection before closing the screen.
			addSelectedFood();
			intent = new Intent();
			finish();
			break;
		case R.id.basket_lly:
			// 保存用户选中的小料
			addSelectedFood();
			intent = new Intent(this, FoodBasketListActivity.class);
			intent.putExtra("xiaoliao", "xiaoliao");
			startActivityForResult(intent, XIAOLIAOBASEKET);
			break;
		case R.id.DIY_btn:
			// Resets the DIY list to its collapsed view and saves the selection before the editor
			// opens.
			firseindex = 0;
			addSelectedFood();
			CondimentDIYActivity.getSelectedCondiments();
			intent = new Intent(this, CondimentDIYActivity.class);
			// Needs a non-empty selfList, so the editor is not opened without one. Its menu id and
			// the number of saved DIYs are passed to the editor.
			if (selfList.size() == 0) {
				AlertTools.showConfirmAlert(this, "提示", "本店暂不支持DIY味碟！");
				break;
			}
			intent.putExtra(DISHID, selfList.get(0).getMenuid());
			intent.putExtra(CURRDIYNUM, historyDiyList.size());
			startActivityForResult(intent, XIAOLIAOBASEKET);
			break;
		case R.id.btn_diy_cancle:
			diyPop.dismiss();
			break;
		case R.id.btn_cancle:
			foodPop.dismiss();
			break;
		case R.id.btn_pop_confirm:
			foodPop.dismiss();
			break;
		case R.id.btn_xiaoliao:
			// Same launch as DIY_btn but without the empty check; this button belongs to the
			// "自选小料" row, and selfList.get(0) needs a non-empty selfList.
			firseindex = 0;
			addSelectedFood();
			
			intent = new Intent(this, CondimentDIYActivity.class);
			intent.putExtra(DISHID, selfList.get(0).getMenuid());
			intent.putExtra(CURRDIYNUM, historyDiyList.size());
			startActivityForResult(intent, XIAOLIAOBASEKET);
			break;
		case R.id.rightButton:
			// Help button, shown only when logged in; it opens the online service for the stored
			// shop.
			PublicDataTool.goOnlineService(sp.getString("shopid", ""),
					sp.getString("shopName", ""), this);
			break;
		case R.id.tv_more:
			// Shows a loading dialog, flips between three rows and all rows, then re-renders;
			// updataList dismisses the dialog.
			dialog = CommonUtil.getCustomLoadingDialog(this, "数据正在加载中,请稍后...");
			dialog.show();
			if (firseindex == 0) {
				firseindex = 1;
				updataList();
			} else if ( firseindex == 1) {
				firseindex = 0;
				updataList();
			} 
		default:
			break;
		}
	}

	/**
	 * 添加用户选择的小料
	 */
	private void addSelectedFood() {
		if (userSelectedSeasoningList == null) {
			userSelectedSeasoningList = new ArrayList<FoodTypeBean>();
		} else {
			userSelectedSeasoningList.clear();
		}

		if (userSeasoningList != null) {
			for (int i = 0; i < userSeasoningList.size(); i++) {
				if (Integer.parseInt(userSeasoningList.get(i).getMenuNum()) > 0) {
					userSelectedSeasoningList.add(userSeasoningList.get(i));
				}
			}
		}
	}

	/**
	 * 测试用户是否选择必须菜品
	 * 
	 * @return
	 */
	private Boolean checkIsMust() {
		Boolean isMust = false;
		if (( GuoDiListActivity.mustList != null && GuoDiListActivity.mustList
				.size() > 1)) {
			if (GuoDiListActivity.mustList.get(1).getIsMust().equals("0")) {
				isMust = true;
			} else {
				// 小料必须
				if (userSeasoningList != null) {
					for (int i = 0; i < userSeasoningList.size(); i++) {
						if (Integer.parseInt(userSeasoningList.get(i)
								.getMenuNum()) > 0) {
							return true;
						}
					}
					return false;
				}
			}
		} else {
			isMust = true;
		}

		return isMust;
	}

	/**
	 * 设置小料数量
	 * 
	 * @param x
	 *            1：加 2：减 3:点评 4:个人点评 5:修改diy信息 6:删除diy信息.
	 * @param v
	 */
	private void checkFoodNums(int x, View v) {
		int index = -1;
		int counts;
		boolean canMinus = false;
		switch (x) {
		case 1:
			for(int i = 0; i < userSeasoningList.size(); i++){
				if(btnPlusList.get(i).equals(v)){
					index = i;
					// Type "4" is a saved DIY; with an empty selfList it can't be added, and the
					// method returns before any count changes.
					if(userSeasoningList.get(index).getType().equals("4") && selfList.size() == 0){
						AlertTools.showConfirmAlert(this, "提示", "您保存的味碟本店已下架！");
						return;
					}
				}
			}
			if (index >= 0) {
				LinearLayout layout = (LinearLayout) findViewById(index);
				btn_nums = (Button) layout.findViewById(R.id.btn_nums);
				// The new count is read from the label: "2" gives 3, which is written to
				// list_count, the label and the entry, and the total is raised by one.
				counts = Integer.parseInt((String) btn_nums.getText()) + 1;
				list_count.put(index, counts);

				btn_nums.setText(counts + "");
				userSeasoningList.get(index).setMenuNum(counts + "");

				GuoDiListActivity.foodNumber++;
				foodnum.setText(GuoDiListActivity.foodNumber + "");
				// The "自选小料" row shows its editor button once its count is above zero.
				if(userSeasoningList.get(index).getMenuName().equals("自选小料")){
					btn_xiaoliao.setVisibility(View.VISIBLE);
				}
			}
			break;

		case 2:
			for (int i = 0; i < userSeasoningList.size(); i++) {
				if (btnMinusList.get(i).equals(v)) {
					index = i;
				}
			}

			if (index != -1) {
				// Decrements only when the stored count is above zero: label "1" becomes 0 and the
				// total drops by one, and a count already at 0 is left alone.
				int currentvalue = list_count.get(index);
				if (currentvalue > 0)
					canMinus = true;
				if (canMinus && index >= 0) {
					LinearLayout layout = (LinearLayout) findViewById(index);
					btn_nums = (Button) layout.findViewById(R.id.btn_nums);
					counts = Integer.parseInt((String) btn_nums.getText()) - 1;
					btn_nums.setText(counts + "");
					list_count.put(index, counts);
					userSeasoningList.get(index).setMenuNum(counts + "");
					GuoDiListActivity.foodNumber--;
					foodnum.setText(GuoDiListActivity.foodNumber + "");
					// The editor button of the "自选小料" row is hidden again when its count reaches
					// 0.
					if(userSeasoningList.get(index).getMenuName().equals("自选小料") && counts == 0){
						btn_xiaoliao.setVisibility(View.INVISIBLE);
					}
				}
			}
			break;
		case 3:
			// 点评
			for (int i = 0; i < userSeasoningList.size(); i++) {
				if (btnCommentList.get(i).equals(v)) {
					index = i;
				}
			}
			// A DIY row reopens the editor with its saved recipe, the "自选小料" row opens it empty,
			// and any other row loads dish details for the popup.
			if (index >= 0 && userSeasoningList.size() > 0) {
				if (userSeasoningList.get(index).getType().equals("4")) {
					String menuid = userSeasoningList.get(index).getMenuId();
					int hisindex = -1;
					String menunum = userSeasoningList.get(index).getMenuNum();

					// The last history entry whose diynameid matches the row's menu id is the one
					// passed to the editor.
					for (int i = 0; i < historyDiyList.size(); i++) {
						if (menuid.equals(historyDiyList.get(i).getDiynameid())) {
							hisindex = i;
							saveHisDiyMenuID = historyDiyList.get(i)
									.getDiynameid();
						}
					}

					firseindex = 0;
					addSelectedFood();
					Intent intent = new Intent(this,
							CondimentDIYActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable(WEIDIEDIY,
							historyDiyList.get(hisindex));
					intent.putExtras(bundle);
					intent.putExtra(DISHID, selfList.get(0).getMenuid());
					intent.putExtra(CURRDIYNUM, historyDiyList.size());
					startActivityForResult(intent, XIAOLIAOBASEKET);
				}else if("自选小料".equals(userSeasoningList.get(index).getMenuName())){
					addSelectedFood();
					firseindex = 0;
					Intent intent = new Intent(this, CondimentDIYActivity.class);
					intent.putExtra(DISHID, selfList.get(0).getMenuid());
					intent.putExtra(CURRDIYNUM, historyDiyList.size());
					startActivityForResult(intent, XIAOLIAOBASEKET);
				} else {
					// Stored before the load because doInBackgrounds reads panid, and showPop and
					// checkGuoDiIndex read pannum, menupic and panindex.
					panid = userSeasoningList.get(index).getMenuId();
					panindex = index;
					pannum = userSeasoningList.get(index).getMenuNum();
					menupic = userSeasoningList.get(index).getMenuSmallImg();

					HDLload hdLload = HDLload.getInstance(this);
					hdLload.load(this, true, new Integer[] { LOAD_DETAIL });
				}
			}

			break;
		case 4:
			// Opens the editor without a recipe, dish id or DIY count.
			firseindex = 0;
			CondimentDIYActivity.getSelectedCondiments();
			Intent intent = new Intent(this, CondimentDIYActivity.class);
			startActivityForResult(intent, XIAOLIAOBASEKET);
			break;
		case 5:
			// diy条目修改
			for (int i = 0; i < historyDiyList.size(); i++) {
				if (btnEditList.get(i) != null) {
					if (btnEditList.get(i).equals(v)) {
						index = i;
					}
				}
			}

			if (index >= 0) {
				firseindex = 0;
				addSelectedFood();
				Intent intent2 = new Intent(this,
						CondimentDIYActivity.class);
				Bundle bundle1 = new Bundle();
				bundle1.putSerializable(WEIDIEDIY,
						historyDiyList.get(index));
				intent2.putExtras(bundle1);
				intent2.putExtra(DISHID, selfList.get(0).getMenuid());
				intent2.putExtra(CURRDIYNUM, historyDiyList.size());
				startActivityForResult(intent2, XIAOLIAOBASEKET);
			}
			break;
		case 6:
			// diy删除
			for (int i = 0; i < historyDiyList.size(); i++) {
				if (btnDeleteList.get(i) != null) {
					if (btnDeleteList.get(i).equals(v)) {
						index = i;
						break;
					}
				}
			}

			if (index >= 0) {
				diynameid = historyDiyList.get(index).getDiynameid();
				hisDiyIndex = index;
				// 将选择列表中的改数据删除
				for (int i = 0; i < userSeasoningList.size(); i++) {
					if (diynameid.equals(userSeasoningList.get(i).getMenuId())) {
						diyIndex = i;
						diyListNum = Integer.parseInt(userSeasoningList.get(i)
								.getMenuNum());
						AlertTools.showTwoBtnAlert(this, "提示",
								"您确认要删除吗？", "确定", "取消",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialogInterface,
											int which) {
										HDLload hdLload = HDLload
												.getInstance(XiaoLiaoListActivity.this);
										hdLload.load(XiaoLiaoListActivity.this,
												true,
												new Integer[] { DELETEWEIDIEDIY });
									}
								}, new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialogInterface,
											int which) {
										dialogInterface.dismiss();
									}
								});
					}
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void doInUIs(Object value, int loadCode) {
		super.doInUIs(value, loadCode);
		switch (loadCode) {
		case GETXIAOLIAO:
			if (value == null && TextUtils.isEmpty((String) value)) {
				showToast("获取数据失败 ");
				break;
			} else {
				XiaoLiaoListBean bean=null;
				try {
					// A parse failure ends handling with only a stack trace.
					bean = XmlParse.XmlParseToBean(value.toString(),
							XiaoLiaoListBean.class);
				} catch (IOException e) {
					e.printStackTrace();
					break;
				}
				// Return code "0" means success; any other code shows the server's message.
				if ("0".equals(bean.getReponseresult().getReturncode())) {
					sortFood(bean);
				} else {
					AlertTools.showConfirmAlert(this, "提示", bean
							.getReponseresult().getReturnmsg());
				}
			}
			break;

		case LOAD_DETAIL:
			/************** 加载数据 ************/
			if (value == null && TextUtils.isEmpty((String) value)) {
				showToast("获取数据失败 ");
				break;
			} else {
				FoodDetailsBean bean = null;
				try {
					bean = XmlParse.XmlParseToBean(value.toString(),
							FoodDetailsBean.class);
				} catch (Exception e) {
					showToast("获取数据失败 ");
					break;
				}

				if ("0".equals(bean.getReponseresult().getReturncode())) {
					// The popup is built on first use and reused on later detail loads.
					foodPop = showPop(foodPop, bean);
				} else {
					AlertTools.showConfirmAlert(this, "提示", bean
							.getReponseresult().getReturnmsg());
				}
			}
			break;
		case GETHISWEIDIEDIY:
			/********************* 加载历史数据 *************/
			if (value == null && TextUtils.isEmpty((String) value)) {
			} else {
				String str = null;
				try {
					// The DIY history arrives as a stream and is read into a string before
					// parsing.
					str = PellevelTools.inputStreamToString((InputStream) value);
				} catch (IOException e) {
					e.printStackTrace();
					break;
				}

				HisWeidieDIYBean weidieDiyBean = null;
				try {
					weidieDiyBean = XmlParse.XmlParseToBean((str.toString()),
							HisWeidieDIYBean.class);
				} catch (Exception e) {
					break;
				}
				// On success the history is replaced, one type "4" entry per DIY is appended to
				// userSeasoningList and only the DIY container is rendered. A failed read or
				// parse, or a nonzero code, leaves everything unchanged with no message.
				if ("0".equals(weidieDiyBean.getReponseresult().getReturncode())) {
					historyDiyList.clear();
					historyDiyList.addAll(weidieDiyBean.getMenutypes());
					addDiyXiaoLiao(historyDiyList, "4");
					showSelfXiaoLiaoView();
				}
			}
			break;
		case DELETEWEIDIEDIY:
			if (value == null && TextUtils.isEmpty((String) value)) {
				showToast("获取数据失败 ");
				break;
			} else {
				String str = null;
				try {
					str = PellevelTools.inputStreamToString((InputStream) value);
				} catch (IOException e) {
					e.printStackTrace();
					showToast("获取数据失败.");
					break;
				}

				HisWeidieDIYBean weidieDiyBean = null;
				try {
					weidieDiyBean = XmlParse.XmlParseToBean((str.toString()),
							HisWeidieDIYBean.class);
				} catch (Exception e) {
					showToast("获取数据失败 ");
					break;
				}
				if ("0".equals(weidieDiyBean.getReponseresult().getReturncode())) {
					// Removes the entries at the positions recorded when delete was chosen, then
					// subtracts the DIY's count from the total: a count of 2 with a total of 7
					// leaves 5. updataList re-renders so row ids and button lists match the
					// shifted positions.
					userSeasoningList.remove(diyIndex);
					historyDiyList.remove(hisDiyIndex);
					GuoDiListActivity.foodNumber = GuoDiListActivity.foodNumber
							- diyListNum;
					foodnum.setText(GuoDiListActivity.foodNumber + "");
					updataList();
				} else {
					AlertTools.showConfirmAlert(this, "提示", weidieDiyBean
							.getReponseresult().getReturnmsg());
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 控制diy说明框弹出
	 * 
	 * @param pop
	 * @return
	 */
	@SuppressWarnings("deprecation")
	private PopupWindow showDiyPop(PopupWindow pop) {
		// Builds the popup on first use; its cancel button is routed to onClick.
		if (pop == null) {
			pop = PellevelTools.getPopupWindow(this, R.layout.pop_diy_info,
					R.style.wheel_animation, LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
		}
		View view = pop.getContentView();
		String diy_des = getDiyDes();
		TextView tv_diy_description = (TextView) view
				.findViewById(R.id.tv_description);
		tv_diy_description.setText(diy_des);

		((Button) view.findViewById(R.id.btn_diy_cancle)).setOnClickListener(this);
		pop.showAtLocation(getContentView(), Gravity.CENTER, 0, 0);

		return pop;
	}

	/**
	 * 获取当前DIY的说明文字
	 * @return
	 */
	private String getDiyDes() {

		return null;
	}

	/**
	 * 控制弹框弹出
	 */
	private PopupWindow showPop(PopupWindow pop, FoodDetailsBean bean) {
		// Creates the dish popup on first use. Each call sets its dismiss listener, texts and
		// button listeners again.
		if (pop == null) {
			pop = PellevelTools.getPopupWindow(this, R.layout.pop_food2,
					R.style.wheel_animation, LayoutParams.FILL_PARENT,
					LayoutParams.FILL_PARENT);
		}

		// Dismissing restores the list background and re-renders, so counts changed in the popup
		// show up in the rows.
		pop.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				xiaoliaoid.setBackgroundResource(R.color.white);
				updataList();
			}
		});

		String nums = "0";
		for (int i = 0; i < userSeasoningList.size(); i++) {
			if (bean.getDishid().equals(userSeasoningList.get(i).getMenuId())) {
				nums = userSeasoningList.get(i).getMenuNum();
				break;
			}
		}

		View view = pop.getContentView();
		// 名称
		if (!TextUtils.isEmpty(bean.getDishname())) {
			TextView tv = (TextView) view.findViewById(R.id.tv_name);
			tv.getPaint().setFakeBoldText(true); // 粗体
			tv.setText(bean.getDishname());
		}
		// 价格
		if (!TextUtils.isEmpty(bean.getUnitprice())) {
			TextView tv_price = (TextView) view.findViewById(R.id.tv_price);
			// Drops the last two characters of the price string; a string shorter than two
			// characters makes substring throw.
			tv_price.setText(bean.getUnitprice().substring(0,
					bean.getUnitprice().length() - 2)
					+ "");
		}

		// 说明
		if (!TextUtils.isEmpty(bean.getMemo1())) {
			TextView tv = (TextView) view.findViewById(R.id.tv_description);
			tv.setText(bean.getMemo1());
		}

		// 图片
		if (!TextUtils.isEmpty(menupic)) {
			PellevelTools.setImageView(menupic, (ImageView) view
					.findViewById(R.id.iv_pic), R.drawable.icon_hdl);
		}

		((Button) view.findViewById(R.id.btn_cancle))
				.setOnClickListener(this);
		((Button) view.findViewById(R.id.btn_pop_confirm))
				.setOnClickListener(this);
		((TextView) view.findViewById(R.id.btn_nums)).setText(pannum);
		// The label starts at pannum, the count the row had when its comment button was clicked.
		btn_one_nums = (TextView) view.findViewById(R.id.btn_nums);

		pop.showAtLocation(getContentView(), Gravity.CENTER, 0, 0);

		// 增加
		((Button) view.findViewById(R.id.btn_plus))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						checkGuoDiIndex(1);
					}
				});

		// 减少
		((Button) view.findViewById(R.id.btn_minus))
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						checkGuoDiIndex(2);
					}
				});

		return pop;
	}

	/**
	 * 判断国底数量
	 * 
	 * @param x
	 *            1增加 2 减少
	 */
	private void checkGuoDiIndex(int x) {
		boolean canPlus = true;
		int counts;
		boolean canMinus = false;
		int currentvalue = 0;
		switch (x) {
		case 1:
			if (canPlus) {
				counts = Integer.parseInt((String) btn_one_nums.getText()) + 1;
				list_count.put(panindex, counts);

				btn_one_nums.setText(counts + "");
				userSeasoningList.get(panindex).setMenuNum(counts + "");

				GuoDiListActivity.foodNumber++;
				foodnum.setText(GuoDiListActivity.foodNumber + "");
			} else {
				showToast("您的小料已经选满");
			}
			break;
		case 2:
			currentvalue = list_count.get(panindex);
			if (currentvalue > 0) {
				canMinus = true;
			}

			if (canMinus) {
				counts = Integer.parseInt((String) btn_one_nums.getText()) - 1;
				btn_one_nums.setText(counts + "");
				list_count.put(panindex, counts);
				userSeasoningList.get(panindex).setMenuNum(counts + "");
				GuoDiListActivity.foodNumber--;
				foodnum.setText(GuoDiListActivity.foodNumber + "");
			}
			break;

		default:
			break;
		}
	}

	/**
	 * 排序item信息
	 * 
	 * @param bean
	 */
	private void sortFood(XiaoLiaoListBean bean) {
		List<XiaoLiaoListBean> foodList = new ArrayList<XiaoLiaoListBean>();
		List<XiaoLiaoListBean> guodiList = new ArrayList<XiaoLiaoListBean>();
		List<XiaoLiaoListBean> otherList = new ArrayList<XiaoLiaoListBean>();

		guodiList = bean.getGuoDiList();
		selfList = bean.getSelfList();
		// Shop-own items come first, so they render first in the other container.
		otherList.addAll(selfList);
		otherList.addAll(bean.getOtherList());

		if (userSeasoningList == null) {
			userSeasoningList = new ArrayList<FoodTypeBean>();
		} else {
			userSeasoningList.clear();
		}
		
		addTuiJianXiaoLiao(guodiList, "2");
		addOtherXiaoLiao(otherList, "3");
		
		FoodMustBean mustbean = new FoodMustBean();
		mustbean.setIsMust(bean.getIsmust());
		mustbean.setType("2");
		// Records this step's must flag for checkIsMust; it is appended on every successful load,
		// so each reload adds one more entry.
		GuoDiListActivity.mustList.add(mustbean);
		
		
		showXiaoLiaoView();
		showOtherXiaoLiaoView();
		
		if (PublicDataTool.hasLogin) {
		}
	}

	/**
	 * 推荐小料处理.
	 * 
	 * @param guodiList
	 * @param index
	 */
	private void addTuiJianXiaoLiao(List<XiaoLiaoListBean> guodiList,
			String index) {
		if (guodiList == null) {
			for (int i = 0; i < userSeasoningList.size(); i++) {
				if (userSeasoningList.get(i).getType().equals("2")) {
					userSeasoningList.get(i).setType("3");
				}
			}
		} else {
			for (int i = 0; i < guodiList.size(); i++) {
				String guodiid = guodiList.get(i).getGuoDiId();
				String guodiname = guodiList.get(i).getGuoDiName();

				// The restore pass runs over the whole list after each addition; applying the same
				// count again changes nothing, so the end result equals one pass at the end.
				for (int k = 0; k < guodiList.get(i).getMenulist().size(); k++) {
					addGuoIdXiaoLiaoList(guodiList.get(i).getMenulist().get(k),
							index, guodiid, guodiname, "0");
					// 判断是否之前选中数量
					for (int m = 0; m < userSeasoningList.size(); m++) {
						String usermenuid = userSeasoningList.get(m)
								.getMenuId();
						String parentid = userSeasoningList.get(m)
								.getParentId();
						if (userSelectedSeasoningList != null) {
							for (int j = 0; j < userSelectedSeasoningList.size(); j++) {
								if (usermenuid.equals(userSelectedSeasoningList
										.get(j).getMenuId())
										&& parentid.equals(userSelectedSeasoningList
												.get(j).getParentId())) {
									userSeasoningList.get(m)
											.setMenuNum(
													userSelectedSeasoningList
															.get(j)
															.getMenuNum());
								}
							}
						}

					}
				}
			}
		}

	}

	/**
	 * Converts one menu item into an entry: the image path gets Constant.IP_ADDR in front, and the
	 * price loses its last two characters, so a five-character price string keeps its first three.
	 */
	private void addGuoIdXiaoLiaoList(XiaoLiaoListBean foodList, String type,
			String guodiid, String guodiname, String number) {
		FoodTypeBean bean1 = new FoodTypeBean();
		bean1.setMenuBigImg(foodList.getBigimageaddr());
		bean1.setMenuDescription(foodList.getDescription());
		bean1.setMenuId(foodList.getMenuid());
		bean1.setMenuName(foodList.getMenuname());
		bean1.setMenuNum(number);
		bean1.setMenuPrice(foodList.getPrice().substring(0,
				foodList.getPrice().length() - 2));
		bean1.setMenuSmallImg(Constant.IP_ADDR + foodList.getMenupic());
		bean1.setParentId(guodiid);
		bean1.setParentName(guodiname);
		bean1.setType(type);

		userSeasoningList.add(bean1);
	}



	/**
	 * Appends one entry of the given type per saved DIY and restores counts by menu id among
	 * entries of that type. Then it handles a DIY just returned from the editor: without an id it
	 * is matched by name, and with an id by menu id.
	 */
	private void addDiyXiaoLiao(ArrayList<HisWeidieDIYBean> historyDiyList2,
			String index) {
		if (historyDiyList2 != null) {
			for (int i = 0; i < historyDiyList2.size(); i++) {
				addDiyXiaoLiaoList(historyDiyList2.get(i), index, "0");
			}
			// 判断是否之前选中数量
			for (int m = 0; m < userSeasoningList.size(); m++) {
				String usermenuid = userSeasoningList.get(m)
						.getMenuId();
				if (userSelectedSeasoningList != null) {
					for (int j = 0; j < userSelectedSeasoningList.size(); j++) {
						if (index.equals(userSeasoningList.get(m).getType())
								&& usermenuid.equals(userSelectedSeasoningList
								.get(j).getMenuId())) {
							userSeasoningList.get(m)
									.setMenuNum(
											userSelectedSeasoningList
													.get(j)
													.getMenuNum());
						}
					}
				}

			}
			
			/************ 新增加diy自动添加数量 **************************************/
			if(!TextUtils.isEmpty(backDiyName) && TextUtils.isEmpty(backDiyId)){
				for(int j = 0; j < userSeasoningList.size(); j++){
					if(!TextUtils.isEmpty(backDiyName) && backDiyName.equals(userSeasoningList.get(j).getMenuName())){
						if(selfList.size() > 0){
							// The first match gets one added to its count and to the total when
							// selfList isn't empty, e.g. count "0" becomes "1" and a total of 4
							// becomes 5. Both back values are cleared, so later matches are
							// skipped.
							userSeasoningList.get(j).setMenuNum((Integer.parseInt(userSeasoningList.get(j).getMenuNum())
									+ 1) + "");
							GuoDiListActivity.foodNumber ++;
							foodnum.setText(GuoDiListActivity.foodNumber + "");
						}
						backDiyName = null;
						backDiyId = null;
					}
				}
			} 
			else if(!TextUtils.isEmpty(backDiyName) && !TextUtils.isEmpty(backDiyId)){
				for(int j = 0; j < userSeasoningList.size(); j++){
					if(!TextUtils.isEmpty(backDiyId) && backDiyId.equals(userSeasoningList.get(j).getMenuId())){
						if(selfList.size() > 0){
							userSeasoningList.get(j).setMenuNum((Integer.parseInt(userSeasoningList.get(j).getMenuNum())
									+ 1) + "");
							GuoDiListActivity.foodNumber ++;
							foodnum.setText(GuoDiListActivity.foodNumber + "");
						}
						backDiyName = null;
						backDiyId = null;
					}
				}
			}
			
		}
	}

	/**
	 * Builds the entry for a saved DIY. Its diynameid serves as the menu id, which is how comment,
	 * delete and count restoring find it, and the price is kept as given, without the
	 * two-character trim.
	 */
	private void addDiyXiaoLiaoList(HisWeidieDIYBean foodList, String type,
			String number) {
		FoodTypeBean bean1 = new FoodTypeBean();
		bean1.setMenuBigImg("");
		bean1.setMenuDescription("");
		bean1.setMenuId(foodList.getDiynameid());
		bean1.setMenuName(foodList.getDiyname());
		bean1.setMenuNum(number);
		bean1.setMenuPrice(foodList.getPrice());
		bean1.setMenuSmallImg("");
		bean1.setParentId("");
		bean1.setType(type);
		bean1.setDiyDetail("");
		bean1.setDiyNameId(foodList.getDiynameid());
		// Left empty when selfList is empty.
		bean1.setDiySelfId(selfList.size() > 0 ? selfList.get(0).getMenuid() : "");

		userSeasoningList.add(bean1);
	}

	/**
	 * Adds each item as an entry of the given type with count "0", restoring counts from the saved
	 * selection by menu id only, limited to entries of that type.
	 */
	private void addOtherXiaoLiao(List<XiaoLiaoListBean> foodlist, String index) {
		if (foodlist != null) {
			for (int i = 0; i < foodlist.size(); i++) {
				addXiaoLiaoList(foodlist.get(i), index, "0");
				// 判断是否之前选中数量
				for (int m = 0; m < userSeasoningList.size(); m++) {
					String usermenuid = userSeasoningList.get(m).getMenuId();
					if (userSelectedSeasoningList != null) {
						for (int j = 0; j < userSelectedSeasoningList.size(); j++) {
							if (index.equals(userSeasoningList.get(m).getType())
									&& usermenuid.equals(userSelectedSeasoningList
									.get(j).getMenuId())) {
								userSeasoningList.get(m)
										.setMenuNum(
												userSelectedSeasoningList.get(j)
														.getMenuNum());
							}
						}
					}

				}
			}
		}
	}

	/**
	 * Same conversion as addGuoIdXiaoLiaoList, except that the parent id comes from the item
	 * itself and no parent name is set.
	 */
	private void addXiaoLiaoList(XiaoLiaoListBean foodList, String type,
			String number) {
		FoodTypeBean bean1 = new FoodTypeBean();
		bean1.setMenuBigImg(foodList.getBigimageaddr());
		bean1.setMenuDescription(foodList.getDescription());
		bean1.setMenuId(foodList.getMenuid());
		bean1.setMenuName(foodList.getMenuname());
		bean1.setMenuNum(number);
		bean1.setMenuPrice(foodList.getPrice().substring(0,
				foodList.getPrice().length() - 2));
		bean1.setMenuSmallImg(Constant.IP_ADDR + foodList.getMenupic());
		bean1.setParentId(foodList.getGuoDiId());
		bean1.setType(type);

		userSeasoningList.add(bean1);
	}

	/**
	 * 显示小料
	 */
	private void showXiaoLiaoView() {
		// Renders the type "2" entries into lly_all_content and registers their buttons. A row is
		// inflated for every entry, but only type "2" rows are added.
		LinearLayout layout = (LinearLayout) findViewById(R.id.lly_all_content);
		layout.removeAllViews();
		if (userSeasoningList != null) {
			for (int i = 0; i < userSeasoningList.size(); i++) {
				LinearLayout child = (LinearLayout) LayoutInflater.from(this)
						.inflate(R.layout.xiao_liao_list_item, null);
				if ("2".equals(userSeasoningList.get(i).getType())) {

					// The recommendation header is shown when any type "2" entry exists; it is not
					// hidden here.
					tuijian_lly.setVisibility(View.VISIBLE);

					// 名称
					TextView tv = (TextView) child.findViewById(R.id.tv_name);
					tv.getPaint().setFakeBoldText(true); // 粗体
					tv.setText(userSeasoningList.get(i).getMenuName());
					// 缩略图
					ImageView iv_pan = (ImageView) child
							.findViewById(R.id.iv_pan);
					PellevelTools.setImageView(userSeasoningList.get(i)
							.getMenuSmallImg(), iv_pan, R.drawable.icon_hdl);
					// 价格
					TextView tv_price = (TextView) child
							.findViewById(R.id.tv_price);
					tv_price.setText(userSeasoningList.get(i).getMenuPrice());
					// 国底对应名称
					TextView guodiname = (TextView) child
							.findViewById(R.id.guodiname);
					guodiname.setText(userSeasoningList.get(i).getParentName());
					guodiname.setVisibility(View.VISIBLE);
					// The row id is the list position, which checkFoodNums later passes to
					// findViewById.
					child.setId(i);

					Button j = (Button) child.findViewById(R.id.btn_minus);
					j.setId(CLICK_MINUS);
					j.setOnClickListener(this);
					btnMinusList.add(j);

					Button k = (Button) child.findViewById(R.id.btn_plus);
					k.setId(CLICK_PLUS);
					k.setOnClickListener(this);
					btnPlusList.add(k);

					Button l = (Button) child.findViewById(R.id.bt_comment);
					l.setId(CLICK_COMMENT);
					l.setOnClickListener(this);
					btnCommentList.add(l);

					layout.addView(child);

					// 计算数量
					int count = Integer.parseInt(userSeasoningList.get(i)
							.getMenuNum());
					list_count.put(i, count);
					LinearLayout layout_button = (LinearLayout) findViewById(i);
					btn_nums = (Button) layout_button
							.findViewById(R.id.btn_nums);
					btn_nums.setText(count + "");

				}
			}
		}

	}

	/**
	 * 显示其他菜品下的小料
	 */
	private void showOtherXiaoLiaoView() {
		// Same rendering for type "3" entries into lly_all_content2.
		LinearLayout layout = (LinearLayout) findViewById(R.id.lly_all_content2);
		layout.removeAllViews();
		if (userSeasoningList != null) {
			for (int i = 0; i < userSeasoningList.size(); i++) {
				LinearLayout child = (LinearLayout) LayoutInflater.from(this)
						.inflate(R.layout.xiao_liao_list_item, null);

				if ("3".equals(userSeasoningList.get(i).getType())) {

					// 显示名称, 图片
					TextView tv = (TextView) child.findViewById(R.id.tv_name);
					tv.getPaint().setFakeBoldText(true); // 粗体
					tv.setText(userSeasoningList.get(i).getMenuName());

					ImageView iv_pan = (ImageView) child
							.findViewById(R.id.iv_pan);
					PellevelTools.setImageView(userSeasoningList.get(i)
							.getMenuSmallImg(), iv_pan, R.drawable.icon_hdl);

					if("自选小料".equals(userSeasoningList.get(i).getMenuName())){
						// The "自选小料" row also gets btn_xiaoliao, its editor button, which is shown
						// while its count is above zero.
						btn_xiaoliao = (Button) child
								.findViewById(R.id.btn_xiaoliao);
						btn_xiaoliao.setOnClickListener(this);
		
						if(Integer.parseInt(userSeasoningList.get(i).getMenuNum()) > 0){
							btn_xiaoliao.setVisibility(View.VISIBLE);
						}
					}
					

					TextView tv_price = (TextView) child
							.findViewById(R.id.tv_price);
					tv_price.setText(userSeasoningList.get(i).getMenuPrice());

					child.setId(i);

					Button j = (Button) child.findViewById(R.id.btn_minus);
					j.setId(CLICK_MINUS);
					j.setOnClickListener(this);
					btnMinusList.add(j);

					Button k = (Button) child.findViewById(R.id.btn_plus);
					k.setId(CLICK_PLUS);
					k.setOnClickListener(this);
					btnPlusList.add(k);

					Button l = (Button) child.findViewById(R.id.bt_comment);
					l.setId(CLICK_COMMENT);
					l.setOnClickListener(this);
					btnCommentList.add(l);

					layout.addView(child);

					// 计算数量
					int count = Integer.parseInt(userSeasoningList.get(i)
							.getMenuNum());
					list_count.put(i, count);

					LinearLayout layout_button = (LinearLayout) findViewById(i);
					btn_nums = (Button) layout_button
							.findViewById(R.id.btn_nums);
					btn_nums.setText(count + "");

				}
			}
		}

	}
	
	
	

	/**
	 * 显示自有小料
	 */
	private void showSelfXiaoLiaoView() {
		// Renders type "4" DIY rows into lly_all_content3. The edit and delete lists are cleared
		// here because only this method fills them. When collapsed, rows past the third are still
		// added, only hidden, so their buttons keep their list positions and the indices stay
		// aligned.
		LinearLayout layout = (LinearLayout) findViewById(R.id.lly_all_content3);
		layout.removeAllViews();
		btnEditList.clear();
		btnDeleteList.clear();
		int infoindex = 0;
		int maxindex  = 0;
		if (firseindex == 0) {
			maxindex = 3;
		}else{
			maxindex = historyDiyList.size();
		}
		// The container is hidden first and shown again on the first DIY row, so it stays hidden
		// when there are none.
		self.setVisibility(View.GONE);
		if (userSeasoningList != null) {
			for (int i = 0; i < userSeasoningList.size(); i++) {
				LinearLayout child = (LinearLayout) LayoutInflater.from(this)
						.inflate(R.layout.guo_di_diy_list_item, null);
				if ("4".equals(userSeasoningList.get(i).getType())) {
					infoindex++;
					if (infoindex > maxindex) {
						child.setVisibility(View.GONE);
					}
					
					self.setVisibility(View.VISIBLE);
					child.setId(i);
					// 显示名称
					TextView tv = (TextView) child.findViewById(R.id.tv_name);
					TextPaint tp = tv.getPaint();
					tp.setFakeBoldText(true); // 粗体
					tv.setText(userSeasoningList.get(i).getMenuName());
					
					System.out.println("maxindex = " + maxindex + "historyDiyList.size() = " + historyDiyList.size());
					tv_more = (TextView)child.findViewById(R.id.tv_more);
					// Example with five DIYs: collapsed, maxindex is 3, rows 4 and 5 are hidden
					// and row 3 shows the more label. Expanded, maxindex is 5; row 5 fails the
					// first test and gets the "仅显示近三条记录" label with the triangle icon. With three
					// or fewer DIYs no label shows.
					if(infoindex == maxindex && maxindex < historyDiyList.size()){
						tv_more.setVisibility(View.VISIBLE);
					   	tv_more.setOnClickListener(this);
					}else if (infoindex == historyDiyList.size() && infoindex > 3){
						 Resources res = getResources();
				         Drawable img_off = res.getDrawable(R.drawable.btn_triangle2); 
			             img_off.setBounds(0, 0, img_off.getMinimumWidth(), img_off.getMinimumHeight());  
			             tv_more.setCompoundDrawables(null, null, img_off, null);  
			             tv_more.setText("仅显示近三条记录");
			             tv_more.setVisibility(View.VISIBLE);
					   	 tv_more.setOnClickListener(this);
					}
					
					// 价格
					TextView tv_price = (TextView) child
							.findViewById(R.id.tv_price);
					tv_price.setText(userSeasoningList.get(i).getMenuPrice());

					// 减号
					Button j = (Button) child.findViewById(R.id.btn_minus);
					j.setId(CLICK_MINUS);
					j.setOnClickListener(this);
					btnMinusList.add(j);

					// 加号
					Button k = (Button) child.findViewById(R.id.btn_plus);
					k.setId(CLICK_PLUS);
					k.setOnClickListener(this);
					btnPlusList.add(k);

					// diy点评
					Button l = (Button) child
							.findViewById(R.id.bt_the_comment);
					l.setId(CLICK_COMMENT);
					l.setOnClickListener(this);
					btnCommentList.add(l);

					// 修改diy
					Button m = (Button) child.findViewById(R.id.btn_edit);
					m.setId(CLICK_EDIT);
					m.setOnClickListener(this);
					btnEditList.add(m);

					// 删除diy
					Button n = (Button) child.findViewById(R.id.btn_delete);
					n.setId(CLICK_DELETE);
					n.setOnClickListener(this);
					btnDeleteList.add(n);

					layout.addView(child);
					// 计算数量
					int count = Integer.parseInt(userSeasoningList.get(i)
							.getMenuNum());
					list_count.put(i, count);

					LinearLayout layout_button = (LinearLayout) findViewById(i);
					btn_nums = (Button) layout_button
							.findViewById(R.id.btn_nums);
					btn_nums.setText(count + "");
				}
			}
		}

	}

	@Override
	public Object doInBackgrounds(int loadCode) {
		Map<String, String> head = new HashMap<String, String>();
		switch (loadCode) {
		/** 获取小料信息 加载数据 */
		case GETXIAOLIAO:
			try {
				// The base id comes from the starting intent and the store id from stored
				// preferences; both go into the XML body.
				String guoDiId = getIntent().getStringExtra("guoDiId");
				String path = Constant.ADDRESS + "getXiaoLiao";
				String xml = "<body><storeId>" + sp.getString("shopid", "")
						+ "</storeId>" + "<guoDiId>" + guoDiId + "</guoDiId>"
						+ "</body>";
				Object str = URLConnection.getConnectionStr(this, path, xml);
				return str;
			} catch (SocketTimeoutException e) {
				PellevelTools.writeLog(e);
				break;
			} catch (NoNetworkActivityException e) {
				PellevelTools.writeLog(e);
				rootHandler.sendEmptyMessage(-1);
				break;
			} catch (HttpServiceErrorException e) {
				PellevelTools.writeLog(e);
				break;
			} catch (IOException e) {
				PellevelTools.writeLog(e);
				break;
			}

		case LOAD_DETAIL:
			/** 加盘子ID */
			try {
				String path = Constant.FOODDETAIL;
				String xml = "<body><dishid>" + panid + "</dishid></body>";
				Object str = URLConnection.getConnectionStr(this, path, xml);
				return str;

			} catch (SocketTimeoutException e) {
				PellevelTools.writeLog(e);
				break;
			} catch (NoNetworkActivityException e) {
				PellevelTools.writeLog(e);
				rootHandler.sendEmptyMessage(-1);
				break;
			} catch (HttpServiceErrorException e) {
				PellevelTools.writeLog(e);
				break;
			} catch (IOException e) {
				PellevelTools.writeLog(e);
				break;
			}

		case GETHISWEIDIEDIY:
			/************* 历史记录加载 *******************/

			String userId = "";
			// The history request has an empty body and carries the user id in a "user" header,
			// which is empty when logged out.
			String xml = "";
			if (PublicDataTool.hasLogin) {
				userId = PublicDataTool.userForm.getUserid();
			}

			head.put("user", userId);
			String path = Constant.GETHISWEIDIEDIY;
			return URLConnection.getInputStreamWithHead(this, path, head, xml);

		case DELETEWEIDIEDIY:

			String userId1 = "";
			String path1 = Constant.DELETEWEIDIEDIY;
			if (PublicDataTool.hasLogin) {
				userId1 = PublicDataTool.userForm.getUserid();
			}

			head.put("user", userId1);
			// diynameid was recorded by the delete click before confirmation.
			String xml1 = "<body><diynameid>" + diynameid + "</diynameid></body>";
			return URLConnection.getInputStreamWithHead(this, path1, head,
					xml1); 

		default:
			break;

		}
		return super.doInBackgrounds(loadCode);
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The back key also saves the selection, like the title's back button.
			addSelectedFood();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		foodnum.setText(GuoDiListActivity.foodNumber + "");
		if (XIAOLIAOBASEKET == resultCode) {
			checkDiyIndex = 1;
			if(data != null){
				// When the editor reports an update, everything is reloaded: button lists and
				// counts are cleared, both loads are requested again, and the returned DIY id and
				// name are kept so addDiyXiaoLiao adds one to that DIY. The method returns here,
				// so rendering waits for the responses.
				if(XIAOLIAOUPDATE.equals(data.getStringExtra(XIAOLIAOUPDATE))){
					btnMinusList.clear();
					btnPlusList.clear();
					btnCommentList.clear();
					btnEditList.clear();
					btnDeleteList.clear();
					list_count.clear();
					HDLload hdLload = HDLload.getInstance(this);
					hdLload.load(this, true, new Integer[] { GETXIAOLIAO });
					HDLload.getInstance(this).load(this, true,
							new Integer[] { GETHISWEIDIEDIY });
					
					backDiyId = data.getStringExtra(BACKDIYID);
					backDiyName = data.getStringExtra(BACKDIYNAME);
					
					// The "自选小料" selection is zeroed and its count removed from the total: a count
					// of 2 with a total of 6 leaves 4. Since the reload restores counts from this
					// list, that row comes back at 0. This relies on userSelectedSeasoningList
					// having been built by addSelectedFood.
					for( int i = 0 ; i <userSelectedSeasoningList.size(); i++){
						if("自选小料".equals(userSelectedSeasoningList.get(i).getMenuName())){
							GuoDiListActivity.foodNumber -= Integer.parseInt(userSelectedSeasoningList.get(i).getMenuNum());
							foodnum.setText(GuoDiListActivity.foodNumber + "");
							userSelectedSeasoningList.get(i).setMenuNum("0");
						}
					}
					return;
				}
				updataList();
			} else {
				updataList();
			}
		}
	}

	/**
	 * Clears all button lists and list_count, then re-renders all three containers from
	 * userSeasoningList so positions line up again; it also dismisses the loading dialog opened by
	 * tv_more.
	 */
	private void updataList() {
		btnMinusList.clear();
		btnPlusList.clear();
		btnCommentList.clear();
		btnEditList.clear();
		btnDeleteList.clear();
		list_count.clear();
		showXiaoLiaoView();
		showOtherXiaoLiaoView();
		showSelfXiaoLiaoView();
		if(dialog != null){
			dialog.dismiss();
			dialog = null;
		}
		
	}
}
