/*
 * A LinearLayout that fetches the logged-in user's saved custom menus from the server and lists
 * them. It filters them with canShow, sorts them newest first and shows either the newest three or
 * all of them. Selection counts live on the Menus objects themselves, in the static selectedMenus
 * map (mirrored into HDLApplication) and in the shared
 * ChafingdishListActivity.alreadySelectedCount. Row actions from HisPersonalTailorListAdapter
 * change those counts, post Messages to AdvanceOrderActivity.rootHandler and
 * FoodListActivity.handler, and report to a HisPersonalTailorListHandler. init must run before any
 * selection method, because it creates selectedMenus. The first successful load goes through
 * initCreate; later loads go through setAdatperToCreateUI, which can auto-select the newest entry.
 */
package com.talriza.views;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talriza.R;
import com.talriza.activity.AdvanceOrderActivity;
import com.talriza.activity.hishop.HDLApplication;
import com.talriza.activity.orderDinner.ChafingdishListActivity;
import com.talriza.activity.orderDinner.DIYActivity;
import com.talriza.activity.orderDinner.FoodListActivity;
import com.talriza.adapter.HisPersonalTailorListAdapter;
import com.talriza.bean.BaseBean;
import com.talriza.bean.FoodTypeBean;
import com.talriza.bean.Menus;
import com.talriza.bean.MenutypesBean;
import com.talriza.bean.Taste;
import com.talriza.bean.dish.Dish;
import com.talriza.constant.Constant;
import com.talriza.db.helper.DebugHelper;
import com.talriza.model.HisChfingdish;
import com.talriza.net.HttpRequestHelper;
import com.talriza.request.DeleteGuodiDiyRequest;
import com.talriza.request.GetHisGuodiDiyRequest;
import com.talriza.request.HttpAgent;
import com.talriza.request.HttpAgentArg;
import com.talriza.utils.AlertTools;
import com.talriza.utils.CommonUtil;
import com.talriza.utils.PublicDataTool;
import com.talriza.utils.ViewsUtil;
import com.talriza.utils.XmlParse;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.message.BasicHeader;

public class HisPersonalTailorList extends LinearLayout {
	
	/**
	 * List currently bound to the adapter. It is reassigned between the full copy and the
	 * three-entry copy as the list expands or collapses. Because it is static, getHisGuodiCount
	 * and every instance see the same list.
	 */
	public static List<Menus> historyDataSource = new ArrayList<Menus>();
	/**
	 * The first THEMAXSHOWCOUNT entries of the sorted list. It is rebuilt only when there are more
	 * than that many entries; otherwise it keeps its old, cleared contents or stays null.
	 */
	private List<Menus> historyDataSourceFirst;
	/**
	 * Full filtered and sorted list, holding the same Menus objects. Expanding restores it after a
	 * collapse has pointed historyDataSource at the three-entry copy.
	 */
	private static List<Menus> historyDataSourceClone;
	private String userId;
	/**
	 * List size recorded after the previous layout pass. getHisDiyListAllow compares it with
	 * THEMAXSHOWCOUNT to decide whether a grown list should collapse.
	 */
	private int oldHisCount;
	
	private static final String SHOWMORETEXT = "点击浏览更多记录";
	private static final String HIDEMORETEXT = "仅显示近三条记录";
	private static final String SHOWMOREICON = "▼";
	private static final String HIDEMOREICON = "▲";
	
	/**
	 * Number of rows shown while collapsed; lists of this size or smaller never show the more bar.
	 */
	private static final int THEMAXSHOWCOUNT = 3;
	
	/**
	 * False until the first successful load. It stops initData from fetching again and sends later
	 * loads through setAdatperToCreateUI instead of initCreate.
	 */
	private boolean isInit;
	
	private RelativeLayout rlBottom;
	
	private TextView tv_more_icon;
	private Button btnMore;

	public ArrayList<FoodTypeBean> userPanlist;
	public boolean addOrEdit;
	public TextView foodnum;
	public HisPersonalTailorListAdapter adapter;
	private Context context;

	/**
	 * Selected entries keyed by menuid; each value is the shown Menus object carrying its
	 * selectedCount. Entries with a count of zero may stay here until updateSelectedMenus prunes
	 * them.
	 */
	public static Map<String,Menus> selectedMenus;
	/**
	 * Upper bound that alreadySelectedCount must stay below before an auto-select or an "advance"
	 * plus is allowed.
	 */
	private int allowSelectedMaxCount;
	public static boolean isedit = false;
	private ListView lv_hisChafingdishList;
	private HisPersonalTailorListHandler handler;
	private String shopId;
	/**
	 * Set after a successful delete so the refresh that follows does not auto-select the newest
	 * entry. Every layout pass resets it to false.
	 */
	private boolean isDeleteUpdate;
	public HashMap<Integer, Integer> listCount;
	
	/**
	 * UnExpand shows historyDataSourceFirst together with the more bar; Expand shows
	 * historyDataSourceClone.
	 */
	private enum ExpandStatus{
		UnExpand,
		Expand
	}
	
	private ExpandStatus expandStatus = ExpandStatus.UnExpand;
	
	/**
	 * Each constructor inflates the same layout through getControlsRef, so the view starts hidden
	 * until data arrives.
	 */
	public HisPersonalTailorList(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		getControlsRef(context);
	}

	public HisPersonalTailorList(Context context, AttributeSet attrs) {
		super(context, attrs);
		getControlsRef(context);
	}

	public HisPersonalTailorList(Context context) {
		super(context);
		getControlsRef(context);
	}
	
	/**
	 * The view stays gone until a non-empty list arrives. Only createUnExpand makes the bottom bar
	 * visible again.
	 */
	private void initUI(){
		this.setVisibility(View.GONE);
		rlBottom.setVisibility(View.GONE);
	}
	
