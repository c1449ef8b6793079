/*
 * Shows an online queue-ticket screen for one store and lets the diner take a number, either alone
 * or together with ordering. onCreate reads the query values from preferences and issues three
 * loads (button control, store queue status, queue note). Each load code picks the request built
 * in doInBackgrounds and the handler in doInUIs. A button press runs a chain: GET_ORDER_PRICE,
 * then GET_PAIHAO_CODE, then either the ordering screen or GET_ORDER_CODE followed by
 * QUEUEQUEUESET. Each step keeps its parsed result in a field (pricebean, newnum,
 * squeueQueueSetXMLStr) that later steps read, so the steps must run in that order.
 */
package com.talriza.activity.orderSeat;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talriza.R;
import com.talriza.activity.AdvanceOrderActivity;
import com.talriza.activity.HDLRootActivity;
import com.talriza.activity.hishop.HDLApplication;
import com.talriza.activity.orderDinner.HistoryOrderDetailActivity;
import com.talriza.bean.DefaultPriceBean;
import com.talriza.bean.GetArrayingContralBean;
import com.talriza.bean.NewNumBean;
import com.talriza.bean.OrderFormBean;
import com.talriza.bean.QueueNote;
import com.talriza.bean.QueueStatus;
import com.talriza.bean.StoreArrangInfo;
import com.talriza.constant.Constant;
import com.talriza.db.helper.DebugHelper;
import com.talriza.net.HDLload;
import com.talriza.net.URLConnection;
import com.talriza.receiver.BaiDuPushMessageReceiver;
import com.talriza.umeng.MyMobclickAgent;
import com.talriza.utils.AlertTools;
import com.talriza.utils.PublicDataTool;
import com.talriza.utils.ThreadManager;
import com.talriza.utils.UserBehaviorAnalysis;
import com.talriza.utils.XmlParse;
import com.pellevel.PellevelTools;
import com.pellevel.excption.HttpServiceErrorException;
import com.pellevel.excption.NoNetworkActivityException;

import java.io.IOException;
import java.io.InputStream;
import java.net.SocketTimeoutException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

/**
 * 界面编号：122 界面描述：此类为网络排号界面，列出排队信息或排号信息及其他信息
 */
public class NetWorkQueueActivity extends HDLRootActivity {
    private TextView shopid; // 用于显示门店名称
    private TextView shopaddress; // 用于显示门店地址
    private TextView personNum; // 用于显示就餐人数
    private TextView queueNum; // 显示当前桌型已叫到的号码
    private TextView queueInfo;// 显示当前桌型的排队等待数
    private TextView tablename;// 类型
    private TextView tablename0;// 类型
    private TextView tablename1;// 类型
    private TextView tablename2;// 类型
    private TextView queueInfo0;
    private TextView queueInfo1;
    private TextView queueInfo2;
    private TextView queueNum0;
    private TextView queueNum1;
    private TextView queueNum2;
    private TextView curr_tableinfo0;
    private TextView curr_tableinfo1;
    private TextView curr_tableinfo2;
    /**
     * Filled with value1 of the GETQUEUE_NOTE response, and only when its return code is "0".
     */
    private TextView queue_note;

    private Button btn_nearby;
    private Button btn_tochose;
    private Button btn_paihao;
    private HDLApplication app;

    /**
     * Three rows of three layouts each, one row per extra table type in showInfo. Row 0 and row 1
     * start INVISIBLE and keep their space; row 2 starts GONE and takes no space until a third
     * extra type arrives.
     */
    private LinearLayout lay00, lay01, lay02;
    private LinearLayout lay10, lay11, lay12;
    private LinearLayout lay20, lay21, lay22;

    // 查询条件
    private String queryDate; // 日期
    private String queryTime;// 时间
    private String personName; // 姓名
    private String personNumber; // 就餐人数
    private String marketType; // 市场类型
    private String storeId; // 门店编号
    private String mobile; // 手机号码
    private String storeName; // 门店名字
    private String storeAddress; // 门店地址
    /**
     * Load codes passed to HDLload.load; the same value selects the request in doInBackgrounds and
     * the result handler in doInUIs.
     */
    private final int STORE_INFO_CODE = 1;
    private final int GET_PAIHAO_CODE = 2;
    private final int GET_ORDER_CODE = 441;
    private final int QUEUEQUEUESET = 499;
    private final int GET_ORDER_PRICE = 6;
    private final int GET_ARRAYING_CONTRAL = 5;
    private final int GETQUEUE_NOTE = 7;
    /**
     * Request body built by queueQueueSet and read by the QUEUEQUEUESET case of doInBackgrounds,
     * so it must be set before that load is issued.
     */
    private String squeueQueueSetXMLStr = "";
    /**
     * Result of GET_ORDER_PRICE; GET_ORDER_CODE and its result handler read getDefaultPrice() from
     * it, so they rely on the price step having succeeded first.
     */
    private DefaultPriceBean pricebean;
    /**
     * Parsed store queue status; showInfo treats null or an empty status list as nothing to show.
     */
    private StoreArrangInfo storeinfo = null;
    /**
     * Queue number returned by GET_PAIHAO_CODE; its id, table type and queue number feed the order
     * request and the push setup.
     */
    private NewNumBean newnum = null;
    /**
     * Set by initData from the "orderseat" Intent extra each time a request that calls initData is
     * built.
     */
    private String isOrderSeat = "";
    private String yajinprice = "";// 押金
    private int gotype = 1; // 按钮点击后的状态，1代表排号并点餐，2代表只排号

