/*
 * Lets the user pick guodi items, with a count for each, before moving on to XiaoLiaoListActivity.
 * On create it clears selections shared with other activities and requests the guodi list;
 * doInBackgrounds posts an XML body and doInUIs parses the reply. sortFood merges the reply into
 * the static userPanList, and showGuoDiView builds one row per entry. Each row's count is kept in
 * step in three places: list_count (keyed by row index), the entry's menuNum and the static
 * foodNumber counter. The rows plus the selections in hisGuodiList may not reach maxCount. A
 * GUODI_ADD_COUNT broadcast, a detail popup and row buttons all change these counts.
 */
package com.talriza.activity.orderDinner;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talriza.R;
import com.talriza.activity.HDLRootActivity;
import com.talriza.activity.hishop.HDLApplication;
import com.talriza.activity.orderSeat.NewPersonalizedListActivity;
import com.talriza.bean.FoodDetailsBean;
import com.talriza.bean.FoodListBean;
import com.talriza.bean.FoodMustBean;
import com.talriza.bean.FoodTypeBean;
import com.talriza.bean.Menus;
import com.talriza.constant.Constant;
import com.talriza.net.HDLload;
import com.talriza.net.URLConnection;
import com.talriza.umeng.MyMobclickAgent;
import com.talriza.utils.AlertTools;
import com.talriza.utils.PublicDataTool;
import com.talriza.utils.XmlParse;
import com.talriza.views.HisChafingdishDIYList;
import com.pellevel.PellevelTools;
import com.pellevel.excption.HttpServiceErrorException;
import com.pellevel.excption.NoNetworkActivityException;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GuoDiListActivity extends HDLRootActivity {
    /**
     * Negative view ids are given to the minus, plus and comment buttons of every row in
     * showGuoDiView so onClick can route them. Rows themselves take ids 0..n-1, so these values
     * never match a row id.
     */
    private static final int CLICK_PLUS = -1;
    private static final int CLICK_MINUS = -2;
    /**
     * Broadcast action registered in onCreate; each matching broadcast adds one to a guodi entry
     * through addGuodi.
     */
    final static String GUODI_ADD_COUNT = "com.talriza.activity.orderDinner.GUODI_ADD_COUNT";
    /**
     * Extra key whose string value is the menu id matched against userPanList in addGuodi.
     */
    final static String GUODI_ADD_ID = "com.talriza.activity.orderDinner.GUODI_ADD_ID";
    /**
     * Request code passed to startActivityForResult when opening XiaoLiaoListActivity; FOODBASEKET
     * plays the same role for the basket screen.
     */
    private static final int GOTOXIAOLIAO = 123;
    private static final int FOODBASEKET = 55555;
    private static final int CLICK_COMMENT = -3;

    /**
     * Load codes passed to the loader; doInBackgrounds and doInUIs both switch on them, GETGUODI
     * for the list and LOAD_DETAIL for one dish.
     */
    private final int GETGUODI = 1;
    private final int LOAD_DETAIL = 2;

    private Button btn_confirm;
    private FrameLayout guodiList;
    /**
     * Index i in each of these three lists is the button of row i, which is also entry i of
     * userPanList; checkFoodNums finds the clicked row by comparing the clicked view against them.
     */
    private ArrayList<Button> btnMinusList = new ArrayList<Button>();
    private ArrayList<Button> btnPlusList = new ArrayList<Button>();
    private ArrayList<Button> btnCommentList = new ArrayList<Button>();

    /**
     * Maps row index to the chosen count. showGuoDiView refills it with keys 0..size-1, and the
     * summing loops read keys 0..size()-1, so they depend on these keys being contiguous.
     */
    @SuppressLint("UseSparseArrays")
    private HashMap<Integer, Integer> list_count = new HashMap<Integer, Integer>();

    public static ArrayList<String> panList = null;



    /**
     * Static, so selections survive between instances and are readable by other classes. Each
     * FoodTypeBean keeps its count as a decimal string in menuNum, and every count check runs it
     * through Integer.parseInt.
     */
    public static ArrayList<FoodTypeBean> userPanList;


    /**
     * sortFood appends one FoodMustBean per successful list load, and checkIsMust only reads
     * element 0; cleanFoodList empties it.
     */
    public static ArrayList<FoodMustBean> mustList = new ArrayList<FoodMustBean>();

    /**
     * Running total shown in foodnum. Row buttons, the popup, addGuodi and the hisGuodiList
     * handler all change it, and delSeasoning subtracts seasoning counts too, so it is more than a
     * guodi total. A positive value makes leaving the screen ask for confirmation.
     */
    public static int foodNumber = 0;

    /**
     * Reused holder for the count button of whichever row was touched last.
     */
    private Button btn_nums = null;

    /**
     * Per-click results of the limit checks; they are reset at the start of every check.
     */
    boolean canPlus;

    boolean canMinus;

    private TextView foodnum;
    private PopupWindow foodPop = null;

    /**
     * Count view inside the detail popup; checkGuoDiIndex reads its text and writes the new value
     * back.
     */
    private TextView btn_one_nums;

    /**
     * Set on a comment click, before the LOAD_DETAIL request, whose body carries this id.
     */
    private String panid;

    /**
     * Row index the popup's plus and minus buttons act on; set together with panid.
     */
    private int panindex;

    private String menupic;

    private FrameLayout basket_lly;

    private Button btnGoGuodiDIY;

    /**
     * Upper limit on rows plus selected hisGuodiList items, read in onCreate with a default of 1.
     */
    private int maxCount;


    public static HisChafingdishDIYList hisGuodiList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: the receiver is registered first, cleanFoodList resets foodNumber to 0
        // before initView displays it, and the list request starts only after the views exist.
        super.onCreate(savedInstanceState);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(GUODI_ADD_COUNT);
        // Unregistered in onDestroy; without that pairing the activity would leak the receiver.
        this.registerReceiver(broadcastReceiver, intentFilter);
        // The right button, which opens the online service in onClick, is only shown to logged-in
        // users.
        if (PublicDataTool.hasLogin) {

            showRightButton();
            setRightButtonBg(R.drawable.btn_help);
        } else {

            hideRightButton();

        }
        this.setTitleText("选择锅底");
        cleanFoodList();
        maxCount = sp.getInt("maxPan", 1);

        this.initView();
        // Runs doInBackgrounds(GETGUODI) and then passes its result to doInUIs with the same code.
        hdlLoad.load(this, true, GETGUODI);
    }

    private void initView() {
        btn_confirm = (Button) findViewById(R.id.btn_confirm);
        btn_confirm.setOnClickListener(this);

        guodiList = (FrameLayout) findViewById(R.id.guodiList);

        foodnum = (TextView) findViewById(R.id.foodnum);
        // Shows 0 on a fresh screen, because cleanFoodList has already reset foodNumber.
        foodnum.setText(foodNumber + "");

        basket_lly = (FrameLayout) findViewById(R.id.basket_lly);
        basket_lly.setOnClickListener(this);

        hisGuodiList = (HisChafingdishDIYList) findViewById(R.id.hisGuodiDiyList);
        // The handler keeps foodNumber and the counter text in step with changes made inside
        // hisGuodiList; delete subtracts the whole count of the removed item at once.
        hisGuodiList.init(sp.getString("shopid", ""), maxCount, new HisChafingdishDIYList.HisChafingdishDIYListHandler() {
            @Override
            public void add(Menus menus) {
                foodNumber++;
                foodnum.setText(foodNumber + "");
            }

            @Override
            public void sub(Menus menus) {
                foodNumber--;
                foodnum.setText(foodNumber + "");
            }

            @Override
            public void delete(int count, Menus menus) {
                foodNumber -= count;
                foodnum.setText(foodNumber + "");
            }

            @Override
            public void isfull() {

            }

            @Override
            public void onLoadComplete() {
            }
        });
        // Called again at the end of showGuoDiView, after the shared references have been handed
        // over.
        hisGuodiList.initData(ChafingdishListActivity.from);
        btnGoGuodiDIY = (Button) findViewById(R.id.btn_goGuodiDIY);
        btnGoGuodiDIY.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // DIYActivity only opens while one more item still fits. For example, with
                // maxCount 3, row counts summing to 2 and no selected history items, 2 < 3 allows
                // it; with a sum of 3 a toast is shown instead.
                if (checkGuoDiTrue()) {
                    // Because the start uses the application context rather than the activity,
                    // Android requires FLAG_ACTIVITY_NEW_TASK on the intent.
                    Context c = HDLApplication.getInstance();
                    Intent go = new Intent(c, DIYActivity.class);
                    Bundle bundle = new Bundle();
                    int hisGuodiCount = hisGuodiList.getHisGuodiCount();
                    bundle.putInt("hisGuodiDIYCount", hisGuodiCount);
                    bundle.putString("shopId",sp.getString("shopid", ""));
                    go.putExtras(bundle);
                    go.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    c.startActivity(go);
                } else {
                    showToast("您的锅底已达到最大数，请减去1个后再创建");
                }
            }
        });
    }

    /**
     * Sums list_count over keys 0..size-1, adds the selected hisGuodiList count and returns true
     * only when the total is strictly below maxCount. With maxCount 2, counts [1,0] and one
     * history item, 2 < 2 fails.
     */
    private boolean checkGuoDiTrue() {
        int ben_guodiCount = 0;
        for (int i = 0; i < list_count.size(); i++) {
            ben_guodiCount += list_count.get(i);
        }
        int totalCount = hisGuodiList.getSelectedHisGuodiCount() + ben_guodiCount;
        return totalCount < maxCount;
    }

    /**
     * Hands hisGuodiList the same list_count map, userPanList and foodnum objects, not copies, so
     * changes on either side are seen by the other; it must run after showGuoDiView has refilled
     * list_count.
     */
    private void setHisGuodiListOutsideRef() {
        hisGuodiList.listCount = list_count;
        hisGuodiList.userPanlist = userPanList;
        hisGuodiList.foodnum = foodnum;
        hisGuodiList.getDivChafingdishList(sp);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The three negative ids come from row buttons; checkFoodNums finds which row was
            // clicked.
            case CLICK_MINUS:
                checkFoodNums(CLICK_MINUS, v);

                break;
            case CLICK_PLUS:
                checkFoodNums(CLICK_PLUS, v);

                break;
            case CLICK_COMMENT:
                checkFoodNums(CLICK_COMMENT, v);
                break;
            case R.id.btn_confirm:

                // Moving on needs a loaded list and a passed checkIsMust; the chosen ids go to
                // XiaoLiaoListActivity as one comma-separated string.
                if (userPanList != null && userPanList.size() > 0) {
                    if (checkIsMust()) {
                        String tempGuoDiIds = getUserGuoDiId();
                        Intent intent = new Intent(GuoDiListActivity.this, XiaoLiaoListActivity.class);
                        intent.putExtra("guoDiId", tempGuoDiIds);
                        startActivityForResult(intent, GOTOXIAOLIAO);
                    } else {
                        showToast("请选择锅底进行下一步");
                    }
                } else {
                    showToast("请重新获取数据");
                }
                break;
            case R.id.basket_lly:
                Intent intent = new Intent(this, FoodBasketListActivity.class);
                intent.putExtra("guodi", "guodi");
                startActivityForResult(intent, FOODBASEKET);

                break;
            // Same path as the back key: with a non-zero foodNumber the user must confirm before
            // selections are wiped.
            case R.id.leftButton:
                if (checkPanData()) {
                    clearData();
                } else {
                    finish();
                }
                break;
            case R.id.rightButton:

                PublicDataTool.goOnlineService(sp.getString("shopid", ""), sp.getString("shopName", ""), this);

                break;
            // Both popup buttons only dismiss; the popup's dismiss listener redraws the list so
            // rows show counts changed in the popup.
            case R.id.btn_cancle:
                foodPop.dismiss();
                break;
            case R.id.btn_pop_confirm:
                foodPop.dismiss();
                break;
            default:
                break;
        }

    }


    /**
     * Collects the menu id of every entry whose count is positive, first from userPanList and then
     * from the selected hisGuodiList items, each id once regardless of its count. Counts A=2, B=0,
     * C=1 give "A,C"; with nothing chosen the result is empty.
     */
    private String getUserGuoDiId() {
        String guodiID = "";
        for (int i = 0; i < userPanList.size(); i++) {
            if (Integer.parseInt(userPanList.get(i).getMenuNum()) > 0) {
                if (TextUtils.isEmpty(guodiID)) {
                    guodiID = userPanList.get(i).getMenuId();
                } else {
                    guodiID = guodiID + "," + userPanList.get(i).getMenuId();
                }
            }
        }
        ArrayList<FoodTypeBean> PanList1 = new ArrayList<FoodTypeBean>();
        PanList1.addAll(hisGuodiList.getSelectedHisGuodi());

        for (int i = 0; i < PanList1.size(); i++) {
            if (Integer.parseInt(PanList1.get(i).getMenuNum()) > 0) {
                if (TextUtils.isEmpty(guodiID)) {
                    guodiID = PanList1.get(i).getMenuId();
                } else {
                    guodiID = guodiID + "," + PanList1.get(i).getMenuId();
                }
            }
        }
        return guodiID;
    }

    /**
     * True when the running counter is positive.
     */
    private Boolean checkPanData() {

        if (foodNumber > 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Reads the isMust flag of the first loaded list. A null flag or "0" always passes; otherwise
     * at least one entry in userPanList or among the selected history items must have a positive
     * count.
     */
    private Boolean checkIsMust() {

        if (mustList.get(0).getIsMust() != null) {
            if (mustList.get(0).getIsMust().equals("0")) {
                return true;
            } else {
                ArrayList<FoodTypeBean> PanList1 = new ArrayList<FoodTypeBean>();
                PanList1.addAll(hisGuodiList.getSelectedHisGuodi());
                if (userPanList != null || PanList1.size() > 0) {
                    for (int i = 0; i < userPanList.size(); i++) {
                        if (Integer.parseInt(userPanList.get(i).getMenuNum()) > 0) {
                            return true;
                        }
                    }

                    for (int i = 0; i < PanList1.size(); i++) {
                        if (Integer.parseInt(PanList1.get(i).getMenuNum()) > 0) {
                            return true;
                        }
                    }

                    return false;
                } else {
                    return false;
                }
            }
        } else {
            return true;
        }
    }

    @Override
    public void doInUIs(Object object, int loadCode) {
        super.doInUIs(object, loadCode);

        FoodListBean bean;

        switch (loadCode) {
            case GETGUODI:
                if (object == null && TextUtils.isEmpty((String) object)) {
                    showToast("获取数据失败 ");
                    return;
                } else {
                    // A parse failure prints the stack trace and returns, leaving userPanList as
                    // it was.
                    try {
                        bean = (FoodListBean) XmlParse.XmlParseToBean(object
                                .toString(), FoodListBean.class);
                    } catch (IOException e) {
                        e.printStackTrace();
                        return;
                    }
                    // Return code "0" means success and the list is merged; any other code shows
                    // the server's message in an alert.
                    if ("0".equals(bean.getReponseresult().getReturncode())) {
                        this.sortFood(bean);
                    } else {
                        AlertTools.showConfirmAlert(this, "提示", bean.getReponseresult().getReturnmsg());
                    }
                }
                break;

            case LOAD_DETAIL:
                if (object == null && TextUtils.isEmpty((String) object)) {
                    showToast("获取数据失败 ");
                    return;
                } else {
                    FoodDetailsBean foodBean;

                    try {
                        // On success the popup is filled and shown, reusing foodPop once it
                        // exists; a parse failure is only logged.
                        foodBean = XmlParse.XmlParseToBean(object.toString(),
                                FoodDetailsBean.class);

                        if ("0".equals(foodBean.getReponseresult()
                                .getReturncode())) {
                            foodPop = showPop(foodPop, foodBean);
                        } else {
                            AlertTools.showConfirmAlert(this, "提示", foodBean
                                    .getReponseresult().getReturnmsg());
                        }
                    } catch (IOException e1) {
                        PellevelTools.writeLog(e1);
                    }
                }
                break;
            default:
                break;
        }
    }

    @SuppressWarnings("deprecation")
    private PopupWindow showPop(PopupWindow pop, FoodDetailsBean bean) {

        if (pop == null) {
            pop = PellevelTools.getPopupWindow(this, R.layout.pop_food2,
                    R.style.wheel_animation, WindowManager.LayoutParams.FILL_PARENT, WindowManager.LayoutParams.FILL_PARENT);
        }

        // When the popup closes, the list is rebuilt from userPanList so row buttons show counts
        // changed through the popup.
        pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                guodiList.setBackgroundResource(R.color.white);
                showGuoDiView();
            }
        });
        String count = "0";
        for (int i = 0; i < userPanList.size(); i++) {
            if (bean.getDishid().equals(userPanList.get(i).getMenuId())) {
                count = userPanList.get(i).getMenuNum();
                break;
            }
        }
        View view = pop.getContentView();
        if (!TextUtils.isEmpty(bean.getDishname())) {
            TextView tv = (TextView) view.findViewById(R.id.tv_name);
            tv.getPaint().setFakeBoldText(true);
            tv.setText(bean.getDishname());
        }
        if (!TextUtils.isEmpty(bean.getUnitprice())) {
            TextView tv = (TextView) view.findViewById(R.id.tv_price);
            // Drops the last two characters of the price text, so "12345" shows as "123"; a price
            // shorter than two characters would throw StringIndexOutOfBoundsException.
            tv.setText(bean.getUnitprice().substring(0,
                    bean.getUnitprice().length() - 2));
        }
        if (!TextUtils.isEmpty(bean.getMemo1())) {
            TextView tv = (TextView) view.findViewById(R.id.tv_description);
            tv.setText(bean.getMemo1());
        }
        ImageView iv = (ImageView) view.findViewById(R.id.iv_pic);
        if (!TextUtils.isEmpty(menupic)) {
            PellevelTools.setImageView(menupic, iv, R.drawable.icon_hdl);
        }
        Button btn_cancle = (Button) view.findViewById(R.id.btn_cancle);
        btn_cancle.setOnClickListener(this);

        Button btn_pop_confirm = (Button) view
                .findViewById(R.id.btn_pop_confirm);
        btn_pop_confirm.setOnClickListener(this);

        TextView btnNums = (TextView) view.findViewById(R.id.btn_nums);
        btnNums.setText(count);

        // Same view as btnNums; it is kept in a field so checkGuoDiIndex can read and update it
        // later.
        btn_one_nums = (TextView) view.findViewById(R.id.btn_nums);

        pop.showAtLocation(getContentView(), Gravity.CENTER, 0, 0);

        Button plus = (Button) view.findViewById(R.id.btn_plus);
        // Plus and minus in the popup act on the row stored in panindex by the comment click that
        // opened it.
        plus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkGuoDiIndex(1);
            }
        });

        Button reduce = (Button) view.findViewById(R.id.btn_minus);
        reduce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkGuoDiIndex(2);
            }
        });

        return pop;

    }

    /**
     * Case 1 adds one to row panindex and case 2 removes one, updating list_count, the entry's
     * menuNum, the popup text and foodNumber together.
     */
    private void checkGuoDiIndex(int x) {
        switch (x) {
            case 1:
                canPlus = true;
                // Starts from the selected history count and adds row counts one at a time,
                // blocking as soon as the running sum reaches maxCount. With maxCount 2, no
                // history and counts [1,1], the second row makes 2 >= 2, so the add is refused.
                int maxUserCount = hisGuodiList.getSelectedHisGuodiCount();
                for (int i = 0; i < list_count.size(); i++) {
                    maxUserCount = maxUserCount + list_count.get(i);
                    if (maxUserCount >= maxCount) {
                        canPlus = false;
                        break;
                    }
                }
                if (canPlus) {
                    int counts = Integer.parseInt((String) btn_one_nums
                            .getText()) + 1;
                    list_count.put(panindex, counts);
                    btn_one_nums.setText(counts + "");
                    userPanList.get(panindex).setMenuNum(counts + "");

                    foodNumber++;
                    foodnum.setText(foodNumber + "");

                } else {
                    showToast("您最多能选择" + maxCount + "份锅底");
                }
                break;
            case 2:
                canMinus = false;
                // A minus only goes through when the row's current count is above zero, so counts
                // never drop below 0 here.
                int currentvalue = (int) list_count.get((int) panindex);
                if (currentvalue > 0) {
                    canMinus = true;
                }

                if (canMinus) {
                    int counts = Integer.parseInt((String) btn_one_nums
                            .getText()) - 1;
                    btn_one_nums.setText(counts + "");
                    list_count.put(panindex, counts);
                    userPanList.get(panindex).setMenuNum(counts + "");
                    foodNumber--;
                    foodnum.setText(foodNumber + "");
                    // This local shadows the panid field and is what the dialog's "yes" listener
                    // captures.
                    String panid = userPanList.get(panindex).getMenuId();

                    if (XiaoLiaoListActivity.userSeasoningList != null && XiaoLiaoListActivity.userSeasoningList.size() > 0) {
                        for (int i = 0; i < XiaoLiaoListActivity.userSeasoningList.size(); i++) {
                            // If any chosen seasoning belongs to this guodi, the user is asked
                            // whether to clear it; the break after the first match means at most
                            // one dialog appears.
                            if (panid.equals(XiaoLiaoListActivity.userSeasoningList.get(i).getParentId()) && Integer.parseInt(XiaoLiaoListActivity.userSeasoningList.get(i).getMenuNum()) > 0) {
                                AlertTools.showTwoBtnAlert(this, "删除锅底提示", "是否清除之前选择的推荐味碟", "否", "是",
                                        new DialogInterface.OnClickListener() {

                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        }, new DialogInterface.OnClickListener() {

                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                delSeasoning(panid);
                                            }
                                        });
                                break;
                            }
                        }
                    }
                }
                break;
        }
    }

    /**
     * Merges the first menu type's items into userPanList. An entry with the same menuId is
     * refreshed from the server and keeps its count, while an unseen item is appended with a count
     * of 0. Afterwards one FoodMustBean is recorded and the rows are rebuilt. Nothing happens when
     * the reply has no menu types.
     */
    private void sortFood(FoodListBean bean) {
        List<FoodListBean> foodList = new ArrayList<FoodListBean>();
        boolean isAdded;

        if (bean.getMenutypes() != null) {
            foodList = bean.getMenutypes().get(0).getMenulist();

            if (userPanList == null) {
                userPanList = new ArrayList<FoodTypeBean>();
            }

            for (int i = 0; i < foodList.size(); i++) {
                String menuid = foodList.get(i).getMenuid();

                if (userPanList.size() != 0) {
                    isAdded = false;
                    int j = 0;
                    for (; j < userPanList.size(); j++) {
                        isAdded = false;
                        if (menuid.equals(userPanList.get(j).getMenuId())) {
                            userPanList.get(j).setMenuBigImg(
                                    foodList.get(i).getBigimageaddr());
                            userPanList.get(j).setMenuDescription(
                                    foodList.get(i).getDescription());
                            userPanList.get(j).setMenuId(
                                    foodList.get(i).getMenuid());
                            userPanList.get(j).setMenuName(
                                    foodList.get(i).getMenuname());
                            userPanList.get(j).setMenuPrice(
                                    foodList.get(i).getPrice());
                            userPanList.get(j).setMenuSmallImg(
                                    Constant.IP_ADDR
                                            + foodList.get(i).getMenupic());

                            // Refreshed entries get this parentId and type "2", while entries new
                            // from addPanList get parentId "0" and type "1".
                            userPanList.get(j).setParentId("10006_0201193");
                            userPanList.get(j).setType("2");
                            isAdded = true;
                            break;
                        }
                    }
                    if (isAdded == false) {
                        addPanList(foodList.get(i), i);
                    }
                } else {
                    addPanList(foodList.get(i), i);
                }
            }

            // Records the isMust flag of the first menu type for checkIsMust, with type "1".
            FoodMustBean mustbean = new FoodMustBean();

            mustbean.setIsMust(bean.getMenutypes().get(0).getIsmust());

            mustbean.setType("1");

            mustList.add(mustbean);

            showGuoDiView();
        }

    }

    /**
     * Builds a fresh entry with count "0", the price without its last two characters and the small
     * image path prefixed by Constant.IP_ADDR.
     */
    private void addPanList(FoodListBean foodList, int i) {
        FoodTypeBean bean1 = new FoodTypeBean();
        bean1.setMenuBigImg(foodList.getBigimageaddr());
        bean1.setMenuDescription(foodList.getDescription());
        bean1.setMenuId(foodList.getMenuid());
        bean1.setMenuName(foodList.getMenuname());
        bean1.setMenuNum("0");
        bean1.setMenuPrice(foodList.getPrice().substring(0,
                foodList.getPrice().length() - 2));
        bean1.setMenuSmallImg(Constant.IP_ADDR + foodList.getMenupic());
        bean1.setParentId("0");
        bean1.setType("1");
        userPanList.add(bean1);
    }

    /**
     * Broadcast path for adding one count to the entry with this menu id. The id must not be null,
     * since id.equals is called on it, and the rows must already exist, because the row is found
     * with findViewById(index).
     */
    private void addGuodi(String id) {
        for (int i = 0; i < userPanList.size(); i++) {
            FoodTypeBean bean1 = userPanList.get(i);
            if (id.equals(bean1.getMenuId())) {
                // Uses the same limit as the DIY button; when it fails, a toast names maxCount.
                if (checkGuoDiTrue()) {
                    int k = i;
                    if (k >= 0) {
                        btn_nums = (Button) ((LinearLayout) findViewById(k))
                                .findViewById(R.id.btn_nums);
                        int counts = Integer.parseInt((String) btn_nums
                                .getText()) + 1;
                        list_count.put(k, counts);
                        btn_nums.setText(counts + "");
                        userPanList.get(k).setMenuNum(counts + "");
                        foodNumber++;
                        foodnum.setText(foodNumber + "");
                        ChafingdishListActivity.alreadySelectedCount++;
                    }
                } else {
                    showToast("您最多能选择" + maxCount + "份锅底");
                }

            }
        }
    }

    /**
     * Rebuilds every row from userPanList. The button lists and list_count are cleared and
     * refilled so that index i in each of them means entry i; counts shown come from each entry's
     * menuNum.
     */
    private void showGuoDiView() {
        LinearLayout layout = (LinearLayout) findViewById(R.id.lly_all_content);
        layout.removeAllViews();
        btnMinusList.clear();
        btnPlusList.clear();
        btnCommentList.clear();
        list_count.clear();
        for (int i = 0; i < userPanList.size(); i++) {
            LinearLayout child = (LinearLayout) LayoutInflater.from(this)
                    .inflate(R.layout.guo_di_list_item, null);
            TextView tv = (TextView) child.findViewById(R.id.tv_name);
            tv.getPaint().setFakeBoldText(true);
            tv.setText(userPanList.get(i).getMenuName());
            ImageView iv_pan = (ImageView) child.findViewById(R.id.iv_pan);
            PellevelTools.setImageView(userPanList.get(i).getMenuSmallImg(), iv_pan, R.drawable.icon_hdl);
            TextView tv_price = (TextView) child.findViewById(R.id.tv_price);
            tv_price.setText(userPanList.get(i).getMenuPrice());

            // the row is later found again by its list index
            child.setId(i);

            Button btn_minus = (Button) child.findViewById(R.id.btn_minus);
            btn_minus.setId(CLICK_MINUS);
            btn_minus.setOnClickListener(this);
            btnMinusList.add(btn_minus);

            Button btn_plus = (Button) child.findViewById(R.id.btn_plus);
            btn_plus.setId(CLICK_PLUS);
            btn_plus.setOnClickListener(this);
            btnPlusList.add(btn_plus);

            Button bt_comment = (Button) child.findViewById(R.id.bt_comment);
            bt_comment.setId(CLICK_COMMENT);
            bt_comment.setOnClickListener(this);
            btnCommentList.add(bt_comment);

            // The row must be attached before findViewById(i) on the activity, which only searches
            // the attached view hierarchy.
            layout.addView(child);
            int count = Integer.parseInt(userPanList.get(i).getMenuNum());
            list_count.put(i, count);
            btn_nums = (Button) ((LinearLayout) findViewById(i))
                    .findViewById(R.id.btn_nums);
            btn_nums.setText(count + "");

        }
        // Shares the refilled references with hisGuodiList and reloads it, so both sides see the
        // same counts.
        setHisGuodiListOutsideRef();
        hisGuodiList.initData(ChafingdishListActivity.from);
    }

    /**
     * Handles row button clicks: plus and minus change the clicked row's count, and comment opens
     * that row's detail.
     */
    private void checkFoodNums(int x, View v) {
        int counts;
        switch (x) {
            case CLICK_PLUS: {
                int k = -1;
                canPlus = true;
                int maxUserCount = 0;
                // Finds the clicked row while adding up row counts, stopping early once history
                // plus the running sum reaches maxCount. With maxCount 3, one history item, counts
                // [1,0,2] and a click on row 1, the sum reaches 4 at row 2, so the add is refused
                // even though row 1 was already found.
                for (int i = 0; i < userPanList.size(); i++) {
                    if (btnPlusList.get(i).equals(v)) {
                        k = i;
                    }
                    maxUserCount += list_count.get(i);
                    int hisGuodiCount = hisGuodiList.getSelectedHisGuodiCount();
                    if (hisGuodiCount + maxUserCount >= maxCount) {
                        canPlus = false;
                        break;
                    }
                }
                if (canPlus && k >= 0) {
                    btn_nums = (Button) ((LinearLayout) findViewById(k)).findViewById(R.id.btn_nums);
                    counts = Integer.parseInt((String) btn_nums.getText()) + 1;
                    list_count.put(k, counts);
                    btn_nums.setText(counts + "");
                    userPanList.get(k).setMenuNum(counts + "");
                    foodNumber++;
                    foodnum.setText(foodNumber + "");
                    // Only this path and addGuodi also raise the selected count kept in
                    // ChafingdishListActivity.
                    ChafingdishListActivity.alreadySelectedCount++;
                } else {
                    showToast("您最多能选择" + maxCount + "份锅底");
                }
                break;
            }


            case CLICK_MINUS: {
                int k = -1;
                canMinus = false;
                for (int j = 0; j < userPanList.size(); j++) {
                    if (btnMinusList.get(j).equals(v)) {
                        k = j;
                        break;
                    }
                }

                int currentvalue = (int) list_count.get(k);
                if (currentvalue > 0) {
                    canMinus = true;
                }

                if (canMinus && k >= 0) {
                    btn_nums = (Button) ((LinearLayout) findViewById(k)).findViewById(R.id.btn_nums);
                    counts = Integer.parseInt((String) btn_nums.getText()) - 1;
                    btn_nums.setText(counts + "");
                    list_count.put(k, counts);
                    userPanList.get(k).setMenuNum(counts + "");
                    foodNumber--;
                    foodnum.setText(foodNumber + "");
                    // Besides the row count, one item is also removed from hisGuodiList on every
                    // successful minus.
                    hisGuodiList.subHisGuodi();
                    String panid = userPanList.get(k).getMenuId();

                    // Same seasoning prompt as the popup's minus button: at most one dialog, and
                    // "yes" clears that guodi's seasonings.
                    if (XiaoLiaoListActivity.userSeasoningList != null && XiaoLiaoListActivity.userSeasoningList.size() > 0) {
                        for (int i = 0; i < XiaoLiaoListActivity.userSeasoningList.size(); i++) {
                            if (panid.equals(XiaoLiaoListActivity.userSeasoningList.get(i).getParentId()) && Integer.parseInt(XiaoLiaoListActivity.userSeasoningList.get(i).getMenuNum()) > 0) {
                                AlertTools.showTwoBtnAlert(this, "删除锅底提示", "是否清除之前选择的推荐味碟", "否", "是",
                                        new DialogInterface.OnClickListener() {

                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        }, new DialogInterface.OnClickListener() {

                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                delSeasoning(panid);
                                            }
                                        });
                                break;
                            }
                        }
                    }
                }

                break;
            }

            // Stores the clicked row's id, index and image for showPop and the LOAD_DETAIL
            // request, then starts that request.
            case CLICK_COMMENT:
                int k = -1;
                for (int j = 0; j < userPanList.size(); j++) {
                    if (btnCommentList.get(j).equals(v)) {
                        k = j;
                    }
                }


                if (k >= 0 && userPanList.size() > 0) {
                    panid = userPanList.get(k).getMenuId();
                    panindex = k;
                    menupic = userPanList.get(k).getMenuSmallImg();

                    HDLload.getInstance(this).load(this, true, LOAD_DETAIL);
                }

                break;

        }
    }

    /**
     * Zeroes every seasoning whose parentId equals this guodi id and subtracts their total from
     * foodNumber; seasonings counted 2 and 1 lower foodNumber by 3.
     */
    private void delSeasoning(String panid) {
        int xiaoliaonum = 0;
        for (int i = 0; i < XiaoLiaoListActivity.userSeasoningList.size(); i++) {
            if (panid.equals(XiaoLiaoListActivity.userSeasoningList.get(i).getParentId())) {
                xiaoliaonum += Integer.parseInt(XiaoLiaoListActivity.userSeasoningList.get(i).getMenuNum());
                XiaoLiaoListActivity.userSeasoningList.get(i).setMenuNum("0");
            }
        }
        foodNumber -= xiaoliaonum;
        foodnum.setText(foodNumber + "");
    }

    @Override
    public Object doInBackgrounds(int LoadCode) {
        switch (LoadCode) {
            case GETGUODI:
                try {
                    String url = Constant.ADDRESS + "getGuoDi";
                    // The store id is read from sp under "shopid", with an empty default.
                    String body = "<body><storeId>" + sp.getString("shopid", "")
                            + "</storeId></body>";
                    return URLConnection.getConnectionStr(this, url, body);
                } catch (SocketTimeoutException e) {
                    PellevelTools.writeLog(e);
                } catch (NoNetworkActivityException e) {
                    PellevelTools.writeLog(e);
                    rootHandler.sendEmptyMessage(-1);
                } catch (HttpServiceErrorException e) {
                    PellevelTools.writeLog(e);
                } catch (IOException e) {
                    PellevelTools.writeLog(e);
                }
                break;
            case LOAD_DETAIL:
                try {
                    String url = Constant.FOODDETAIL;
                    // Uses the panid field set by the comment click that started this load.
                    String body = "<body><dishid>" + panid + "</dishid></body>";
                    return URLConnection.getConnectionStr(this, url, body);
                } catch (SocketTimeoutException e) {
                    PellevelTools.writeLog(e);
                } catch (NoNetworkActivityException e) {
                    PellevelTools.writeLog(e);
                    rootHandler.sendEmptyMessage(-1);
                } catch (HttpServiceErrorException e) {
                    PellevelTools.writeLog(e);
                } catch (IOException e) {
                    PellevelTools.writeLog(e);
                }
                break;
        }
        return super.doInBackgrounds(LoadCode);
    }

    /**
     * Asks before leaving: cancel only closes the dialog, while confirm wipes every shared
     * selection and then finishes.
     */
    private void clearData() {
        AlertTools.showTwoBtnAlert(GuoDiListActivity.this,
                "提示",
                "确定继续返回吗,继续返回会丢失已选菜品",
                "取消", "确定", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        dialog.dismiss();
                    }
                }, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        cleanFoodList();
                        finish();
                    }
                });
    }

    /**
     * Resets selection state shared with other screens: guodi, seasonings, drinks,
     * recommendations, DIY choices, the counter, mustList, the basket's fmoney and the
     * application's DIY index. It runs in onCreate and after a confirmed exit.
     */
    private void cleanFoodList() {
        if (userPanList != null) {
            userPanList.clear();
        }
        if (XiaoLiaoListActivity.userSeasoningList != null) {
            XiaoLiaoListActivity.userSeasoningList.clear();
        }
        if (JiuShuiListActivity.userDrinkList != null) {
            JiuShuiListActivity.userDrinkList.clear();
        }
        if (JiuShuiListActivity.JSMust != null) {
            JiuShuiListActivity.JSMust.clear();
        }
        if (NewPersonalizedListActivity.userRecommendFood != null) {
            NewPersonalizedListActivity.userRecommendFood.clear();
        }
        if (NewPersonalizedListActivity.personalizedBean != null) {
            NewPersonalizedListActivity.personalizedBean = null;
        }
        if (XiaoLiaoListActivity.userSelectedSeasoningList != null) {
            XiaoLiaoListActivity.userSelectedSeasoningList.clear();
        }
        if (XiaoLiaoListActivity.historyDiyList != null) {
            XiaoLiaoListActivity.historyDiyList.clear();
        }
        CondimentDIYActivity.setDIYname("");
        CondimentDIYActivity.setSelectedCondiments("");
        foodNumber = 0;
        mustList.clear();
        FoodBasketListActivity.fmoney = 0;
        ((HDLApplication) getApplication()).setDiyindex("");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (checkPanData()) {
                clearData();
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        foodnum.setText(foodNumber + "");
        if (userPanList != null) {
            showGuoDiView();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MyMobclickAgent.onPageEnd(getClass().getSimpleName());
        MyMobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (hisGuodiList != null && hisGuodiList.addOrEdit)
            hisGuodiList.update(ChafingdishListActivity.from);
        MyMobclickAgent.onPageStart(getClass().getSimpleName());
        MyMobclickAgent.onResume(this);
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(broadcastReceiver);
        super.onDestroy();
    }

    /**
     * Registered through registerReceiver without a handler, so onReceive runs on the main thread
     * and can touch views in addGuodi.
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String id = intent.getStringExtra(GUODI_ADD_ID);
            addGuodi(id);
        }
    };
}