	/**
	 * Writes the new count onto the stored map entry and onto every adapter row with that menuid,
	 * without touching alreadySelectedCount. Ids missing from selectedMenus are ignored. It
	 * requires init and a built adapter.
	 */
	public void setSelectedHisGuodi(String hisMenuId, int count, Menus menu){
		if (selectedMenus.containsKey(hisMenuId)) {
			Menus menus = selectedMenus.get(hisMenuId);
			menus.setSelectedCount(count);
			
			for(Menus srcMenus : adapter.menuList){
				if(srcMenus.getMenuid().equals(hisMenuId)){
					srcMenus.setSelectedCount(count);
				}
			}
			
			adapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Prefers the full copy, so a collapsed list still reports its real total: five entries shown
	 * as three returns 5. It returns 0 when both lists are null.
	 */
	public static int getHisGuodiCount(){
		int count = 0;
		if(historyDataSourceClone != null){
			count = historyDataSourceClone.size();
		}else if(historyDataSource != null){
			count = historyDataSource.size();
		}
		return count;
	}
	
	/**
	 * Moves the shared counter by the difference before storing the count: a stored count of 2 set
	 * to 5 adds 3, and set to 0 subtracts 2.
	 */
	public void setSelectedHisGuodi(String hisMenuId, int count){
		if (selectedMenus.containsKey(hisMenuId)) {
			Menus menus = selectedMenus.get(hisMenuId);
			ChafingdishListActivity.alreadySelectedCount += (count - menus.getSelectedCount());
			menus.setSelectedCount(count);
			
			for(Menus srcMenus : adapter.menuList){
				if(srcMenus.getMenuid().equals(hisMenuId)){
					srcMenus.setSelectedCount(count);
				}
			}
			
			adapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Sums the counts of every map entry, including entries not currently shown. It returns 0
	 * before init has created the map.
	 */
	public int getSelectedHisGuodiCount(){
		int count = 0;
		if(selectedMenus != null){
            for(String hisMenuId : selectedMenus.keySet()){
                Menus menus = selectedMenus.get(hisMenuId);
                count += menus.getSelectedCount();
            }
        }
		return count;
	}
	
	/**
	 * Converts each map entry with a positive count into a FoodTypeBean flagged isHis. The entry's
	 * primary id becomes the bean's menu id and its count becomes the quantity string.
	 */
	public List<FoodTypeBean> getSelectedHisGuodi(){
        List<FoodTypeBean> selectedHisGuodi = new ArrayList<FoodTypeBean>();
        
        if(selectedMenus != null){
            for(String hisMenuId : selectedMenus.keySet()){
                Menus menus = selectedMenus.get(hisMenuId);
                if(menus.getSelectedCount() > 0){
                    FoodTypeBean foodtypeBean = new FoodTypeBean();
                	foodtypeBean.isHis = true;
                	foodtypeBean.hisMenuId = hisMenuId;
                    foodtypeBean.setMenuName(menus.getMenuname());
                    foodtypeBean.setMenuNum(menus.getSelectedCount() + "");
                    foodtypeBean.setMenuId(menus.getPrimaryid());

                    // Description format: dish A with tastes x and y, followed by dish B with no
                    // taste list, gives "@(A:x,y,;B:)". The ";" is written only when the taste
                    // list is non-null.
                    StringBuilder sb = new StringBuilder();
                    sb.append("@(");
                    int size = menus.getDishList() == null ? 0 : menus.getDishList().size();
                    for(int i=0;i < size;i++){
                        Dish dish = menus.getDishList().get(i);
                        String dishname = dish.getDishname();
                        sb.append(dishname).append(":");

                        List<Taste> tasteList = dish.getTasteList();
                        if(tasteList != null){
                            int tasteSize = tasteList.size();
                            for(int j=0; j<tasteSize; j++){
                                Taste taste = tasteList.get(j);
                                sb.append(taste.getRemark()).append(",");
                            }
                            sb.append(";");
                        }
                    }
                    sb.append(")");
                    
                    foodtypeBean.setMenuDescription(sb.toString());
                    
                    // "#.00" always gives two decimals: "12.5" becomes "12.50" and "0.5" becomes
                    // ".50". A null or unparsable price is swallowed and leaves the bean's price
                    // unset.
                    try {
                        float priceF = Float.parseFloat(menus.getPrice());
                        DecimalFormat df = new DecimalFormat("#.00");
                        foodtypeBean.setMenuPrice(df.format(priceF));
                    } catch (Exception e) {
                    }
                    
                    selectedHisGuodi.add(foodtypeBean);
                }
            }
        }
        
        return selectedHisGuodi;
    }
	
	/**
	 * Changes only the shared counter by one; the map and the row counts are left as they are.
	 */
	public void addHisGuodi(){
		ChafingdishListActivity.alreadySelectedCount ++;
	}
	
	public void subHisGuodi(){
		ChafingdishListActivity.alreadySelectedCount --;
	}

	/**
	 * Must run before any selection method. It replaces the static selectedMenus with a new empty
	 * map, which drops selections held for every instance.
	 */
	public void init(String shopId, int allowSelectedMaxCount, HisPersonalTailorListHandler handler){
		this.shopId = shopId;
		this.allowSelectedMaxCount = allowSelectedMaxCount;
		selectedMenus = new HashMap<String,Menus>();
		this.handler = handler;
	}

	/**
	 * Re-fetches the list. After the first load, the response is handled by setAdatperToCreateUI,
	 * so counts are rebuilt from selectedMenus.
	 */
	public void update(String from){
		Log.i("diy", "update invoke");

		getHisDiyList(from);
	}
	
	/**
	 * Empties the full copy and hides the view. adapter stays null until showHisList builds a new
	 * one; getHisPersonal checks for that before notifying.
	 */
	private void hideSelf(){
		if(historyDataSourceClone != null){
			historyDataSourceClone.clear();
		}
		
		if(historyDataSource != null){
			historyDataSourceClone.clear();
		}
		
		this.setVisibility(View.GONE);
		adapter = null;
	}

	// 初始化控件
	private void getControlsRef(Context context) {

		this.context = context;
		
		LayoutInflater inflater = LayoutInflater.from(context);
		View contentView = inflater.inflate(
				R.layout.guo_di_diy_list, this, true);
		// 控件实例化
		lv_hisChafingdishList = (ListView)contentView.findViewById(R.id.lv_content);
		
		rlBottom = (RelativeLayout) contentView.findViewById(R.id.rl_bottom);
		btnMore = (Button) contentView.findViewById(R.id.btn_more_hisGuodi);
		tv_more_icon = (TextView) contentView.findViewById(R.id.tv_more_icon);
		
		TextView tvTitle = (TextView) contentView.findViewById(R.id.tv_title);
		tvTitle.setText("我的锅底");
		
		// 初始化事件绑定
		setListeners();
		initUI();
	}

	// 初始化事件绑定
	private void setListeners() {
		// setOnClickListener replaces any earlier listener, so repeated calls from createUnExpand
		// still leave a single listener.
		btnMore.setOnClickListener(new OnClickMoreBtnListener());
	}

	/**
	 * Runs only when a user is logged in and no load has succeeded yet. Only "advance" triggers a
	 * fetch; "takeout" does nothing here. from must not be null.
	 */
	public void initData(String from) {
		if (PublicDataTool.hasLogin && !isInit) {
			Log.i("diy", "hasLogin and init");
			this.userId = PublicDataTool.userForm.getUserid();
			if(from.equals("advance")){
				getHisDiyList(from);
			}else if(from.equals("takeout")){
			}
		}

	}
	
	/**
	 * When the unload flag is the string "true", the map kept in HDLApplication replaces the local
	 * one. Entries with count zero or less are then removed. The ids are gathered first so the key
	 * set is not modified while it is being iterated.
	 */
	private void updateSelectedMenus(){
		if("true".equals(ChafingdishListActivity.unload)){
			selectedMenus = HDLApplication.getInstance().getSelected();
		}
		if(selectedMenus != null){
			List<String> needToRemove = new ArrayList<String>();
			for(String selectedId : selectedMenus.keySet()){
				if(selectedMenus.get(selectedId).getSelectedCount() <= 0){
					needToRemove.add(selectedId);
				}
			}
			
			for(String removeId : needToRemove){
				selectedMenus.remove(removeId);
			}
		}
	}
	
	/**
	 * With more than three entries the list starts collapsed and the more bar is shown. Otherwise
	 * it is marked expanded, and the bar stays hidden from initUI.
	 */
	private void craeteExpandHisList(){
		if (historyDataSource.size() > THEMAXSHOWCOUNT) {// 大于三条
			expandStatus = ExpandStatus.UnExpand;
			createUnExpand();
		} else {
			expandStatus = ExpandStatus.Expand;
		}
	}
	
	// 展开，显示全部历史记录
	private void createExpand(){
		expandStatus = ExpandStatus.Expand;
		historyDataSource = historyDataSourceClone;
		tv_more_icon.setText(HIDEMOREICON);
		btnMore.setText(HIDEMORETEXT);
	}
	
	// 收缩，仅显示近三条历史记录————初始状态时，为收缩状态！才会展示按钮！
	private void createUnExpand(){
		expandStatus = ExpandStatus.UnExpand;
		historyDataSource = historyDataSourceFirst;
		rlBottom.setVisibility(View.VISIBLE);
		setListeners();
	}

	// 获取 menuid 最大（最新）的历史锅底
	private Menus getNewsetHistoryMenus(){
		int maxIdOfChafingdish = 0;
		// get newest history id
		for(Menus historyChafingdish : historyDataSource){
				int temp = Integer.parseInt(historyChafingdish.getMenuid());
				maxIdOfChafingdish = Math.max(maxIdOfChafingdish, temp);
		}
		// get newest history
		Menus targetHistoryChafingdish = null;
		for(Menus historyChafingdish : historyDataSource){
				if(historyChafingdish.getMenuid().equals(String.valueOf(maxIdOfChafingdish))){
						targetHistoryChafingdish = historyChafingdish;
				}
		}
		
		return targetHistoryChafingdish;
	}
	
	/**
	 * For each primary id and dish id containing "_", keeps the part before the first "_" and
	 * appends "_" plus shopId. With shopId "8", "15_3" becomes "15_8". Ids without "_" are
	 * untouched, and repeated calls leave "15_8" unchanged.
	 */
	private void operateDataSource(){
		if(historyDataSource != null){
			String template = "_" + shopId;
			String splitTag = "_";
			for(Menus menus : historyDataSource){
				 if(menus.getPrimaryid().contains(splitTag)){
					String[] ids = menus.getPrimaryid().split(splitTag);
					String primaryid = ids[0] + template;
					menus.setPrimaryid(primaryid);
				}
				
				if(menus.getDishList() != null && menus.getDishList().size() > 0){
					for(Dish dish : menus.getDishList()){
						if(dish.getDishId().contains(splitTag)){
							String[] ids = dish.getDishId().split(splitTag);
							String dishId = ids[0] + template;
							dish.setDishId(dishId);
						}
					}
				}
			}
		}
	}
	
	/**
	 * Only the confirm button starts the server delete; the cancel handler does nothing.
	 */
	private void deleteItem(final String menuid, final String primaryId){
		AlertTools.showTwoBtnAlert(context, "提示", "您确认要删除吗？", "确定", "取消", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				deleteGuodiDiy(menuid, primaryId);
			}
		}, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
			}
		});
	}
	