    /**
     * Loads the saved query values and fills the static views before any request is sent. The
     * requests then read these fields from the background side.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText("网上排号");
        setRightButtonBg(R.drawable.btn_network);
        app = (HDLApplication) getApplication();
        // Missing keys fall back to the empty string, so requests then send empty elements.
        queryDate = sp.getString("queryDate", "");
        queryTime = sp.getString("queryTime", "");
        personName = sp.getString("personName", "");
        // The diner count comes from the application object, not from preferences like the other
        // query values.
        personNumber = app.getDinerNum();
        marketType = sp.getString("marketType", "");
        storeId = sp.getString("shopid", "");
        storeName = sp.getString("shopName", "");
        storeAddress = sp.getString("shopAddress", "");
        mobile = sp.getString("mobile", "");
        initControl();
        // Three independent loads; their results can arrive in any order, and each handler touches
        // only its own views.
        HDLload.getInstance(this).load(this, true, GET_ARRAYING_CONTRAL);
        HDLload.getInstance(this).load(this, true, STORE_INFO_CODE);
        HDLload.getInstance(this).load(this, true, GETQUEUE_NOTE);// 获取排号提示

    }

    /**
     * Records the page view with the page code on top of the shared page stack as the previous
     * page, then pushes "122".
     */
    @Override
    protected void onResume() {
        super.onResume();
        String prePageCode = "";
        // peek on an empty stack would throw, so an empty stack leaves the previous code as "".
        if (!HDLApplication.pageStack.isEmpty()) {
            prePageCode = HDLApplication.pageStack.peek();
        }
        UserBehaviorAnalysis.userStartPageAnalysis(this, "122", this.getClass().getSimpleName(), "网络排号", prePageCode);
        // Avoids a duplicate entry: if the top is already "122" (for example when returning from a
        // screen that did not push its own code), nothing is pushed.
        if (!TextUtils.equals("122", prePageCode)) {
            HDLApplication.pageStack.push("122");
        }
        MyMobclickAgent.onPageStart(getClass().getSimpleName());
        MyMobclickAgent.onResume(this);
    }

    /**
     * Closes the page-view record opened in onResume, using the same page code and name.
     */
    @Override
    protected void onPause() {
        super.onPause();
        UserBehaviorAnalysis.userEndPageAnalysis(this, "122", this.getClass().getSimpleName(), "网络排号");
        MyMobclickAgent.onPageEnd(getClass().getSimpleName());
        MyMobclickAgent.onPause(this);
    }

    /**
     * Binds the views, hooks up the right title button and the order button, and fills the store
     * and diner labels. The queue area starts empty so stale values never show before showInfo
     * runs.
     */
    private void initControl() {

        btn_nearby = (Button) findViewById(R.id.rightButton);

        // The activity itself is the listener; onClick tells the buttons apart by view id.
        btn_nearby.setOnClickListener(this);

        shopid = (TextView) findViewById(R.id.shopid);
        shopaddress = (TextView) findViewById(R.id.shopaddress);
        personNum = (TextView) findViewById(R.id.personnum);
        queueNum = (TextView) findViewById(R.id.queue_number);
        queueInfo = (TextView) findViewById(R.id.queue_tableinfo);
        tablename = (TextView) findViewById(R.id.queue_type);
        tablename0 = (TextView) findViewById(R.id.tabletype0);
        tablename1 = (TextView) findViewById(R.id.tabletype1);
        tablename2 = (TextView) findViewById(R.id.tabletype2);
        queueInfo0 = (TextView) findViewById(R.id.queue_tableinfo0);
        queueInfo1 = (TextView) findViewById(R.id.queue_tableinfo1);
        queueInfo2 = (TextView) findViewById(R.id.queue_tableinfo2);
        queueNum0 = (TextView) findViewById(R.id.queue_number0);
        queueNum1 = (TextView) findViewById(R.id.queue_number1);
        queueNum2 = (TextView) findViewById(R.id.queue_number2);
        curr_tableinfo0 = (TextView) findViewById(R.id.curr_tableinfo0);
        curr_tableinfo1 = (TextView) findViewById(R.id.curr_tableinfo1);
        curr_tableinfo2 = (TextView) findViewById(R.id.curr_tableinfo2);
        queue_note = (TextView) findViewById(R.id.tv_queue_note);
        lay00 = (LinearLayout) findViewById(R.id.lay00);
        lay01 = (LinearLayout) findViewById(R.id.lay01);
        lay02 = (LinearLayout) findViewById(R.id.lay02);
        lay10 = (LinearLayout) findViewById(R.id.lay10);
        lay11 = (LinearLayout) findViewById(R.id.lay11);
        lay12 = (LinearLayout) findViewById(R.id.lay12);
        lay20 = (LinearLayout) findViewById(R.id.lay20);
        lay21 = (LinearLayout) findViewById(R.id.lay21);
        lay22 = (LinearLayout) findViewById(R.id.lay22);
        btn_tochose = (Button) findViewById(R.id.btn_tochose);
        btn_paihao = (Button) findViewById(R.id.btn_paihao);
        btn_tochose.setOnClickListener(this);
        // Empty preference values leave whatever text the layout set instead of blanking it.
        if (!TextUtils.isEmpty(storeName)) {
            shopid.setText(storeName);
        }
        if (!TextUtils.isEmpty(storeAddress)) {
            shopaddress.setText(storeAddress);
        }
        if (!TextUtils.isEmpty(personNumber)) {
            // Shown with a unit suffix, e.g. "4" becomes "4人".
            personNum.setText(personNumber + "人");
        }
        queueNum.setText("");
        queueInfo.setText("");
        tablename.setText("");
        // Same reset as the empty branch of showInfo, so the screen looks the same before the data
        // arrives and when no status is returned.
        lay00.setVisibility(View.INVISIBLE);
        lay01.setVisibility(View.INVISIBLE);
        lay02.setVisibility(View.INVISIBLE);
        lay10.setVisibility(View.INVISIBLE);
        lay11.setVisibility(View.INVISIBLE);
        lay12.setVisibility(View.INVISIBLE);
        lay20.setVisibility(View.GONE);
        lay21.setVisibility(View.GONE);
        lay22.setVisibility(View.GONE);

    }

