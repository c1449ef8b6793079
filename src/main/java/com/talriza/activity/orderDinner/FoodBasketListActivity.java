/*
 * Shows the diner's basket of pots, seasonings, drinks and extra dishes, with a running total
 * price, all drawn from static selection lists kept by GuoDiListActivity, XiaoLiaoListActivity,
 * JiuShuiListActivity and NewPersonalizedListActivity. onCreate binds the views, filters those
 * lists down to entries with a positive count, sets the total, then builds one row per entry. When
 * the screen is launched with a baskettype extra, each row gets plus and minus buttons. These
 * update the row label, a per-row count map, the matching static entry, the total and
 * GuoDiListActivity.foodNumber together. Confirm checks the required categories before moving on,
 * and back returns a result code chosen from the launch extras.
 */
package com.talriza.activity.orderDinner;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talriza.R;
import com.talriza.activity.HDLRootActivity;
import com.talriza.activity.orderSeat.NewPersonalizedListActivity;
import com.talriza.activity.orderSeat.OrderConfirmActivity;
import com.talriza.bean.FoodTypeBean;
import com.talriza.bean.HisWeidieDIYBean;
import com.talriza.umeng.MyMobclickAgent;
import com.talriza.utils.AlertTools;
import com.talriza.utils.PublicDataTool;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 菜篮子页面
 */
@SuppressLint("UseSparseArrays")
public class FoodBasketListActivity extends HDLRootActivity {

	//锅底页面返回菜篮子吗，增加点菜需求
	private static final int  FOODBASEKET=55555;
	//小料页面返回菜篮子，增加点菜需求
	private static final int  XIAOLIAOBASEKET=66666;
	//酒水
	private static final int  JIUSHUIBASEKET=77777;
	/**
	 * A non-empty value turns on editing: the confirm button and the per-row plus and minus
	 * buttons appear only then. The exact value "baskettype" also selects the drink result code in
	 * goBackActivity.
	 */
	private String baskettype;
	
	private SharedPreferences.Editor editor;
	private String guoDiGo;	//锅底跳转
	private String xiaoLiaoGo; //小料跳转
	
	/**
	 * Cap on the total number of pot portions across all pot rows, read from the shared
	 * preferences key "maxPan" with a default of 1.
	 */
	private int maxCount;
	private TextView textGuodiNum;		//锅底数
	private TextView textXiaoLiaoNum;	//小料数
	private TextView textDrinkNum;		//酒水
	private LinearLayout lly_guodi;		//锅底模块
	private LinearLayout lly_xiaoliao;	//小料
	private LinearLayout lly_jiushui;	//酒水
	private LinearLayout lly_food;		//补选菜

	private Button btn_confirm;			//去确定，增加点菜需求
	private TextView money;				//钱,用来记录

	/**
	 * Each of these four maps goes from a row position (the child view id) to that row's current
	 * count. They are filled only in editable mode, and the minus handlers unbox the stored value,
	 * so they rely on the row having been registered first.
	 */
	@SuppressLint("UseSparseArrays")
	private HashMap<Integer, Integer> guoID_List_Count = new HashMap<Integer, Integer>(); //统计锅底数列表
	private HashMap<Integer, Integer> xiaoLiao_List_Count = new HashMap<Integer, Integer>(); //统计小料数列表
	private HashMap<Integer, Integer> jiushui_List_Count = new HashMap<Integer, Integer>(); //统计酒水数列表
	private HashMap<Integer, Integer> food_List_Count = new HashMap<Integer, Integer>(); //统计补选菜数列表

	/**
	 * ArrayList.add stores references, so these lists share bean objects with the static lists of
	 * the other screens. A setMenuNum on one is visible through the other.
	 */
	private ArrayList<FoodTypeBean> PanList = new ArrayList<FoodTypeBean>();//锅底列表
	private ArrayList<FoodTypeBean> XiaoLiaoList = new ArrayList<FoodTypeBean>();//小料列表
	private ArrayList<FoodTypeBean> JiuShuiList = new ArrayList<FoodTypeBean>(); //酒水
	private ArrayList<FoodTypeBean> FoodList = new ArrayList<FoodTypeBean>();//补选菜列表
	/**
	 * Static, so the total outlives this instance; edit mode shows the stored value without
	 * recomputing it.
	 */
	public static float fmoney;
	/**
	 * Stays 0 until delSeasoning clears seasonings, then 1, which makes goBackActivity add the
	 * "update" extra.
	 */
	private int checkType = 0;
	/**
	 * Running portion totals behind the three category labels, kept in step by the plus and minus
	 * handlers.
	 */
	private int guodi_num = 0;
	private int xiaoliao_num = 0;
	private int jiushui_num= 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleText("菜篮");
		
		if(PublicDataTool.hasLogin){
			setRightButtonBg(R.drawable.btn_help);
		}
		else{
			hideRightButton();
		}

