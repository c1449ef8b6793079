/*
 * Builds the order confirmation screen from the pot-base, seasoning and drink selections held in
 * static lists of other activities. It lists each chosen item with a subtotal and keeps a running
 * total in allprice. It also sends the store settings and a red-wine flag as a request for
 * personalized questions. doInUIs parses the XML reply into a PersonalizedBean, merges it with the
 * static one kept from earlier replies, and shows any recommended dish. The plus and minus buttons
 * then add or remove that dish's price from the total.
 */
package com.talriza.activity.orderSeat;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talriza.R;
import com.talriza.activity.HDLRootActivity;
import com.talriza.activity.orderDinner.GuoDiListActivity;
import com.talriza.activity.orderDinner.JiuShuiListActivity;
import com.talriza.activity.orderDinner.XiaoLiaoListActivity;
import com.talriza.bean.FoodTypeBean;
import com.talriza.bean.PersonalizedBean;
import com.talriza.constant.Constant;
import com.talriza.net.URLConnection;
import com.talriza.umeng.MyMobclickAgent;
import com.talriza.utils.AlertTools;
import com.talriza.utils.PublicDataTool;
import com.talriza.utils.XmlParse;
import com.pellevel.PellevelTools;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 订单确认
 */
public class OrderDetailActivity extends HDLRootActivity{
	
	/**
	 * Created from the inherited sp only in the rlt_togo click, to store isOrder before leaving
	 * the screen.
	 */
	private SharedPreferences.Editor editor;//创建编辑器
	
    private TextView txt_money,tv_question,tv_all_price;
    private Button btn_minus,btn_add,btn_orderNum;
    private LinearLayout  ll_tonumber,ll_topay,llt_answer3,ll_food_list;
    private RelativeLayout rlt_togo;
    /**
     * allprice is the sum of every selected item's count times unit price. tuijianprice stays 0
     * until initQuestions finds a type "3" question, and the plus/minus buttons change the total
     * only when it is non-zero.
     */
    private float allprice=0,tuijianprice=0;
    
    /**
     * Static, so it outlives this activity. A later reply is refreshed from the kept bean through
     * refreshQuestions before it replaces it.
     */
    public static PersonalizedBean   personalizedBean     = null;
    private String storeId,isRooms,isOrder,haveWine;//1、门店编号;2、1:可以选包间,0:不可以选包间;3、1:可预定;0:不可预定4、0:没有拉菲(红酒) 1：有拉菲(红酒)
    /**
     * Request index passed to load and matched in both doInBackgrounds and doInUIs.
     */
    private static final int 		 GETPERSONALIZEDSERVICE = 1;
    /**
     * These four lists keep only entries whose menu count is above zero; FoodList holds chosen
     * recommended dishes.
     */
    private ArrayList<FoodTypeBean> PanList = new ArrayList<FoodTypeBean>();
    private ArrayList<FoodTypeBean> XiaoLiaoList = new ArrayList<FoodTypeBean>();
    private ArrayList<FoodTypeBean> JiuShuiList = new ArrayList<FoodTypeBean>();
    private ArrayList<FoodTypeBean> FoodList = new ArrayList<FoodTypeBean>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setTitleText("订单确认");
		Log.d("info", "order detail");
		
		ll_food_list = (LinearLayout) findViewById(R.id.ll_food_list); //菜品展示
		ll_tonumber  = (LinearLayout) findViewById(R.id.ll_tonumber);
		llt_answer3  = (LinearLayout) findViewById(R.id.llt_answer3);
		ll_topay     = (LinearLayout) findViewById(R.id.ll_topay);
		rlt_togo     = (RelativeLayout) findViewById(R.id.rlt_togo);
		rlt_togo.setOnClickListener(this);
		
		tv_question  = (TextView) findViewById(R.id.tv_question);
		txt_money    = (TextView) findViewById(R.id.txt_money);
		btn_minus     = (Button) findViewById(R.id.btn_orderMinus);
		btn_add       = (Button) findViewById(R.id.btn_orderAdd);
		btn_orderNum  = (Button) findViewById(R.id.btn_orderNum);
		
		btn_minus.setOnClickListener(this);
		btn_add.setOnClickListener(this);
		ll_topay.setOnClickListener(this);
		
		SharedPreferences  shareData   = PreferenceManager.getDefaultSharedPreferences(this);
		// Missing keys fall back to an empty store id and "0" for both flags; all three are sent
		// as-is in the request body.
		storeId = shareData.getString("shopid", "");
		isRooms = shareData.getString("isRooms", "0");
		isOrder = shareData.getString("isOrder", "0");
		haveWine = getHongJiu();//得到餐品中是否有红酒
		