    /***
     * 跳转到附近门店界面
     */

    private void doNearbyShopInfo() {

        // Opens the nearby-store list and passes on the diner details, filling empty preference
        // values from the application object.
        Intent intent = new Intent(NetWorkQueueActivity.this, NearbyShopActivity.class);
        intent.putExtra("fromPage", NetWorkQueueActivity.this.getClass().getSimpleName());
        // This local hides the personName field; only the Intent gets the fallback name.
        String personName = sp.getString("personName", "");
        if ("".equals(personName)) {
            personName = app.getUserName();
        }
        intent.putExtra("name", personName);
        intent.putExtra("cityId", sp.getString("cityid", ""));
        intent.putExtra("provinceId", sp.getString("provinceid", ""));
        String strDateTime = sp.getString("DATE_TIME", "");
        if ("".equals(strDateTime)) {
            strDateTime = app.getDinningTime();
        }
        intent.putExtra("dateTime", strDateTime);
        // Fills the mobile field itself from the application when it is empty, so later requests
        // in this activity also send that number.
        if ("".equals(mobile)) {
            mobile = app.getUserPhone();
        }
        intent.putExtra("mobile", mobile);
        intent.putExtra("marketType", marketType);
        startActivity(intent);
        // Closes this screen, so going back from the store list does not return to it.
        finish();

    }

    /**
     * Handles the right title button (go to nearby stores) and the two queue buttons. Each queue
     * button sets gotype and starts the price request, which begins the take-a-number chain.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.rightButton) {
            doNearbyShopInfo();

        } else if (v.getId() == R.id.btn_tochose) {
            // The analytics post runs on a worker thread because userButtonAnalysis does a
            // blocking HTTP call.
            ThreadManager.getInstance().exe(new Runnable() {
                @Override
                public void run() {
                    userButtonAnalysis("排号并点餐", "12201");
                }
            });

            // Must be set before the load: the GET_PAIHAO_CODE result handler and the
            // GET_ORDER_CODE request both branch on gotype.
            gotype = 1;
            HDLload.getInstance(this).load(this, true, GET_ORDER_PRICE);

        } else if (v.getId() == R.id.btn_paihao) {
            ThreadManager.getInstance().exe(new Runnable() {
                @Override
                public void run() {
                    userButtonAnalysis("我要排号", "12202");
                }
            });
            gotype = 2;
            HDLload.getInstance(this).load(this, true, GET_ORDER_PRICE);

        }
    }

    /***
     * 读取Intent中的orderseat参数
     */

    private void initData() {
        // Called from doInBackgrounds, so this field is written on the loader's side rather than
        // during onCreate.
        isOrderSeat = getIntent().getStringExtra("orderseat");
    }

    /***
     * 根据网络加载的数据显示到界面
     */

