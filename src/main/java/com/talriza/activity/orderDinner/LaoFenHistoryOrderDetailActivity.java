/*
 * Shows the items of one past order and lets the user place it again. onCreate queues a background
 * load with code ORDERDESC, then reads the order id, time and price from the launching Intent and
 * fills the header. doInBackgrounds posts the order id to the "orderdesc" endpoint. doInUIs parses
 * the XML reply into parallel name, price, count and menu-id lists, looks up each item's small
 * image in ChafingdishListActivity.bean, and draws one row per item through ShowOrderDetail.
 * Tapping add_popurality passes those lists to DishUtils.addDish, opens AdvanceOrderActivity,
 * finishes every activity registered through addActivitys, and closes this screen; many fields are
 * static and shared with the other ordering screens.
 */
package com.talriza.activity.orderDinner;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talriza.R;
import com.talriza.activity.AdvanceOrderActivity;
import com.talriza.activity.HDLRootActivity;
import com.talriza.activity.OrderFoodRootActivity;
import com.talriza.activity.hishop.HDLApplication;
import com.talriza.bean.FoodListBean;
import com.talriza.bean.FoodTypeBean;
import com.talriza.bean.HistoryOrderDetailBean;
import com.talriza.bean.HistoryOverViewBean;
import com.talriza.constant.Constant;
import com.talriza.net.HDLload;
import com.talriza.net.URLConnection;
import com.talriza.umeng.MyMobclickAgent;
import com.talriza.utils.DishUtils;
import com.talriza.utils.PublicDataTool;
import com.talriza.utils.StringUtil;
import com.talriza.utils.XmlParse;
import com.pellevel.PellevelTools;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Screen for one historical order. Its static lists and counters are read and written by the food,
 * drink, condiment and advance-order screens, so their contents outlive any single instance.
 */
public class LaoFenHistoryOrderDetailActivity extends HDLRootActivity {

