/*
 * Lets a logged-in user build a custom hot-pot base by picking one or two base items from the
 * rotating CircleLayout. Each pick appears as an image in the pot frame and as a removable row in
 * the bottom panel. The user can then save the result to the server, or pass it on to
 * PersonalTailorDetailActivity to choose tastes. Data comes from the Intent extras and
 * ChafingdishListActivity.allPersonalTailordishList into condimentsList, which feeds the
 * turntable. Clicks add to selectedCondimentsList and to the dish list of selectedMenus, and the
 * two lists are kept in step. Every selection change requests the GET_PRICE_CONTROL load:
 * doInBackgrounds fetches the price config, and doInUIs stores priceControl and recomputes the
 * total shown.
 */
package com.talriza.activity.orderDinner;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talriza.R;
import com.talriza.activity.HDLRootActivity;
import com.talriza.activity.hishop.HDLApplication;
import com.talriza.bean.AppContentBean;
import com.talriza.bean.BaseBean;
import com.talriza.bean.Menus;
import com.talriza.bean.QueueNote;
import com.talriza.bean.Taste;
import com.talriza.bean.dish.Dish;
import com.talriza.constant.Constant;
import com.talriza.db.helper.DebugHelper;
import com.talriza.model.Condiments;
import com.talriza.model.HisChfingdish;
import com.talriza.net.HDLload;
import com.talriza.net.HttpRequestHelper;
import com.talriza.net.URLConnection;
import com.talriza.request.HttpAgent;
import com.talriza.request.HttpAgentArg;
import com.talriza.request.UpdatePersonalTailorRequest;
import com.talriza.umeng.MyMobclickAgent;
import com.talriza.utils.AlertTools;
import com.talriza.utils.CommonUtil;
import com.talriza.utils.DeviceUtil;
import com.talriza.utils.PublicDataTool;
import com.talriza.utils.ViewsUtil;
import com.talriza.utils.XmlParse;
import com.talriza.views.ChafingdishSelectedItem;
import com.talriza.views.CircleLayout;
import com.talriza.views.CondimentsBar;
import com.talriza.views.HisPersonalTailorList;
import com.talriza.views.TurntableChild;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.pellevel.excption.HttpServiceErrorException;
import com.pellevel.excption.NoNetworkActivityException;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

/**
 * 个人订制
 *
 */