    public void showInfo() {
        // Fills the queue area from storeinfo. The status whose table type equals the store's
        // table type goes to the main labels. The first three other statuses go to extra rows 0, 1
        // and 2 in list order.
        if (storeinfo == null || storeinfo.getQueueStatusList() == null || storeinfo.getQueueStatusList().isEmpty()) {
            queueNum.setText("");
            queueInfo.setText("");
            tablename.setText("");
            lay00.setVisibility(View.INVISIBLE);
            lay01.setVisibility(View.INVISIBLE);
            lay02.setVisibility(View.INVISIBLE);
            lay10.setVisibility(View.INVISIBLE);
            lay11.setVisibility(View.INVISIBLE);
            lay12.setVisibility(View.INVISIBLE);
            lay20.setVisibility(View.GONE);
            lay21.setVisibility(View.GONE);
            lay22.setVisibility(View.GONE);

        } else {
            // k counts the non-matching statuses only, so the matching entry never uses up an
            // extra row.
            int i = 0;
            int k = 0;
            for (i = 0; i < storeinfo.getQueueStatusList().size(); i++) {
                QueueStatus queueStatus = (QueueStatus) storeinfo.getQueueStatusList().get(i);
                // Compares the entry's type with the store's type; if several entries match, the
                // last one wins on the main labels.
                if (queueStatus.getTableType().equals(storeinfo.getTableType())) {
                    tablename.setText(queueStatus.getTableName());
                    queueInfo.setText(queueStatus.getWaitNum());
                    // E.g. name "小桌" and current call "12" give "小桌已叫到12号  ".
                    queueNum.setText(queueStatus.getTableName() + "已叫到" + queueStatus.getCurrCallNum() + "号  ");
                } else {
                    // Each extra row is made visible only when it gets data. With five statuses of
                    // which one matches, the four others take rows 0, 1 and 2 and the fourth is
                    // not shown.
                    if (k == 0) {
                        lay00.setVisibility(View.VISIBLE);
                        lay01.setVisibility(View.VISIBLE);
                        lay02.setVisibility(View.VISIBLE);
                        tablename0.setText(queueStatus.getTableName() + ":");
                        queueInfo0.setText("门店当前叫号" + queueStatus.getCurrCallNum() + "号");
                        curr_tableinfo0.setText("目前排队共" + queueStatus.getWaitNum() + "桌");
                    } else if (k == 1) {

                        lay10.setVisibility(View.VISIBLE);
                        lay11.setVisibility(View.VISIBLE);
                        lay12.setVisibility(View.VISIBLE);
                        tablename1.setText(queueStatus.getTableName() + ":");
                        queueInfo1.setText("门店当前叫号" + queueStatus.getCurrCallNum() + "号");
                        curr_tableinfo1.setText("目前排队共" + queueStatus.getWaitNum() + "桌");

                    } else if (k == 2) {
                        lay20.setVisibility(View.VISIBLE);
                        lay21.setVisibility(View.VISIBLE);
                        lay22.setVisibility(View.VISIBLE);
                        tablename2.setText(queueStatus.getTableName() + ":");
                        queueInfo2.setText("门店当前叫号" + queueStatus.getCurrCallNum() + "号");
                        curr_tableinfo2.setText("目前排队共" + queueStatus.getWaitNum() + "桌");
                    }

                    // Keeps counting past 2; later statuses then match no branch and are skipped.
                    k++;
                }
            }

        }
    }

    /***
     * 处理网络加载返回的数据
     */