    /**
     * Load code passed to HDLload and matched in both doInBackgrounds and doInUIs to pick the
     * request and the parser.
     */
    private final static int ORDERDESC = 1;
    private HDLApplication myApp;
    /**
     * Raw strings taken from the Intent extras; orderTime and orderPrice feed the header, and
     * oderID is not read after initData.
     */
    private String oderID, orderTime, orderPrice;
    /**
     * menuidList, priceList, nameList and numberList are parallel: index i in each describes the
     * same ordered item, appended in the order of the server's menulist. ShowOrderDetail and
     * DishUtils.addDish walk them by index, so they must grow together.
     */
    private ArrayList<String> menuidList = new ArrayList<String>();
    private ArrayList<String> priceList = new ArrayList<String>();
    private ArrayList<String> nameList = new ArrayList<String>();
    private ArrayList<String> numberList = new ArrayList<String>();
    /**
     * Gets one image URL for each catalog dish that matches an item, and an empty string for an
     * item with no match; ShowOrderDetail reads it by the same index as nameList.
     */
    LinkedList<String> picList = new LinkedList<String>();
    private TextView tv_order_time, tv_order_price;
    private LinearLayout lly_content;
    private HistoryOverViewBean overviewbean;
    private RelativeLayout add_popurality;
    /**
     * Activities that delete() finishes when the user reorders. It is created on the first
     * addActivitys call.
     */
    public static List<Activity> laoFenActivityList;
    private FoodListBean foodListBean = new FoodListBean();
    /**
     * Base-pot names, image URLs and ids handed to DishUtils.addDish; only
     * findFoodListOrDrinkList1 appends to them.
     */
    private ArrayList<String> listPan = new ArrayList<String>();
    private ArrayList<String> listPanUrl = new ArrayList<String>();
    private ArrayList<String> listPanId = new ArrayList<String>();
    public static ArrayList<String> selectmenuidList = new ArrayList<String>();
    public static ArrayList<String> selectnameList = new ArrayList<String>();
    public static ArrayList<String> selectpriceList = new ArrayList<String>();
    public static ArrayList<String> selectnumberList = new ArrayList<String>();
    /**
     * Seasoning entries rebuilt by findFoodListOrDrinkList1 and passed to DishUtils.addDish; null
     * until that rebuild runs.
     */
    public static ArrayList<FoodTypeBean> Seasoninglist;             //调料FoodListActivity 的foodType 的小料

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText("历史订单");
        hideRightButton();
        // The load is only queued here; its result reaches doInUIs later, after initData and
        // initView below have run.
        HDLload.getInstance(this).load(this, true, ORDERDESC);
        // Must run before initView, which shows orderTime and orderPrice.
        initData();
        initView();
    }

    private void initData() {
        // Extras are read as Serializable and cast to String, so a missing extra gives null.
        oderID = (String) this.getIntent().getSerializableExtra("orderid");
        orderTime = (String) this.getIntent().getSerializableExtra("ordertime");
        orderPrice = (String) this.getIntent().getSerializableExtra("orderprice");
        myApp = (HDLApplication) getApplication();

    }

    private void initView() {
        tv_order_time = (TextView) findViewById(R.id.tv_laofen_order_time);
        tv_order_price = (TextView) findViewById(R.id.tv_laofen_order_price);
        lly_content = (LinearLayout) findViewById(R.id.lly_laofen_ordercontent);
        add_popurality = (RelativeLayout) findViewById(R.id.add_popurality);
        // The activity itself handles the click; onClick dispatches on the view id.
        add_popurality.setOnClickListener(this);
        tv_order_time.setText(orderTime);

        // The price string goes through StringUtil.getPrivate, and the result is formatted with
        // exactly two decimals after the currency sign.
        tv_order_price.setText("¥" + String.format("%.2f", StringUtil.getPrivate(orderPrice)));

    }

    @Override
    public Object doInBackgrounds(int loadCode) {
        Object obj = null;
        Map<String, String> head = new HashMap<String, String>();
        // The from_uid header is sent only when a user is logged in and a user form exists;
        // otherwise the header map stays empty.
        if (PublicDataTool.hasLogin && PublicDataTool.userForm != null) {
            head.put("from_uid", PublicDataTool.userForm.getUserid());
        }

        switch (loadCode) {
            case ORDERDESC:
                String url = Constant.ADDRESS + "orderdesc";
                // The XML body is built by plain concatenation, and the values go in as they are.
                // The order id is read again from the Intent here, so this request does not depend
                // on initData having set oderID.
                String body = "<body>" + "<orderid>"
                        + (String) this.getIntent().getSerializableExtra("orderid") + "</orderid>"
                        + "<isnew>" + 1 + "</isnew>" + "<customerKey>"
                        + PublicDataTool.loginReturn.getCustomerkey()
                        + "</customerKey>" + "</body>";
                // Returns whatever getInputStreamWithHead yields; doInUIs treats null as a failed
                // request.
                obj = URLConnection.getInputStreamWithHead(this, url, head, body);
                break;
            default:
                // Any other load code falls through to the base class.
                obj = super.doInBackgrounds(loadCode);

                break;
        }
        return obj;
    }


    @Override
    public void doInUIs(Object object, int loadCode) {
        super.doInUIs(object, loadCode);

        // A null result shows a failure toast and draws no rows.
        if (object == null) {
            this.showToast("获取数据失败.");
        } else {
            String responseStr = null;
            try {
                // On IOException responseStr stays null and is still passed to the parser below.
                responseStr = PellevelTools.inputStreamToString((InputStream) object);
            } catch (IOException e) {
                e.printStackTrace();
            }
            switch (loadCode) {
                case ORDERDESC:
                    // Any exception in this block, from parsing or from the item loop, is caught
                    // and dropped, so a bad reply leaves the list empty with no message.
                    try {
                        HistoryOrderDetailBean bean = XmlParse.XmlParseToBean(responseStr,
                                HistoryOrderDetailBean.class);
                        // Only return code "0" fills the lists; any other code leaves the screen
                        // without item rows.
                        if ("0".equals(bean.getReponseresult().getReturncode())) {
                            overviewbean = bean.getOverview();
                            ArrayList<HistoryOrderDetailBean> menulist = new ArrayList<HistoryOrderDetailBean>();
                            // A null menulist gives an empty copy, so no rows are drawn.
                            if (bean.getMenulist() != null) {
                                for (int i = 0; i < bean.getMenulist().size(); i++) {
                                    menulist.add(bean.getMenulist().get(i));
                                }
                            }
                            /***存历史订单的里面的 menuIds**/

                            //得到的 model
                            foodListBean = FoodListActivity.bean;
                            for (int y = 0; y < menulist.size(); y++) {
                                // The menu id is rebuilt as its text before the first "_", plus
                                // "_", plus the value sp returns for key "shopid" (default empty).
                                // For example, "1024_7" with a stored shopid of "9" becomes
                                // "1024_9". An id without "_" makes substring throw, which ends
                                // the loop through the catch.
                                String shopMenuid = menulist.get(y).getMenuid();
                                //拼接信息 shopId 是保存到手机中的   key ："shopid"
                                String menuid = shopMenuid.substring(0, shopMenuid.indexOf("_")) +
                                        "_" + sp.getString("shopid", "");
                                FoodListActivity.bean = foodListBean;
                                // Each of the four lists is appended at the same step, which keeps
                                // their indexes aligned.
                                menuidList.add(menuid);
                                priceList.add(menulist.get(y).getPrice());
                                nameList.add(menulist.get(y).getName());
                                numberList.add(menulist.get(y).getNumber());
                                // Records whether any catalog dish matched this item, so a
                                // placeholder can be added when none did.
                                boolean had = false;
                                // Scans every dish of every menu type in
                                // ChafingdishListActivity.bean. A dish matches on its full menu id
                                // or on its half-dish id, and the scan does not stop at the first
                                // match, so each match appends its own image URL.
                                for (FoodListBean foodListBean : ChafingdishListActivity.bean
                                        .getMenutypes()) {    //电锅这个内存model
                                    List<FoodListBean> foodList = foodListBean.getMenulist();
                                    for (FoodListBean subFoodListBean : foodList) {
                                        Log.d("123", "menuid = " + menuid + ";id = " + subFoodListBean.getMenuid());
                                        Log.d("123", "menuid = " + menuid + ";id = " + subFoodListBean.getHalfDishID());
                                        if (TextUtils.equals(menuid, subFoodListBean.getMenuid())) {
                                            picList.add(subFoodListBean.getSmallimageaddr());  // 保存图片地址
                                            Log.d("123", "img url = " + subFoodListBean.getSmallimageaddr());
                                            had = true;
                                        } else if (TextUtils.equals(menuid, subFoodListBean.getHalfDishID())) {
                                            picList.add(subFoodListBean.getSmallimageaddr());
                                            Log.d("123", "img url = " + subFoodListBean.getSmallimageaddr());
                                            had = true;
                                        }
                                    }
                                }
                                // An unmatched item gets an empty string, and ShowOrderDetail then
                                // shows the default icon for it.
                                if (!had) {   //假设传进的menuid 在 推荐菜中没有匹配到当成空处理;
                                    picList.add("");
                                }
                            }
                            // This is the same view as lly_content, looked up again here.
                            LinearLayout lly = (LinearLayout) findViewById(R.id.lly_laofen_ordercontent);
                            ShowOrderDetail(this, lly, nameList, priceList, numberList, picList);
                        }
                    } catch (Exception e) {
                    }
                    break;
            }
        }
    }

    /**
     * Reorder path: hands the parallel item lists, the pot lists and Seasoninglist to
     * DishUtils.addDish with a final argument of 0. It returns that call's result unchanged, and
     * onClick ignores it.
     */
    private boolean findFoodListOrDrinkList() {
        boolean isFail = DishUtils.addDish(menuidList, priceList, nameList, numberList,
                listPan, listPanUrl, listPanId, Seasoninglist, 0);
        return isFail;
    }

    /**
     * Rebuilds ordering state from the history lists in four passes: base pots, seasonings, foods
     * and drinks. It updates static counters on AdvanceOrderActivity and posts messages to the
     * FoodListActivity, DrinkListActivity and AdvanceOrderActivity handlers.
     */
    private void findFoodListOrDrinkList1() {
        if (ChafingdishListActivity.food_guodi_List != null) {
            int x = 0;
            // panList is cleared before it is refilled, so a repeat call does not add the pots
            // twice.
            LaoFenFoodActivity.panList.clear();
            // Compares each base-pot entry against every history menu id. Each match appends to
            // the three listPan lists and adds a FoodTypeBean carrying the history count, name and
            // price to panList.
            while (x < ChafingdishListActivity.food_guodi_List.size()) {
                for (int j = 0; j < menuidList.size(); j++) {

                    if (ChafingdishListActivity.food_guodi_List.get(x).getMenuid()
                            .equals(menuidList.get(j)) == true) {
                        listPan.add(nameList.get(j));
                        listPanUrl.add(ChafingdishListActivity.food_guodi_List.get(x).getMenupic());
                        listPanId.add(menuidList.get(j));
                        FoodTypeBean Pan = new FoodTypeBean();
                        Pan.setMenuId(ChafingdishListActivity.food_guodi_List.get(x)
                                .getMenuid());
                        Pan.setMenuNum(numberList.get(j));
                        Pan.setMenuName(nameList.get(j));
                        Pan.setMenuPrice(priceList.get(j));
                        LaoFenFoodActivity.panList.add(Pan);
                    }

                }
                x++;
            }
            int size = LaoFenFoodActivity.panList.size();
        }
        if (LaoFenFoodActivity.panList != null) {
            if (LaoFenFoodActivity.panList.size() > 0) {
                for (int i = 0; i < LaoFenFoodActivity.panList.size(); i++) {
                    // Only positive counts are added to chafingdishCount; a non-numeric count
                    // makes parseInt throw.
                    if (Integer.parseInt(LaoFenFoodActivity.panList.get(i)
                            .getMenuNum()) > 0) {
                        AdvanceOrderActivity.chafingdishCount = AdvanceOrderActivity.chafingdishCount
                                + Integer.parseInt(LaoFenFoodActivity.panList.get(i)
                                .getMenuNum());

                    }
                }
                // Only the last pot in panList adds to totalPrice, as count times price with "元"
                // removed. For example, count "2" and price "38元" add 76.
                int position = LaoFenFoodActivity.panList.size() - 1;
                AdvanceOrderActivity.totalPrice = AdvanceOrderActivity.totalPrice
                        + Integer.valueOf(LaoFenFoodActivity.panList
                        .get(position).getMenuNum())
                        * Float.valueOf(LaoFenFoodActivity.panList
                        .get(position).getMenuPrice()
                        .replace("元", ""));

            }

        }
        if (FoodListActivity.bean != null) {
            for (int i = 0; i < FoodListActivity.bean.getMenutypes().size(); i++) {
                // Menu types whose id ends in "X" hold the seasoning items.
                if (FoodListActivity.bean.getMenutypes()
                        .get(i).getTypeid().endsWith("X")) {

                    List<FoodListBean> xiaoliaoList = FoodListActivity.bean
                            .getMenutypes().get(i).getMenulist();
                    // A new list is made for each matching type, so when several types end in "X",
                    // Seasoninglist holds only the last one's matches.
                    Seasoninglist = new ArrayList<FoodTypeBean>();
                    for (int k = 0; k < xiaoliaoList.size(); k++) {
                        for (int j = 0; j < menuidList.size(); j++) {
                            // Matching uses contains, not equals, so a catalog id that contains
                            // the history id matches. For example, "12_3" matches a history id of
                            // "2_3".
                            if (xiaoliaoList.get(k).getMenuid().contains(menuidList.get(j))) {
                                FoodTypeBean listSeasoning = new FoodTypeBean();
                                listSeasoning.setMenuId(menuidList.get(j));
                                listSeasoning.setMenuPrice(priceList.get(j));
                                listSeasoning.setMenuNum(numberList.get(j));
                                listSeasoning.setMenuName(nameList.get(j));
                                Seasoninglist.add(listSeasoning);
                            }
                        }

                    }
                    if (Seasoninglist != null) {
                        // When the user already has a seasoning list, its entries are updated in
                        // place: a matching id copies the history count, and an entry with no
                        // match is set to "0". Otherwise the history list is adopted as the user's
                        // list.
                        if (CondimentListActivity.userSeasoningList != null && CondimentListActivity.userSeasoningList.size() > 0) {
                            boolean x = true;
                            for (FoodTypeBean foodTypeBean : CondimentListActivity.userSeasoningList) {
                                x = true;
                                for (FoodTypeBean interBean : Seasoninglist) {
                                    if (interBean.getMenuId().equals(foodTypeBean.getMenuId())) {
                                        foodTypeBean.setMenuNum(interBean.getMenuNum());
                                        x = false;
                                        break;
                                    }
                                }
                                if (x) {
                                    foodTypeBean.setMenuNum("0");
                                }
                            }
                        } else {

                            CondimentListActivity.userSeasoningList = Seasoninglist;
                        }

                        // The selected list refers to the same list object as Seasoninglist, so
                        // later changes to one show in the other.
                        CondimentListActivity.userSelectedSeasoningList = Seasoninglist;
                    }
                }
            }
        }

        // Each positive seasoning count is added to contimentCount, and count times price is added
        // to totalPrice. For example, count "3" and price "1.5" add 3 and 4.5.
        if (CondimentListActivity.userSelectedSeasoningList != null) {
            if (CondimentListActivity.userSelectedSeasoningList.size() > 0) {
                for (int i = 0; i < CondimentListActivity.userSelectedSeasoningList
                        .size(); i++) {
                    if (Integer.parseInt(CondimentListActivity.userSelectedSeasoningList
                            .get(i).getMenuNum()) > 0) {
                        AdvanceOrderActivity.contimentCount = AdvanceOrderActivity.contimentCount
                                + Integer
                                .parseInt(CondimentListActivity.userSelectedSeasoningList
                                        .get(i).getMenuNum());
                        AdvanceOrderActivity.totalPrice = AdvanceOrderActivity.totalPrice
                                + Float.valueOf(CondimentListActivity.userSelectedSeasoningList
                                .get(i).getMenuNum())
                                * Float.valueOf(CondimentListActivity.userSelectedSeasoningList
                                .get(i).getMenuPrice());
                    }
                }
            }
        }

        // Builds id sets from FoodListActivity.bean: type ids ending in "J" are drinks, those
        // ending in "G" or "X" are skipped, and every other type counts as food.
        LinkedList<String> foodMenuidList = new LinkedList<>();
        LinkedList<String> drinkMenuidList = new LinkedList<>();
        if (FoodListActivity.bean != null) {
            for (int i = 0; i < FoodListActivity.bean.getMenutypes().size(); i++) {
                if (FoodListActivity.bean.getMenutypes().get(i).getTypeid().endsWith("J") ||
                        FoodListActivity.bean.getMenutypes().get(i).getTypeid().endsWith("G") ||
                        FoodListActivity.bean.getMenutypes().get(i).getTypeid().endsWith("X")) {
                    if (FoodListActivity.bean.getMenutypes().get(i).getTypeid().endsWith("J")) { //匹配特性菜是否为饮品
                        List<FoodListBean> drinkList = FoodListActivity.bean.getMenutypes()
                                .get(i).getMenulist();
                        for (int k = 0; k < drinkList.size(); k++) {
                            drinkMenuidList.add(drinkList.get(k).getMenuid());
                        }
                    }
                } else {  //剩余的都是菜类了
                    List<FoodListBean> foodList = FoodListActivity.bean.getMenutypes()
                            .get(i).getMenulist();
                    for (int k = 0; k < foodList.size(); k++) {
                        foodMenuidList.add(foodList.get(k).getMenuid());
                    }
                }
            }
            ArrayList<String> foodprice = new ArrayList<>();
            ArrayList<String> foodname = new ArrayList<>();
            ArrayList<String> foodnumber = new ArrayList<>();
            ArrayList<String> foodmenuid = new ArrayList<>();
            ArrayList<String> drinkprice = new ArrayList<>();
            ArrayList<String> drinkname = new ArrayList<>();
            ArrayList<String> drinknumber = new ArrayList<>();
            ArrayList<String> drinkmenuid = new ArrayList<>();
            ArrayList<String> drinksrcnumber = new ArrayList<>();
            ArrayList<String> foodnsrcumber = new ArrayList<>();
            // Splits the history items: a name containing "(半)" always goes to food; otherwise the
            // item goes to food or drink by set membership, and an item found in neither set is
            // dropped. The *srcnumber lists keep the original counts.
            for (int i = 0; i < menuidList.size(); i++) {
                String key = menuidList.get(i);
                if (nameList.get(i).contains("(半)")) {  //半份的菜归为菜类
                    foodprice.add(priceList.get(i));
                    foodname.add(nameList.get(i));
                    foodnumber.add(numberList.get(i));
                    foodmenuid.add(key);
                    foodnsrcumber.add(numberList.get(i));
                } else {
                    if (foodMenuidList.contains(key)) {
                        foodprice.add(priceList.get(i));
                        foodname.add(nameList.get(i));
                        foodnumber.add(numberList.get(i));
                        foodmenuid.add(key);
                        foodnsrcumber.add(numberList.get(i));
                    } else if (drinkMenuidList.contains(key)) {
                        drinkprice.add(priceList.get(i));
                        drinkname.add(nameList.get(i));
                        drinknumber.add(numberList.get(i));
                        drinkmenuid.add(key);
                        drinksrcnumber.add(numberList.get(i));
                    }
                }
            }
            // Both food and drink counts are added to the single counter behind
            // FoodListActivity.getFoodNumber.
            for (int i = 0; i < foodnumber.size(); i++) {
                int food_number = FoodListActivity.getFoodNumber();
                FoodListActivity.setFoodNumber(food_number +
                        Integer.parseInt(foodnumber.get(i)));
            }
            for (int i = 0; i < drinknumber.size(); i++) {
                int food_number = FoodListActivity.getFoodNumber();
                FoodListActivity.setFoodNumber(food_number +
                        Integer.parseInt(drinknumber.get(i)));
            }
            // For each entry already in dinnerInfos with the same menu id, the listed one_count
            // and the history count are added. The sum stays 0 if either is empty. The sum
            // replaces the foodnumber entry and is posted as a what=-2 update; the later what=-1
            // message then carries the merged count.
            for (int i = 0; i < FoodListActivity.dinnerInfos.size(); i++) {
                for (int y = 0; y < foodmenuid.size(); y++) {
                    if (FoodListActivity.dinnerInfos.get(i).getString("menuId")
                            .equals(foodmenuid.get(y))) {
                        String foodlistcount = FoodListActivity.dinnerInfos.get(i).getString("one_count" +
                                "");
                        String historyfoodcount = foodnumber.get(y);
                        int count = 0;
                        if (!TextUtils.isEmpty(foodlistcount) && !
                                TextUtils.isEmpty(historyfoodcount)) {
                            count = Integer.parseInt(foodlistcount) +
                                    Integer.parseInt(historyfoodcount);
                        }
                        foodnumber.remove(y);
                        foodnumber.add(y, count + "");
                        Message msg = new Message();
                        msg.what = -2;
                        Bundle data = new Bundle();
                        data.putString("name", foodname.get(y));
                        data.putString("price", foodprice.get(y));
                        data.putString("menuId", foodmenuid.get(y));
                        data.putString("one_count", foodnumber.get(y));
                        msg.setData(data);
                        FoodListActivity.handler.sendMessage(msg);
                    }
                }
            }

            // Same merge for drinks, except both counts are parsed directly with no empty check.
            for (int i = 0; i < DrinkListActivity.drinkInfos.size(); i++) {
                for (int x = 0; x < drinkname.size(); x++) {
                    String drinkInfoMenuid = DrinkListActivity.drinkInfos.get(i).getString("menuId");
                    if (drinkInfoMenuid.equals(drinkmenuid.get(x))) {
                        String drinklistcount = DrinkListActivity.drinkInfos.get(i).getString("one_count");
                        String historydrinkcount = drinknumber.get(x);
                        int count = Integer.parseInt(drinklistcount) + Integer.parseInt(historydrinkcount);
                        drinknumber.remove(x);
                        drinknumber.add(x, count + "");
                        Message msg = new Message();
                        msg.what = -2;
                        Bundle data = new Bundle();
                        data.putString("name", drinkname.get(x));
                        data.putString("price", drinkprice.get(x));
                        data.putString("menuId", drinkmenuid.get(x));
                        data.putString("one_count", drinknumber.get(x));
                        msg.setData(data);
                        DrinkListActivity.handler.sendMessage(msg);
                    }
                }
            }

            // Posts a what=-1 message for each food: "(半)" names send their count as half_counts
            // and the rest as one_count. totalPrice sums original count times
            // OrderFoodRootActivity.getPrivate(price), and the total goes to rootHandler with arg1
            // 111.
            if (foodname != null && foodnsrcumber.size() > 0) {
                double totalPrice = 0;
                for (int i = 0; i < foodname.size(); i++) {
                    Message msg = new Message();
                    msg.what = -1;
                    Bundle data = new Bundle();
                    data.putString("name", foodname.get(i));
                    data.putString("price", foodprice.get(i));
                    data.putString("menuId", foodmenuid.get(i));
                    if (foodname.get(i).contains("(半)")) {
                        data.putString("half_counts", foodnumber.get(i));
                    } else {
                        data.putString("one_count", foodnumber.get(i));
                    }
                    msg.setData(data);
                    FoodListActivity.handler.sendMessage(msg);
                    int counts = Integer.parseInt(foodnsrcumber.get(i));
                    totalPrice += counts * OrderFoodRootActivity.getPrivate(foodprice.get(i));
                }
                Message m = new Message();
                m.what = -1;
                m.arg1 = 111;
                m.obj = totalPrice + "";
                // Each counter is raised by the number of food items minus one.
                AdvanceOrderActivity.goodsCount = AdvanceOrderActivity.goodsCount + foodnsrcumber.size() - 1;
                AdvanceOrderActivity.foodCount = AdvanceOrderActivity.foodCount + foodnsrcumber.size() - 1;
                AdvanceOrderActivity.rootHandler.sendMessage(m);
            }
            // Same posting for drinks, with each row sent to DrinkListActivity and the total sent
            // with arg1 114.
            if (drinkname != null && drinksrcnumber.size() > 0) {
                double totalPrice = 0;
                for (int i = 0; i < drinksrcnumber.size(); i++) {
                    Message msg = new Message();
                    msg.what = -1;
                    Bundle data = new Bundle();
                    data.putString("name", drinkname.get(i));
                    data.putString("price", drinkprice.get(i));
                    data.putString("menuId", drinkmenuid.get(i));
                    data.putString("one_count", drinknumber.get(i));
                    msg.setData(data);
                    DrinkListActivity.handler.sendMessage(msg);
                    int counts = Integer.parseInt(drinksrcnumber.get(i));
                    totalPrice += counts * OrderFoodRootActivity.getPrivate(drinkprice.get(i));
                }
                Message m = new Message();
                m.what = -1;
                m.arg1 = 114;
                m.obj = totalPrice + "";
                // These two counters are assigned, not added to, from the food list's size minus
                // one.
                AdvanceOrderActivity.goodsCount = foodnsrcumber.size() - 1;
                AdvanceOrderActivity.drinkCount = foodnsrcumber.size() - 1;
                AdvanceOrderActivity.rootHandler.sendMessage(m);
            }

        }

        // goodsCount ends as the sum of the food, pot, drink and condiment counters, replacing the
        // values assigned above.
        AdvanceOrderActivity.goodsCount = AdvanceOrderActivity.foodCount + AdvanceOrderActivity.chafingdishCount
                + AdvanceOrderActivity.drinkCount + AdvanceOrderActivity.contimentCount;
    }

    /**
     * Inflates one row per entry in nameList and appends it to layout. It returns without drawing
     * if any of the three lists or the layout is null. piclist is not null-checked and is read by
     * index, so it needs at least as many entries as nameList.
     */
    public static void ShowOrderDetail(Context con, View layout, ArrayList<String> nameList,
                                       ArrayList<String> priceList,
                                       ArrayList<String> countlist, LinkedList<String> piclist) {
        if (nameList == null || priceList == null || countlist == null) {
            return;
        }
        LinearLayout lly = (LinearLayout) layout;
        if (lly == null) {
            return;
        }
        for (int i = 0; i < nameList.size(); i++) {
            View v = LayoutInflater.from(con).inflate(R.layout.laofen_order_detail_item, null);
            // Name and count are set only when non-empty; otherwise the row keeps whatever the
            // item layout defines.
            if (!TextUtils.isEmpty(nameList.get(i))) {
                ((TextView) v.findViewById(R.id.laofen_detail_item_name)).setText(nameList.get(i));
            }
            if (!TextUtils.isEmpty(countlist.get(i))) {
                ((TextView) v.findViewById(R.id.laofen_detail_item_num)).setText("                     X"
                        + countlist.get(i));
            }
            // A price is set only while the index is inside priceList, so a shorter price list
            // leaves later rows without a price.
            if (i < priceList.size()) {
                ((TextView) v.findViewById(R.id.laofen_detail_item_price))
                        .setText("¥" + String.format("%.2f", StringUtil.getPrivate(priceList.get(i))));
            }
            ImageView menu_pic = ((ImageView) v.findViewById(R.id.laofen_detail_item_icon));

            // A non-empty URL is loaded through PellevelTools.setImageView with icon_hdl as its
            // fallback; an empty one sets icon_hdl directly as the background.
            if (!TextUtils.isEmpty(piclist.get(i))) {
                HashMap<String, Object> dataSet = new HashMap<>();
                PellevelTools.setImageView(piclist.get(i), menu_pic, R.drawable.icon_hdl, dataSet);
            } else {
                menu_pic.setBackgroundResource(R.drawable.icon_hdl);
            }
            ImageView iv_group_line = (ImageView) v.findViewById(R.id.iv_group_line);
            // The divider is hidden on the last row only.
            if (i == nameList.size() - 1) {
                iv_group_line.setVisibility(View.GONE);
            }

            lly.addView(v);
        }
    }


    /**
     * leftButton closes this screen. add_popurality adds the order's items through
     * findFoodListOrDrinkList, starts AdvanceOrderActivity with from=advance and unload=true, then
     * finishes the registered activities and this one.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.leftButton:
                finish();
                break;
            case R.id.add_popurality:
                findFoodListOrDrinkList();
                Intent it = new Intent();
                it.setClass(LaoFenHistoryOrderDetailActivity.this, AdvanceOrderActivity.class);
                it.putExtra("from", "advance");
                it.putExtra("unload", "true");
                startActivity(it);
                // Runs after startActivity, so the new screen is already requested when the
                // earlier ones close.
                delete();
                finish();
                break;

            default:
                break;
        }
    }

    /**
     * For Back: when the fromActivity extra is non-empty, returns false without finishing or
     * calling super; otherwise finishes and returns true to consume the key. Every other key goes
     * to the base class.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean b = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            String from_page = getIntent().getStringExtra("fromActivity");
            if (!TextUtils.isEmpty(from_page)) {
                b = false;
            } else {
                System.out.println("do nothing");
                b = true;
                this.finish();
            }
        } else {
            b = super.onKeyDown(keyCode, event);
        }
        return b;
    }

    /**
     * Reports the OrderDetail event and starts page tracking under the class's simple name;
     * onPause ends that page.
     */
    @Override
    protected void onResume() {
        super.onResume();
        MyMobclickAgent.onEvent(this, "OrderDetail");//埋点
        MyMobclickAgent.onPageStart(this.getClass()
                .getSimpleName());
        MyMobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MyMobclickAgent.onPageEnd(this.getClass()
                .getSimpleName());
        MyMobclickAgent.onPause(this);
    }

    /**
     * Lazily creates the shared list and appends the activity; the same activity can be added more
     * than once.
     */
    public static void addActivitys(Activity a) {
        if (laoFenActivityList == null) {
            laoFenActivityList = new ArrayList<Activity>();
        }
        laoFenActivityList.add(a);
    }

    /**
     * 关闭所有Activity
     */
    private void delete() {
        // Requires laoFenActivityList to be non-null, which holds only after at least one
        // addActivitys call.
        for (Activity activity : laoFenActivityList) {
            activity.finish();
        }
        if (laoFenActivityList.size() == 0) {
            laoFenActivityList.clear();
        }
    }

}
