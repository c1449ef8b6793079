/*
 * Fetches the dishes a logged-in customer has ordered before from the DishStatistics endpoint and
 * shows them as an always-expanded list of at most two sections, pot bases and other dishes,
 * matched against the shared menu in FoodListActivity.bean. onCreate starts the GET_FOOD_LIST
 * load: doInBackgrounds posts the customer key, and doInUIs parses the XML reply, suffixes each
 * dish id with the stored shop id and passes it to showDishView. showDishView fills the public
 * static parallel lists that LaoFenFoodAdapter is built from. The static select lists hold picked
 * dishes by shared index; confirm passes them to DishUtils.addDish and opens AdvanceOrderActivity,
 * while cancel empties them. The private helpers turn those picks into pot-base and dish entries
 * and add their counts and prices to AdvanceOrderActivity's static totals.
 */
package com.talriza.activity.orderDinner;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.talriza.R;
import com.talriza.activity.AdvanceOrderActivity;
import com.talriza.activity.HDLRootActivity;
import com.talriza.adapter.FoodAdapterListener;
import com.talriza.adapter.LaoFenFoodAdapter;
import com.talriza.bean.FoodListBean;
import com.talriza.bean.FoodTypeBean;
import com.talriza.bean.UserDishBean;
import com.talriza.constant.Constant;
import com.talriza.net.MyHDLload;
import com.talriza.net.URLConnection;
import com.talriza.utils.DishUtils;
import com.talriza.utils.PublicDataTool;
import com.talriza.utils.XmlParse;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**用户名下的菜品
 */