    @Override
    public void doInUIs(Object object, int loadCode) {
        // A failed request (doInBackgrounds caught an exception) arrives here as null and only
        // shows a toast; the chain stops at that step.
        if (object == null) {
            showToast("获取数据失败");
            return;
        }
        // Parsing or a null field in any response is caught below and only logged, so a bad
        // response leaves the screen as it was.
        try {
            String responseStr;
            switch (loadCode) {
                case STORE_INFO_CODE:
                    responseStr = PellevelTools.inputStreamToString((InputStream) object);
                    storeinfo = XmlParse.XmlParseToBean(responseStr, StoreArrangInfo.class);
                    // A return code other than "0" shows the server message and leaves the queue
                    // area in its reset state.
                    if (!"0".equals(storeinfo.getReponseresult().getReturncode())) {
                        AlertTools.showConfirmAlert(NetWorkQueueActivity.this, "提示", storeinfo.getReponseresult().getReturnmsg());
                        return;
                    } else {
                        showInfo();
                    }

                    break;
                case GET_PAIHAO_CODE:
                    responseStr = PellevelTools.inputStreamToString((InputStream) object);
                    newnum = XmlParse.XmlParseToBean(responseStr, NewNumBean.class);
                    // "0" is the success code checked by every response type in this method.
                    if ("0".equals(newnum.getReponseresult().getReturncode())) {// 返回码正确
                        // Queue and order: the ticket details and deposit are saved to preferences
                        // for the next screen, which is opened with queue "1". Queue only: an
                        // order is placed for the ticket first.
                        if (gotype == 1) {
                            SharedPreferences.Editor editor = sp.edit();
                            editor.putString("yajinprice", yajinprice);
                            editor.putString("paiHaoId", newnum.getId());
                            editor.putString("paiHaotableType", newnum.getTableType());
                            editor.putString("paiHaomarketType", newnum.getMarketType());
                            editor.putString("queuenum", newnum.getQueueNum());
                            editor.commit();
                            Intent intent = new Intent(NetWorkQueueActivity.this, AdvanceOrderActivity.class);
                            intent.putExtra("queue", "1");// 从排号跳转到分餐
                            intent.putExtra("from", "0");
                            startActivity(intent);
                        } else {
                            // Reached only when gotype is not 1, so the order request built for
                            // this path carries paytype "0".
                            HDLload.getInstance(this).load(this, true, GET_ORDER_CODE);
                        }
                    } else {
                        // 返回码错误的提示
                        AlertTools.showConfirmAlert(NetWorkQueueActivity.this, "提示", newnum.getReponseresult().getReturnmsg());
                    }
                    break;
                case GET_ORDER_PRICE:
                    responseStr = PellevelTools.inputStreamToString((InputStream) object);
                    pricebean = XmlParse.XmlParseToBean(responseStr, DefaultPriceBean.class);

                    // On success the deposit amount is kept for the ticket and order steps, and
                    // the ticket request is issued only after this point. That keeps pricebean set
                    // before GET_ORDER_CODE reads it.
                    if ("0".equals(pricebean.getReponseresult().getReturncode())) {
                        yajinprice = pricebean.getDefaultPrice();
                        HDLload hdLload = HDLload.getInstance(NetWorkQueueActivity.this);
                        hdLload.load(NetWorkQueueActivity.this, true, GET_PAIHAO_CODE);
                    } else {
                        AlertTools.showConfirmAlert(NetWorkQueueActivity.this, "提示", pricebean.getReponseresult().getReturnmsg());
                        return;
                    }

                    break;
                case GET_ARRAYING_CONTRAL:
                    responseStr = PellevelTools.inputStreamToString((InputStream) object);
                    GetArrayingContralBean bean = XmlParse.XmlParseToBean(responseStr,
                            GetArrayingContralBean.class);
                    System.out.println("我是排号设置" + bean.getArrayingContral());
                    if ("0".equals(bean.getReponseresult().getReturncode())) {

                        // "0" shows only the queue-only button, "1" shows only the queue-and-order
                        // button, and any other value shows both. This case never hides a button.
                        String arrayingContral = bean.getArrayingContral();
                        if (arrayingContral.equals("0")) {
                            btn_paihao.setVisibility(View.VISIBLE);
                        } else if (arrayingContral.equals("1")) {
                            btn_tochose.setVisibility(View.VISIBLE);
                        } else {
                            btn_paihao.setVisibility(View.VISIBLE);
                            btn_tochose.setVisibility(View.VISIBLE);
                        }

                    } else {
                        // 返回码错误的提示
                        AlertTools.showConfirmAlert(NetWorkQueueActivity.this, "提示", bean.getReponseresult().getReturnmsg());
                        return;
                    }

                    break;
                case GET_ORDER_CODE:
                    responseStr = PellevelTools.inputStreamToString((InputStream) object);
                    // isOrder is written as "0" before the order response is parsed, so it is
                    // saved even if parsing then fails.
                    SharedPreferences.Editor editor = sp.edit();
                    editor.putString("isOrder", "0");
                    editor.commit();
                    OrderFormBean orderbean = XmlParse.XmlParseToBean(responseStr, OrderFormBean.class);
                    // A null or empty order number counts as failure, whatever the return code,
                    // and the server message is shown.
                    if (orderbean.getOrderform().getOrdernumber() == null || orderbean.getOrderform().getOrdernumber().equals("")) {
                        AlertTools.showConfirmAlert(NetWorkQueueActivity.this, "提示", orderbean.getReponseresult().getReturnmsg());
                    } else {

                        String ordernum = orderbean.getOrderform().getOrdernumber();

                        // 下单成功后通知服务端设置排号推送
                        queueQueueSet(newnum.getId(), newnum.getTableType(), newnum.getQueueNum(), mobile);

                        // A default price of "0" means no prepayment, so the order detail screen
                        // opens; any other value goes to payment with queue "1" and gotype "2".
                        if (pricebean.getDefaultPrice().equals("0")) {// 如果不需要预付款

                            Intent intent1 = new Intent(NetWorkQueueActivity.this, HistoryOrderDetailActivity.class);
                            intent1.putExtra("fromActivity", "OrderListActivity");
                            intent1.putExtra("orderid", ordernum);
                            startActivity(intent1);
                        } else {
                            // 需要预付款则去支付。
                            Intent intent = new Intent(NetWorkQueueActivity.this, PayOrderActivity.class);
                            intent.putExtra("queue", "1");
                            intent.putExtra("ordernumber", ordernum);
                            intent.putExtra("gotype", "2");
                            startActivity(intent);
                        }

                    }

                    break;
                // The push setup result is only logged. This case receives the String from
                // getConnectionStr rather than a stream, so it uses toString instead of
                // inputStreamToString.
                case QUEUEQUEUESET:
                    try {
                        // 不需要结果
                        //响应报文
                        debugPrintLog("NetWorkQueueActivity", "NetWorkQueueActivity-想服务端设置排号推送信息返回报文", object.toString());
                    } catch (Exception e) {
                        PellevelTools.writeLog(e);
                    }
                    break;

                case GETQUEUE_NOTE:
                    responseStr = PellevelTools.inputStreamToString((InputStream) object);
                    QueueNote queueNote = XmlParse.XmlParseToBean(responseStr, QueueNote.class);
                    // On a non-zero code the note text stays as the layout left it.
                    if ("0".equals(queueNote.getReponseresult().getReturncode())) {
                        String queueNoteInfo = queueNote.getValue1();
                        queue_note.setText(queueNoteInfo);
                    } else {
                        AlertTools.showConfirmAlert(NetWorkQueueActivity.this, "提示", queueNote.getReponseresult().getReturnmsg());
                        return;
                    }

                default:
                    break;
            }
        } catch (Exception ex) {
            PellevelTools.writeLog(ex);
        }

    }

