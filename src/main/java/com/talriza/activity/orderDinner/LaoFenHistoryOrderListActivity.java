/*
 * Shows the logged-in user's order history as a paged list with a "show more" footer. Loading goes
 * through the HDLload and MyHDLload helpers: doInBackgrounds builds an XML request for the current
 * page and returns the response stream, then doInUIs parses it into HistoryOrderBean and appends
 * rows. Each row is added to the adapter data and to three parallel lists (id, time, price) in the
 * same order, so a clicked position indexes all of them. The list is set up only for logged-in
 * users whose "isforeign" preference is empty or "0"; otherwise the screen just shows a toast.
 * When started with "from"="advance" by the tab container, the title bar is hidden and only order
 * type "1" is requested.
 */
package com.talriza.activity.orderDinner;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.Xml;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.talriza.R;
import com.talriza.activity.HDLRootActivity;
import com.talriza.activity.hishop.HDLApplication;
import com.talriza.activity.userCenter.LoginOrRegActivity;
import com.talriza.adapter.SpecialAdapter;
import com.talriza.bean.HistoryOrderBean;
import com.talriza.constant.Constant;
import com.talriza.net.HDLload;
import com.talriza.net.MyHDLload;
import com.talriza.net.URLConnection;
import com.talriza.umeng.MyMobclickAgent;
import com.talriza.utils.AlertTools;
import com.talriza.utils.PublicDataTool;
import com.talriza.utils.XmlParse;
import com.pellevel.PellevelTools;
import com.pellevel.listener.AdapterPeculiarListener;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

/**
 * 捞粉 -> 我的 -> 历史订单列表
 */