		// doInBackgrounds builds its request from storeId, isRooms, isOrder and haveWine.
		hdlLoad.load(this , true , GETPERSONALIZEDSERVICE);
		
		
		//设置订单的详情列表
        View vv = getLayoutInflater().inflate(R.layout.order_food_list_first_item, null);
        // The total label sits in the header row, added before any item row so it stays at the top
        // of the list.
        tv_all_price = (TextView) vv.findViewById(R.id.tv_all_price);
        ll_food_list.addView(vv);
        
        
        //得到盘类表单的信息 判断一下是否有选择
        int guodi_num = 0;
        // The null check sits in the loop condition, so a null list simply adds no rows.
        for (int i = 0; GuoDiListActivity.userPanList != null && i < GuoDiListActivity.	userPanList.size(); i++) {
            // Menu counts are strings; a non-numeric one makes Integer.parseInt throw
            // NumberFormatException out of onCreate.
            if(Integer.parseInt(GuoDiListActivity.userPanList.get(i).getMenuNum()) > 0){
            	guodi_num += Integer.parseInt(GuoDiListActivity.userPanList.get(i).getMenuNum());
            	PanList.add(GuoDiListActivity.userPanList.get(i));
            	
            	//布局所有的数据
                View view = (View) getLayoutInflater().inflate(R.layout.order_food_list_item, null);
                TextView tv_food_name = (TextView)view.findViewById(R.id.tv_food_name);
                TextView tv_food_price = (TextView)view.findViewById(R.id.tv_food_price);
                tv_food_name.setText(GuoDiListActivity.userPanList.get(i).getMenuName()+"X"+GuoDiListActivity.userPanList.get(i).getMenuNum());
                //计算出所有选择的份数菜单的价格
                float price1 = Float.parseFloat(GuoDiListActivity.userPanList.get(i).getMenuPrice());
                // Subtotal is count times unit price as a float, e.g. count "2" and price "12.5"
                // show "¥25.0".
                tv_food_price.setText("¥"+Integer.parseInt(GuoDiListActivity.userPanList.get(i).getMenuNum().trim().toString())*price1);
                //点餐的所有价格
                allprice   += Integer.parseInt(GuoDiListActivity.userPanList.get(i).getMenuNum().trim().toString())*Float.parseFloat(GuoDiListActivity.userPanList.get(i).getMenuPrice().toString());
                
                ll_food_list.addView(view);
            }
		}
        
        //得到调味料的信息 判断一下是否有选择
        int xiaoliao_num = 0;
        // Seasonings follow the same rule: only counts above zero get a row and add to the total.
        if(XiaoLiaoListActivity.userSeasoningList != null && XiaoLiaoListActivity.userSeasoningList.size() > 0){
            for (int i = 0; i < XiaoLiaoListActivity.userSeasoningList.size(); i++) {
                if(Integer.parseInt(XiaoLiaoListActivity.userSeasoningList.get(i).getMenuNum()) > 0){
                	xiaoliao_num += Integer.parseInt(XiaoLiaoListActivity.userSeasoningList.get(i).getMenuNum());
                	XiaoLiaoList.add(XiaoLiaoListActivity.userSeasoningList.get(i));
                	
                	//布局所有的数据
                	View view = (View) getLayoutInflater().inflate(R.layout.order_food_list_item, null);
                	TextView tv_food_name = (TextView)view.findViewById(R.id.tv_food_name);
                	TextView tv_food_price = (TextView)view.findViewById(R.id.tv_food_price);
                	tv_food_name.setText(XiaoLiaoListActivity.userSeasoningList.get(i).getMenuName()+"X"+XiaoLiaoListActivity.userSeasoningList.get(i).getMenuNum());
                	//计算出所有选择的份数菜单的价格
                	float price1 = Float.parseFloat(XiaoLiaoListActivity.userSeasoningList.get(i).getMenuPrice());
                	tv_food_price.setText("¥"+Integer.parseInt(XiaoLiaoListActivity.userSeasoningList.get(i).getMenuNum().trim().toString())*price1);
                	//点餐的所有价格
                	allprice   += Integer.parseInt(XiaoLiaoListActivity.userSeasoningList.get(i).getMenuNum().trim().toString())*Float.parseFloat(XiaoLiaoListActivity.userSeasoningList.get(i).getMenuPrice().toString());
                	
                	ll_food_list.addView(view);
                }
            }
		}
        