    /***
     * 排号成功后通知服务端设置排号推送及短信提醒
     *
     * @param sPaiHaoId 服务端排号Id
     * @param sTableType 桌位类型
     * @param sQueueNum 手中排到的号码
     * @param sMobile 手机号码
     */
    private void queueQueueSet(String sPaiHaoId, String sTableType, String sQueueNum,
                               String sMobile) {
        // Builds the request that asks the server to send a push and an optional SMS a set number
        // of calls before the diner's turn. It stores the body for doInBackgrounds and then loads
        // QUEUEQUEUESET.
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        // Reminder distance in calls; 8 when the user never saved a BeforeCount.
        int iBeforeCount = 8;
        if (sp.contains("BeforeCount")) {
            iBeforeCount = sp.getInt("BeforeCount", 8);
        }
        // SMS preference; false when never saved.
        boolean isQueueMessageAlert = false;
        if (sp.contains("QueueMessageAlert")) {
            isQueueMessageAlert = sp.getBoolean("QueueMessageAlert", false);
        }
        // The body carries device type 2, the push channel id, the ticket's table type and number,
        // the reminder distance, the SMS flag, the phone and the ticket id.
        StringBuffer sbXml = new StringBuffer("<body>");
        sbXml.append("<devType>" + 2 + "</devType>");
        sbXml.append(String.format("<channelId>%s</channelId>", BaiDuPushMessageReceiver.sChannelId));
        sbXml.append(String.format("<tableType>%s</tableType>", sTableType));
        sbXml.append(String.format("<customerNum>%s</customerNum>", sQueueNum));
        sbXml.append(String.format("<advanceNum>%s</advanceNum>", iBeforeCount));
        // The saved flag maps to the wire value as written here: true sends "0", false sends "1".
        sbXml.append(String.format("<isSendSms>%s</isSendSms>", isQueueMessageAlert ? "0" : "1"));
        sbXml.append(String.format("<phoneNum>%s</phoneNum>", sMobile));
        sbXml.append(String.format("<paihaoId>%s</paihaoId>", sPaiHaoId));
        sbXml.append("</body>");
        String info = "排号ID：" + newnum.getId();
        info += "桌位类型:" + newnum.getTableType();
        info += "顾客手中排到的号码:" + newnum.getQueueNum();
        info += "手机号码:" + mobile;
        info += "顾客要求提前几个号提醒:" + iBeforeCount;
        info += "是否发送短信:" + isQueueMessageAlert;
        debugPrintLog("NetWorkQueueActivity", "NetWorkQueueActivity-486", sbXml.toString());
        // Must be assigned before the load below, since the background request reads only this
        // field.
        squeueQueueSetXMLStr = sbXml.toString();
        HDLload.getInstance(this).load(this, true, QUEUEQUEUESET);

    }

    /**
     * 在子线程中加载网络数据
     */