public class LaoFenHistoryOrderListActivity extends HDLRootActivity implements AdapterView.OnItemClickListener,
        AdapterPeculiarListener {

    /**
     * Load code that doInBackgrounds and doInUIs use to identify the order history request.
     */
    private static final int ORDER_HISTORY = 1;

    private HDLApplication myApp;

    private SpecialAdapter adapter;
    private List<HashMap<String, Object>> data;
    public static LinearLayout lly_left;

    private View footView;

    private Button msgBtn;

    private ListView lv_history;
    /**
     * Page number sent in the request; it starts at 1 and the footer click increments it before
     * loading the next page.
     */
    private int page = 1;
    /**
     * Kept in step with data: index i in idList, timeList, priceList and data always describes the
     * same order row.
     */
    private ArrayList<String> idList = new ArrayList<String>();
    private ArrayList<String> timeList = new ArrayList<String>();
    private ArrayList<String> priceList = new ArrayList<String>();

    // 当前界面来源(用于区分界面是顶级界面还是嵌套界面)
    private String fromPage;
    // 订单类型(来自预点餐时为1)
    private String ordertype = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 加入退出列表
        LaoFenHistoryOrderDetailActivity.addActivitys(this);

        myApp = (HDLApplication) getApplication();

        setTitleText("历史订单");
        
        // 判断是否海外海底捞
        String isforeign = sp.getString("isforeign", "");
        
        // 获取来源界面
        fromPage = getIntent().getStringExtra("from");
        
        // "advance" is the value the tab container puts in the intent, so this branch runs only
        // when the list is embedded there.
        if (fromPage != null && "advance".equals(fromPage)) {
            ordertype = "1";
            hideRightButton();
            // The host screen already shows a title, so the embedded list hides its own bar.
            hideTitlebar();
        }
        
        if (PublicDataTool.hasLogin) {
            // 显示帮助FAQ
            showRightButton();
            setRightButtonBg(R.drawable.btn_help);
            // 海外海底捞没有历史订单
            if (isforeign.equals("0") || TextUtils.isEmpty(isforeign)) {
                // The list, footer, adapter and button are created only in this branch; otherwise
                // they stay null and no load is started.
                lv_history = (ListView) findViewById(R.id.lv_history);
    
                footView = LayoutInflater.from(LaoFenHistoryOrderListActivity.this).inflate(
                        R.layout.listview_foot_more, null);
                msgBtn = (Button) footView.findViewById(R.id.btn_show_more);
    
                footView.setOnClickListener(new View.OnClickListener() {
    
                    @Override
                    public void onClick(View v) {
                        // Increments the page first, so the request built in doInBackgrounds asks
                        // for the next page.
                        page++;
                        msgBtn.setText("数据正在加载中……");
                        MyHDLload.getInstance(LaoFenHistoryOrderListActivity.this).load(
                                LaoFenHistoryOrderListActivity.this, true, LaoFenHistoryOrderListActivity.this,
                                ORDER_HISTORY);
                    }
                });
    
                // Added before setAdapter, which older ListView versions require for footer views.
                lv_history.addFooterView(footView, null, true);
    
                // Keys map to view ids by position: date to tv_time, shopname to tv_shop and
                // totalprice to tv_price; doInUIs fills rows under the same keys.
                String[] from = { "date", "shopname", "totalprice" };
                data = new ArrayList<HashMap<String, Object>>();
                adapter = new SpecialAdapter(this, data, R.layout.laofen_history_order_item, from, new int[] {
                        R.id.tv_time, R.id.tv_shop, R.id.tv_price });
                // Routes the price view through handlePeculiarView so the value can be reformatted
                // before it is shown.
                adapter.setPeculiarListener(this, R.id.tv_price);
                lv_history.setAdapter(adapter);
                lv_history.setOnItemClickListener(this);
    
                // Loads page 1 when the screen is created; later pages come only from footer
                // clicks.
                HDLload.getInstance(LaoFenHistoryOrderListActivity.this).load(LaoFenHistoryOrderListActivity.this, true,
                        ORDER_HISTORY);
            } else {
                showToast("无历史订单");
            }
        } else {
            hideRightButton();
            showToast("无历史订单");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MyMobclickAgent.onPageStart(getClass().getSimpleName()); // 统计页面
        MyMobclickAgent.onResume(this);
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        MyMobclickAgent.onPageEnd(getClass().getSimpleName());
        MyMobclickAgent.onPause(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The clicked position reads from the parallel lists, so the detail screen gets the id,
        // time and price of that same row.
        Intent intent = new Intent(LaoFenHistoryOrderListActivity.this, LaoFenHistoryOrderDetailActivity.class);
        intent.putExtra("orderid", idList.get(position));
        intent.putExtra("ordertime", timeList.get(position));
        intent.putExtra("orderprice", priceList.get(position));
        startActivity(intent);
    }

    @Override
    public Object doInBackgrounds(int loadCode) {
        // For a logged-in user, returns the response stream from the endpoint. On page 2 with
        // order type "1", for example, the body is
        // "<body><page>2</page><rows>10</rows><ishasdish>1</ishasdish><ordertype>1</ordertype><customerKey>…</customerKey></body>",
        // so each page holds up to 10 orders.
        switch (loadCode) {
        case ORDER_HISTORY:
            if (PublicDataTool.userForm != null) {
                Map<String, String> head = new HashMap<String, String>();
                // The user id travels in the "user" request header, and the customer key travels
                // in the XML body.
                head.put("user", PublicDataTool.userForm.getUserid());
                System.out.println("page=" + page);
                System.out.println(PublicDataTool.userForm.getUserid());
                
                String path = Constant.ADDRESS
                        + "orderhistory";

                String xml = "<body><page>" + page + "</page><rows>10</rows><ishasdish>1</ishasdish><ordertype>" + ordertype
                        + "</ordertype><customerKey>" + PublicDataTool.loginReturn.getCustomerkey() + "</customerKey></body>";
                Log.d("123", "xml - > " + xml);
                return URLConnection.getInputStreamWithHead(LaoFenHistoryOrderListActivity.this, path, head, xml);
            } else {
                // Without a user form no request is made; confirming the alert opens the login
                // screen and closes this list.
                AlertTools.showConfirmAlert(this, "提示", "请登陆账户", "确定", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        arg0.dismiss();
                        Intent intent = new Intent(LaoFenHistoryOrderListActivity.this, LoginOrRegActivity.class);
                        startActivity(intent);
                        finish();
                    }
                });
            }
            break;
        }
        // Reached when no user is set or the code is unknown, so the result comes from the base
        // class.
        return super.doInBackgrounds(loadCode);
    }

    @Override
    public void doInUIs(Object object, int loadCode) {
        super.doInUIs(object, loadCode);
        // A null result from doInBackgrounds means the request produced no stream, and only a
        // toast is shown.
        if (object == null) {
            showToast("获取数据失败.");
        } else {
            String responseStr = null;
            try {
                responseStr = PellevelTools.inputStreamToString((InputStream) object);
            } catch (IOException e) {
                e.printStackTrace();
            }
            System.out.println(responseStr);
            try {
                HistoryOrderBean bean = XmlParse.XmlParseToBean(responseStr, HistoryOrderBean.class);
                // Return code "0" means success; any other code shows the server message instead.
                if ("0".equals(bean.getReponseresult().getReturncode())) {
                    ArrayList<HistoryOrderBean> orderforms = new ArrayList<HistoryOrderBean>();
                    if (bean.getOrderforms() != null && bean.getOrderforms().size() > 0) {
                        for (int i = 0; i < bean.getOrderforms().size(); i++) {
                            orderforms.add((HistoryOrderBean) bean.getOrderforms().get(i));
                        }
                        // Appends the page instead of replacing the rows. For example, page 1
                        // fills indices 0–9 and page 2 adds 10–19, keeping the list and lookups
                        // aligned.
                        for (int i = 0; i < orderforms.size(); i++) {
                            HashMap<String, Object> hm = new HashMap<String, Object>();
                            idList.add(orderforms.get(i).getOrderid());
                            timeList.add(orderforms.get(i).getDate());
                            priceList.add(orderforms.get(i).getTotalprice());
                            hm.put("date", orderforms.get(i).getDate());
                            hm.put("shopname", orderforms.get(i).getShopname());
                            hm.put("totalprice", orderforms.get(i).getTotalprice());
                            data.add(hm);
                        }
                        HashMap<String, Object> hm = new HashMap<String, Object>();
                        adapter.notifyDataSetChanged();
                    } else {
                        if (bean.getOrderforms() == null || bean.getOrderforms().size() <= 0) {
                        }
                    }
                } else {
                    // Also restores the footer label that the click changed to the loading text.
                    AlertTools.showConfirmAlert(this, "提示", bean.getReponseresult().getReturnmsg());
                    msgBtn.setText("显示更多信息");
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Parses a response with a pull parser instead of the bean mapper. It builds one row map per
     * order element and adds the id, date and price to the parallel lists. A returncode other than
     * "0" shows a toast and stops before any notify.
     */
    @SuppressWarnings("unused")
    public void getStrings(String xmlStr) throws Exception {
        HashMap<String, Object> hm = null;
        XmlPullParser pullParser = Xml.newPullParser();
        InputStream inStream = new ByteArrayInputStream(xmlStr.getBytes());
        pullParser.setInput(inStream, "UTF-8");
        int event = pullParser.getEventType();// 产生第一个事件
        while (event != XmlPullParser.END_DOCUMENT) {
            switch (event) {
            case XmlPullParser.START_DOCUMENT:
                // The first map is created at document start; later maps are created after each
                // closed order element.
                hm = new HashMap<String, Object>();
                break;

            case XmlPullParser.START_TAG:
                if ("returncode".equals(pullParser.getName())) {
                    if (!"0".equals(pullParser.nextText())) {
                        showToast("failed");
                        return;
                    }
                } else if ("orderid".equals(pullParser.getName())) {
                    // The order id goes only to idList, not to the row map, because the list
                    // displays no id.
                    idList.add(pullParser.nextText());
                } else if ("date".equals(pullParser.getName())) {
                    String date = pullParser.nextText();
                    timeList.add(date);
                    hm.put("date", date);
                } else if ("ordertype".equals(pullParser.getName())) {
                    hm.put("ordertype", pullParser.nextText());
                } else if ("shopname".equals(pullParser.getName())) {
                    hm.put("shopname", pullParser.nextText());
                } else if ("totalprice".equals(pullParser.getName())) {
                    String totalprice = pullParser.nextText();
                    priceList.add(totalprice);
                    hm.put("totalprice", totalprice);
                }
                break;

            case XmlPullParser.END_TAG:
                // Closing an order element commits the current map as one row and starts a fresh
                // one for the next order.
                if ("order".equals(pullParser.getName())) {
                    data.add(hm);
                    hm = new HashMap<String, Object>();
                }
                break;
            }
            event = pullParser.next(); // 进入下一个元素并触发相应事件
        }
        // Refreshes the list once, after the whole document has been read.
        adapter.notifyDataSetChanged();
        msgBtn.setText("显示更多信息");
    }

    @Override
    public boolean handlePeculiarView(View arg0, Object arg1, View arg2, Map<String, ?> arg3, int arg4) {
        System.out.println("== " + arg1.toString());

        switch (arg0.getId()) {
        case R.id.tv_price:
            ((TextView) arg0).setText("\u00a5" + arg1.toString());
            break;

        default:
            break;
        }
        return true;
    }

}