	/**
	 * Posts the request with type "1", sending userId both in the body and in a "user" header. The
	 * callbacks run asynchronously. On failure or a null body only a toast appears, and
	 * onLoadComplete is not called.
	 */
	private void getHisDiyList(final String from){
		Log.i("diy", "getHisDiyList invoke");
		final String url = Constant.QUERYPERSONALTAILOR;
		final GetHisGuodiDiyRequest getHisGuodiDiyRequest = new GetHisGuodiDiyRequest();
		getHisGuodiDiyRequest.setUserId(userId);
		getHisGuodiDiyRequest.setType("1");

		Log.i("diy", "userId:" + userId);
		
		Header header = new BasicHeader("user", userId);
		Header[] headers = new Header[] { header };

		HttpEntity entity = HttpRequestHelper
				.createHttpEntity(getHisGuodiDiyRequest);

		HttpRequestHelper.post(url, entity, headers,
				new AsyncHttpResponseHandler() {
					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						DebugHelper.LogHttpMethods(url, getHisGuodiDiyRequest, responseBody, error);
						CommonUtil.Toast(HDLApplication.getInstance(), "请检测您的网络是否通畅");
						Log.i("diy", "onFailure invoke");
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						DebugHelper.LogHttpMethods(url, getHisGuodiDiyRequest, responseBody);
						Log.i("diy", "onSuccess invoke");
						Log.i("diy", "res:" + (responseBody == null ? null : new String(responseBody)));
						if (null == responseBody) {
							CommonUtil.Toast(HDLApplication.getInstance(), "没有数据");
							
						} else {
							String responseString = new String(responseBody);
							Log.i("订制列表", responseString);
							Log.e("123", responseString);
							
							MenutypesBean menutypesBean = (MenutypesBean) XmlParse.XmlParseToBeanNew(responseString, MenutypesBean.class);
							// The response is XML parsed into MenutypesBean. Only return code "0"
							// changes the list; any other code still reaches onLoadComplete with
							// the list unchanged.
							if (menutypesBean != null && menutypesBean.getReponseresult()
										.getReturncode().equals("0")) {
								// A success response with no menu types clears the list through
								// getHisDiyListReject.
								if(menutypesBean.getMenutypes() != null 
										&& menutypesBean.getMenutypes().getMenutype() != null){
									List<Menus> historyDataSourceTemp = new ArrayList<Menus>();
									historyDataSourceTemp = menutypesBean.getMenutypes().getMenutype().getMenulist();
									
									// The fetched list replaces the shown one, filtered through
									// canShow as it is copied.
									if(historyDataSourceTemp != null){
										// When the fetched menulist is null, historyDataSource
										// keeps whatever list it held before this response.
										historyDataSource = new ArrayList<Menus>();
										
										for(int i=0; i<historyDataSourceTemp.size(); i++){
											if(canShow(historyDataSourceTemp.get(i))){
												historyDataSource.add(historyDataSourceTemp.get(i));
												Log.i("diy", "add:" + historyDataSourceTemp.get(i).getMenuid() + "");
											}
										}
									}
									
									// Lists of zero or one entries are already in order, so
									// sorting is skipped.
									if(historyDataSource != null && historyDataSource.size() > 1){
										historyDataSource = sortHistoryDataSource(historyDataSource);
									}
									
									getHisDiyListAllow();
								} else {
									getHisDiyListReject();
								}
							}
							if(HisPersonalTailorList.this.handler != null){
								HisPersonalTailorList.this.handler.onLoadComplete();
							}
						}
					}
					
					// 按 menuid 从大到小排序
					private List<Menus> sortHistoryDataSource(List<Menus> historyDataSource){
						int[] arr = new int[historyDataSource.size()];
						for(int i=0; i<historyDataSource.size(); i++){
							arr[i] = Integer.valueOf(historyDataSource.get(i).getMenuid());
						}
						Arrays.sort(arr);
						
						List<Menus> temp = new ArrayList<Menus>();
						
						for(int q = arr.length -1; q >= 0; q--){
							for (int i = 0; i < historyDataSource.size(); i++) {
								if (historyDataSource.get(i).getMenuid().equals(String.valueOf(arr[q]))) {
									temp.add(historyDataSource.get(i));
								}
							}
						}
						
						return temp;
					}
		});
	}
	
	/**
	 * Rebuilds the full copy from the freshly fetched list, holding the same Menus objects, then
	 * rebuilds the three-entry copy only when there are more than three entries.
	 */
	private void createDataSources(){
		if(historyDataSourceClone != null){
			historyDataSourceClone.clear();
		}
		
		if(historyDataSourceFirst != null){
			historyDataSourceFirst.clear();
		}
		
		if (historyDataSource != null) {
			int localSize = historyDataSource.size();
			historyDataSourceClone = new ArrayList<Menus>(
					localSize);
			for (int i = 0; i < localSize; i++) {
				historyDataSourceClone.add(historyDataSource.get(i));
				Log.i("diy", historyDataSource.get(i).hashCode() + ":" + historyDataSourceClone.get(i).hashCode());
			}
			// 如果历史记录长度大于THEMAXSHOWCOUNT
			if (localSize > THEMAXSHOWCOUNT) {
				historyDataSourceFirst = new ArrayList<Menus>(
						THEMAXSHOWCOUNT);
				for (int i = 0; i < THEMAXSHOWCOUNT; i++) {
					historyDataSourceFirst.add(historyDataSource.get(i));
				}
			}
		}
	}
	
	/**
	 * First-load path: it records the size for oldHisCount, hides the view when the list is empty,
	 * otherwise shows it, sets the collapse state and binds the adapter. Unlike the refresh path,
	 * it selects nothing.
	 */
	private void initCreate(){
		if (historyDataSource != null) {
			oldHisCount = historyDataSource.size();
		}
		
		if(historyDataSource == null || historyDataSource.size() == 0){
			hideSelf();
			isDeleteUpdate = false;
			return ;
		}
		
		this.setVisibility(View.VISIBLE);
		craeteExpandHisList();// 折叠历史记录
		
		showHisList();
	}
	
	/**
	 * Normalises ids and rebuilds both copies first, because the expand logic below swaps
	 * historyDataSource to one of them. The first call hands off to initCreate; later calls run
	 * the refresh path and then choose the expand state.
	 */
	private synchronized void getHisDiyListAllow(){
		operateDataSource();
		createDataSources();
		
		if(!isInit){
			isInit = true;
			initCreate();
			return ;
		}
		
		setAdatperToCreateUI();
		
		if(historyDataSource == null){
			return ;
		}
		for(Menus m : historyDataSource){
			Log.d("123", "count: " + m.getSelectedCount());
		}
		
		if (historyDataSource != null) {
			// With more than three entries a collapsed list stays collapsed. An expanded list
			// collapses only when the previous pass had exactly three.
			if (historyDataSource.size() > THEMAXSHOWCOUNT) {// 大于三条
				if(expandStatus == ExpandStatus.UnExpand){
					//如果当前处于收缩(unExpand)状态，显示近三条历史记录按钮
					createUnExpand();
				}else{
					// Example: the last pass showed 3 entries, marked Expand, and the new fetch
					// returns 4. Since oldHisCount is 3, the list collapses to the newest three
					// and shows the more bar.
					if(oldHisCount == THEMAXSHOWCOUNT){
						createUnExpand(); //创建收缩列表
					}else{
						createExpand();
					}
				}
			} else {
				// Three or fewer entries: the whole list is shown and the more bar is hidden.
				createExpand(); //创建展开列表
				//不足三条时，隐藏更多浏览按钮
				if (historyDataSource.size() <= THEMAXSHOWCOUNT) {
					rlBottom.setVisibility(View.GONE);
				}
			}
			
			oldHisCount = historyDataSource.size();
		}
		
		for(Menus m : historyDataSource){
			Log.d("123", "count2: " + m.getSelectedCount());
		}
		
		showHisList();
	}
	
	/**
	 * Selects the newest entry with count 1 when the last action was not a delete and the counter
	 * is below the cap. Outside "advance" it posts entry 0, which is that same newest entry after
	 * the descending sort, to both activity handlers.
	 */
	private void initAdapterToCreateUI() {
		if (historyDataSource == null || historyDataSource.size() == 0) {
			hideSelf();
			isDeleteUpdate = false;
			return ;
		}
		operateDataSource();
		addOrEdit = false;
		
		//无删除操作 && 数量不超出最大值
		if(!isDeleteUpdate && ChafingdishListActivity.alreadySelectedCount < allowSelectedMaxCount){
			Menus targetHistoryChafingdish = getNewsetHistoryMenus();
			targetHistoryChafingdish.setSelectedCount(1);
			addSelectedMenus(targetHistoryChafingdish.getMenuid(), targetHistoryChafingdish);
			ChafingdishListActivity.alreadySelectedCount++;

			if (ChafingdishListActivity.from != null && "advance".equals(ChafingdishListActivity.from)) {
				
			} else {
				Message message = new Message();
				message.what =-1;
				message.obj=this.historyDataSource.get(0).getPrice();
				AdvanceOrderActivity.rootHandler.sendMessage(message);
				
				Message msg = new Message();
				msg.what=-1;
				Bundle data = new Bundle();
				data.putString("name",this.historyDataSource.get(0).getMenuname());
				data.putString("price",this.historyDataSource.get(0).getPrice());
				data.putString("menuId",this.historyDataSource.get(0).getPrimaryid());
				data.putString("one_count", "1");
				msg.setData(data);
				FoodListActivity.handler.sendMessage(msg);
			}
			if(handler != null){
				handler.add(targetHistoryChafingdish);
			}
		}
		
		this.setVisibility(View.VISIBLE);
		isDeleteUpdate = false;
	}

	/**
	 * Refresh path. It prunes zero-count selections and hides the view when the list is empty.
	 * Otherwise it re-applies stored counts to the freshly fetched objects and may auto-select the
	 * newest entry.
	 */
	private void setAdatperToCreateUI() {
		updateSelectedMenus();
		
		if (historyDataSource == null || historyDataSource.size() == 0) {
			hideSelf();
			isDeleteUpdate = false;
			return ;
		}

		operateDataSource();
		addOrEdit = false;
		
		// The counter is rebuilt from scratch using only the listed entries. With map {12:2, 7:1}
		// and list ids 12, 9, 7 it becomes 3, and the map entries are re-pointed to the new Menus
		// objects.
		if(selectedMenus!=null && selectedMenus.size() > 0){
			ChafingdishListActivity.alreadySelectedCount = 0;
			for(Menus historyChafingdish : historyDataSource){
				String historyChafingdishId = historyChafingdish.getMenuid();
				if(selectedMenus.containsKey(historyChafingdishId)){
					Menus selectedChafingdish = selectedMenus.get(historyChafingdishId);
					historyChafingdish.setSelectedCount(selectedChafingdish.getSelectedCount());
					addSelectedMenus(historyChafingdishId, historyChafingdish);
					ChafingdishListActivity.alreadySelectedCount += historyChafingdish.getSelectedCount();
				}
			}
			
			//无删除操作 && 数量不超出最大值
			if(!isDeleteUpdate && ChafingdishListActivity.alreadySelectedCount < allowSelectedMaxCount){
				Log.println(Log.ASSERT, "也加了", "也加了");
				Menus targetHistoryChafingdish = getNewsetHistoryMenus();
				// Adds one to the newest entry's existing count instead of setting it to 1,
				// because it may already be selected.
				targetHistoryChafingdish.setSelectedCount(targetHistoryChafingdish.getSelectedCount() + 1);
				addSelectedMenus(targetHistoryChafingdish.getMenuid(), targetHistoryChafingdish);
				ChafingdishListActivity.alreadySelectedCount++;

				if (ChafingdishListActivity.from != null && "advance".equals(ChafingdishListActivity.from)) {
					
				} else {
					Message message = new Message();
					message.what =-1;
					message.obj=this.historyDataSource.get(0).getPrice();
					AdvanceOrderActivity.rootHandler.sendMessage(message);
					
					Message msg = new Message();
					msg.what=-1;
					Bundle data = new Bundle();
					data.putString("name",this.historyDataSource.get(0).getMenuname());
					data.putString("price",this.historyDataSource.get(0).getPrice());
					data.putString("menuId",this.historyDataSource.get(0).getPrimaryid());
					data.putString("one_count", "1");
					msg.setData(data);
					FoodListActivity.handler.sendMessage(msg);
				}
				if(handler != null){
					handler.add(targetHistoryChafingdish);
				}
			}
			
		}else{
			// is DIY?
			Log.println(Log.ASSERT, "isDiy",  ChafingdishListActivity.isDiy + "");
			Log.d("123", "1A");
			// Without earlier selections, an auto-select happens only when the isDiy flag is set.
			// The flag is cleared afterwards, so this happens once per flag.
			if(ChafingdishListActivity.isDiy){//如果是定制
				//无删除操作 && 数量不超出最大值
				if(!isDeleteUpdate && ChafingdishListActivity.alreadySelectedCount < allowSelectedMaxCount){
					Log.d("123", "2A");
					Menus targetHistoryChafingdish = getNewsetHistoryMenus();
					targetHistoryChafingdish.setSelectedCount(1);
					addSelectedMenus(targetHistoryChafingdish.getMenuid(), targetHistoryChafingdish);
					ChafingdishListActivity.alreadySelectedCount++;

					if (ChafingdishListActivity.from != null && "advance".equals(ChafingdishListActivity.from)) {
						
						Log.println(Log.ASSERT, "点餐", "if");
					} else {
						
						Log.println(Log.ASSERT, "点餐", "else");
						
						Message message = new Message();
						message.what =-1;
						message.obj=this.historyDataSource.get(0).getPrice();
						AdvanceOrderActivity.rootHandler.sendMessage(message);
						
						Message msg = new Message();
						msg.what=-1;
						Bundle data = new Bundle();
						data.putString("name",this.historyDataSource.get(0).getMenuname());
						data.putString("price",this.historyDataSource.get(0).getPrice());
						data.putString("menuId",this.historyDataSource.get(0).getPrimaryid());
						data.putString("one_count", "1");
						msg.setData(data);
						FoodListActivity.handler.sendMessage(msg);
					}
					if(handler != null){
						handler.add(targetHistoryChafingdish);
					}
				}
				
				ChafingdishListActivity.isDiy =false;
			}
		}
		
		this.setVisibility(View.VISIBLE);
		isDeleteUpdate = false;
	}
	
	/**
	 * Builds a new adapter over whichever list is current, either three entries or all of them.
	 * The ListView is sized after binding so the sizing sees the new rows. An empty list hides the
	 * view.
	 */
	private void showHisList(){
		Log.e("his-size", historyDataSource.size() + "");

		for(Menus m : historyDataSource){
			Log.d("123", "MMM:" + m.getSelectedCount());
		}
		
		if(historyDataSource != null && historyDataSource.size() > 0){
			adapter = new HisPersonalTailorListAdapter(context, historyDataSource, new HisPersonalTailorListAdapterHandler());
	        lv_hisChafingdishList.setAdapter(adapter);
	        adapter.notifyDataSetChanged();
	        
	        ViewsUtil.setListViewHeightBasedOnChildren(lv_hisChafingdishList);
		}else{
			hideSelf();
		}
	}

	/**
	 * Clears the list and runs the refresh path, which hides the view because the list is empty.
	 */
	private void getHisDiyListReject(){
		historyDataSource = null;
		setAdatperToCreateUI();
	}

	/**
	 * Sends type "1" for "advance" and "0" otherwise. On return code "0" it sets isDeleteUpdate so
	 * the following refresh selects nothing, removes the selection, and then re-fetches. A Fail
	 * result or a null bean does nothing.
	 */
	private void deleteGuodiDiy(final String tailorId, final String primaryId){
		final String url = Constant.DELPERSONALTAILOROPERATE;
		final DeleteGuodiDiyRequest deleteGuodiDiyRequest = new DeleteGuodiDiyRequest();
		deleteGuodiDiyRequest.setTailorId(tailorId);
		if (ChafingdishListActivity.from != null && "advance".equals(ChafingdishListActivity.from)) {
			deleteGuodiDiyRequest.setType("1");
		} else {
			deleteGuodiDiyRequest.setType("0");
		}
		Header header = new BasicHeader("user", userId);
		Header[] headers = new Header[] { header };
		HttpAgent.Post(url, deleteGuodiDiyRequest, headers,
				BaseBean.class, false, new HttpAgent.HttpAgentHandler() {

					@Override
					public void onHttpFinish(HttpAgentArg arg) {
						if (arg.getResultEnum() == HttpAgentArg.HttpAgentResultEnum.Success) {
							BaseBean baseBean = (BaseBean) arg.getDataObject();
							if (baseBean != null) {
								if (baseBean.getReponseresult().getReturncode()
										.equals("0")) {
									CommonUtil.Toast(HDLApplication.getInstance(), "删除成功");
									isDeleteUpdate = true;
									removeSelectedMenus(tailorId);
									update(ChafingdishListActivity.from);
								} else {
									CommonUtil.Toast(HDLApplication.getInstance(), "删除失败，请稍后重试,"
											+ "原因:"
											+ baseBean.getReponseresult()
													.getReturnmsg());
								}
							}
						} else if (arg.getResultEnum() == HttpAgentArg.HttpAgentResultEnum.Fail) {
						}
					}
		});
	}
	
	//【返回true表示支持编辑】
	private boolean checkHisGuodiIsCorrect1(Menus menus){
        boolean result = true; //默认为可编辑
		if (ChafingdishListActivity.from != null && "advance".equals(ChafingdishListActivity.from)) {
			if(ChafingdishListActivity.allPersonalTailordishList != null && ChafingdishListActivity.allPersonalTailordishList.size() > 0){
				if(menus != null && menus.getDishList() != null && menus.getDishList().size() > 0){
					List<String> foodIds = new ArrayList<String>();
					for(Menus menu : ChafingdishListActivity.allPersonalTailordishList){
						foodIds.add(menu.getMenuid());
					}
					for(int i=0;i<menus.getDishList().size();i++){
						if (!foodIds.contains(menus.getDishList().get(i).getDishId())) {
							return false;
						}
					}
				}else{
					return false;
				}
			}
		}
		return result;
	}
	
	/**
	 * Returns true only when from is "advance", the supported list is non-empty and every dish id
	 * prefix before the first "_" appears among the supported menuid prefixes. Dishes "5_2" and
	 * "9_2" against supported "5_1", "9_1", "11_1" pass. A menu with no dishes passes too, and any
	 * other from shows nothing.
	 */
	private boolean canShow(Menus menus){
		boolean flag = false;
		String from = ChafingdishListActivity.from;
		List<Menus> supportMenus = ChafingdishListActivity.allPersonalTailordishList;
		
		int sizeS = 0;
		if(supportMenus != null){
			sizeS = supportMenus.size();
		}
		
		List<String> dishIds = new ArrayList<String>();
		
		//火锅店支持的所有菜品
		if(sizeS > 0){
			for(Menus menu : supportMenus){
				String prefixId = menu.getMenuid().split("_")[0];
				dishIds.add(prefixId);
			}
		}
		
		List<Dish> dishList = null;
		int sizeD = 0;
		if(menus != null){
			dishList = menus.getDishList();
			if(dishList != null){
				sizeD = dishList.size();
			}
		}

		if (!TextUtils.isEmpty(from) && TextUtils.equals("advance", from)) {//从点餐进入
			if(sizeS > 0){
				
				for(int i=0; i<sizeD; i++){
					String prefixDishId = dishList.get(i).getDishId().split("_")[0];
					if(!dishIds.contains(prefixDishId)){
						return flag;
					}
				}
				return true;
				
			}else{
				return flag;
			}
		} 
		
		return flag;
	}
	
	/**
	 * put replaces an entry with the same id, and the whole map is mirrored into HDLApplication so
	 * updateSelectedMenus can restore it. Zero counts are stored as well.
	 */
	private void addSelectedMenus(String historyChafingdishId, Menus historyChafingdish){
		selectedMenus.put(historyChafingdishId, historyChafingdish);
        HDLApplication.getInstance().setSelected(selectedMenus);
	}
	
	/**
	 * Unknown ids do nothing. A known id subtracts its full count from the shared counter and
	 * reports that count through handler.delete.
	 */
	private void removeSelectedMenus(String historyMenuId){
		if(selectedMenus.containsKey(historyMenuId)){
			Menus menu = selectedMenus.get(historyMenuId);
			int  selectedCount = menu.getSelectedCount();
			selectedMenus.remove(historyMenuId);
			ChafingdishListActivity.alreadySelectedCount -= selectedCount;
			
			if(handler != null){
				handler.delete(selectedCount, menu);
			}
		}
	}
	
	/**
	 * Returns the last entry whose menuid matches, or null when none does or the list is null.
	 */
	private Menus getTargMenusFromMenusList(List<Menus> list ,String menunsId){
		Menus menusResult = null;
		if(list != null){
			for(Menus menus : list){
				if(menus.getMenuid().equals(menunsId)){
					menusResult = menus;
				}
			}
		}
		return menusResult;
	}
	
	/**
	 * add and sub follow each single count change, delete carries the count removed with an entry,
	 * isfull fires when "advance" hits the cap, and onLoadComplete follows every parsed response.
	 */
	public interface HisPersonalTailorListHandler{
		void add(Menus menu);
		void sub(Menus menu);
		void delete(int deleteCount, Menus menu);
		void isfull();
		void onLoadComplete();
	}
	
	/**
	 * Handles plus, minus, edit and delete from a row. The count is read from the row's button
	 * text rather than the model, so that text must be an integer.
	 */
	private class HisPersonalTailorListAdapterHandler implements HisPersonalTailorListAdapter.HisPersonalTailorListAdapterClick{

		@Override
		public void onItemExecuteAction(
				HisPersonalTailorListAdapter.HisPersonalTailorListAdapterActionEnum action,
				HisPersonalTailorListAdapter.HisPersonalTailorListAdapterArg arg) {
			if (DebugHelper.IsDebug && DebugHelper.IsShowLog) {
				Log.d("Tag_Log", "ChafingdishListActivity.alreadySelectedCount:"
						+ ChafingdishListActivity.alreadySelectedCount + " allowSelectedMaxCount:"
						+ allowSelectedMaxCount);
			}
			
			View view = arg.getView();
			String menuid = arg.getId();
			Menus menu = arg.getMenus();
			Button btnNums = (Button)view.findViewById(R.id.btn_nums);
			
			int nums = Integer.parseInt(btnNums.getText().toString());
			Menus menus = null;
			
			menus = getTargMenusFromMenusList(historyDataSource, menuid);
			
			boolean supportEdit = checkHisGuodiIsCorrect1(menus);
			
			switch(action){
			// In "advance", plus is capped by allowSelectedMaxCount and reports through the
			// handler only. Otherwise both activity handlers are told: a count going from 0 to 1
			// sends what -1 to FoodListActivity, and 1 to 2 sends -3.
			case plus:
				if (ChafingdishListActivity.from != null && "advance".equals(ChafingdishListActivity.from)) {
					if (ChafingdishListActivity.alreadySelectedCount < allowSelectedMaxCount) {
						ChafingdishListActivity.alreadySelectedCount++;
						nums++;
						menus.setSelectedCount(nums);
						adapter.notifyDataSetChanged();
						addSelectedMenus(menus.getMenuid(), menus);
						if(handler != null){
							handler.add(menus);
						}
					} else {
						CommonUtil.Toast(context, "您最多能选择" + allowSelectedMaxCount + "份锅底");
						if(handler != null){
							handler.isfull();
						}
					}
				} else {
					//火锅店支持编辑操作
					if(!supportEdit){
						CommonUtil.Toast(context, "您保存的锅底本店已下架!");
					}else{
						ChafingdishListActivity.alreadySelectedCount++;
						nums++;
						menus.setSelectedCount(nums);
						adapter.notifyDataSetChanged();
						addSelectedMenus(menus.getMenuid(), menus);
						
						Message message = new Message();
						message.what =-1;
						message.obj=menus.getPrice();
						AdvanceOrderActivity.rootHandler.sendMessage(message);
						
						Message msg = new Message();
						if(nums == 1){
							msg.what=-1;
						} else {
							msg.what=-3;
						}
						Bundle data = new Bundle();
						data.putString("name",menus.getMenuname());
						data.putString("price",menus.getPrice());
						data.putString("menuId",menus.getPrimaryid());
						data.putString("one_count", nums + "");
						msg.setData(data);
						FoodListActivity.handler.sendMessage(msg);
						
						if(handler != null){
							handler.add(menus);
						}
					}
				}
				break;
			// Minus does nothing at zero. Outside "advance", FoodListActivity gets -2 when the
			// count reaches 0 and -3 otherwise.
			case minus:
				if (ChafingdishListActivity.from != null && "advance".equals(ChafingdishListActivity.from)) {
					if(nums > 0){
						ChafingdishListActivity.alreadySelectedCount--;
						nums--;
						menus.setSelectedCount(nums);
						adapter.notifyDataSetChanged();
						addSelectedMenus(menus.getMenuid(), menus);
						if(handler != null){
							handler.sub(menus);
						}
					}
				} else {
					if(nums > 0){
						ChafingdishListActivity.alreadySelectedCount--;
						nums--;
						menus.setSelectedCount(nums);
						adapter.notifyDataSetChanged();
						addSelectedMenus(menus.getMenuid(), menus);
						Message message = new Message();
						message.what =-2;
						message.obj=menus.getPrice();
						AdvanceOrderActivity.rootHandler.sendMessage(message);
						
						Message msg = new Message();
						if(nums == 0){
							msg.what=-2;
						} else {
							msg.what=-3;
						}
						Bundle data = new Bundle();
						data.putString("name",menus.getMenuname());
						data.putString("price",menus.getPrice());
						data.putString("menuId",menus.getPrimaryid());
						data.putString("one_count", nums + "");
						msg.setData(data);
						FoodListActivity.handler.sendMessage(msg);
						
						if(handler != null){
							handler.sub(menus);
						}
					}
				}
				
				break;
			case edit:
				// Before opening DIYActivity from a ChafingdishListActivity, the row's count is
				// lowered one step at a time to zero. Each step updates the counter, the map and
				// handler.sub, so a count of 3 produces three sub callbacks.
				if(DIYActivity.isPersonalTailor){
					HisChfingdish hisChfingdish = new HisChfingdish(menu);
					Bundle bundle = new Bundle();
					bundle.putString("shopId", shopId);
					bundle.putBoolean("supportEditPT", supportEdit);
					bundle.putSerializable("hisPersonalTailorItem",hisChfingdish);
					
					Intent intent = new Intent(HDLApplication.getInstance(),DIYActivity.class);
					
					DIYActivity.isShowTitle = true;
					intent.putExtras(bundle);
					if (ChafingdishListActivity.from != null && "advance".equals(ChafingdishListActivity.from)) {
						if(context instanceof ChafingdishListActivity){
							intent.putExtra("from", "advance");
							if(selectedMenus.containsKey(menus.getMenuid()) && selectedMenus.get(menus.getMenuid()).getSelectedCount() > 0){
								Log.d("123", "selected count > 0 ");
								while(nums > 0){
									ChafingdishListActivity.alreadySelectedCount--;
									nums--;
									menus.setSelectedCount(nums);
									adapter.notifyDataSetChanged();
									addSelectedMenus(menus.getMenuid(), menus);
									
									Message msg = new Message();
									msg.what=-2;
									Bundle data = new Bundle();
									data.putString("name",menus.getMenuname());
									data.putString("price",menus.getPrice());
									data.putString("menuId",menus.getPrimaryid());
									data.putString("one_count", nums + "");
									msg.setData(data);
									FoodListActivity.handler.sendMessage(msg);
									if(handler != null){
										handler.sub(menus);
									}
								}
							}else{
								while(nums > 0){
									ChafingdishListActivity.alreadySelectedCount--;
									nums--;
									menus.setSelectedCount(nums);
									adapter.notifyDataSetChanged();
									addSelectedMenus(menus.getMenuid(), menus);
									if(handler != null){
										handler.sub(menus);
									}
								}
							}
						}
					} else {
						if (context instanceof ChafingdishListActivity) {
							intent.putExtra("from", "takeout");
							while(nums > 0){
								ChafingdishListActivity.alreadySelectedCount--;
								nums--;
								menus.setSelectedCount(nums);
								adapter.notifyDataSetChanged();
								addSelectedMenus(menus.getMenuid(), menus);
								
								Message message = new Message();
								message.what =-2;
								message.obj=menus.getPrice();
								AdvanceOrderActivity.rootHandler.sendMessage(message);
								
								Message msg = new Message();
								msg.what=-2;
								Bundle data = new Bundle();
								data.putString("name",menus.getMenuname());
								data.putString("price",menus.getPrice());
								data.putString("menuId",menus.getPrimaryid());
								data.putString("one_count", nums + "");
								msg.setData(data);
								FoodListActivity.handler.sendMessage(msg);
								if(handler != null){
									handler.sub(menus);
								}
							}
						}
					}
					
					// The activity is started from the application context, which Android allows
					// only with FLAG_ACTIVITY_NEW_TASK.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					
					HDLApplication.getInstance().startActivity(intent);
				}else{
					AlertTools.showConfirmAlert(context, "提示", "抱歉，该店暂未提供此服务!");
				}
				break;
			// Deletion is confirmed in a dialog first; only the confirm button sends the server
			// request.
			case delete:
				deleteItem(menu.getMenuid(), menu.getPrimaryid());
				break;
			}
		}
		
	}

	private class OnClickMoreBtnListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			// Each click flips the state, swaps the bound list and updates both the icon and the
			// text before rebuilding the adapter.
			if (expandStatus == ExpandStatus.UnExpand) {// 展开历史记录
				expandStatus = ExpandStatus.Expand;
				historyDataSource = historyDataSourceClone;
				
				tv_more_icon.setText(HIDEMOREICON);
				btnMore.setText(HIDEMORETEXT);
			} else {// 收缩历史列表
				expandStatus = ExpandStatus.UnExpand;
				historyDataSource = historyDataSourceFirst;
				
				tv_more_icon.setText(SHOWMOREICON);
				btnMore.setText(SHOWMORETEXT);
			}
			
			showHisList();
		}

	}
	
	/**
	 * Searches only the currently bound list, which may hold just three entries. It sets the
	 * count, records the selection and returns the price, or "" when the id is not found. The
	 * shared counter is not changed.
	 */
	public String getHisPersonal(String sMenuId, int iCount){
		String sPrice = "";
		int i=0;
		if(historyDataSource != null){
			for(i=0; i<historyDataSource.size(); i++){
				Menus menus = historyDataSource.get(i);
				if(sMenuId.equals(menus.getMenuid())){
					menus.setSelectedCount(iCount);
					addSelectedMenus(menus.getMenuid(), menus);
					sPrice = menus.getPrice();
					break;
				}
			}
		}
		if(adapter != null){
			adapter.notifyDataSetChanged();
		}
		return sPrice;
	}
}