    @Override
    public Object doInBackgrounds(int loadCode) {
        // Builds the XML body for each load code and posts it, returning the response stream (a
        // String for QUEUEQUEUESET). Any caught exception ends in the break and falls through to
        // the superclass result, and doInUIs turns a null result into a failure toast.
        switch (loadCode) {
            case STORE_INFO_CODE:
                // Reads the "orderseat" extra before the store request is sent.
                initData();
                String path = Constant.STORE_INFO_BYARRANGING;
                StringBuilder xml = new StringBuilder();
                // queryTime is sent with dashes turned into colons, e.g. "18-30" becomes "18:30".
                xml.append("<body><storeid>").append(storeId).append("</storeid>")// 门店ID
                        .append("<queryDate>").append(queryDate).append("</queryDate>")// 日期
                        .append("<queryTime>").append(queryTime.replace("-", ":")).append("</queryTime>")// 时间
                        .append("<personNumber>").append(personNumber).append("</personNumber>")// 人数
                        .append("<marketType>").append(marketType).append("</marketType>")// 市场类型
                        .append("</body>");
                try {
                    return URLConnection.getInputStream(this, path, xml.toString());
                } catch (SocketTimeoutException e) {
                    PellevelTools.writeLog(e);
                } catch (NoNetworkActivityException e) {
                    // No network is reported to rootHandler with code -1; the other errors are
                    // only logged.
                    rootHandler.sendEmptyMessage(-1);
                } catch (HttpServiceErrorException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;
            case GET_PAIHAO_CODE:
                initData();
                String path1 = Constant.GET_PAIHAO_NUM;
                StringBuilder xml1 = new StringBuilder();
                // Unlike the store request, this one sends queryTime exactly as saved, with no
                // dash replacement.
                xml1.append("<body><storeid>").append(storeId).append("</storeid>")// 门店ID
                        .append("<startDate>").append(queryDate).append("</startDate>")// 日期
                        .append("<startTime>").append(queryTime).append("</startTime>")// 时间
                        .append("<personNumber>").append(personNumber).append("</personNumber>")// 人数
                        .append("<phoneNumber>").append(mobile).append("</phoneNumber>")// 电话
                        .append("<marketType>").append(marketType).append("</marketType>")// 市场类型
                        .append("<customerName>").append(personName).append("</customerName>")// 姓名
                        .append("<gender>").append("").append("</gender>")// 性别
                        .append("</body>");
                try {
                    return URLConnection.getInputStream(this, path1, xml1.toString());
                } catch (SocketTimeoutException e) {
                    e.printStackTrace();
                } catch (NoNetworkActivityException e) {
                    rootHandler.sendEmptyMessage(-1);
                } catch (HttpServiceErrorException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;
            case GET_ARRAYING_CONTRAL:
                // Reuses path1 and xml1 declared in the previous case, since switch cases share
                // one scope; the body is sent empty.
                path1 = Constant.GET_ARRAYING_CONTRAL;
                xml1 = new StringBuilder();

                try {
                    return URLConnection.getInputStream(this, path1, xml1.toString());
                } catch (SocketTimeoutException e) {
                    e.printStackTrace();
                } catch (NoNetworkActivityException e) {
                    rootHandler.sendEmptyMessage(-1);
                } catch (HttpServiceErrorException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;
            case GET_ORDER_PRICE:
                initData();
                // The price request also sends an empty body.
                String path2 = Constant.GET_DEFAULTPRICE;
                StringBuilder xml2 = new StringBuilder();
                try {
                    return URLConnection.getInputStream(this, path2, xml2.toString());
                } catch (SocketTimeoutException e) {
                    e.printStackTrace();
                } catch (NoNetworkActivityException e) {
                    rootHandler.sendEmptyMessage(-1);
                } catch (HttpServiceErrorException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;
            case GET_ORDER_CODE:
                String path3 = Constant.ORDER_PAIHAO;
                StringBuilder xml3 = new StringBuilder();
                // The customer id is the logged-in user's id, or empty for a guest.
                String key = "";
                if (PublicDataTool.hasLogin) {
                    key = PublicDataTool.userForm.getUserid();
                }
                String paychan="";
                // Pay channel "1" when the default price is "0" (no prepayment), else "0".
                if (pricebean.getDefaultPrice().equals("0"))// 不需要预付款
                    paychan = "1";
                else
                    paychan = "0";
                String paytype="0";
                if (gotype == 1)
                    paytype = "1";//排号并点餐
                else if(gotype==2)
                    paytype = "0";//只排号
                // Arrival time joins date and time with a space, e.g. "2020-01-05" and "18-30"
                // give "2020-01-05 18:30".
                String arrivaltime = queryDate + " " + queryTime.replace("-", ":");// 到店时间：日期加时间

                // The order ties the customer to the ticket through newnum's id and table type,
                // and sends the deposit as the total with empty menus and pack list.
                xml3.append("<body><shopid>").append(storeId).append("</shopid>")// 门店ID
                        .append("<customer><name>").append(personName).append("</name>")// 顾客
                        .append("<customerid>").append(key).append("</customerid>")// 顾客ID
                        .append("<sex>").append("").append("</sex>")
                        .append("<telephone>").append(mobile).append("</telephone>")
                        .append("<dinernumber>").append(personNumber).append("</dinernumber>")
                        .append("<arrivaltime>").append(arrivaltime).append("</arrivaltime>")
                        .append("<orderid>").append(OrderSeatInfosActivity.creatorderid).append("</orderid>")

                        .append("</customer>")
                        .append("<paiHaoId>").append(newnum.getId()).append("</paiHaoId>")
                        .append("<tabletype>").append(newnum.getTableType()).append("</tabletype>")

                        .append("<totalprice>").append(yajinprice).append("</totalprice>")
                        .append("<menus>").append("").append("</menus>")
                        .append("<packlist>").append("").append("</packlist>")
                        .append("<paychannel>").append(paychan).append("</paychannel>")
                        .append("<src>").append("0").append("</src>")
                        .append("<type>").append("0").append("</type>")
                        .append("<markettype>").append(marketType).append("</markettype>")
                        .append("<version>").append(DebugHelper.VersionForQA).append("</version>")
                        .append("<paytype>").append(paytype).append("</paytype>")// 0：只排号 1：排号并点餐
                        .append("</body>");

                try {
                    return URLConnection.getInputStream(this, path3, xml3.toString());
                } catch (SocketTimeoutException e) {
                    e.printStackTrace();
                } catch (NoNetworkActivityException e) {
                    rootHandler.sendEmptyMessage(-1);
                } catch (HttpServiceErrorException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;
            case QUEUEQUEUESET:// 向服务端设置排号推送
                String path4 = Constant.PUSHANDSENDSMS;
                try {
                    debugPrintLog("NetWorkQueueActivity", "NetWorkQueueActivity-向服务端设置排号推送信息请求报文", "" + squeueQueueSetXMLStr);
                    // getConnectionStr returns the response as a String; the QUEUEQUEUESET handler
                    // relies on that.
                    return URLConnection.getConnectionStr(this, path4, squeueQueueSetXMLStr);
                } catch (SocketTimeoutException e) {
                    PellevelTools.writeLog(e);
                } catch (NoNetworkActivityException e) {
                    rootHandler.sendEmptyMessage(-1);
                } catch (HttpServiceErrorException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;
            case GETQUEUE_NOTE:
                String path5 = Constant.ADDRESS + "getPaihaoMsg";
                StringBuilder xml5 = new StringBuilder();
                xml5.append("<body>");
                xml5.append("<storeId>" + storeId + "</storeId>");
                xml5.append("</body>");
                try {
                    return URLConnection.getInputStream(this, path5, xml5.toString());
                } catch (SocketTimeoutException e) {
                    e.printStackTrace();
                } catch (NoNetworkActivityException e) {
                    // Unlike the other cases, no network here is only logged and does not notify
                    // rootHandler.
                    e.printStackTrace();
                } catch (HttpServiceErrorException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;
        }
        // Reached for any load code not handled above or after a caught exception; the result then
        // comes from the superclass.
        return super.doInBackgrounds(loadCode);
    }

    // 页面访问统计的计时起点
    private long startAtTime;

    /**
     * Records a visit to this page. It sets startAtTime, raises the stored visit count by one, and
     * posts the count, sex, phone, store id and start time to the analytics service.
     */
    private void userLoginAnalysis() {

        startAtTime = System.currentTimeMillis();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date d1 = new Date(startAtTime);
        String t1 = format.format(d1);
        String sexString = "0";
        String pNumber = "";
        if (PublicDataTool.hasLogin) {
            pNumber = PublicDataTool.userForm.getMobile();
            // Sex code "1" only when the logged-in user's sex is 1; everything else, including
            // guests, reports "0".
            if (1 == PublicDataTool.userForm.getSex()) {
                sexString = "1";
            } else {
                sexString = "0";
            }
        }
        // Stored as a long but cast to int for the post; a first visit reads 0 and saves 1.
        Integer inCount = (int) (1 + sp.getLong("NetWorkQueue", 0));

        SharedPreferences.Editor editor = sp.edit();
        editor.putLong("NetWorkQueue", inCount);
        editor.commit();
        Map<String, String> result = URLConnection.getMapString(this, "NetWorkQueueActivity", "网络排号", sexString, ""
                + inCount, "" + inCount, "122", t1.toString(), null, "", "", "", "", pNumber, sp.getString("shopid", ""));
        try {
            // The post runs on the calling thread, and any failure is only printed.
            String info = URLConnection.htmlInvokePost(result, "http://203.0.113.10/analyze/data/saveAppData.action");
            Log.i("hidilao", "info=" + info);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Posts the leave record with the end time and stay length. The visit count is read, not
     * raised, so it matches the value saved by userLoginAnalysis.
     */
    private void userLeaveAnalysis() {

        long time = System.currentTimeMillis();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date d1 = new Date(time);
        String t1 = format.format(d1);
        String sexString = app.getSex();
        String pNumber = app.getUserPhone();
        // Stay length in milliseconds since startAtTime; it is measured from 0 if
        // userLoginAnalysis has not set startAtTime.
        long lingering = System.currentTimeMillis() - startAtTime;
        Integer inCount = (int) sp.getLong("NetWorkQueue", 0);
        Map<String, String> result = URLConnection.getMapString(this, "NetWorkQueueActivity", "网络排号", sexString, ""
                + inCount, "" + inCount, "122", null, t1.toString(), lingering + "", "", "", "", pNumber,
                sp.getString("shopid", ""));
        try {
            URLConnection.htmlInvokePost(result, "http://203.0.113.10/analyze/data/saveAppData.action");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Posts a button-click record with the button name and code, the stay length, and a per-button
     * count kept under "NetWorkQueue_" plus the code. onClick calls it on a worker thread.
     */
    public void userButtonAnalysis(String buttonName, String lastButtonCode) {
        long time = System.currentTimeMillis();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date d1 = new Date(time);
        String t1 = format.format(d1);
        String sexString = "0";
        String pNumber = "";
        // Phone and sex prefer the application values and fall back to the logged-in user's
        // profile; with neither, the phone is "" and the sex is "0".
        if (!TextUtils.isEmpty(app.getUserPhone())) {
            pNumber = app.getUserPhone();
        } else if (PublicDataTool.hasLogin) {
            pNumber = PublicDataTool.userForm.getMobile();
        }
        if (!TextUtils.isEmpty(app.getSex())) {
            sexString = app.getSex();
        } else if (PublicDataTool.hasLogin) {
            if (1 == PublicDataTool.userForm.getSex()) {
                sexString = "1";
            } else {
                sexString = "0";
            }
        }
        long lingering = System.currentTimeMillis() - startAtTime;
        // Each button has its own counter key, e.g. code "12201" uses "NetWorkQueue_12201".
        Integer inCount = (int) sp.getLong("NetWorkQueue_" + lastButtonCode, 0);
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong("NetWorkQueue_" + lastButtonCode, inCount);
        editor.commit();
        Map<String, String> result = URLConnection.getMapString(this, "NetWorkQueueActivity", "网络排号", sexString, ""
                + inCount, "" + inCount, "122", null, t1.toString(), lingering + "", buttonName, lastButtonCode, "",
                pNumber, sp.getString("shopid", ""));
        try {
            URLConnection.htmlInvokePost(result, "http://203.0.113.10/analyze/data/saveAppData.action");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