        //得到酒水的信息 判断一下是否有选择
        int jiushui_num = 0;
        // Drinks are handled the same way as the pot and seasoning lists.
        if(JiuShuiListActivity.userDrinkList != null && JiuShuiListActivity.userDrinkList.size() > 0){
        	for (int i = 0; i < JiuShuiListActivity.userDrinkList.size(); i++) {
        		if(Integer.parseInt(JiuShuiListActivity.userDrinkList.get(i).getMenuNum()) > 0){
        			jiushui_num += Integer.parseInt(JiuShuiListActivity.userDrinkList.get(i).getMenuNum());
        			JiuShuiList.add(JiuShuiListActivity.userDrinkList.get(i));
        			
        			//布局所有的数据
        			View view = (View) getLayoutInflater().inflate(R.layout.order_food_list_item, null);
        			TextView tv_food_name = (TextView)view.findViewById(R.id.tv_food_name);
        			TextView tv_food_price = (TextView)view.findViewById(R.id.tv_food_price);
        			tv_food_name.setText(JiuShuiListActivity.userDrinkList.get(i).getMenuName()+"X"+JiuShuiListActivity.userDrinkList.get(i).getMenuNum());
        			//计算出所有选择的份数菜单的价格
        			float price1 = Float.parseFloat(JiuShuiListActivity.userDrinkList.get(i).getMenuPrice());
        			tv_food_price.setText("¥"+Integer.parseInt(JiuShuiListActivity.userDrinkList.get(i).getMenuNum().trim().toString())*price1);
        			//点餐的所有价格
        			allprice   += Integer.parseInt(JiuShuiListActivity.userDrinkList.get(i).getMenuNum().trim().toString())*Float.parseFloat(JiuShuiListActivity.userDrinkList.get(i).getMenuPrice().toString());
        			
        			ll_food_list.addView(view);
        		}
        	}
        }
		
        //收集已选择的推荐菜品
        if(NewPersonalizedListActivity.userRecommendFood != null && NewPersonalizedListActivity.userRecommendFood.size() > 0){
            // Chosen recommended dishes are only collected here; they get no row and add nothing
            // to allprice.
            for(int j = 0; j < NewPersonalizedListActivity.userRecommendFood.size(); j++){
                if(Integer.parseInt(NewPersonalizedListActivity.userRecommendFood.get(j).getMenuNum()) > 0){
                	FoodList.add(NewPersonalizedListActivity.userRecommendFood.get(j));
                }
            }
        }
        