public class PersonalTailorActivity extends HDLRootActivity implements
        CircleLayout.OnItemSelectedListener, CircleLayout.OnItemClickListener,
        CondimentsBar.OnCondimentsBarValueChanged {

    // 接口传递参数key
    public static final String KEY_USERNAME = "userName";
    /**
     * Extra read in getDataFromIntent; a missing or empty value falls back to the application's
     * takeout store id, and if that is empty too the screen shows a toast and loads nothing.
     */
    public static final String KEY_SHOPID = "shopId";
    public static final String KEY_SUPPORTEDITPT = "supportEditPT";

    // 锅底类型的代码
    private static final String CHAFINGDISHDETAILCODE = "20140519";
    private static final String CHAFINGDISHDETAILCODE2 = "20160317";
    // 转盘上最多显示的子元素数量
    private static final int CHAFINGDISHCHILDCOUNT = 8;

    /**
     * Load code passed to HDLload.load and matched in doInBackgrounds and doInUIs; every add,
     * remove or clear of a selection reuses it so the price config is fetched again and the total
     * is recomputed afterwards.
     */
    private static final int GET_PRICE_CONTROL = 1;// 获得是否有设置配置

    // 单例模式-初始化私人定制界面
    public static PersonalTailorActivity mInstance;

    // 创建或编辑枚举类型
    private PersonalTailorActivityAction actionEnum;

    /**
     * Set only when getDataFromIntent succeeds, so onResume builds the turntable once and
     * returning from PersonalTailorDetailActivity does not add a second set of children; if
     * reading the extras fails, the next resume tries again.
     */
    private boolean isGetChafingdish;
    // 按钮 提示
    private Button btnCancel;

    /**
     * Only one of the two save buttons is shown at a time: createChafingdishSelectedItem shows
     * btnSaveChafing when no selected item has tastes and btnSaveTaste when at least one does.
     */
    private Button btnSaveTaste;
    private Button btnSaveChafing;
    private Button btn_detial;

    /**
     * Shows the whole-number total written by setChafingdishDIYPrice, for example "25元".
     */
    private TextView tv_price;

    // 标题布局
    private ImageView iv_left;
    /**
     * The ids of iv_left and iv_right are matched in selectChafingdish to step the pot type
     * backward or forward through dishs.
     */
    private ImageView iv_right;
    /**
     * Shows the dishNames entry chosen in reSetPotCount, so it always matches the current
     * capacity.
     */
    private TextView tv_name;

    // 底部显示布局控件
    private RelativeLayout ll_root;
    /**
     * Child 0 is treated as the pot image; reSetPotCount and clearSelectedImageInPot remove every
     * child and then add that view back, and each selected item adds one ImageView on top of it.
     */
    private FrameLayout fl_selectedCondiments;
    /**
     * Holds one ChafingdishSelectedItem row per selection; each row's cancel button removes its
     * own pot image, its list entries and itself.
     */
    private LinearLayout ll_controlPanel;
    /**
     * Price bar; it starts INVISIBLE and stays hidden whenever the selection is empty.
     */
    private LinearLayout ll_bottom;
    private LinearLayout ll_center;
    // 图片view，设置位置
    private ImageView imageView_cover;
    // 可旋转控件
    private CircleLayout circleMenu;
    // 可编辑名称输入框
    private EditText et_diyName;

    // 锅底详情提示内容
    private String chafingDishDetail = "锅底价格按两个锅底最高价格计算";
    // 没数据提示
    private String ptNoDataTip = "抱歉，该店暂未提供此服务";

    // 锅底名称
    private String chafingdishName;
    /**
     * Filled in initData only for logged-in users, then sent as the request's user id and as the
     * "user" header when saving.
     */
    private String userId;
    /**
     * Comes from the extras or the application's takeout store, and is sent as the store id of the
     * save request.
     */
    private String shopId;

    /**
     * History count plus one, used as the number in a new base's default name.
     */
    private int hasHisGuodiCount;

    private int guodiPrice;

    /**
     * Data source of the turntable; when the menu list has exactly seven items, circleMenuChilds
     * inserts a clone of the first, so it can be longer than the server list.
     */
    private List<Condiments> condimentsList;
    /**
     * The current picks in pick order. onItemClick refuses new picks once the size reaches
     * mustHasSelectedItemCount, and both save paths require the size to equal it exactly.
     */
    private List<Condiments> selectedCondimentsList;

    // 原始锅底
    private Menus editMenus;
    // 所选锅底
    private Menus selectedMenus = new Menus();

    /**
     * Set by createUpdateGuodiDiyFromSelectedList and read by updatePersonalTailorChafingdish, so
     * the request must be built before it is posted.
     */
    private String path = "";
    // 锅底价格计算方式，"0"为按所选锅底价格相加
    private String priceControl = "1";

    private List<Menus> tempMenusP = new ArrayList<Menus>();
    private List<Menus> tempMenusC = new ArrayList<Menus>();
    /**
     * Shared holder used to hand the selection to PersonalTailorDetailActivity and to read it back
     * in onActivityResult.
     */
    private HDLApplication myApp;

    /**
     * Set in onCreate after the listeners are attached; they only read it when clicked, by which
     * time it is this activity.
     */
    private Context context;
    /**
     * Both screen sizes are passed to circleMenu and used for its update reference point in
     * initCircleLayout.
     */
    private int screenWidth;
    private int screenHeight;

    /**
     * Capacity of the current pot. onCreate sets it to dishs[1], which is 2; edit mode sets it to
     * the saved dish count, and reSetPotCount sets it to the chosen dishs entry.
     */
    private int mustHasSelectedItemCount = 2;// 必须选择的锅底数量

    /**
     * dishs and dishNames are parallel: index 0 is the single pot holding 1 base, index 1 the
     * double pot holding 2.
     */
    private int[] dishs = {1, 2};
    private String[] dishNames = {"单锅", "鸳鸯锅"};
    /**
     * Recomputed from mustHasSelectedItemCount at the start of each selectChafingdish call, so it
     * never drifts from the shown pot.
     */
    private int mCurrentDishIndex = 0;

    /**
     * 初始化私人定制界面
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(getClass().getSimpleName(), "oncreate");
        mInstance = this;
        myApp = (HDLApplication) getApplication();
        // View references and listeners come first because initViews, the later steps and
        // onResume's initData all touch these views.
        getViewsRef();
        setListeners();
        initViews();
        // Defaults to the double pot (capacity 2); getDataFromIntent, which runs later from
        // onResume, can override this in edit mode.
        mustHasSelectedItemCount = dishs[1];
        this.context = this;
        screenWidth = DeviceUtil.screenWidth(PersonalTailorActivity.this);
        screenHeight = DeviceUtil
                .screenHeight(PersonalTailorActivity.this);
        // The lists must exist before onResume runs initData, which fills condimentsList and, in
        // edit mode, selectedCondimentsList.
        condimentsList = new ArrayList<Condiments>();
        selectedCondimentsList = new ArrayList<Condiments>();
        // Asynchronous; the detail dialog keeps its default text until the response replaces it.
        getAppContent();
        // Initial price load; with nothing selected yet, setChafingdishDIYPrice shows "0元" and
        // keeps the price bar hidden.
        HDLload.getInstance(this).load(this, true, new Integer[]{GET_PRICE_CONTROL});

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Builds the turntable only until it has been built once; see isGetChafingdish.
        if (!isGetChafingdish) {
            // 初始化锅底数据
            initData();
        }
        // Page-tracking calls are paired here and in onPause, start with end and resume with
        // pause.
        MyMobclickAgent.onPageStart(this.getClass().getSimpleName()); // 友盟
        MyMobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MyMobclickAgent.onPageEnd(this.getClass().getSimpleName()); // 友盟
        MyMobclickAgent.onPause(this);
    }

    /**
     * 屏蔽返回键，其他按键交给父类处理
     *
     * @param keyCode
     * @param event
     * @return
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first Back event is not passed to the superclass handler; repeated Back events and
        // all other keys go to super. Leaving goes through clickLeftBtn or the save flows instead.
        if ((keyCode == KeyEvent.KEYCODE_BACK)
                && (event.getRepeatCount() == 0)) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * @param menu
     * @return
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.chafingdish_diy, menu);
        // The menu is inflated but no item handling is shown in this class.
        return true;
    }

    /**
     * 用于获取上一个界面传递过来的参数
     *
     * @return 是否有效
     */
    private boolean getDataFromIntent() {
        boolean result = false;
        // No extras means false, so initData does nothing and the next onResume tries again.
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            shopId = bundle.getString(PersonalTailorActivity.KEY_SHOPID, "");
            // 如果外围选择的shopid无效 则用当前定位店铺ID代替
            if (shopId == null || TextUtils.isEmpty(shopId)) {
                // An empty extra falls back to the store the user is currently taking out from.
                shopId = myApp.getTakeoutstoreid();
            }
            // With neither source giving a store the screen cannot save, so it returns false after
            // the toast.
            if (TextUtils.isEmpty(shopId)) {
                CommonUtil.Toast(this, "缺少必要参数");
                return false;
            }
            result = true;
            HisChfingdish hisPersonalTailorItem = (HisChfingdish) bundle
                    .getSerializable("hisPersonalTailorItem");
            // A history item with a menu switches to edit mode; otherwise a new base is created.
            if (hisPersonalTailorItem != null && hisPersonalTailorItem.getMenu() != null) {
                // 历史私人定制
                selectedMenus = hisPersonalTailorItem.getMenu();
                chafingdishName = hisPersonalTailorItem.getMenu().getMenuname();
                bundle.getBoolean(PersonalTailorActivity.KEY_SUPPORTEDITPT);
                // 编辑
                actionEnum = PersonalTailorActivityAction.EDIT;
                editMenus = hisPersonalTailorItem.getMenu();
                // The saved dish count becomes the capacity and picks the pot: two saved dishes
                // give getGuodiIndex(2) = 1, and reSetPotCount(1) shows the double pot.
                if (editMenus.getDishList().size() > 0) {
                    mustHasSelectedItemCount = editMenus.getDishList().size();
                    reSetPotCount(getGuodiIndex(mustHasSelectedItemCount));
                }
            } else {
                // 创建
                hasHisGuodiCount = HisPersonalTailorList.getHisGuodiCount();
                hasHisGuodiCount++;
                // ChafingdishListActivity.NO_DIY chooses which of the two name formats is used.
                String dIYNoName = ChafingdishListActivity.NO_DIY ? "的%d号订制锅底"
                        : "的%d号锅底";
                String tempName = String.format(dIYNoName, hasHisGuodiCount);
                chafingdishName = HDLApplication.getInstance().getUserName()
                        + tempName;
                actionEnum = PersonalTailorActivityAction.CREATE;
            }

            // The name is shown in the editable field, and both save paths read it back from there
            // before sending.
            et_diyName.setText(chafingdishName);
        } else {
            result = false;
        }
        return result;
    }

    /**
     * 初始化界面数据
     */
    private void initData() {
        // Guests keep a null userId; the save buttons check login separately and close the screen
        // for guests.
        if (PublicDataTool.hasLogin) {
            userId = PublicDataTool.userForm.getUserid();
        }
        if (getDataFromIntent()) {
            isGetChafingdish = true;
            // The turntable is built from the static list filled by ChafingdishListActivity; when
            // it is null the no-data dialog appears, and its button finishes this screen.
            if (ChafingdishListActivity.allPersonalTailordishList != null) {
                createCircle(ChafingdishListActivity.allPersonalTailordishList);
            } else {
                showAlertDialog(ptNoDataTip);
            }
        }
    }

    /**
     * 连接布局控键
     */
    private void getViewsRef() {
        ll_root = (RelativeLayout) findViewById(R.id.ll_root);
        fl_selectedCondiments = (FrameLayout) findViewById(R.id.fl_selectedCondiments);
        ll_controlPanel = (LinearLayout) findViewById(R.id.ll_controlPanel);
        ll_bottom = (LinearLayout) findViewById(R.id.ll_bottom);
        circleMenu = (CircleLayout) findViewById(R.id.circleMenu);
        imageView_cover = (ImageView) findViewById(R.id.imageView_cover);
        ll_center = (LinearLayout) findViewById(R.id.ll_center);
        btnCancel = (Button) findViewById(R.id.btnCancel);
        btnSaveTaste = (Button) findViewById(R.id.btnSaveTaste);
        btnSaveChafing = (Button) findViewById(R.id.btnSaveChafing);
        tv_price = (TextView) findViewById(R.id.tv_lastPrice);
        et_diyName = (EditText) findViewById(R.id.et_diyName);
        btn_detial = (Button) findViewById(R.id.btn_detial);
        iv_left = (ImageView) findViewById(R.id.iv_left);
        iv_right = (ImageView) findViewById(R.id.iv_right);
        tv_name = (TextView) findViewById(R.id.tv_guodi_name);
    }

    /**
     * 设置按钮监听器
     */
    private void setListeners() {
        // 提示监听
        btn_detial.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Shows the default text, or the text from getAppContent if the response has
                // already arrived.
                showAlertDialog(chafingDishDetail);
            }
        });
        // 取消监听，清空显示控件上已选择的去
        btnCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The confirmation only appears when both the panel and the list hold something;
                // otherwise the click does nothing.
                if (ll_controlPanel.getChildCount() > 0
                        && selectedCondimentsList.size() > 0) {
                    AlertTools
                            .showTwoBtnAlert(
                                    context,
                                    "提示",
                                    "您确定要取消所选锅底吗？",
                                    "是",
                                    "否",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface arg0,
                                                            int arg1) {
                                            // 清空底部控制板
                                            ll_controlPanel.removeAllViews();
                                            // 清空两边所有锅底
                                            clearSelectedImageInPot();
                                            selectedCondimentsList.clear();
                                            if (selectedMenus != null
                                                    && selectedMenus
                                                    .getDishList() != null) {
                                                selectedMenus.getDishList().clear();
                                            }
                                            HDLload.getInstance(PersonalTailorActivity.this).load(PersonalTailorActivity.this, true, new Integer[]{GET_PRICE_CONTROL});
                                        }
                                    }, null);
                }

            }
        });
        /**
         * 保存我的口味
         */
        btnSaveTaste.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 判断用户是否登录
                if (!PublicDataTool.hasLogin) {
                    CommonUtil.Toast(HDLApplication.getInstance(), "抱歉,游客身份无法订制口味");
                    ((PersonalTailorActivity) context).finish();
                } else {
                    // The number of picks must equal the capacity exactly; for example, a double
                    // pot with one pick gives a toast instead of opening the detail screen.
                    if (selectedCondimentsList.size() == mustHasSelectedItemCount) {
                        chafingdishName = et_diyName.getText().toString();
                        Intent intent = new Intent(PersonalTailorActivity.this, PersonalTailorDetailActivity.class);
                        intent.putExtra("chafingdishPTName", chafingdishName);
                        intent.putExtra("actionEnum", actionEnum);
                        intent.putExtra("from", "advance");//标识进入详情界面
                        // The selection passes through the application object rather than the
                        // Intent, and onActivityResult reads it back from the same place.
                        myApp.setSelectedCondimentsList(selectedCondimentsList);
                        myApp.setSelectedMenus(selectedMenus);
                        PersonalTailorDetailActivity.addActivities(PersonalTailorActivity.this);
                        // Request code 11 is the only one onActivityResult handles.
                        startActivityForResult(intent, 11);
                    } else {
                        CommonUtil.Toast(HDLApplication.getInstance(), "必须选择"
                                + mustHasSelectedItemCount + "个锅底");
                    }
                }
            }
        });
        /**
         * 保存我的锅底
         */
        btnSaveChafing.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 判断用户是否登录
                if (!PublicDataTool.hasLogin) {
                    CommonUtil.Toast(HDLApplication.getInstance(), "抱歉,游客身份无法保存");
                    ((PersonalTailorActivity) context).finish();
                } else {
                    // Same login and count gate as the taste button, but this path saves straight
                    // to the server with no taste step.
                    if (selectedCondimentsList.size() == mustHasSelectedItemCount) {
                        chafingdishName = et_diyName.getText().toString();
                        // Building the request also sets path, which the post below uses.
                        UpdatePersonalTailorRequest updatePersonalTailorRequest = createUpdateGuodiDiyFromSelectedList();
                        updatePersonalTailorChafingdish(updatePersonalTailorRequest);
                    } else {
                        CommonUtil.Toast(HDLApplication.getInstance(), "必须选择"
                                + mustHasSelectedItemCount + "个锅底");
                    }
                }
            }
        });
    }

    /**
     * 创建请求参数
     *
     * @return
     */
    private UpdatePersonalTailorRequest createUpdateGuodiDiyFromSelectedList() {
        UpdatePersonalTailorRequest updatePersonalTailorRequest = new UpdatePersonalTailorRequest();
        // Edit mode with a menu present sends the existing menu id to the update URL; anything
        // else goes to the save URL with no menu id.
        if (PersonalTailorActivityAction.EDIT.equals(actionEnum)
                && selectedMenus != null) {
            // 编辑
            updatePersonalTailorRequest.setMenuid(selectedMenus.getMenuid());
            path = Constant.UPDATEPERSONALTAILOROPERATE;
        } else {
            // 保存
            path = Constant.SAVEPERSONALTAILOROPERATE;
        }
        updatePersonalTailorRequest.setMenuname(chafingdishName);
        updatePersonalTailorRequest.setUserId(userId);
        updatePersonalTailorRequest.setStoreId(shopId);
        // Price and primary id come from the last setChafingdishDIYPrice run, so the request
        // carries the total last shown for this selection.
        updatePersonalTailorRequest.setPrice(selectedMenus.getPrice());
        updatePersonalTailorRequest.setPrimaryid(selectedMenus.getPrimaryid());
        // One Dish per pick in pick order, each with an empty taste list; this path never sends
        // tastes.
        List<Dish> dishList = new ArrayList<Dish>();
        for (int i = 0; i < selectedCondimentsList.size(); i++) {
            Dish dish = new Dish();
            dish.setDishId(selectedCondimentsList.get(i).getMenuid());
            dish.setDishname(selectedCondimentsList.get(i).getMenuname());
            dish.setTasteList(new ArrayList<Taste>());
            dishList.add(dish);
        }
        updatePersonalTailorRequest.setDishList(dishList);
        return updatePersonalTailorRequest;
    }

    /**
     * 保存我的锅底
     */
    private void updatePersonalTailorChafingdish(
            final UpdatePersonalTailorRequest updatePersonalTailorRequest) {
        // path was set by createUpdateGuodiDiyFromSelectedList just before this call.
        String url = path;
        Header[] herders = new Header[]{new BasicHeader("user", userId)};
        // A loading indicator is shown here, and the callback hides it first whatever the result.
        HDLload.getInstance().load(this);
        HttpAgent.Post(url, updatePersonalTailorRequest, herders,
                BaseBean.class, false, new HttpAgent.HttpAgentHandler() {

                    @Override
                    public void onHttpFinish(HttpAgentArg arg) {
                        HDLload.getInstance().hide();
                        HttpAgentArg.HttpAgentResultEnum hare = arg.getResultEnum();
                        // Only a Success result whose return code is "0" counts as saved; any
                        // other code shows the failure dialog.
                        if (hare == HttpAgentArg.HttpAgentResultEnum.Success) {
                            BaseBean baseBean = (BaseBean) arg.getDataObject();
                            if (baseBean != null
                                    && baseBean.getReponseresult()
                                    .getReturncode().equals("0")) {
                                AlertDialog.Builder ad = new AlertDialog.Builder(
                                        context);
                                ad.setTitle("提示");
                                ad.setMessage("保存成功");
                                ad.setPositiveButton("确定",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(
                                                    DialogInterface dialog,
                                                    int id) {
                                                dialog.dismiss();
                                                // Rotation is stopped before the screen finishes.
                                                circleMenu.StopRotate();
                                                // When a "from" extra exists, the history list in
                                                // ChafingdishListActivity is updated with that
                                                // value; otherwise GuoDiListActivity's list is
                                                // flagged through addOrEdit. Either way the screen
                                                // then closes.
                                                if (getIntent()
                                                        .getStringExtra("from") != null) {
                                                    ChafingdishListActivity.hisPersonalTailorList
                                                            .update(getIntent()
                                                                    .getStringExtra(
                                                                            "from"));
                                                } else {
                                                    GuoDiListActivity.hisGuodiList.addOrEdit = true;
                                                }
                                                ((PersonalTailorActivity) context)
                                                        .finish();
                                            }
                                        });
                                ad.setCancelable(false);
                                ad.show();
                            } else {
                                AlertDialog.Builder ad = new AlertDialog.Builder(
                                        context);
                                ad.setTitle("提示");
                                // The server's return message is appended when a response bean
                                // exists; with no bean the reason is left empty.
                                ad.setMessage("保存失败，请稍后重试,原因:"
                                        + (baseBean != null ? baseBean.getReponseresult()
                                        .getReturnmsg() : ""));
                                ad.setPositiveButton("确定",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(
                                                    DialogInterface dialog,
                                                    int id) {
                                                dialog.dismiss();
                                            }
                                        });
                                ad.setCancelable(false);
                                ad.show();
                            }
                        } else {
                            // A non-success result gets no message; only the loading indicator is
                            // hidden.
                            HttpAgentArg.HttpAgentResultEnum hare1 = arg.getResultEnum();

                            if (hare1 == HttpAgentArg.HttpAgentResultEnum.Fail) {

                            }
                        }
                    }
                });
    }

    /**
     * 提示框
     *
     * @param msg
     *            提示内容
     */
    private void showAlertDialog(final String msg) {
        AlertDialog.Builder ad = new AlertDialog.Builder(context);
        ad.setTitle("提示");
        ad.setMessage(msg);
        ad.setPositiveButton("知道了", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // The message text is compared with the no-data text, so only that dialog finishes
                // the screen; every other dialog just closes.
                if ("抱歉，该店暂未提供此服务".equals(msg)) {
                    ((PersonalTailorActivity) context).finish();
                }
                dialog.dismiss();
            }
        });
        // Not cancelable, so the user has to press the button; this makes the no-data case always
        // end the screen.
        ad.setCancelable(false);
        ad.show();
    }

    /**
     * requestCode 11所有结果来源于PersonalTailorDetailActivity resultCode == 22时成功
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 11 with result 22 from PersonalTailorDetailActivity changes anything here.
        if (requestCode == 11 && resultCode == 22) {
            // 重新刷新选择的订制菜品，点餐
            selectedCondimentsList = myApp.getSelectedCondimentsList();
            selectedMenus = myApp.getSelectedMenus();
            // Views are rebuilt only when the returned count differs from the capacity; when the
            // counts match, the existing pot images and rows stay as they are.
            if (selectedCondimentsList.size() != mustHasSelectedItemCount) {
                // 刷新数据，切换锅底需要清除数据
                clearSelectedImageInPot();
                ll_controlPanel.removeAllViews();// 清空底部控制板
                // For each returned pick this does the same as createChafingdishSelectedItem
                // (images, pot image, panel row), but does not add to selectedCondimentsList,
                // which already holds these items.
                for (Condiments condiments : selectedCondimentsList) {
                    // 设置图片
                    setGuodiImage(condiments, mustHasSelectedItemCount);
                    // 刷新选择后前体
                    inputCondimentInPot(condiments, mustHasSelectedItemCount);
                    // 1.调方法，创建控制控件
                    ChafingdishSelectedItem selectedItem = new ChafingdishSelectedItem(
                            PersonalTailorActivity.this);
                    selectedItem.setCondiments(condiments);
                    selectedItem.setName(condiments.getMenuname());
                    selectedItem.setPrice(condiments.getPrice());
                    selectedItem.setMenuId(condiments.getMenuid());
                    selectedItem.setIndexAtParent(ll_controlPanel
                            .getChildCount());
                    ll_controlPanel.addView(selectedItem);
                    // 添加子控件取消监听
                    selectedItem
                            .setBtnCancelListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    // Cancelling a row removes its pot image, its entries in both
                                    // lists and the row itself, then reloads the price.
                                    ChafingdishSelectedItem item = (ChafingdishSelectedItem) v;
                                    String menuId = item.getMenuId();
                                    Condiments comdiment = getTargetCondiment(menuId);
                                    if (comdiment != null) {
                                        ImageView imageView = comdiment.leftOrRigthImageView;
                                        fl_selectedCondiments.removeView(imageView);
                                    }

                                    removeItemFromSelectedList(menuId);
                                    removeItemFromSelectedMenusList(menuId);
                                    ll_controlPanel.removeView(item);
                                    // 刷新布局
                                    HDLload.getInstance(
                                            PersonalTailorActivity.this)
                                            .load(PersonalTailorActivity.this,
                                                    true,
                                                    new Integer[]{GET_PRICE_CONTROL});
                                }
                            });
                }
                // 刷新布局，计算锅底总价格
                HDLload.getInstance(this).load(PersonalTailorActivity.this,
                        true, new Integer[]{GET_PRICE_CONTROL});
            }

        }
    }

    /**
     * 清空锅内已放入的锅底图片，只保留锅的图片
     */
    private void clearSelectedImageInPot() {
        // Child 0 is read before everything is removed, so the pot view can be added back as the
        // only child.
        ImageView imagePot = (ImageView) fl_selectedCondiments.getChildAt(0);
        fl_selectedCondiments.removeAllViews();
        fl_selectedCondiments.addView(imagePot);
    }

    private void initViews() {
        hideTitlebar();
        // The help button is shown only to logged-in users who arrived with the "from" extra equal
        // to "advance".
        if (PublicDataTool.hasLogin
                && getIntent().getStringExtra("from") != null
                && "advance"
                .equals(getIntent().getStringExtra("from"))) {
            // 添加右上角帮助按钮
            showRightButton();
            setRightButtonBg(R.drawable.btn_help);
        } else {
            hideRightButton();
        }
        // The screen starts with an empty panel and a hidden price bar; the first price load keeps
        // the bar hidden until something is picked.
        ll_controlPanel.removeAllViews();
        ll_bottom.setVisibility(View.INVISIBLE);
    }

    /**
     * 修改锅底时，添加默认选择
     *
     * @param list
     * @throws CloneNotSupportedException
     */
    private void createSelected(List<Menus> list)
            throws CloneNotSupportedException {
        // Runs only in edit mode with saved dishes, and only when "from" is "advance".
        if (editMenus != null && editMenus.getDishList().size() > 0) {
            for (Menus menus : list) {
                if (getIntent().getStringExtra("from") != null
                        && "advance"
                        .equals(getIntent().getStringExtra("from"))) {
                    // Picks are restored in turntable order, not saved order. For example, saved A
                    // and C against menus A, B, C recreate A and then C; a menu id that matches no
                    // saved dish is skipped.
                    for (Dish dish : editMenus.getDishList()) {
                        if (menus.getMenuid().equals(dish.getDishId())) {
                            createSelected(menus);
                        }
                    }
                }
            }
            // One more price reload after all restored picks.
            HDLload.getInstance(this)
                    .load(this, true, new Integer[]{GET_PRICE_CONTROL});
        }
    }

    /**
     * 获取选择的菜的信息
     *
     * @param menus
     */
    private void createSelected(Menus menus) {
        // The Condiments is built from the menu as is, so its price keeps the server's format
        // instead of the two-decimal format used in createCircle.
        Condiments condiments = new Condiments();
        condiments.setImgid(menus.getImgid());
        condiments.setMenuid(menus.getMenuid());
        condiments.setMenuname(menus.getMenuname());
        condiments.setPrice(menus.getPrice());
        condiments.setTasteList(menus.getTasteList());
        // Same three steps as a turntable click: images for the current capacity, the pot image,
        // then the panel row and list entry.
        setGuodiImage(condiments, mustHasSelectedItemCount);
        inputCondimentInPot(condiments, mustHasSelectedItemCount);
        createChafingdishSelectedItem(condiments);
    }

    /**
     * 根据图片名称返回对应资源id
     *
     * @param imageName
     * @return
     */
    private int getImageResId(String imageName) {
        // Returns 0 when no drawable of that name exists in package com.talriza.
        int resID = getResources().getIdentifier(
                imageName,
                "drawable", "com.talriza");
        return resID;
    }

    /**
     * 根据imgId设置单锅的锅底图片资源
     *
     * @param condiments
     */
    private void setGuodiOneImage(Condiments condiments) {
        // Resource names are built from imgId; imgId 7 gives "guodi_7_img" and
        // "guodi_7_center_img".
        int imgId = condiments.getImgid();
        String headTag = "guodi_";
        String imageTag = "_img";
        String imageCenterTag = "_center_img";
        String imageName = headTag + imgId + imageTag;
        String imageCenterName = headTag + imgId + imageCenterTag;
        // 获取资源id
        int holdImageResId = getImageResId(imageName);
        int defaultImageResId = getImageResId(imageName);
        int centerImageResId = getImageResId(imageCenterName);
        if (defaultImageResId == 0) {
            imgId = 15;
            imageName = headTag + imgId + imageTag;
            imageCenterName = headTag + imgId + imageCenterTag;
        }
        // 封装到对象中
        condiments.setHoldImageResId(holdImageResId);
        condiments.setDefaultImageResId(defaultImageResId);
        condiments.setPutPotImageResCenterId(centerImageResId);
    }

    /**
     * 根据imgId设置鸳鸯锅左右两边的锅底图片资源
     *
     * @param condiments
     */
    private void setGuodiTwoImage(Condiments condiments) {
        int imgId = condiments.getImgid();
        String headTag = "guodi_";
        String imageTag = "_img";
        String imageLeftTag = "_left" + imageTag;
        String imageRightTag = "_right" + imageTag;
        // imgId 7 gives "guodi_7_img", "guodi_7_left_img" and "guodi_7_right_img".
        String imageName = headTag + imgId + imageTag;
        String imageLeftName = headTag + imgId + imageLeftTag;
        String imageRightName = headTag + imgId + imageRightTag;
        // 获取资源id
        int holdImageResId = getImageResId(imageName);
        int defaultImageResId = getImageResId(imageName);
        int leftImageResId = getImageResId(imageLeftName);
        int rightImageResId = getImageResId(imageRightName);
        if (defaultImageResId == 0) {
            imgId = 15;
            imageName = headTag + imgId + imageTag;
            imageLeftName = headTag + imgId + imageLeftTag;
            imageRightName = headTag + imgId + imageRightTag;
        }
        // 封装到对象中
        condiments.setHoldImageResId(holdImageResId);
        condiments.setDefaultImageResId(defaultImageResId);
        condiments.setPutPotImageResLeftId(leftImageResId);
        condiments.setPutPotImageResRightId(rightImageResId);
    }

    /**
     * 根据锅底格子数量设置锅底图片
     */
    private void setGuodiImage(Condiments condiments, int mustHasSelectedItemCount) {
        // Only capacities 1 and 2 get images; any other value leaves the condiment's image ids
        // unset.
        switch (mustHasSelectedItemCount) {
            case 1:
                setGuodiOneImage(condiments);
                break;
            case 2:
                setGuodiTwoImage(condiments);
                break;
            default:
                break;
        }
    }

    /**
     * 初始化滚动布局，设置旋转区域，滚动，选择，点击等动作监听器
     */
    private void createCircle(List<Menus> list) {
        // Each menu becomes a Condiments in list order.
        for (int i = 0; i < list.size(); i++) {
            // 初始化condiments对象，并赋值，放入集合中
            Condiments condiments = new Condiments();
            condiments.setMenuid(list.get(i).getMenuid());
            condiments.setMenuname(list.get(i).getMenuname());
            condiments.setImgid(list.get(i).getImgid());
            condiments.setTasteList(list.get(i).getTasteList());
            // The price is parsed and formatted to two decimals, so "12.5" becomes "12.50"; a
            // price that is not a number throws NumberFormatException.
            float price = Float.parseFloat(list.get(i).getPrice());
            DecimalFormat fnum = new DecimalFormat("#0.00");
            String dd = fnum.format(price);
            condiments.setPrice(dd);
            // 设置图片
            setGuodiImage(condiments, mustHasSelectedItemCount);
            condimentsList.add(condiments);
        }
        // 设置子元素
        circleMenuChilds();
        // 设置其它动作监听器
        initCircleLayout();
        // 把上一界面的所选列表注入该菜单布局里面
        if (actionEnum == PersonalTailorActivityAction.EDIT) {
            try {
                // 添加所选
                createSelected(list);
                Log.i("createSelected", "createSelected");
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 初始化circle里的子元素，代码实现
     *
     */
    private void circleMenuChilds() {
        // With more than eight items only the first eight get child views, and needAutoUpdateFunc
        // is switched on.
        if (condimentsList.size() > CHAFINGDISHCHILDCOUNT) {
            circleMenu.needAutoUpdateFunc = true;
            for (int i = 0; i < CHAFINGDISHCHILDCOUNT; i++) {
                // 创建子类视图
                TurntableChild circleChild = new TurntableChild(this);
                circleChild.onSetCondiments(condimentsList.get(i));
                circleMenu.addView(circleChild);
            }
        } else {
            // With eight or fewer items every item gets a view and the cover image is hidden.
            circleMenu.needAutoUpdateFunc = false;
            // 隐藏图片
            imageView_cover.setVisibility(View.GONE);
            // Exactly seven items are padded to eight with a clone of the first, inserted at index
            // 7 / 2 = 3: A..G becomes A, B, C, A', D, E, F, G.
            if (condimentsList.size() == CHAFINGDISHCHILDCOUNT - 1) {
                Condiments condimentsFirst = condimentsList.get(0);
                Condiments condiments = (Condiments) condimentsFirst.clone();
                condimentsList.add(condimentsList.size() / 2, condiments);
            }
            for (int i = 0; i < condimentsList.size(); i++) {
                TurntableChild circleChild = new TurntableChild(this);
                circleChild.onSetCondiments(condimentsList.get(i));
                circleMenu.addView(circleChild);
            }
        }
    }

    /**
     * 初始化旋转布局,在该方法里实现两个事件监听
     */
    private void initCircleLayout() {
        // 设置init参数
        circleMenu.initCircleLayout();
        circleMenu.setDataSource(condimentsList);
        circleMenu.setDataSourceIndex(0);
        circleMenu.setOnItemSelectedListener(this);
        circleMenu.setOnItemClickListener(this);
        // 为了判断是否可以滑动
        circleMenu.setScreenHeight(screenHeight);
        circleMenu.setScreenWidth(screenWidth);

        // The reference point sits at 10% of the width and 25% of the height, so 1080×1920 gives
        // (108, 480).
        int y = (int) (screenHeight * 0.25);
        int x = (int) (screenWidth * 0.1);
        Point point = new Point(x, y);
        circleMenu.setUpdateDataRefPoint(point);
        circleMenu.setUpdateDataRefSize(150);
        // 开始旋转
        circleMenu.StartRotate();

    }

    /**
     * 右上角帮助按钮点击
     */
    @Override
    public void onClick(View v) {
        // Only the title bar's right button is handled; it opens the online service using the shop
        // id and name stored in sp.
        switch (v.getId()) {
            case R.id.rightButton:// 右上角帮助
                PublicDataTool.goOnlineService(sp.getString("shopid", ""),
                        sp.getString("shopName", ""), this);
                break;
        }

    }

    /**
     * 选择锅底,iv_left,iv_right 改变锅底count值
     */
    public void selectChafingdish(View v) {
        // The index is recalculated from the current capacity, so the step always starts from the
        // pot on screen.
        mCurrentDishIndex = getGuodiIndex(mustHasSelectedItemCount);
        switch (v.getId()) {

            case R.id.iv_left:
                mCurrentDishIndex--;
                break;
            case R.id.iv_right:
                mCurrentDishIndex++;
                break;
            default:
                break;
        }
        // The modulo and abs make the two types wrap both ways: left from index 0 gives abs(-1 %
        // 2) = 1, and right from 1 gives 2 % 2 = 0.
        reSetPotCount(Math.abs(mCurrentDishIndex % dishs.length));
        // Changing the pot type drops every pick; reSetPotCount has already removed the pot
        // images.
        cleanData();
    }

    /**
     * 根据count值，重新设置锅底，及清空imageview
     *
     * @param index
     */
    private void reSetPotCount(int index) {
        // Child 0 is reused as the pot, and only its drawable changes.
        ImageView imagePot = (ImageView) fl_selectedCondiments.getChildAt(0);

        switch (index) {
            case 0:
                imagePot.setImageResource(R.drawable.guodi_pot_one);
                break;
            case 1:
                imagePot.setImageResource(R.drawable.guodi_pot);
                break;
            default:
                break;
        }
        // The label and the capacity change together, so the toasts and checks use the new count
        // from here on.
        tv_name.setText(dishNames[index]);
        mustHasSelectedItemCount = dishs[index];
        // Clears every image on the pot, keeping only the pot itself.
        fl_selectedCondiments.removeAllViews();
        fl_selectedCondiments.addView(imagePot);
    }

    /**
     * 清空选择的锅底菜品数据
     */
    private void cleanData() {
        // Clears the panel rows and both lists, then reloads the price, which shows 0 and hides
        // the bar.
        ll_controlPanel.removeAllViews();// 清空底部控制板
        selectedCondimentsList.clear();
        if (selectedMenus != null
                && selectedMenus.getDishList() != null) {
            selectedMenus.getDishList().clear();
        }
        HDLload.getInstance(this).load(PersonalTailorActivity.this, true,
                new Integer[]{GET_PRICE_CONTROL});
    }

    /**
     * 获得锅底类型
     *
     * @param max
     * @return
     */
    private int getGuodiIndex(int max) {
        // Returns the position of a capacity in dishs: 1 gives 0, 2 gives 1, and any other value
        // gives -1.
        List<Integer> lista = new ArrayList<Integer>();
        for (int i = 0; i < dishs.length; i++) {
            lista.add(dishs[i]);
        }
        return lista.indexOf(max);
    }

    /**
     * 点击标题栏左按钮共用方法
     */
    public void clickLeftBtn() {

        // "是" applies the same login and count gate as the taste button but passes no actionEnum
        // or "from" extra; "否" closes without saving.
        AlertTools.showTwoBtnAlert(context, "提示", "您需要保存本次订制锅底吗？",
                "是", "否", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (!PublicDataTool.hasLogin) {
                            CommonUtil.Toast(HDLApplication.getInstance(),
                                    "抱歉,游客身份无法订制口味");
                            ((PersonalTailorActivity) context).finish();
                        } else if (selectedCondimentsList.size() == mustHasSelectedItemCount) {
                            chafingdishName = et_diyName.getText().toString();
                            Intent intent = new Intent(
                                    PersonalTailorActivity.this,
                                    PersonalTailorDetailActivity.class);
                            intent.putExtra("chafingdishPTName", chafingdishName);
                            myApp.setSelectedCondimentsList(selectedCondimentsList);
                            myApp.setSelectedMenus(selectedMenus);
                            startActivityForResult(intent, 11);
                        } else {
                            CommonUtil.Toast(HDLApplication.getInstance(), "必须选择"
                                    + mustHasSelectedItemCount + "个锅底");
                        }
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ((PersonalTailorActivity) context).finish();
                    }
                });
    }

    /**
     * 获取锅底提示内容
     */
    private void getAppContent() {
        final String url = Constant.APPCONTENT;
        // The result only replaces the detail text; a failure shows a network toast and keeps the
        // default text.
        HttpRequestHelper.post(url, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int arg0, Header[] arg1, byte[] arg2,
                                  Throwable arg3) {
                DebugHelper.LogHttpMethods(url, null, arg2, arg3);
                CommonUtil.Toast(context, "请检测您的网络是否通畅");
            }

            @Override
            public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                DebugHelper.LogHttpMethods(url, null, arg2);
                if (arg2 == null) {
                    CommonUtil.Toast(context, "没有数据");
                } else {
                    // The body is parsed as XML, and an IOException while parsing is only logged.
                    String responseString = new String(arg2);
                    AppContentBean appcontent;
                    try {
                        appcontent = (AppContentBean) XmlParse.XmlParseToBean(
                                responseString, AppContentBean.class);
                        if (appcontent != null) {
                            for (AppContentBean bean : appcontent
                                    .getAppcontextlist()) {
                                // Every entry whose code matches sets the text, so the last
                                // matching entry wins.
                                if (bean.getCode().equals(CHAFINGDISHDETAILCODE)) {
                                    chafingDishDetail = bean.getText();

                                }
                            }
                        }

                    } catch (IOException e) {
                        e.printStackTrace();
                        return;
                    }

                }
            }

        });
    }

    /**
     * 取所选锅底中价格最高的一个作为主锅底，设置价格和主食材id
     *
     * @param condimentPack
     */
    private void getCondimentsPrimary(CondimentPack condimentPack) {
        // A separate list is used so that sorting by price does not reorder
        // selectedCondimentsList, whose order drives the pot sides and request dishes.
        List<Condiments> cond = new ArrayList<Condiments>();
        // 在选择集合中过滤数据
        for (int i = 0; i < selectedCondimentsList.size(); i++) {
            Condiments condiments = selectedCondimentsList.get(i);
            cond.add(condiments);
        }
        // 如果主要食材存在则排序数组，取一个，否则取默认值
        if (cond != null && cond.size() > 0) {
            condimentPack.mList = cond;
            // After the ascending sort the last item is the most expensive; with "18.00" and
            // "25.00", selectedMenus gets price "25.00" and that item's menu id as primary id.
            Sort(condimentPack.mList, null, null);
            // 食材最贵的
            selectedMenus.setPrice(condimentPack.mList.get(cond.size() - 1)
                    .getPrice());
            // 获取最贵的内容
            selectedMenus.setPrimaryid(condimentPack.mList.get(cond.size() - 1)
                    .getMenuid());
        } else {
            // With no picks the price becomes "0", the primary id "0", and the price bar is
            // hidden.
            selectedMenus.setPrice(0 + "");
            selectedMenus.setPrimaryid("0");// 主食材id没有则传0
            // 没有总价时，隐藏底部
            ll_bottom.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 移除打开后，选择的子项目，注意思路，只对选择的列表进行操作
     *
     * @param itemId
     */
    private void removeItemFromSelectedList(String itemId) {
        if (selectedCondimentsList != null) {
            // Only the first item with that id is removed; two picks of the same base share an id,
            // so cancelling either row removes the earlier list entry.
            for (int i = 0, count = selectedCondimentsList.size(); i < count; i++) {
                if (selectedCondimentsList.get(i).getMenuid().equals(itemId)) {
                    selectedCondimentsList.remove(i);
                    break;
                }
            }
        }
    }

    /**
     * 修改时，移除打开后，选择的子项目，注意思路，只对选择的列表进行操作
     *
     * @param itemId
     */
    private void removeItemFromSelectedMenusList(String itemId) {
        // Same first-match removal on the dish list of selectedMenus, which keeps it in step with
        // selectedCondimentsList.
        if (selectedMenus != null && selectedMenus.getDishList().size() > 0) {
            for (int i = 0, count = selectedMenus.getDishList().size(); i < count; i++) {
                if (selectedMenus.getDishList().get(i).getDishId().equals(itemId)) {
                    selectedMenus.getDishList().remove(i);
                    break;
                }
            }
        }
    }

    /**
     * 根据itemId选择出targetCondiment
     *
     * @param itemId
     */
    public Condiments getTargetCondiment(String itemId) {
        // Returns the first pick with that id, or null when there is none.
        Condiments comdiment = null;
        if (selectedCondimentsList != null) {
            for (int i = 0; i < selectedCondimentsList.size(); i++) {
                if (selectedCondimentsList.get(i).getMenuid().equals(itemId)) {
                    comdiment = selectedCondimentsList.get(i);
                    break;
                }
            }
        }
        return comdiment;
    }

    /**
     * 设置锅底总价
     */
    private void setChafingdishDIYPrice() {
        // The bar is shown first; getCondimentsPrimary hides it again when nothing is selected.
        if (ll_bottom != null && ll_bottom.getVisibility() == View.INVISIBLE) {
            ll_bottom.setVisibility(View.VISIBLE);
        }
        // 第二步：判断最高价
        CondimentPack condimentPack = new CondimentPack();
        getCondimentsPrimary(condimentPack);
        if (condimentPack.mList != null && condimentPack.mList.size() > 0) {
            // 是否计算锅底
            if ("0".equals(priceControl)) {
                float priceF = 0;
                for (int i = 0; i < condimentPack.mList.size(); i++) {
                    priceF = priceF
                            + Float.parseFloat(condimentPack.mList.get(i)
                            .getPrice());
                }
                int reulstPrice = Math.round(priceF);
                // The rounded total is written back as a whole-number string, and that string is
                // what a later save sends.
                selectedMenus.setPrice(String.valueOf(reulstPrice));
                tv_price.setText(reulstPrice + "元");
            } else {
                if (selectedMenus != null) {
                    float priceF = Float.parseFloat(selectedMenus.getPrice());
                    int reulstPrice = Math.round(priceF);
                    selectedMenus.setPrice(String.valueOf(reulstPrice));
                    tv_price.setText(reulstPrice + "元");
                }
            }
        } else {
            // No picks: shows 0 and hides the bar.
            tv_price.setText(0 + "元");
            ll_bottom.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 创建选择方法
     *
     * @param condiments
     */
    private void createChafingdishSelectedItem(Condiments condiments) {
        // Callers have already added the pot image, which read the list size before this pick, so
        // the first pick in a double pot goes to the left side.
        ChafingdishSelectedItem selectedItem = new ChafingdishSelectedItem(
                PersonalTailorActivity.this);
        selectedItem.setCondiments(condiments);
        selectedItem.setName(condiments.getMenuname());
        selectedItem.setPrice(condiments.getPrice());
        selectedItem.setMenuId(condiments.getMenuid());
        selectedItem.setIndexAtParent(ll_controlPanel.getChildCount());
        // 把打开后首次显示的子控件添加到集合里
        selectedCondimentsList.add(condiments);
        ll_controlPanel.addView(selectedItem);
        // 设置tasteList
        setSelectedMenusTastes(condiments);
        HDLload.getInstance(this).load(PersonalTailorActivity.this, true,
                new Integer[]{GET_PRICE_CONTROL});
        // 添加子控件取消监听
        selectedItem.setBtnCancelListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ChafingdishSelectedItem item = (ChafingdishSelectedItem) v;
                String menuId = item.getMenuId();
                Condiments comdiment = getTargetCondiment(menuId);
                // The pot image is taken from the picked condiment, so removing the row also
                // removes its own image in the pot.
                if (comdiment != null) {
                    ImageView imageView = comdiment.leftOrRigthImageView;
                    fl_selectedCondiments.removeView(imageView);
                }

                removeItemFromSelectedList(menuId);
                removeItemFromSelectedMenusList(menuId);
                ll_controlPanel.removeView(item);
                // 刷新布局
                HDLload.getInstance(PersonalTailorActivity.this).load(
                        PersonalTailorActivity.this, true,
                        new Integer[]{GET_PRICE_CONTROL});
            }
        });
        // 切换按钮显示
        int count = 0;// 没有口味的锅底数量

        // The count is of picks with no tastes. If no pick has tastes, the selection can be saved
        // directly; if any has, the user goes through the taste step. For example, one of two
        // picks with tastes gives count 1 ≠ 2, so the taste button shows.
        if (selectedCondimentsList != null
                && selectedCondimentsList.size() > 0) {
            for (int i = 0; i < selectedCondimentsList.size(); i++) {
                List<Taste> tasteList = selectedCondimentsList.get(i)
                        .getTasteList();
                if (tasteList == null || tasteList.size() <= 0) {
                    count++;
                }
            }
            if (count == selectedCondimentsList.size()) {
                btnSaveChafing.setVisibility(View.VISIBLE);
                btnSaveTaste.setVisibility(View.GONE);
            } else {
                btnSaveChafing.setVisibility(View.GONE);
                btnSaveTaste.setVisibility(View.VISIBLE);
            }
        } else {
            btnSaveChafing.setVisibility(View.VISIBLE);
            btnSaveTaste.setVisibility(View.GONE);
        }
    }

    /**
     * 第一次打开，添加所选食材的默认口味,在创建菜单时/第一次打开时
     */
    private void setSelectedMenusTastes(Condiments condiments) {
        // Skipped in edit mode when the dish list already holds as many dishes as the capacity, so
        // restoring saved picks does not append duplicate dishes.
        if (!(actionEnum == PersonalTailorActivityAction.EDIT
                && selectedMenus != null && selectedMenus.getDishList().size() == mustHasSelectedItemCount)) {
            List<Dish> dishList;
            // A null dish list is replaced with a new one before the append.
            if (selectedMenus.getDishList() == null) {
                dishList = new ArrayList<Dish>();
            } else {
                dishList = selectedMenus.getDishList();
            }

            List<Taste> tasteList = new ArrayList<Taste>();
            Dish dish = new Dish();
            dish.setDishId(condiments.getMenuid());
            dish.setDishname(condiments.getMenuname());
            if (condiments.getTasteList() != null) {
                int count = condiments.getTasteList().size();
                if (count > 0) {
                    // 每种口味取第一个选项作为默认值
                    for (int j = 0; j < count; j++) {
                        Taste taste = new Taste();
                        taste.setTasteId(condiments.getTasteList().get(j)
                                .getTasteId());
                        taste.setRemark(condiments.getTasteList().get(j)
                                .getExpandInfoList().get(0).getRemark());
                        taste.setTasteDetailId(condiments.getTasteList().get(j)
                                .getExpandInfoList().get(0).getTasteDetailId());
                        // 添加tasteList
                        tasteList.add(taste);
                    }
                }
                // The taste list is set only when the condiment has one; otherwise the Dish keeps
                // whatever its constructor gives.
                dish.setTasteList(tasteList);
            }
            dishList.add(dish);
            selectedMenus.setDishList(dishList);
        }
    }

    @Override
    public void onCondimentsBarValueIsZero(CondimentsBar condimentsBar,
                                           int progress, boolean fromUser) {
    }

    /**
     * 锅底填充，单个锅底
     */
    private void inputCondimentInPotOne(Condiments condiments) {
        // The image is 160×115 dp converted to pixels for this screen's density.
        int widthdp = 160;
        int heightdp = 115;
        int widthPx = ViewsUtil.dip2px(context, widthdp);
        int heightPx = ViewsUtil.dip2px(context, heightdp);
        ImageView imageView = new ImageView(context);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(widthPx,
                heightPx);

        imageView.setLayoutParams(lp);

        // The centre image is set only for the first pick; this pot holds a single base.
        if (selectedCondimentsList.size() == 0) {
            imageView.setBackgroundResource(condiments
                    .getPutPotImageResCenterId());
        }
        // The image view is kept on the condiment so the row's cancel can remove exactly this
        // view.
        condiments.leftOrRigthImageView = imageView;
        fl_selectedCondiments.addView(imageView);
    }

    /**
     * 锅底填充，两个锅底
     */
    private void inputCondimentInPotTwo(Condiments condiments) {
        int widthdp = 160;
        int heightdp = 115;
        int widthPx = ViewsUtil.dip2px(context, widthdp);
        int heightPx = ViewsUtil.dip2px(context, heightdp);
        ImageView imageView = new ImageView(context);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(widthPx,
                heightPx);

        imageView.setLayoutParams(lp);
        // 标志位，位于左边还是右边
        if (selectedCondimentsList.size() == 0) {
            condiments.ImageType = Condiments.LeftRightEnum.LEFT;
            imageView.setBackgroundResource(condiments
                    .getPutPotImageResLeftId());
        } else if (selectedCondimentsList.size() == 1) {

            if (selectedCondimentsList.get(0).ImageType == Condiments.LeftRightEnum.LEFT) {
                condiments.ImageType = Condiments.LeftRightEnum.RIGHT;
                imageView.setBackgroundResource(condiments
                        .getPutPotImageResRightId());
            } else {
                condiments.ImageType = Condiments.LeftRightEnum.LEFT;
                imageView.setBackgroundResource(condiments
                        .getPutPotImageResLeftId());
            }
        }
        // The image view is kept on the condiment so the row's cancel can remove exactly this
        // view.
        condiments.leftOrRigthImageView = imageView;
        fl_selectedCondiments.addView(imageView);
    }

    /**
     * 锅底填充，根据总count值设置
     */
    private void inputCondimentInPot(Condiments condiments, int mustHasSelectedItemCount) {
        // Capacities other than 1 and 2 add no pot image.
        switch (mustHasSelectedItemCount) {
            case 1:
                inputCondimentInPotOne(condiments);
                break;
            case 2:
                inputCondimentInPotTwo(condiments);
                break;
            default:
                break;
        }
    }

    /**
     * circle子类目点击监听,显示到锅底上
     *
     */
    @Override
    public void onItemClick(View view, int position, long id, Object data) {
        // Clicks with no data are ignored.
        if (data != null) {
            if (selectedCondimentsList.size() < mustHasSelectedItemCount) {
                Condiments condiments = (Condiments) data;
                // Each pick is a clone, so its image view and side flag belong to that pick, not
                // to the turntable item; the same base can be picked twice.
                Condiments newCondiment = (Condiments) condiments.clone();// 克隆一个新的对象
                // 设置图片
                setGuodiImage(newCondiment, mustHasSelectedItemCount);
                // 添加到指定位置
                inputCondimentInPot(newCondiment, mustHasSelectedItemCount);
                // 创建底部已选控件
                createChafingdishSelectedItem(newCondiment);
            } else {
                CommonUtil.Toast(HDLApplication.getInstance(), "最多只能选择"
                        + mustHasSelectedItemCount + "个锅底");
            }

        }
    }

    @Override
    public void onItemSelected(View view, int position, long id, String name) {
    }

    /**
     * 提供店铺ID
     */
    public interface ChafingdishDIYActivityData {
        /**
         * Interface for anything that supplies a shop id; this class does not implement it.
         */
        String getShopId();

    }

    /**
     * 所选锅底集合的包装
     */
    public class CondimentPack {
        /**
         * Lets getCondimentsPrimary hand the sorted copy of the picks back to
         * setChafingdishDIYPrice.
         */
        List<Condiments> mList;

    }

    /**
     * 锅底私人定制操作枚举类型
     */
    public enum PersonalTailorActivityAction {
        NONE, CREATE, EDIT
    }

    @Override
    public Object doInBackgrounds(int loadCode) {
        switch (loadCode) {

            case GET_PRICE_CONTROL:
                // The request posts an XML body to findDIYConfig, using the shop id from sp as
                // paramType, not the shopId field, and returns the raw response.
                String path = Constant.ADDRESS + "findDIYConfig";
                String xml = "<body><paramCode>"
                        + "116"
                        + "</paramCode>"
                        + "<paramType>"
                        + sp.getString("shopid", "")
                        + "</paramType>"
                        + "<typeCode>" + "0" + "</typeCode></body>";
                // 取得xml字符串
                Log.d("123", xml);
                String result;
                try {
                    result = URLConnection.getConnectionStr(this, path, xml);
                    // On any of the caught exceptions the error is only logged, and the result
                    // comes from the superclass.
                    return result;
                } catch (SocketTimeoutException e1) {
                    e1.printStackTrace();
                } catch (NoNetworkActivityException e) {
                    e.printStackTrace();
                } catch (HttpServiceErrorException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
        return super.doInBackgrounds(loadCode);
    }

    @Override
    public void doInUIs(Object object, int loadCode) {
        super.doInUIs(object, loadCode);
        switch (loadCode) {
            case GET_PRICE_CONTROL:
                try {
                    // The response is parsed as a QueueNote; only a "success" return message
                    // updates priceControl from value1 and recomputes the total.
                    QueueNote note = (QueueNote) XmlParse.XmlParseToBean(
                            object.toString(), QueueNote.class);
                    if ("success".equals(note.getReponseresult().getReturnmsg())) {
                        priceControl = note.getValue1();
                        setChafingdishDIYPrice();
                    }
                } catch (IOException e) {
                    // A parse failure is only logged, and the shown total stays as before.
                    e.printStackTrace();
                }

                break;

            default:
                break;
        }
    }

    /**
     * 按价格升序排列
     */
    public void Sort(List<Condiments> list, final String method,
                     final String sort) {
        // Sorts in ascending order by the price parsed as a Float, so every price must be numeric;
        // the method and sort arguments are not used.
        Collections.sort(list, new Comparator<Condiments>() {
            @Override
            public int compare(Condiments a, Condiments b) {

                return Float.valueOf(a.getPrice()).compareTo(
                        Float.valueOf(b.getPrice()));
            }
        });
    }

}