		baskettype = getIntent().getStringExtra("baskettype");
		//最大锅底点数
		maxCount = sp.getInt("maxPan", 1);
		System.out.println("最大锅底数 = " + maxCount);
		guoDiGo = getIntent().getStringExtra("guodi");
		xiaoLiaoGo=getIntent().getStringExtra("xiaoliao");
		// Views must be bound before InitData writes the category labels, and InitData must fill
		// the lists before the total is summed and the rows are built.
		InitViews();
		InitData();
		// Without the "editfood" extra the total is recomputed from the lists. With it, the back
		// button is hidden and the static total from earlier is shown as is.
		if (TextUtils.isEmpty(getIntent().getStringExtra("editfood"))) {
			InitFoodMoney();
		}
		else{
			hideLeftButton();
			money.setText(fmoney + "");
		}
		showGuoDiList();
		showXiaoLiaoList();
		shouJiuShuiList();
		showRecommendFood();
	}
	
	@Override
	protected void onResume() {
		super.onResume();

		MyMobclickAgent.onPageStart(FoodBasketListActivity.this.getClass().getSimpleName());
		MyMobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();

		MyMobclickAgent.onPageEnd(FoodBasketListActivity.this.getClass().getSimpleName());
		MyMobclickAgent.onPause(this);
	}

	private void InitFoodMoney(){
		
		// Total is the sum of count × price over pots, seasonings, drinks and all recommended
		// dishes; for example, 2 portions at 38 plus 1 at 5 gives 81.0. The count and price
		// strings go through Float.valueOf, so a non-numeric string throws NumberFormatException.
		fmoney = 0;
		for(int i=0 ; i<PanList.size() ; i++){
			fmoney += Float.valueOf(PanList.get(i).getMenuNum()) * Float.valueOf(PanList.get(i).getMenuPrice());
		}
		for(int i=0 ; i<XiaoLiaoList.size() ; i++){
			fmoney += Float.valueOf(XiaoLiaoList.get(i).getMenuNum()) * Float.valueOf(XiaoLiaoList.get(i).getMenuPrice());
		}
		for(int i=0 ; i<JiuShuiList.size() ; i++){
			fmoney += Float.valueOf(JiuShuiList.get(i).getMenuNum()) * Float.valueOf(JiuShuiList.get(i).getMenuPrice());
		}
		// Recommended dishes are summed from the static list rather than FoodList; entries with
		// count 0 add nothing either way.
		if(NewPersonalizedListActivity.userRecommendFood != null){
			for(int i=0 ; i<NewPersonalizedListActivity.userRecommendFood.size() ; i++){
				fmoney += Float.valueOf(NewPersonalizedListActivity.userRecommendFood.get(i).getMenuNum()) * Float.valueOf(NewPersonalizedListActivity.userRecommendFood.get(i).getMenuPrice());
			}
		}
		money.setText(fmoney + "");
		
	}
	
	private void InitData(){

		// Each category list is cleared and rebuilt so that calling this again does not duplicate
		// rows.
		PanList.clear();
		guodi_num = 0;
		if(GuoDiListActivity.userPanList != null){
			for(int a =0;a<GuoDiListActivity.userPanList.size();a++){
				// Only entries with a positive count enter the basket. A count string that is not
				// an integer throws NumberFormatException.
				if (Integer.parseInt(GuoDiListActivity.userPanList.get(a).getMenuNum()) >0) {
					guodi_num += Integer.parseInt(GuoDiListActivity.userPanList.get(a).getMenuNum());
					PanList.add(GuoDiListActivity.userPanList.get(a));
				}
			}
		}
		// Selected history pots are appended after the regular ones, so PanList positions hold the
		// regular pots first. Their isHis flag later routes count updates in addGuoDiList.
		ArrayList<FoodTypeBean> PanList1 = new ArrayList<FoodTypeBean>();
		if(GuoDiListActivity.hisGuodiList != null){
			PanList1.addAll(GuoDiListActivity.hisGuodiList.getSelectedHisGuodi());
		}
		for(int a=0;a<PanList1.size();a++){
			if (Integer.parseInt(PanList1.get(a).getMenuNum())>0) {
				guodi_num += Integer.parseInt(PanList1.get(a).getMenuNum());
				PanList.add(PanList1.get(a));
			}
		}
		textGuodiNum.setText("锅底"+"/"+guodi_num+"份");
		XiaoLiaoList.clear();
		xiaoliao_num = 0;
		if(XiaoLiaoListActivity.userSeasoningList != null && XiaoLiaoListActivity.userSeasoningList.size() > 0){
			for(int a =0;a<XiaoLiaoListActivity.userSeasoningList.size();a++){
				if(Integer.parseInt(XiaoLiaoListActivity.userSeasoningList.get(a).getMenuNum()) > 0){
					xiaoliao_num += Integer.parseInt(XiaoLiaoListActivity.userSeasoningList.get(a).getMenuNum());
					XiaoLiaoList.add(XiaoLiaoListActivity.userSeasoningList.get(a));
				}
			}
		}
		textXiaoLiaoNum.setText("小料"+"/"+xiaoliao_num+"份");
		JiuShuiList.clear();
		jiushui_num = 0;
		if (JiuShuiListActivity.userDrinkList != null
				&& JiuShuiListActivity.userDrinkList.size() > 0) {
			for (int a = 0; a < JiuShuiListActivity.userDrinkList.size(); a++) {
				if (Integer.parseInt(JiuShuiListActivity.userDrinkList.get(a)
						.getMenuNum()) > 0) {
					jiushui_num += Integer.parseInt(JiuShuiListActivity.userDrinkList.get(a)
							.getMenuNum());
					JiuShuiList.add(JiuShuiListActivity.userDrinkList.get(a));
				}
			}
		}
		textDrinkNum.setText("酒水"+"/"+jiushui_num+"份");
		FoodList.clear();
		// Extra dishes are filtered the same way but have no count label, so no portion total is
		// kept for them.
		if(NewPersonalizedListActivity.userRecommendFood != null && NewPersonalizedListActivity.userRecommendFood.size() > 0){
			for(int a = 0;a<NewPersonalizedListActivity.userRecommendFood.size();a++){
				if(Integer.parseInt(NewPersonalizedListActivity.userRecommendFood.get(a).getMenuNum()) > 0){
					FoodList.add(NewPersonalizedListActivity.userRecommendFood.get(a));
				}
			}
		}

	}
	
	private void InitViews(){
		
		textGuodiNum = (TextView) findViewById(R.id.guodi_num);
		textXiaoLiaoNum = (TextView) findViewById(R.id.xiaoliao_num);
		textDrinkNum=(TextView)findViewById(R.id.drink_num);
		lly_guodi = (LinearLayout) findViewById(R.id.lly_guodi);
		lly_xiaoliao = (LinearLayout) findViewById(R.id.lly_xiaoliao);
		lly_jiushui=(LinearLayout)findViewById(R.id.lly_jiushui);
		lly_food = (LinearLayout) findViewById(R.id.lly_food);
		btn_confirm = (Button)findViewById(R.id.btn_confirm);
		// Without a baskettype the basket is read-only, so confirm is hidden.
		if(TextUtils.isEmpty(baskettype)){
			btn_confirm.setVisibility(View.GONE);
		}
		money = (TextView) findViewById(R.id.money);
	}
	
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) 
		{
			//确定
			case R.id.btn_confirm:
				// These counters count entries with a positive count, not portions: one pot at 3
				// portions adds 1. Recommended dishes are not counted in this check.
				int isNo = 0;
				if (GuoDiListActivity.userPanList != null) {
					for (int i = 0; i < GuoDiListActivity.userPanList.size(); i++) {
						if (Integer.parseInt(GuoDiListActivity.userPanList.get(i).getMenuNum()) > 0) {
							isNo++;
						}
					}
				}
				ArrayList<FoodTypeBean> PanList1 = new ArrayList<FoodTypeBean>();
				// hisGuodiList gets the same null check InitData applies.
				if(GuoDiListActivity.hisGuodiList != null){
					PanList1.addAll(GuoDiListActivity.hisGuodiList.getSelectedHisGuodi());
				}
				for(int a=0;a<PanList1.size();a++){
					if (Integer.parseInt(PanList1.get(a).getMenuNum())>0) {
						isNo++;
					}
				}
				int isNo1 = 0;
				if (XiaoLiaoListActivity.userSeasoningList != null) {
					for (int i = 0; i < XiaoLiaoListActivity.userSeasoningList.size(); i++) {
						if (Integer.parseInt(XiaoLiaoListActivity.userSeasoningList.get(i).getMenuNum()) > 0) {
							isNo1++;
						}
					}
				}
				int isNo2=0;
				if(JiuShuiListActivity.userDrinkList !=null){
					for(int i=0;i<JiuShuiListActivity.userDrinkList.size();i++){
						if(Integer.parseInt(JiuShuiListActivity.userDrinkList.get(i).getMenuNum())>0){
							isNo2++;
						}
					}
				}
				// Checks run in a fixed order: anything chosen, then a required pot, then a
				// required seasoning, then required drink types. Only the first failure is
				// reported.
				if (isNo == 0 && isNo1 == 0&&isNo2==0) {
					showToast("请选择菜品");
					return;
				}
				if(!checkIsGuoDiMust()){
					showToast("请选择锅底");
					return;
				}
				if(!checkIsXiaoLiaoMust()){
					showToast("请选择小料");
					return;
				}
				if(!checkJiuShuiMust()){
					return;
				}
				
				// In edit mode the flow goes on to order confirmation. Otherwise "isOrder" is
				// stored as "1" and the flow goes on to the dish list. Both branches pass liucheng
				// "1" and close this screen.
				if (!TextUtils.isEmpty(getIntent().getStringExtra("editfood"))) {
					Intent intent = new Intent(FoodBasketListActivity.this, OrderConfirmActivity.class);
					intent.putExtra("liucheng", "1");
					startActivity(intent);
					finish();
				}
				else{
					editor = sp.edit();
					editor.putString("isOrder", "1");
					// commit writes synchronously, so the flag is stored before the next screen
					// starts.
					editor.commit();

					Intent intent = new Intent(FoodBasketListActivity.this, NewPersonalizedListActivity.class);
					intent.putExtra("liucheng", "1");
					startActivity(intent);
					finish();
				}
				break;
			case R.id.leftButton:
				// In edit mode the left button does nothing.
				if(TextUtils.isEmpty(getIntent().getStringExtra("editfood"))){
					goBackActivity();
				}
				break;
			case R.id.rightButton:
				// Shop id and name come from preferences, falling back to empty strings.
				PublicDataTool.goOnlineService(sp.getString("shopid", ""), sp.getString("shopName", ""), this);
				break;
			default:
				break;
		}
	}
	
	
	/**
	 * 检测是不是必选选项
	 */
	private Boolean checkIsGuoDiMust(){
		// mustList entry 0 holds the pot rule: isMust "0" passes at once. Otherwise the check
		// passes as soon as any regular or selected history pot has a positive count.
		if (GuoDiListActivity.mustList.get(0).getIsMust().equals("0")) {
			return true;
		}else{
			ArrayList<FoodTypeBean> PanList1 = new ArrayList<FoodTypeBean>();
			PanList1.addAll(GuoDiListActivity.hisGuodiList.getSelectedHisGuodi());
			if (GuoDiListActivity.userPanList != null||PanList1.size()>0) {
				for (int i = 0; GuoDiListActivity.userPanList != null && i < GuoDiListActivity.userPanList.size(); i++) {
					if(Integer.parseInt(GuoDiListActivity.userPanList.get(i).getMenuNum())>0){
						return true;
					}
				}
				for (int i = 0; i < PanList1.size(); i++) {
					if(Integer.parseInt(PanList1.get(i).getMenuNum())>0){
						return true;
					}
				}
				
				return false;
			}else{
				return false;
			}
		}
	}

	private Boolean checkIsXiaoLiaoMust(){
		// mustList entry 1 holds the seasoning rule. When it is required, a null or all-zero
		// seasoning list fails.
		if (GuoDiListActivity.mustList.get(1).getIsMust().equals("0")) {
			return true;
		}else{
			if (XiaoLiaoListActivity.userSeasoningList != null) {
				for (int i = 0; i < XiaoLiaoListActivity.userSeasoningList.size(); i++) {
					if(Integer.parseInt(XiaoLiaoListActivity.userSeasoningList.get(i).getMenuNum())>0){
						return true;
					}
				}
				return false;
			}else{
				return false;
			}
		}
	}
	
	/**
	 * Passes only if every drink type flagged "1" in JiuShuiListActivity.JSMust is satisfied. For
	 * such a type, the portions summed over the userDrinkList entries of that type must be above
	 * zero; entries of other types are skipped. An empty userDrinkList therefore fails. This
	 * check shows its own toast, so the caller adds none.
	 */
	private Boolean checkJiuShuiMust(){
		for (int i = 0; i < JiuShuiListActivity.JSMust.size(); i++) {
			if ("1".equals(JiuShuiListActivity.JSMust.get(i).getTypeindex())) {
				String musttypeid=JiuShuiListActivity.JSMust.get(i).getTypeid();
				String mustname=JiuShuiListActivity.JSMust.get(i).getTypename();
				int mustindex=0;
				for (int j = 0; j < JiuShuiListActivity.userDrinkList.size(); j++) {
					//比较酒水与必选项是否一致
					if(!musttypeid.equals(JiuShuiListActivity.userDrinkList.get(j).getTypeid())){
						continue;
					}
					mustindex+=Integer.parseInt(JiuShuiListActivity.userDrinkList.get(j).getMenuNum());
				}
				//利用mustindex判断都为0，用户下单时没有勾选必选项
				if(mustindex==0){
					// String.valueOf turns a null type name into the text "null" before the suffix
					// is added.
					showToast(new StringBuilder(String.valueOf(mustname)).append("为必选项").toString());
					return false;
				}
			}
		}
		return true;
	}
	/**
	 * Clears every seasoning whose parentId equals the given pot's menu id. It captures each one's
	 * count and price first, then sets its count to "0" so the amount can still be taken off the
	 * total afterwards.
	 */
	private void delSeasoning(String panid, int index){
		ArrayList<xiaoliaoList> xlMoneyList = new ArrayList<xiaoliaoList>();
		int xiaoliaonum = 0;

		for(int a=0 ; a<XiaoLiaoListActivity.userSeasoningList.size() ; a++){
			if(panid.equals(XiaoLiaoListActivity.userSeasoningList.get(a).getParentId())){
				xiaoliaoList xllist = new xiaoliaoList();
				xllist.setNum(XiaoLiaoListActivity.userSeasoningList.get(a).getMenuNum());
				xllist.setPrice(XiaoLiaoListActivity.userSeasoningList.get(a).getMenuPrice());

				xiaoliaonum += Integer.parseInt(XiaoLiaoListActivity.userSeasoningList.get(a).getMenuNum());
				XiaoLiaoListActivity.userSeasoningList.get(a).setMenuNum("0");
				xlMoneyList.add(xllist);
			}
		}
		
		// Marks that seasonings changed, so the return to the seasoning screen carries "update".
		checkType = 1;

		// The label is set from a fresh count over the whole static list, so it reflects the
		// zeroed entries.
		int xiaoliao_num1 = 0;

		if(XiaoLiaoListActivity.userSeasoningList != null && XiaoLiaoListActivity.userSeasoningList.size() > 0){
			for(int a =0;a<XiaoLiaoListActivity.userSeasoningList.size();a++){
				if(Integer.parseInt(XiaoLiaoListActivity.userSeasoningList.get(a).getMenuNum()) > 0){
					xiaoliao_num1 += Integer.parseInt(XiaoLiaoListActivity.userSeasoningList.get(a).getMenuNum());
				}
			}
		}

		// Copies the counts from the static list onto basket entries with the same menu id, so
		// rebuilt rows show the new values.
		if(XiaoLiaoListActivity.userSeasoningList != null && XiaoLiaoListActivity.userSeasoningList.size() > 0){
			for(int a = 0 ; a<XiaoLiaoListActivity.userSeasoningList.size();a++){
				for(int b = 0 ; b<XiaoLiaoList.size();b++){
					if(XiaoLiaoList.get(b).getMenuId().equals(XiaoLiaoListActivity.userSeasoningList.get(a).getMenuId())){
						XiaoLiaoList.get(b).setMenuNum(XiaoLiaoListActivity.userSeasoningList.get(a).getMenuNum());
					}
				}
			}
		}

		// Subtracts count × price for each cleared seasoning; two portions at 3.5 take 7.0 off the
		// total.
		for(int a=0 ; a<xlMoneyList.size() ; a++){
			fmoney = fmoney - Float.valueOf(xlMoneyList.get(a).getNum()) * Float.valueOf(xlMoneyList.get(a).getPrice());
		}
		money.setText(fmoney + "");

		GuoDiListActivity.foodNumber -= xiaoliaonum;
		xiaoliao_num = xiaoliao_num - xiaoliaonum;
		textXiaoLiaoNum.setText("小料"+"/"+xiaoliao_num1+"份");
		
		// Rows are rebuilt from XiaoLiaoList, which is not refiltered here, so cleared entries
		// keep their rows and show 0.
		showXiaoLiaoList();
	}
	
	private void showGuoDiList()
	{
		LinearLayout layout = (LinearLayout) findViewById(R.id.lly_all_guodi);
		layout.removeAllViews();
		
		if( PanList != null && PanList.size() > 0)
		{
			for(int i = 0 ; i < PanList.size() ; i++)
			{
				// The child id is set to the row position, and the listeners use it to index
				// PanList and the count map. Rows must therefore stay in PanList order.
				final View child = View.inflate(FoodBasketListActivity.this, R.layout.food_basket_list_item, null);
				child.setId(i);
				TextView food_name = (TextView) child.findViewById(R.id.food_name);
				TextView food_price = (TextView) child.findViewById(R.id.food_price);
				final Button btn_nums = (Button) child.findViewById(R.id.btn_nums);
				final int count = Integer.parseInt(PanList.get(i).getMenuNum());
				food_name.setText(PanList.get(i).getMenuName());
				food_price.setText("¥" + PanList.get(i).getMenuPrice());
				btn_nums.setText(count + "");
				// The description line appears only for history pots with non-empty text.
				if (!TextUtils.isEmpty(PanList.get(i).getMenuDescription())&&PanList.get(i).isHis) {
					TextView diy_info = (TextView) child.findViewById(R.id.diy_info);
					diy_info.setVisibility(View.VISIBLE);
					diy_info.setText(PanList.get(i).getMenuDescription());
				}
				
				if(!TextUtils.isEmpty(baskettype)){
					guoID_List_Count.put(i, count);
					final Button button1 = (Button) child.findViewById(R.id.btn_plus);
					button1.setVisibility(View.VISIBLE);
					button1.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							boolean canPlus = true;
							int maxUserCount = 0;
							// Sums counts row by row and blocks once the running sum reaches
							// maxCount. With maxCount 2 and rows {1, 1}, the sum hits 2 at the
							// second row, so plus is refused.
							for(int i=0;i<PanList.size();i++){
								maxUserCount += guoID_List_Count.get(i);
								if(maxUserCount >= maxCount){
									canPlus =false;
									break;
								}
							}
							
							if(canPlus)
							{
								// The current count is read back from the button text, which this
								// code keeps in step with the map.
								final int counts = Integer.parseInt((String) btn_nums.getText()) + 1;
								btn_nums.setText(counts + "");
								// The map must be updated before addGuoDiList, which reads it for
								// regular pots.
								guoID_List_Count.put(child.getId(), counts);
								addGuoDiList(child.getId(), 1,counts);
								GuoDiListActivity.foodNumber ++;
								guodi_num = guodi_num +1;
								textGuodiNum.setText("锅底"+"/"+guodi_num+"份");
							}
							else{
								showToast("您最多能选择" + maxCount + "份锅底");
							}
							
						}
					});
					final Button button2 =(Button) child.findViewById(R.id.btn_minus);
					button2.setVisibility(View.VISIBLE);
					button2.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							boolean canMinus = false;
							// Minus is allowed only while the row's count is above 0, so counts
							// never go negative.
							int currentvalue = guoID_List_Count.get(child.getId());
							if(currentvalue > 0){
								canMinus = true;
							}
							
							if(canMinus)
							{
								final int counts = Integer.parseInt((String) btn_nums.getText()) - 1;
								btn_nums.setText(counts + "");
								guoID_List_Count.put(child.getId(), counts);
								addGuoDiList(child.getId(), 2,counts);
								GuoDiListActivity.foodNumber --;
								guodi_num = guodi_num -1;
								textGuodiNum.setText("锅底"+"/"+guodi_num+"份");
								// After a pot is reduced, the user may be offered the chance to
								// clear seasonings tied to that pot.
								String panid = PanList.get(child.getId()).getMenuId();
								checkParentId(panid, child.getId());
								
							}
							
						}
					});
				}
				
				layout.addView(child);
			}
		}
		else{
			layout.setVisibility(View.GONE);
			lly_guodi.setVisibility(View.GONE);
		}
	}
	/**
	 * 判断是否要清掉小料
	 * @param panid
	 * @param index
	 */
	private void checkParentId(final String panid, final int index){
		if(XiaoLiaoListActivity.userSeasoningList != null && XiaoLiaoListActivity.userSeasoningList.size() > 0){
			for(int b = 0 ; b<XiaoLiaoListActivity.userSeasoningList.size() ; b++){
				// Only a seasoning tied to this pot with a positive count triggers the dialog.
				if(panid.equals(XiaoLiaoListActivity.userSeasoningList.get(b).getParentId()) && Integer.parseInt(XiaoLiaoListActivity.userSeasoningList.get(b).getMenuNum()) > 0){
					// "否" just dismisses the dialog; "是" runs delSeasoning for this pot.
					AlertTools.showTwoBtnAlert(this, "删除锅底提示", "是否清除之前选择的推荐味碟", "否", "是", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							delSeasoning(panid, index);
						}
					});
					// Stops at the first match, so one press opens at most one dialog.
					break;
				}
			}
		}
	}
	/**
	 * 菜篮中显示钱
	 * @param type
	 * @param foodprice
	 */
	private void addFoodMoney(int type,String foodprice)
	{
		// Type 1 adds the price and type 2 subtracts it; any other type leaves the total alone but
		// still refreshes the text.
		switch (type)
		{
			case 1:
				fmoney += Float.valueOf(foodprice);
				break;
			case 2:
				fmoney -= Float.valueOf(foodprice);
				break;
			default:
				break;
		}
		money.setText(fmoney+ "");
	}
	
	/**
	 * 点击锅底，增加减少，对锅底列表进行操作
	 * type 为1 意为增加，type为2 意为减少
	 * @param index
	 * @param type
	 */
	private void addGuoDiList(int index, int type,int counts){
		// History pots are updated through hisGuodiList using their history id and the passed
		// count. Regular pots are matched by menu id in userPanList and get the count from
		// guoID_List_Count, so the counts argument is used only for history pots.
		String isDiyListID = PanList.get(index).hisMenuId;
		String isListId = PanList.get(index).getMenuId();
		boolean isHisItem=PanList.get(index).isHis;
		if(isHisItem){
			GuoDiListActivity.hisGuodiList.setSelectedHisGuodi(isDiyListID, counts);
			addFoodMoney(type, PanList.get(index).getMenuPrice());
		}else{
			for(int i=0 ; i<GuoDiListActivity.userPanList.size() ; i++){
				String noListId = GuoDiListActivity.userPanList.get(i).getMenuId();
				
				if(isListId.equals(noListId)){
					GuoDiListActivity.userPanList.get(i).setMenuNum(guoID_List_Count.get(index)+"");
					addFoodMoney(type,PanList.get(index).getMenuPrice());
				}
			}
		}
	}
	/**
	 * 点击小料，增加减少，对小料列表进行操作
	 * @param index
	 * @param type
	 */
	private void addXiaoLiaoList(int index,int type) {
		// Matching depends on the static entry. An entry without a parentId matches on menu id
		// alone. An entry with a parentId matches only a basket item that also has one, with both
		// ids equal.
		String isListId = XiaoLiaoList.get(index).getMenuId();
		String isListParentId = XiaoLiaoList.get(index).getParentId();

		for (int i = 0; i < XiaoLiaoListActivity.userSeasoningList.size(); i++) {
			String noListId = XiaoLiaoListActivity.userSeasoningList.get(i).getMenuId();
			String noListParentId = XiaoLiaoListActivity.userSeasoningList.get(i).getParentId();

			if (noListParentId == null || TextUtils.isEmpty(noListParentId)) {
				if (isListId.equals(noListId)) {
					// The total moves once per matching entry, so several matches each add or
					// subtract the price.
					XiaoLiaoListActivity.userSeasoningList.get(i).setMenuNum(xiaoLiao_List_Count.get(index) + "");
					addFoodMoney(type, XiaoLiaoList.get(index).getMenuPrice());
				}
			} else {
				if (isListParentId == null || TextUtils.isEmpty(isListParentId)) {

				} else {
					if (isListId.equals(noListId) && isListParentId.equals(noListParentId)) {
						XiaoLiaoListActivity.userSeasoningList.get(i).setMenuNum(xiaoLiao_List_Count.get(index) + "");
						addFoodMoney(type, XiaoLiaoList.get(index).getMenuPrice());
					}
				}
			}
		}
	}
	/**
	 * 点击酒水，增加减少，对酒水列表进行操作
	 * @param index
	 * @param type
	 */
	private void addJiuShuiList(int index,int type)
	{
		String isListId = JiuShuiList.get(index).getMenuId();//获取JiuShuiList 中点击位置index的酒水id
		for(int i=0 ; i < JiuShuiListActivity.userDrinkList.size() ; i++)
		{
			String noListId = JiuShuiListActivity.userDrinkList.get(i).getMenuId();//获取已选酒水列表中的酒水id
			if(isListId.equals(noListId))//判断菜篮中的酒水是否与已选酒水列表中的酒水一致
			{
				// Each entry with the same menu id gets the row's count and moves the total by one
				// price.
				JiuShuiListActivity.userDrinkList.get(i).setMenuNum(jiushui_List_Count.get(index)+"");
				addFoodMoney(type,JiuShuiList.get(index).getMenuPrice());
			}
		}
	}

	
	/**
	 * 点击补选菜，增加减少，对补选菜列表进行操作
	 * @param index
	 * @param type
	 */
	private void addFoodList(int index,int type){
		// Matches by menu id in the static recommended list, setting the row's count and moving
		// the total once per match.
		String isListId = FoodList.get(index).getMenuId();
		for(int i=0 ; i<NewPersonalizedListActivity.userRecommendFood.size() ; i++){
			String noListId = NewPersonalizedListActivity.userRecommendFood.get(i).getMenuId();
			if(isListId.equals(noListId)){
				NewPersonalizedListActivity.userRecommendFood.get(i).setMenuNum(food_List_Count.get(index)+"");
				addFoodMoney(type,FoodList.get(index).getMenuPrice());
			}
		}
	}
	
	private void showXiaoLiaoList()
	{
		LinearLayout layout = (LinearLayout) findViewById(R.id.lly_all_xiaoliao);
		layout.removeAllViews();
		
		if( XiaoLiaoList != null && XiaoLiaoList.size() > 0)
		{
			for(int i = 0 ; i < XiaoLiaoList.size() ; i++)
			{
				// Built the same way as the pot rows: the child id is the row position used by the
				// listeners.
				final View child = View.inflate(FoodBasketListActivity.this, R.layout.xiao_liao_basket_list, null);
				child.setId(i);
				TextView food_name = (TextView) child.findViewById(R.id.xiaoliao_name);
				TextView food_price = (TextView) child.findViewById(R.id.xiaoliao_price);
				final Button btn_nums = (Button) child.findViewById(R.id.btn_nums);
				String menuid = XiaoLiaoList.get(i).getMenuId();
				// A history mix whose diynameid equals this menu id shows its composition. If
				// several match, the last one's text stays.
				for (int j = 0; j < XiaoLiaoListActivity.historyDiyList.size(); j++) {
					if (menuid.equals(XiaoLiaoListActivity.historyDiyList.get(j).getDiynameid())) {
						TextView diy_info = (TextView) child.findViewById(R.id.diy_info);
						diy_info.setVisibility(View.VISIBLE);
						diy_info.setText(getDiyDes(XiaoLiaoListActivity.historyDiyList.get(j)));
					}
				}
				final int count = Integer.parseInt(XiaoLiaoList.get(i).getMenuNum());
				food_name.setText(XiaoLiaoList.get(i).getMenuName());
				food_price.setText("¥" + XiaoLiaoList.get(i).getMenuPrice());
				btn_nums.setText(count + "");

				if(!TextUtils.isEmpty(baskettype)){
					xiaoLiao_List_Count.put(i, count);
					final Button button1 = (Button) child.findViewById(R.id.btn_plus);
					button1.setVisibility(View.VISIBLE);
					button1.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							boolean canPlus = true;
							// canPlus is always true, so seasonings have no upper limit, unlike
							// pots.
							if(canPlus)
							{
								final int counts = Integer.parseInt((String) btn_nums.getText()) + 1;
								btn_nums.setText(counts + "");
								xiaoLiao_List_Count.put(child.getId(), counts);
								// As with pots, the map is updated first because addXiaoLiaoList
								// reads the count from it.
								addXiaoLiaoList(child.getId(), 1);
								GuoDiListActivity.foodNumber ++;
								xiaoliao_num = xiaoliao_num + 1;
								System.out.println("-- "+xiaoliao_num);
								textXiaoLiaoNum.setText("小料"+"/"+xiaoliao_num+"份");
							}

						}
					});
					final Button button2 =(Button) child.findViewById(R.id.btn_minus);
					button2.setVisibility(View.VISIBLE);
					button2.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							boolean canMinus = false;
							int currentvalue = xiaoLiao_List_Count.get(child.getId());
							if(currentvalue > 0){
								canMinus = true;
							}

							if(canMinus)
							{

								final int counts = Integer.parseInt((String) btn_nums.getText()) - 1;
								btn_nums.setText(counts + "");
								xiaoLiao_List_Count.put(child.getId(), counts);
								addXiaoLiaoList(child.getId(), 2);
								GuoDiListActivity.foodNumber --;
								xiaoliao_num =xiaoliao_num - 1;
								textXiaoLiaoNum.setText("小料"+"/"+xiaoliao_num+"份");
							}

						}
					});
				}
				layout.addView(child);
			}
		}
		else{
			// Nothing in this code sets these containers visible again once hidden.
			layout.setVisibility(View.GONE);
			lly_xiaoliao.setVisibility(View.GONE);
		}
	}
	/**
	 * Joins the mix parts as "name:amount克" separated by commas; parts A 10 and B 5 give
	 * "A:10克,B:5克". It returns null when the bean is null or has no parts.
	 */
	private String getDiyDes(HisWeidieDIYBean menulist) {
		String diy_des = null;
		if (menulist != null && menulist.getMenulist().size() > 0) {
			for (int i = 0; i < menulist.getMenulist().size(); i++) {
				if (diy_des == null || TextUtils.isEmpty(diy_des)) {
					diy_des = new StringBuilder(
							String.valueOf(menulist.getMenulist().get(i).getMenuname())).append(":").append(menulist.getMenulist().get(i).getPartnum()).append("克").toString();
				} else {
					diy_des = new StringBuilder(diy_des).append(",")
							.append(menulist.getMenulist().get(i).getMenuname()).append(":").append(menulist.getMenulist().get(i).getPartnum()).append("克").toString();
				}
			}
		}
		
		
		return diy_des;
	}
	
	private void shouJiuShuiList() {
		LinearLayout layout = (LinearLayout) findViewById(R.id.lly_all_jiushui);
		layout.removeAllViews();
		if (JiuShuiList != null && JiuShuiList.size() > 0) {
			for (int i = 0; i < JiuShuiList.size(); i++) {
				final View child = View.inflate(FoodBasketListActivity.this,
						R.layout.jiu_shui_basket_list_item, null);
				child.setId(i);
				TextView food_name = (TextView) child
						.findViewById(R.id.jiushui_name);
				TextView food_price = (TextView) child
						.findViewById(R.id.jiushui_price);
				final Button btn_nums = (Button) child
						.findViewById(R.id.btn_nums);
				final int count = Integer
						.parseInt(JiuShuiList.get(i).getMenuNum());
				food_name.setText(JiuShuiList.get(i).getMenuName());
				food_price.setText("¥" + JiuShuiList.get(i).getMenuPrice());
				btn_nums.setText(count + "");
				// Drink rows follow the same pattern with no upper limit. Each change is written
				// back to userDrinkList, which checkJiuShuiMust reads.
				if (!TextUtils.isEmpty(baskettype)) {
					jiushui_List_Count.put(i, count);
					final Button button1 = (Button) child.findViewById(R.id.btn_plus);
					button1.setVisibility(View.VISIBLE);
					button1.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							boolean canPlus = true;
							if (canPlus) {
								final int counts = Integer.parseInt((String) btn_nums
										.getText()) + 1;
								btn_nums.setText(counts + "");
								jiushui_List_Count.put(child.getId(), counts);
								addJiuShuiList(child.getId(), 1);
								GuoDiListActivity.foodNumber++;
								jiushui_num=jiushui_num +1;
								textDrinkNum.setText("酒水"+"/"+jiushui_num+"份");
							}

						}
					});
					final Button button2 = (Button) child.findViewById(R.id.btn_minus);
					button2.setVisibility(View.VISIBLE);
					button2.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							boolean canMinus = false;
							int currentvalue = jiushui_List_Count.get(child.getId());
							if (currentvalue > 0) {
								canMinus = true;
							}

							if (canMinus) {

								final int counts = Integer.parseInt((String) btn_nums.getText()) - 1;
								btn_nums.setText(counts + "");
								jiushui_List_Count.put(child.getId(), counts);
								addJiuShuiList(child.getId(), 2);
								GuoDiListActivity.foodNumber--;
								jiushui_num=jiushui_num-1;
								textDrinkNum.setText("酒水"+"/"+jiushui_num+"份");
							}

						}
					});
				}
				layout.addView(child);
			}
		} else {
			layout.setVisibility(View.GONE);
			lly_jiushui.setVisibility(View.GONE);
		}

	}
	

	private void showRecommendFood()
	{
		LinearLayout layout = (LinearLayout) findViewById(R.id.lly_all_recommend_food);
		layout.removeAllViews();

		if(FoodList != null && FoodList.size() > 0)
		{
			for(int i = 0 ; i < FoodList.size() ; i++)
			{
				final View child = View.inflate(FoodBasketListActivity.this, R.layout.recommend_basket_item, null);
				child.setId(i);
				TextView food_name = (TextView) child.findViewById(R.id.food_name);
				TextView food_price = (TextView) child.findViewById(R.id.food_price);
				final Button btn_nums = (Button) child.findViewById(R.id.btn_nums);
				final int count = Integer.parseInt(FoodList.get(i).getMenuNum());
				food_name.setText(FoodList.get(i).getMenuName());
				food_price.setText("¥" + FoodList.get(i).getMenuPrice());
				btn_nums.setText(count + "");
				// Extra-dish rows update the count map, the static list, the total and foodNumber,
				// but no label, since no portion total is kept for them.
				if(!TextUtils.isEmpty(baskettype)){
					food_List_Count.put(i, count);
					final Button button1 = (Button) child.findViewById(R.id.btn_plus);
					button1.setVisibility(View.VISIBLE);
					button1.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							boolean canPlus = true;
							if(canPlus)
							{
								final int counts = Integer.parseInt((String) btn_nums.getText()) + 1;
								btn_nums.setText(counts + "");
								food_List_Count.put(child.getId(), counts);
								addFoodList(child.getId(), 1);
								GuoDiListActivity.foodNumber ++;
							}

						}
					});
					final Button button2 =(Button) child.findViewById(R.id.btn_minus);
					button2.setVisibility(View.VISIBLE);
					button2.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							boolean canMinus = false;
							int currentvalue = food_List_Count.get(child.getId());
							if(currentvalue > 0){
								canMinus = true;
							}

							if(canMinus)
							{

								final int counts = Integer.parseInt((String) btn_nums.getText()) - 1;
								btn_nums.setText(counts + "");
								food_List_Count.put(child.getId(), counts);
								addFoodList(child.getId(), 2);
								GuoDiListActivity.foodNumber --;
							}

						}
					});
				}
				layout.addView(child);
			}
		}
		else{
			layout.setVisibility(View.GONE);
			lly_food.setVisibility(View.GONE);
		}
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event)
	{
		// Only the back key is handled here. When the screen is not in edit mode, releasing back
		// closes it with a result. Other keys are dispatched normally.
		if(event.getKeyCode() == KeyEvent.KEYCODE_BACK){
			if(event.getAction() == KeyEvent.ACTION_UP && TextUtils.isEmpty(getIntent().getStringExtra("editfood"))){
				goBackActivity();
			}
			// Returning without calling super skips the default back handling, so in edit mode
			// back does nothing at all.
			return false;
		}
		return super.dispatchKeyEvent(event);
	}
	
	/**
	 * The result code follows the launch extras in priority order: seasoning first, then pot, then
	 * baskettype. If none match, the screen finishes with no result set, which Android reports as
	 * RESULT_CANCELED.
	 */
	private void goBackActivity (){
		Intent intent =new Intent();
		if(!TextUtils.isEmpty(xiaoLiaoGo)&&xiaoLiaoGo.equals("xiaoliao"))
		{
			if(checkType>0)
			{
				intent.putExtra("update", "update");
			}
			setResult(XIAOLIAOBASEKET,intent);
		}
		else if(!TextUtils.isEmpty(guoDiGo)&&guoDiGo.equals("guodi"))
		{
			setResult(FOODBASEKET,intent);
		}else if (!TextUtils.isEmpty(baskettype)&&baskettype.equals("baskettype")) {
			setResult(JIUSHUIBASEKET,intent);
		}
		finish();
	}

	/**
	 * Holds a cleared seasoning's count and price strings, captured before its count is reset, so
	 * delSeasoning can subtract the right amount afterwards.
	 */
	public class xiaoliaoList{
		String num;
		String price;

		public String getNum() {
			return num;
		}

		public void setNum(String num) {
			this.num = num;
		}

		public String getPrice() {
			return price;
		}

		public void setPrice(String price) {
			this.price = price;
		}
	}
}