public class LaoFenFoodListActivity extends HDLRootActivity implements 
	RadioGroup.OnCheckedChangeListener,ExpandableListView.OnGroupClickListener,FoodAdapterListener,View.OnClickListener{
	
	/**
	 * Load code passed to MyHDLload in onCreate and switched on in both doInBackgrounds and
	 * doInUIs.
	 */
	public final static int   GET_FOOD_LIST=1;
	
	private ExpandableListView expand;// 菜品列表

	/**
	 * One inner list per group with one empty HashMap per dish, rebuilt in showDishView so its
	 * shape matches child.
	 */
	public static ArrayList<ArrayList<HashMap<String,Object>>>hm=new ArrayList<ArrayList<HashMap<String,Object>>>();
	/**
	 * Starts as an empty adapter; showDishView replaces it with one built from the lists below,
	 * and the cancel button refreshes whichever instance is current.
	 */
	public static LaoFenFoodAdapter adapter=new LaoFenFoodAdapter();
	
	/**
	 * Together with urls, child, halfId, menuId and halfPrice this is indexed [group][dish];
	 * showDishView appends to all of them in the same order, so one index pair names the same dish
	 * in every list.
	 */
	public static ArrayList<LinkedList<String>>price=null;		//所有的菜和汤的价格
	public static ArrayList<LinkedList<String>>urls = null;
	public static ArrayList<LinkedList<String>>child=null;		//所有的菜和汤名称
	public static ArrayList<LinkedList<String>>halfId=null;//半份id
	public static ArrayList<LinkedList<String>>menuId=null;//菜品id
	public static ArrayList<LinkedList<String>>halfPrice=null;//半份单价
	/**
	 * The four select lists are parallel: entry j of each describes the same picked dish. This
	 * class only reads and clears them.
	 */
	public static ArrayList<String>selectmenuidList=new ArrayList<String>();//存取已点菜品的id
	public static ArrayList<String>selectpriceList=new ArrayList<String>();//存取已点菜品的价格
	public static ArrayList<String>selectnameList=new ArrayList<String>();//存取已点菜品的名称
	public static ArrayList<String>selectnumberList=new ArrayList<String>();	//存取已点菜品的份数
	/**
	 * Built from the selections whose id equals a menu item of a type id ending in G; a fresh list
	 * is made for each such type.
	 */
	public static ArrayList<FoodTypeBean>panList=null; 
	private ArrayList<String> group;
	private ArrayList<Integer> icons;
	
	private Button btn_cancel;
	private Button btn_conform;
	
	public static ArrayList<FoodTypeBean>Seasoninglist;
	
	/**
	 * initView runs before the load is started, so expand is already assigned when a reply reaches
	 * showDishView.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LaoFenHistoryOrderDetailActivity.addActivitys(this);
		hideRightButton();
		hideTitlebar();
		if (PublicDataTool.hasLogin) {
			customerKey=PublicDataTool.loginReturn.getCustomerkey();
		}
		getResources();
		initView();
		MyHDLload hdLload=MyHDLload.getInstance(this);
		hdLload.load(this,true,this, GET_FOOD_LIST);
	
	}
	
	//初始化布局
	private void initView() {
		
		expand=(ExpandableListView) findViewById(R.id.lv_foodlist);
		btn_cancel = (Button) findViewById(R.id.btn_cancel_food);
		btn_conform = (Button) findViewById(R.id.btn_confirm);
		rlt_conform = (RelativeLayout) findViewById(R.id.rlt_conform);
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	/**
	 * Group header icons: index 0 for the pot-base group, index 1 for the dish group.
	 */
	private int[] images = {R.drawable.icon_zan, R.drawable.icon_heart};
	private String customerKey="";
	/**
	 * Replaced by FoodListActivity.bean when a reply is shown; toaddfood reads its type ids next
	 * to those of FoodListActivity.bean.
	 */
	private FoodListBean bean = new FoodListBean();
	
	private RelativeLayout rlt_conform;
	/**
	 * Both buttons act only when at least one dish has been picked; with none, a click does
	 * nothing.
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		
		switch (v.getId()) { 
		
		case R.id.btn_confirm://确定
			if(selectmenuidList.size()>0 ){
				// sp.getInt falls back to 1 when no maxPan value is stored.
				DishUtils.addDish(selectmenuidList, selectpriceList, selectnameList, selectnumberList, listPan, listPanUrl, listPanId, Seasoninglist, sp.getInt("maxPan", 1));
				Intent history_food_intent2 =new Intent();	//跳转到订单页面
				history_food_intent2.setClass(LaoFenFoodListActivity.this, AdvanceOrderActivity.class);
				history_food_intent2.putExtra("from", "advance");
				// finish removes this screen once the order screen has been started, so going back
				// does not return here.
				startActivity(history_food_intent2);
				finish();
			}
			break;
		
			
		case R.id.btn_cancel_food://取消
			if(selectmenuidList.size()>0){
				// The pot-base selection kept in ChafingdishListActivity is cleared along with the
				// four lists, then the adapter is told its data changed.
				selectmenuidList.clear();
				selectnameList.clear();
				selectnumberList.clear();
				selectpriceList.clear();
				ChafingdishListActivity.selectPanList.clear();
				adapter.notifyDataSetChanged();
			
			}
			break;
		}	
			
		
	}
	
	//封装数据给订单界面,选择的盘子数
	private void toaddfood() {

		//盘子类
		if (FoodListActivity.bean != null) {
    		// For each type id ending in G, every menu item is compared with every selection, so
    		// matches are collected in menu order, not pick order.
    		for (int i = 0; i < FoodListActivity.bean.getMenutypes().size(); i++) {
				if(FoodListActivity.bean.getMenutypes().get(i).getTypeid().endsWith("G")){
					List<FoodListBean> guodiList = FoodListActivity.bean.getMenutypes().get(i).getMenulist();
					panList = new ArrayList<FoodTypeBean>();
					
					for (int x= 0; x < guodiList.size(); x++) {
						for (int j = 0; j < selectmenuidList.size(); j++) {	//判断保存的数据里面是否有盘子
							
							if(guodiList.get(x).getMenuid().equals(selectmenuidList.get(j))){	//查找点到的汤底
								listPan.add(selectnameList.get(j));
								listPanUrl.add(guodiList.get(x).getMenupic());
								listPanId.add(selectmenuidList.get(j));
								
								FoodTypeBean Pan = new FoodTypeBean();
								Pan.setMenuId(guodiList.get(x).getMenuid());
								Pan.setMenuNum(selectnumberList.get(j));//有序存储每个盘
								Pan.setMenuName(selectnameList.get(j));
								Pan.setMenuPrice(selectpriceList.get(j));
								panList.add(Pan);
							}
						}
					}
					// Only a non-empty result is published, and the same list object becomes both
					// selectPanList and userPanList, so a change made through one is seen through
					// the other.
					if (panList.size() > 0) {
						ChafingdishListActivity.selectPanList = panList;
						ChafingdishListActivity.userPanList = panList;
					}
					

				}
    		}
		}
		if (FoodListActivity.bean != null) {
    		for (int i = 0; i < FoodListActivity.bean.getMenutypes().size(); i++) {
				
				// Dishes of types ending in J, G or X are left out; the J test reads
				// FoodListActivity.bean while the G and X tests read the bean field.
				if ((!FoodListActivity.bean.getMenutypes().get(i).getTypeid().endsWith("J")) && 
					(!bean.getMenutypes().get(i).getTypeid().endsWith("G")) && 
					(!bean.getMenutypes().get(i).getTypeid().endsWith("X"))) {//其他类
						
					List<FoodListBean> foodList = FoodListActivity.bean.getMenutypes().get(i).getMenulist();
			
					for (int x= 0; x < foodList.size(); x++) {
						for (int j = 0; j < selectmenuidList.size(); j++) {	//判断保存的数据里面是否有食材
							
			    				// contains matches when the selected id is any substring of the
			    				// menu id, not only when the two are equal.
			    				if(foodList.get(x).getMenuid().contains(selectmenuidList.get(j))){
			    					Bundle datafood = new Bundle();
									datafood.putString("name", selectnameList.get(j));
									datafood.putString("price", selectpriceList.get(j));
									datafood.putString("menuId", selectmenuidList.get(j));
									// Names containing (半) store their count under half_counts,
									// all others under one_count; countGoods reads both keys.
									if(selectnameList.get(j).contains("(半)")){
										datafood.putString("half_counts", selectnumberList.get(j));
									}else{
										datafood.putString("one_count", selectnumberList.get(j));
									}
									FoodListActivity.dinnerInfos.add(datafood);
								}
						}
					}
				}
    		}
		}
    	// countGoods runs even when nothing matched, so totalPrice is still reset and recomputed.
    	this.countGoods();
    
	}
	
	//进行订单的累计
	private void countGoods(){
			//菜的份数
		AdvanceOrderActivity.totalPrice=0;
		// Only totalPrice is reset; foodCount and chafingdishCount keep their earlier values and
		// are added to.
		if(FoodListActivity.dinnerInfos!=null&&FoodListActivity.dinnerInfos.size()>0){
			for (int i = 0; i < FoodListActivity.dinnerInfos.size(); i++) {
			
				if(FoodListActivity.dinnerInfos.get(i).get("half_counts") != null){
					// Example: a bundle with half_counts "2" whose price getPrivate turns into 15
					// adds 2 to foodCount and 30 to totalPrice. A non-numeric count makes
					// Integer.valueOf throw NumberFormatException.
					AdvanceOrderActivity.foodCount=AdvanceOrderActivity.foodCount+Integer.valueOf(FoodListActivity.dinnerInfos.get(i).get("half_counts").toString()).intValue();
					
					AdvanceOrderActivity.totalPrice+=Integer.valueOf((String) FoodListActivity.dinnerInfos.get(i).get("half_counts")).intValue()*
					AdvanceOrderActivity.getPrivate((String) FoodListActivity.dinnerInfos.get(i).get("price"));
					
				}
				if(FoodListActivity.dinnerInfos.get(i).get("one_count")!=null){
					// A bundle holding both keys is counted under each.
					AdvanceOrderActivity.foodCount=(int) (AdvanceOrderActivity.foodCount+1*Integer.valueOf(FoodListActivity.dinnerInfos.get(i).get("one_count").toString()).intValue());
					AdvanceOrderActivity.totalPrice+=Integer.valueOf((String) FoodListActivity.dinnerInfos.get(i).get("one_count")).intValue()*
					AdvanceOrderActivity.getPrivate((String) FoodListActivity.dinnerInfos.get(i).get("price"));
				}
			}	
			
		}
		//锅底的份数 和 锅底的价格
		if(ChafingdishListActivity.userPanList!=null&&ChafingdishListActivity.userPanList.size()>0){
			for (int i = 0; i < ChafingdishListActivity.userPanList.size(); i++) {
				
    			// Pot bases with a count of zero or less add neither count nor price.
    			if(Integer.parseInt(ChafingdishListActivity.userPanList.get(i).getMenuNum())>0){
    				AdvanceOrderActivity.chafingdishCount=AdvanceOrderActivity.chafingdishCount+
    				Integer.parseInt(ChafingdishListActivity.userPanList.get(i).getMenuNum());
    				
    				// 元 is removed from the price before parsing; example: count "2" and price
    				// "38元" add 2 to chafingdishCount and 76.0 to totalPrice.
    				AdvanceOrderActivity.totalPrice+=(float)Integer.valueOf(ChafingdishListActivity.userPanList.get(i).getMenuNum())*
    				Float.valueOf(ChafingdishListActivity.userPanList.get(i).getMenuPrice().replace("元", ""));
    			}
    			
			}
		}	

		// goodsCount is recomputed from the two running counts rather than added to.
		AdvanceOrderActivity.goodsCount = AdvanceOrderActivity.foodCount+AdvanceOrderActivity.chafingdishCount;
	}
	
	
	@Override
	public Object doInBackgrounds(int loadCode) {
		// The user header is sent only when logged in.
		Map<String, String> head = new HashMap<String, String>();
		if (PublicDataTool.hasLogin) {
			head.put("user", PublicDataTool.userForm.getUserid());
		}
		Object result = null;
		String CustomKey ="";
		String xml_nature;
		String PATH;
		switch (loadCode) {
			//获取菜单列表
		case GET_FOOD_LIST:
			if (PublicDataTool.hasLogin) {
				CustomKey=PublicDataTool.loginReturn.getCustomerkey();
			}
			PATH = Constant.ADDRESS + "DishStatistics";
			xml_nature = "<body><customerKey>"+CustomKey+"</customerKey></body>";
			result = URLConnection.getStrWithHead(LaoFenFoodListActivity.this, PATH, head, xml_nature);
			break;
		default:		
			// Other load codes are handled by HDLRootActivity.
			result=super.doInBackgrounds(loadCode);
			break;
		}
		return result;
		
	}	
	
	@Override
	public void doInUIs(Object object, int loadCode) {
		super.doInUIs(object, loadCode);
		switch (loadCode) {
		case GET_FOOD_LIST:
			// TextUtils.isEmpty also covers null, so an empty or missing reply is ignored with no
			// message.
			if(!TextUtils.isEmpty((String)object)){
				String xmlString=(String) object;
				try {
					UserDishBean	userDishBean = XmlParse.XmlParseToBean(xmlString, UserDishBean.class);
					// A null parse result shows a failure toast; return code 140 means the
					// customer has no dish records.
					if (userDishBean == null) {
						showToast("获取数据失败.");
					} else if ("140".equals(userDishBean.getReponseresult()
							.getReturncode())) { //没有用户对应的菜品列表时
						showToast("没有找到您对应的消费订单");
						
					} else{
						// A null dish list leaves the screen unchanged and shows no message.
						if(userDishBean.getUserdishlist()!=null){
							//为菜品id追加店铺id
							for (int i = 0; i < userDishBean.getUserdishlist().size(); i++) {
								// Each dish id gets _ and the stored shopid appended before
								// matching, so showDishView compares menu ids in that combined
								// form; example: dish id 12 with shop id 7 becomes 12_7.
								userDishBean.getUserdishlist().get(i).setDishid(userDishBean.getUserdishlist().get(i).getDishid()+"_"+sp.getString("shopid", ""));
							}
							showDishView(userDishBean);
						}
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			break;
		}
	}
	/**
	 * listPan, listPanUrl and listPanId grow in step, one entry per pot-base selection found, and
	 * are passed to DishUtils.addDish on confirm.
	 */
	private ArrayList<String> listPan = new ArrayList<String>();
	private ArrayList<String> listSeasoning = new ArrayList<String>();
	private ArrayList<String> listPanUrl = new ArrayList<String>();
	private ArrayList<String> listPanId = new ArrayList<String>();
	/**
	 * Every group and child list is rebuilt from scratch, so a second reply replaces the display
	 * rather than extending it.
	 */
	private void showDishView(UserDishBean userDishBean) {
		ArrayList<String> typenameList = new ArrayList<String>();
		ArrayList<Integer> iconList = new ArrayList<Integer>();
		group = new ArrayList<String>();
		icons = new ArrayList<Integer>();
		
		child = new ArrayList<LinkedList<String>>();
		price = new ArrayList<LinkedList<String>>();
		urls = new ArrayList<LinkedList<String>>();
		halfId = new ArrayList<LinkedList<String>>();
		menuId = new ArrayList<LinkedList<String>>();
		halfPrice = new ArrayList<LinkedList<String>>();
		hm = new ArrayList<ArrayList<HashMap<String,Object>>>();
		
		bean = FoodListActivity.bean;
		List<FoodListBean> newList = new ArrayList<FoodListBean>();
		List<FoodListBean> listone = new ArrayList<FoodListBean>();
		
		List<List<FoodListBean>> newbean = new ArrayList<List<FoodListBean>>();
		
		List<UserDishBean> dishlists = userDishBean.getUserdishlist();
		//拼接所有菜品的id和名称，用于日志
		StringBuffer sBuffe = new StringBuffer();
		// This first pass only builds a log line of every menu id and name; it changes nothing.
		for (int j = 0; j < bean.getMenutypes().size(); j++) {
			List<FoodListBean> foodList = bean.getMenutypes().get(j).getMenulist();
			for (int k = 0; k < foodList.size(); k++) {
				sBuffe.append(foodList.get(k).getMenuid()+"");
				sBuffe.append(foodList.get(k).getMenuname()+"");
				sBuffe.append(";");
			}
		}
		Log.d("LaoFenFoodListActivity","sBuffe："+sBuffe.toString());
		// For each user dish, unadd stays true until the dish lands in a group; a dish matches
		// either a menu id or, failing that, a non-empty half-dish id.
		for (int i = 0; i < dishlists.size(); i++) {
			UserDishBean dishlist = dishlists.get(i);
			
			boolean unadd = true;
			//遍历所有类型的菜品--去重
			for (int j = 0; j < bean.getMenutypes().size(); j++) {
				List<FoodListBean> foodList = bean.getMenutypes().get(j).getMenulist();
				for (int k = 0; k < foodList.size(); k++) {
					FoodListBean foodList2 = foodList.get(k);
					if(dishlist.getDishid().equals(foodList2.getMenuid())){
						
						//Type==X or J 不加入列表
						if((bean.getMenutypes().get(j).getTypeid().endsWith("X")) || 
							(bean.getMenutypes().get(j).getTypeid().endsWith("J"))){
							// This break leaves only the item loop, so the search carries on with
							// the next menu type.
							break;
						}
						//锅底类
						if ((bean.getMenutypes().get(j).getTypeid().endsWith("G"))) {
							
							// Pot bases are tagged guodi and go to newList without any duplicate
							// check.
							foodList2.setTypename("guodi");
							newList.add(foodList2);
							Log.d("LaoFenFoodListActivity",foodList2.getMenuid()+"  name:"+foodList2.getMenuname());
							unadd = false;
							break;
						}
						//过滤重复菜品--其他de
						boolean foodListReupstatus = true;		//菜品重复标志位
						// Other dishes are kept once per menu name; example: if the user has both
						// the full and the half id of one menu item, both resolve to that item, so
						// the second is logged as 重复 and skipped.
						for (FoodListBean foodListBean : listone) {
						if (foodListBean.getMenuname().equals(foodList2.getMenuname())) {
								foodListReupstatus = false;
								break;
							}
						}
						if(foodListReupstatus){
							foodList2.setTypename("food");
							listone.add(foodList2);
							Log.d("LaoFenFoodListActivity",foodList2.getMenuid()+"  name:"+foodList2.getMenuname());
							unadd = false;
							break;
						} else{
							Log.d("LaoFenFoodListActivity","重复："+foodList2.getMenuid()+"  name:"+foodList2.getMenuname());
							break;
						}
					} else if(!TextUtils.isEmpty(foodList2.getHalfDishID())){//判断半份对应id
						if(dishlist.getDishid().equals(foodList2.getHalfDishID())){
							//Type==X or J 不加入列表
							if((bean.getMenutypes().get(j).getTypeid().endsWith("X")) || 
								(bean.getMenutypes().get(j).getTypeid().endsWith("J"))){
								break;
							}
							//锅底类
							if ((bean.getMenutypes().get(j).getTypeid().endsWith("G"))) {
								
								foodList2.setTypename("guodi");
								newList.add(foodList2);
								Log.d("LaoFenFoodListActivity","半分："+foodList2.getHalfDishID()+"  name:"+foodList2.getMenuname());
								unadd = false;
								break;
							}
							//过滤重复菜品--其他de
							boolean foodListReupstatus = true;		//菜品重复标志位
							for (FoodListBean foodListBean : listone) {
								if (foodList2.getMenuname().equals(foodListBean.getMenuname())) {
									foodListReupstatus = false;
									break;
								}
							}
							if(foodListReupstatus){
								foodList2.setTypename("food");
								listone.add(foodList2);
								Log.d("LaoFenFoodListActivity","半分："+foodList2.getHalfDishID()+"  name:"+foodList2.getMenuname());
								unadd = false;
								break;
							} else{
								Log.d("LaoFenFoodListActivity","重复："+foodList2.getMenuid()+"  name:"+foodList2.getMenuname());
								break;
							}
						}
					}
				}
			}
			
			//需要搜索guodi菜品手动匹配de
			List<FoodListBean> guodiList = ChafingdishListActivity.food_guodi_List;
			// The pot-base list from ChafingdishListActivity is searched only when no match was
			// found above.
			for (int k = 0; unadd && k < guodiList.size(); k++) {
				if(guodiList.get(k).getMenuid().equals(dishlist.getDishid())) {
					
					guodiList.get(k).setTypename("guodi");
					newList.add(guodiList.get(k));
					Log.d("LaoFenFoodListActivity","锅底："+guodiList.get(k).getMenuid()+"  name:"+guodiList.get(k).getMenuname());
					unadd = false;
					break;
				}
			}
			// Dishes found nowhere are only logged.
			if (unadd) {
				Log.d("LaoFenFoodListActivity","unadd:"+dishlist.getDishid()+"  name:"+dishlist.getDishname());
			}
			
		
		}
		
		// Pot bases come first when there are any, then other dishes; empty groups are left out,
		// so group indexes shift when there are no pot bases.
		if (newList != null && newList.size() >0) {
			newbean.add(newList);
		}
		if (listone != null && listone.size() >0) {
			newbean.add(listone);
		}
		//显示模块
		for (int i = 0; i < newbean.size(); i++) {
			
			List<FoodListBean> foodList = newbean.get(i);
			// A group's header and icon follow the typename of its first item, which is the same
			// for every item in that list.
			if (foodList.get(0).getTypename().equals("guodi")) {
				typenameList.add("锅底推荐");
				iconList.add(images[0]);
			} else{
				typenameList.add("菜品排行");
				iconList.add(images[1]);
			}

			LinkedList<String>  menunameList = new LinkedList<String>();			//菜名
			LinkedList<String>  halfIdList = new LinkedList<String>();
			LinkedList<String>  priceList = new LinkedList<String>();				//单价
			LinkedList<String>  menuidList = new LinkedList<String>();
			LinkedList<String> picList=new LinkedList<String>();					//图片
			LinkedList<String>  halfPriceList = new LinkedList<String>();
			
			ArrayList<HashMap<String, Object>> al=new ArrayList<HashMap<String, Object>>();
			for (int j = 0; j < foodList.size(); j++) {
				
				menunameList.add(foodList.get(j).getMenuname());
				// The last two characters of the price are dropped and 元 appended; example: "1200"
				// becomes "12元". A price shorter than two characters makes substring throw
				// StringIndexOutOfBoundsException.
				priceList.add(foodList.get(j).getPrice().substring(0, foodList.get(j).getPrice().length()-2)+"元");	//菜的单价
				if (!TextUtils.isEmpty(foodList.get(j).getHalfUnitPrice())) {
					halfPriceList.add(foodList.get(j).getHalfUnitPrice().substring(0, foodList.get(j).getHalfUnitPrice().length()-2)+"元");
				} else {
					// An empty string keeps halfPriceList aligned with the other lists when there
					// is no half-portion price.
					halfPriceList.add("");
				}
				
				halfIdList.add(foodList.get(j).getHalfDishID());
				menuidList.add(foodList.get(j).getMenuid());
				// Picture paths are prefixed with Constant.IP_ADDR.
				picList.add(Constant.IP_ADDR+foodList.get(j).getMenupic());						//图片
				// Each dish gets an empty map so hm has one entry per child.
				HashMap<String, Object> hm=new HashMap<String, Object>();
				al.add(hm);
			}

			child.add(menunameList);				//每个类别菜名单
			price.add(priceList);
			halfId.add(halfIdList);
			menuId.add(menuidList);
			urls.add(picList);
			halfPrice.add(halfPriceList);
			hm.add(al);
		}
		group.addAll(typenameList);
		icons.addAll(iconList);
		
		String from = "advance";
		// The adapter receives the same list objects that the static fields hold, with from set to
		// advance.
		adapter=new LaoFenFoodAdapter(LaoFenFoodListActivity.this,group,icons,child,price,urls,halfId,menuId,halfPrice,hm,
				R.layout.laofenfood_list_item,from);
		
		adapter.setPeculiarListener(LaoFenFoodListActivity.this,R.id.iv_pic);
		expand.setAdapter(adapter);
		expand.setOnGroupClickListener(LaoFenFoodListActivity.this);
		// Null removes the default expand arrow.
		expand.setGroupIndicator(null);
		expand.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView arg0, int arg1) {
				
			}
			
			@Override
			public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {
			}
		});
		
		// Groups are expanded once here; because onGroupClick consumes every click, they stay
		// expanded.
		for(int i=0;i<adapter.getGroupCount();i++){
			expand.expandGroup(i);						//展开所有Group
		}
		
	}
	/**
	 * Returns false without reading the view or positions.
	 */
	@Override
	public boolean handlePeculiarView(View v, int groupPostion, int childPosition) {
		
		
		return false;
	}
	
	/**
	 * Returning true marks the click as handled, so the list neither collapses nor expands the
	 * group.
	 */
	@Override
	public boolean onGroupClick(ExpandableListView arg0, View arg1, int arg2,
			long arg3) {
		return true;
	}
	
	@Override
	public void onCheckedChanged(RadioGroup arg0, int checkedId) {
		
	}
	
	//获取已点菜品
	private void findFoodList() {
		//盘
		if (FoodListActivity.bean != null) {
    		// The pot-base collection repeats toaddfood's and appends again to listPan, listPanUrl
    		// and listPanId.
    		for (int i = 0; i < FoodListActivity.bean.getMenutypes().size(); i++) {
				
				if(FoodListActivity.bean.getMenutypes().get(i).getTypeid().endsWith("G")){
					List<FoodListBean> guodiList = FoodListActivity.bean.getMenutypes().get(i).getMenulist();
					panList = new ArrayList<FoodTypeBean>();
					
					for (int x= 0; x < guodiList.size(); x++) {
						for (int j = 0; j < selectmenuidList.size(); j++) {	//判断保存的数据里面是否有盘子
							if(guodiList.get(x).getMenuid().equals(selectmenuidList.get(j))){	//查找点到的汤底
								listPan.add(selectnameList.get(j));
								listPanUrl.add(guodiList.get(x).getMenupic());
								listPanId.add(selectmenuidList.get(j));
								
								FoodTypeBean Pan = new FoodTypeBean();
								Pan.setMenuId(guodiList.get(x).getMenuid());

								Pan.setMenuNum(selectnumberList.get(j));//有序存储每个盘
								Pan.setMenuName(selectnameList.get(j));
								Pan.setMenuPrice(selectpriceList.get(j));
								panList.add(Pan);
							}
						}
					}
					if (panList.size() > 0) {
						ChafingdishListActivity.selectPanList = panList;
						ChafingdishListActivity.userPanList = panList;
					}
					

				}
    		}
		}	
		//盘子类
		if (ChafingdishListActivity.selectPanList != null&& ChafingdishListActivity.selectPanList.size()>0) {
    		
				for (int i = 0; i < ChafingdishListActivity.selectPanList.size(); i++) {
					// Every pot base with a positive count adds to chafingdishCount.
					if(Integer.parseInt(ChafingdishListActivity.selectPanList.get(i).getMenuNum())>0){
						AdvanceOrderActivity.chafingdishCount=AdvanceOrderActivity.chafingdishCount+
						Integer.parseInt(ChafingdishListActivity.selectPanList.get(i).getMenuNum());
					}
					
				}
				int i = ChafingdishListActivity.selectPanList.size()-1;//只计入最后一个锅底的价格
				
				// The last entry's price is used even if its count is zero; example: count "1" at
				// "38元" adds 38.0.
				AdvanceOrderActivity.totalPrice+=(float)Integer.valueOf(ChafingdishListActivity.selectPanList.get(i).getMenuNum())*
				Float.valueOf(ChafingdishListActivity.selectPanList.get(i).getMenuPrice().replace("元", ""));
				
			
		}
		
		// 食材列表
					// 收集非J类、非锅底类的菜品id
						LinkedList<String> foodMenuidList = new LinkedList<String>();
						// Only types ending in J or G are excluded here, so X types count as
						// dishes, unlike in toaddfood.
						if (FoodListActivity.bean != null) {
				    		for (int x= 0; x < FoodListActivity.bean.getMenutypes().size(); x++) {
								if((!FoodListActivity.bean.getMenutypes().get(x).getTypeid().endsWith("J")) 
									&&(!FoodListActivity.bean.getMenutypes().get(x).getTypeid().endsWith("G"))){
									List<FoodListBean> foodList = FoodListActivity.bean.getMenutypes().get(x).getMenulist();
							    		
							    		for (int j= 0; j < foodList.size(); j++) {
							    			foodMenuidList.add(foodList.get(j).getMenuid());							    		
							    		}
								}
							    		
				    		}
						
						// foodnumber starts as a copy of the picked counts and may be raised
						// below, while foodnsrcumber keeps the picked counts for pricing.
						ArrayList<String> foodprice = new ArrayList<String>();	///存储菜品的价格
						ArrayList<String> foodname = new ArrayList<String>();	///存储菜品的名称
						ArrayList<String> foodnumber = new ArrayList<String>();	///存储菜品的份数
						ArrayList<String> foodmenuid = new ArrayList<String>();	///存储菜品的id
						ArrayList<String> foodnsrcumber = new ArrayList<String>(); //动态存储份数，以免重复计算份数和价格 
						//从已点的菜中筛选出上述菜品
						for(int j=0;j<selectmenuidList.size();j++){
							if(foodMenuidList.contains(selectmenuidList.get(j))){
								foodprice.add(selectpriceList.get(j));
								foodname.add(selectnameList.get(j));
								foodnumber.add(selectnumberList.get(j));
								foodmenuid.add(selectmenuidList.get(j));
								foodnsrcumber.add(selectnumberList.get(j));
							}
						}
					    //如果存在menuId相同的数据，则进行菜品数量的累加
					    for(int i2=0;i2<FoodListActivity.dinnerInfos.size();i2++){
					    	for(int j=0;j<foodmenuid.size();j++){
					    		// For a dinnerInfos bundle with the same menuId, its one_count is
					    		// added to the picked count and a what=-2 message carrying the sum
					    		// goes to FoodListActivity.handler; example: one_count "2" plus a
					    		// pick of "3" sends 5. A bundle without one_count makes parseInt
					    		// throw.
					    		if(FoodListActivity.dinnerInfos.get(i2).getString("menuId").equals(foodmenuid.get(j))){
						    			String foodlistcount = FoodListActivity.dinnerInfos.get(i2).getString("one_count");
						    			String orderfoodcount = foodnumber.get(j); 
						    			int counts = Integer.parseInt(foodlistcount)+Integer.parseInt(orderfoodcount);
						    			// The sum replaces entry j in place, so a second matching
						    			// bundle adds onto it.
						    			foodnumber.remove(j);						   
						    			foodnumber.add(j, String.valueOf(counts));
						    			Message msg = new Message();
										msg.what = -2;
										Bundle data = new Bundle();
										data.putString("name", foodname.get(j));
										data.putString("price", foodprice.get(j));
										data.putString("menuId", foodmenuid.get(j));
										data.putString("one_count", foodnumber.get(j));
										msg.setData(data);
										FoodListActivity.handler.sendMessage(msg);
					    		}
					    	}
					    }
					    
						//将数据动态保存到cart订单列表
						
						if(foodname != null && foodnsrcumber.size() > 0){
							double totalPrice = 0;
							
							// Each picked dish goes out as a what=-1 message with its possibly
							// raised count, while the total uses only the original pick; example:
							// price 15 with a pick of 3 adds 45.
							for(int i2=0;i2<foodname.size();i2++){
								Message msg = new Message();
								msg.what = -1;
								Bundle data = new Bundle();
								data.putString("name", foodname.get(i2));
								data.putString("price", foodprice.get(i2));
								data.putString("menuId", foodmenuid.get(i2));
								data.putString("one_count", foodnumber.get(i2));
								msg.setData(data);
								FoodListActivity.handler.sendMessage(msg);
								double temp = Integer.parseInt(foodnsrcumber.get(i2));
								totalPrice+=AdvanceOrderActivity.getPrivate(foodprice.get(i2)) * temp;
								
							}
							// The total is sent to AdvanceOrderActivity.rootHandler as what=-1
							// with arg1=111 and the total as text in obj.
							Message message = new Message();
							message.what = -1;
							message.arg1 = 111;
							message.obj = totalPrice+"";
							// Counts rise by one less than the number of picked dishes; example:
							// three picked dishes add 2.
							AdvanceOrderActivity.goodsCount = AdvanceOrderActivity.goodsCount + foodnsrcumber.size()-1;
							AdvanceOrderActivity.foodCount = AdvanceOrderActivity.foodCount + foodnsrcumber.size()-1;
							AdvanceOrderActivity.rootHandler.sendMessage(message);
							
							
						}
						}
		// goodsCount ends as the sum of the two running counts, replacing any value written to it
		// earlier in this method.
		AdvanceOrderActivity.goodsCount = AdvanceOrderActivity.foodCount+AdvanceOrderActivity.chafingdishCount;
		
	}
	

}