        // Float concatenation always shows a decimal, e.g. "¥0.0" when nothing was chosen.
        tv_all_price.setText("¥"+allprice);
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		// Page tracking is keyed by the simple class name, and onPause closes it with the same
		// key.
		MyMobclickAgent.onPageStart(this.getClass().getSimpleName());
		MyMobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MyMobclickAgent.onPageEnd(this.getClass().getSimpleName());
		MyMobclickAgent.onPause(this);
	}

	@Override
	public Object doInBackgrounds(int index) {
		// The user header is added only when logged in with a user form; otherwise the request
		// goes without it.
		Map<String, String> head=new HashMap<String, String>();
		if(PublicDataTool.hasLogin&&PublicDataTool.userForm!=null){
			head.put("user",PublicDataTool.userForm.getUserid());//用户id 登录成功后用户提供
		}
		
		switch (index) {
			case GETPERSONALIZEDSERVICE:
				//参数
				String path	= Constant.ADDRESS+"getPersonalizedService3";
				Intent intent = getIntent();
				String strXml;
				// With storeId "12", isRooms "0", isOrder "1" and haveWine "1", the body becomes
				// <body><storeid>12</storeid><isRooms>0</isRooms><isOrder>1</isOrder><haveRedwine>1</haveRedwine></body>.
				strXml = "<body><storeid>"+storeId+"</storeid><isRooms>"+isRooms+"</isRooms><isOrder>"+isOrder+"</isOrder><haveRedwine>"+haveWine+"</haveRedwine></body>";//订单时传入 门店号storeid
				// Returns the reply stream, which doInUIs reads under the same index.
				return URLConnection.getInputStreamWithHead(this, path, head,strXml);
		}
		// Any other index is left to the parent class.
		return super.doInBackgrounds(index);
	}
	
	@Override
	public void doInUIs(Object object, int index) {
		super.doInUIs(object, index);
		// A null result from the background step is treated as a failed request.
		if (object == null) {
			showToast("提交失败.");
			return;
		}
		
		switch (index) {
			case GETPERSONALIZEDSERVICE:
				String reponseStr = null;
				try {
					// The whole stream is read into a string first; a read error ends the handling
					// with a failure toast.
					reponseStr = PellevelTools.inputStreamToString((InputStream) object);
				} catch (IOException e) {
					e.printStackTrace();
					showToast("提交失败.");
					return;
				}

				PersonalizedBean Bean = null;
				try {
					// An IOException while parsing gives a data-error toast, and a null bean gives
					// the failure toast.
					Bean = XmlParse.XmlParseToBean(reponseStr, PersonalizedBean.class);
				} catch (IOException e) {
					showToast("数据错误.");
					return;
				}
				if (Bean == null) {
					showToast("提交失败.");
					return;
				}
				
				// Only return code "0" counts as success; otherwise the server's message is shown,
				// or a generic one when the result block is missing.
				if (Bean.getReponseresult() == null || !"0".equals(Bean.getReponseresult().getReturncode())) {
					if (Bean.getReponseresult() != null)
						AlertTools.showConfirmAlert(this, "提示", Bean.getReponseresult().getReturnmsg());
					else
						AlertTools.showConfirmAlert(this, "提示", "获取失败");
				} else {
					// An empty question list leaves the kept personalizedBean unchanged.
					if (Bean.getQuestionsList() == null || Bean.getQuestionsList().size() == 0) {
						showToast("无数据");
						return;
					}
					
					// The first reply is stored directly. Later replies are first refreshed from
					// the earlier bean, then stored.
					if (personalizedBean == null) {
						//第一次
						personalizedBean = Bean; 
					} else {
						//编辑适应性
						Bean.refreshQuestions(personalizedBean);
						personalizedBean = Bean;
					}
					
					// Reads the stored bean, so the screen reflects the merged data.
					initQuestions(personalizedBean);
				}
				break;
				
		}
	}

	@Override
	public void onClick(View arg0) {
		super.onClick(arg0);
		
		switch (arg0.getId()) {
			case R.id.btn_orderMinus:
				// The count never goes below zero, and the total drops by one dish price per step,
				// e.g. 46.0 − 18.0 = 28.0.
				if (!btn_orderNum.getText().equals("0")) {
					btn_orderNum.setText((Integer.parseInt(btn_orderNum.getText().toString())-1) + "");
					
					if(tuijianprice != 0.0){
						allprice -= tuijianprice;
						tv_all_price.setText("¥"+allprice);
					}
				}
				break;
			
			case R.id.btn_orderAdd:
				// There is no upper limit. Going from 1 to 2 with a price of 18 raises the total
				// by 18.
				btn_orderNum.setText((Integer.parseInt(btn_orderNum.getText().toString())+1) + "");
				
				// The count label changes even when no recommended price is known; only the total
				// is skipped.
				if(tuijianprice != 0.0){
					allprice += tuijianprice;
					tv_all_price.setText("¥"+allprice);
				}

				break;
				
				
			case R.id.rlt_togo://跳转回下单界面进行点餐 判断界面先
				// Sets isOrder to "1" with a synchronous commit before opening the list screen
				// with liucheng "1". finish then closes this screen.
				editor = sp.edit();
				editor.putString("isOrder", "1");
				editor.commit();
				
				Intent intent = new Intent(this,NewPersonalizedListActivity.class);
				intent.putExtra("liucheng", "1");
				startActivity(intent);
				finish();
				break;
		}
		
	}
	
	private void initQuestions(final PersonalizedBean bean) {
		// Every question is checked, so if several are type "3", the last one sets the text and
		// price.
		int size = bean.getQuestionsList().size();
		for (int i = 0; i < size; i++) {
			PersonalizedBean question = bean.getQuestionsList().get(i);
			if ("3".equals(question.getQuestionsType())) {//推荐菜类型 1：单选 2：多选 3：推荐菜品
				// Reveals the quantity buttons and answer row, which otherwise keep their layout
				// visibility.
				ll_tonumber.setVisibility(View.VISIBLE);
				llt_answer3.setVisibility(View.VISIBLE);
				tv_question.setText(question.getMenuName());
				txt_money.setText(question.getPrice());
				// The price is parsed after trimming, e.g. " 28 " gives 28.0, while txt_money
				// shows the untrimmed text.
				tuijianprice = Float.parseFloat(question.getPrice().toString().trim());
			}
		}
	}
	
	//判断有没有选择红酒 1：有 0：没有
	private String getHongJiu() {
		// Returns "1" at the first drink with a count above zero whose type name contains 红酒. A
		// null list or no match gives "0".
		if (JiuShuiListActivity.userDrinkList != null) {
			for(int i = 0; i < JiuShuiListActivity.userDrinkList.size(); i++){
				if(Integer.parseInt(JiuShuiListActivity.userDrinkList.get(i).getMenuNum()) > 0 && JiuShuiListActivity.userDrinkList.get(i).getTypename().contains("红酒")){
					return "1";
				}
			}
		}
		
		return "0";
	}
	
	
	}
