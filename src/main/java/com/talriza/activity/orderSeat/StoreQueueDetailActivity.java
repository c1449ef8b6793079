/*
 * Shows one store's queue-ticket screen and runs the queue and table-booking requests against the
 * server. Store details come from the launching intent and the store's queue note loads at start.
 * Picking a diner count runs a table-type lookup, then a table-status check that decides whether
 * the queue buttons or the seat-booking button are shown. Queue buttons save the form to shared
 * preferences and chain the price, queue-number and, when gotype is not 1, order requests;
 * doInBackgrounds builds each request from its load code and doInUIs handles its result. Fields
 * such as pricebean, newnum, yajinprice, gotype and personNumber carry state between these steps,
 * so the steps must run in that order.
 */
package com.talriza.activity.orderSeat;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.talriza.R;
import com.talriza.activity.AdvanceOrderActivity;
import com.talriza.activity.HDLRootActivity;
import com.talriza.activity.WebViewActivity;
import com.talriza.activity.hishop.HDLApplication;
import com.talriza.activity.orderDinner.HistoryOrderDetailActivity;
import com.talriza.adapter.ShopListAdapter;
import com.talriza.bean.DefaultPriceBean;
import com.talriza.bean.NewNumBean;
import com.talriza.bean.OrderFormBean;
import com.talriza.bean.OrderSeatInfosBean;
import com.talriza.bean.QueueNote;
import com.talriza.constant.Constant;
import com.talriza.db.helper.DebugHelper;
import com.talriza.net.HDLload;
import com.talriza.net.URLConnection;
import com.talriza.receiver.BaiDuPushMessageReceiver;
import com.talriza.utils.AlertTools;
import com.talriza.utils.PublicDataTool;
import com.talriza.utils.StringUtil;
import com.talriza.utils.UserBehaviorAnalysis;
import com.talriza.utils.XmlParse;
import com.pellevel.PellevelTools;
import com.pellevel.excption.HttpServiceErrorException;
import com.pellevel.excption.NoNetworkActivityException;

import java.io.IOException;
import java.io.InputStream;
import java.net.SocketTimeoutException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StoreQueueDetailActivity extends HDLRootActivity {
    /**
     * Load codes for the doInBackgrounds that takes an argument. The TABLE_TYPE_LIST result starts
     * TABLETYPESTATUS for the first table type returned.
     */
    private static final int TABLETYPESTATUS = 41112;
    private static final int TABLE_TYPE_LIST = 41111;
    private TextView tv_store_address;
    private String address;
    private EditText userName;
    private Button btn_person;
    private Button btn_queue_order;
    /**
     * Bounds parsed from the intent's desk-range strings in onCreate, e.g. "2-4" gives begin 2 and
     * end 4.
     */
    private int mindesk_begin;
    private int mindesk_end;
    private int middledesk_begin;
    private int middledesk_end;
    private int maxdesk_begin;
    /**
     * Diner count as a string, one greater than the index of the dialog item picked; saveData2SP
     * also passes it to the application object.
     */
    private String dinerNum;
    private ImageButton btn_store_tel;
    private List<String> phonelist;
    private String phones;
    private String name;
    private String storeid;
    private String mindesk;
    private String middledesk;
    private String maxdesk;
    
    /**
     * Load code for sending queue push and SMS settings. doInUIs matches it as the literal 2444,
     * so the two values must stay equal.
     */
    private final int QUEUEQUEUESET = 2444;
    
    /**
     * Load codes for the doInBackgrounds without an argument. GET_ORDER_PRICE, GET_PAIHAO_CODE and
     * GET_ORDER_CODE run in that order, each started from the previous one's result in doInUIs.
     */
    private final int GET_ORDER_PRICE = 6;
    private final int GET_PAIHAO_CODE = 2;
    
    private final int GET_ORDER_CODE = 441;
    
    /**
     * Load code for the store's queue note, requested once from initControl.
     */
    private final int GETQUEUE_NOTE = 120;
    private String panoramaid2;
    private EditText userPhone;
    private RadioGroup radioGroupSex;
    private RadioButton radioMale, radioFemale;
    /**
     * "0" for male and "1" for female; the request bodies send this as gender "1" and "2"
     * respectively.
     */
    private String et_sex = "0";
    private Intent intent;
    private String isOrderSeat = "";
    private String queryDate;
    private String queryTime;
    private String personNumber;
    /**
     * Set by the button that started the queue flow: 1 from btn_queue_order, 2 from btn_queue.
     * Once a queue number is obtained, 1 opens AdvanceOrderActivity and any other value places an
     * order.
     */
    private int gotype = 1;
    
    /**
     * Deposit taken from the default-price response and sent as the order's totalprice.
     */
    private String yajinprice = "";
    private String marketType = "";
    /**
     * Parsed results of the price and queue-number requests. GET_ORDER_CODE and its result read
     * both, so the earlier steps must have filled them.
     */
    private DefaultPriceBean pricebean;
    private NewNumBean newnum = null;
    private HDLApplication app;

    private String max_waitNum;
    private String min_waitNum;
    private String middle_waitNum;

    private Button btn_panorama;
    private TextView tvRemark;

    private LinearLayout lly_btn_queue;
    private LinearLayout lly_btn_orderseat;

    /**
     * Request body built by queueQueueSet and read by the QUEUEQUEUESET background request.
     */
    private String squeueQueueSetXMLStr = "";

    /**
     * Reads the store's name, phones, panorama id, desk-size strings, id and address from the
     * intent before the views are set up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hideRightButton();
        this.intent = this.getIntent();
        name = this.intent.getStringExtra("storeName");
        phones = this.intent.getStringExtra("tel");
        panoramaid2 = this.intent.getStringExtra("panoramaid2");
        mindesk = this.intent.getStringExtra("mindesk");
        middledesk = this.intent.getStringExtra("middledesk");
        maxdesk = this.intent.getStringExtra("maxdesk");
        // The three desk extras must be non-null because contains is called on them directly.
        // Ranges are split on "-" and parsed as ints, so a non-numeric part throws
        // NumberFormatException; a string without the separator leaves both bounds at 0.
        if (mindesk.contains("-")) {
            String[] minNum = mindesk.split("-");
            mindesk_begin = Integer.parseInt(minNum[0]);
            mindesk_end = Integer.parseInt(minNum[1]);
        }
        if (middledesk.contains("-")) {
            String[] midNum = middledesk.split("-");
            middledesk_begin = Integer.parseInt(midNum[0]);
            middledesk_end = Integer.parseInt(midNum[1]);
        }
        // The number is taken from the text after the character 于, e.g. a string ending in "于8"
        // gives maxdesk_begin 8.
        if (maxdesk.contains("于")) {
            String[] maxNum = maxdesk.split("于");
            maxdesk_begin = Integer.parseInt(maxNum[1]);
        }
        storeid = this.intent.getStringExtra("storeid");
        address = this.intent.getStringExtra("address");
        // initView must run before initControl, which writes into the views that initView looks
        // up.
        initView();
        initControl();
    }

    @Override
    protected void onResume() {
        super.onResume();
        String prePageCode = "";
        // Records this page as "127" for analytics, with the previous top of the page stack as the
        // referring page.
        if (!HDLApplication.pageStack.isEmpty()) {
            prePageCode = HDLApplication.pageStack.peek();
        }
        UserBehaviorAnalysis.userStartPageAnalysis(this, "127", this.getClass().getSimpleName(), "排号点餐", prePageCode);
        // Pushes only when the top is not already "127", so resuming the screen again does not
        // stack duplicates.
        if (!TextUtils.equals("127", prePageCode)) {
            HDLApplication.pageStack.push("127");
        }
    }

    /**
     * Closes the analytics page "127" opened in onResume.
     */
    @Override
    protected void onPause() {
        super.onPause();
        UserBehaviorAnalysis.userEndPageAnalysis(this, "127", this.getClass().getSimpleName(), "排号点餐");
    }

    private void initView() {
        btn_panorama = (Button) findViewById(R.id.btn_panorama);
        btn_panorama.setOnClickListener(this);
        userName = (EditText) findViewById(R.id.editText_userName);
        userPhone = (EditText) findViewById(R.id.editText_userPhone);
        btn_store_tel = (ImageButton) findViewById(R.id.btn_store_tel);
        btn_store_tel.setOnClickListener(this);
        tv_store_address = (TextView) findViewById(R.id.tv_store_address);

        btn_person = (Button) findViewById(R.id.btn_person);
        btn_person.setOnClickListener(this);

        lly_btn_queue = (LinearLayout) findViewById(R.id.lly_btn_queue);
        lly_btn_orderseat = (LinearLayout) findViewById(R.id.lly_btn_orderseat);

        btn_queue_order = (Button) findViewById(R.id.btn_queue_order);
        radioGroupSex = (RadioGroup) findViewById(R.id.radioGroupSex);
        radioMale = (RadioButton) findViewById(R.id.radioMale);
        radioFemale = (RadioButton) findViewById(R.id.radioFemale);
        tvRemark = (TextView) findViewById(R.id.tvRemark);

        // The listener uses app. initControl assigns app before its own setChecked calls trigger
        // this listener.
        radioGroupSex.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.radioMale) {
                    radioMale.setChecked(true);
                    et_sex = "0";
                } else if (checkedId == R.id.radioFemale) {
                    radioFemale.setChecked(true);
                    et_sex = "1";
                }
                app.setSex(et_sex);
            }
        });
    }

    private void showSelectPersonDialog() {
        Log.println(Log.ASSERT, "选择人数", btn_person.getText().toString() + "用餐人数");
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("用餐人数");
        // Two arrays are read at the same position: arr_order_queue_person supplies the list
        // labels and arr_order_seat_person supplies the button text.
        builder.setItems(getResources().getStringArray(R.array.arr_order_queue_person), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                btn_person.setText(getResources().getStringArray(R.array.arr_order_seat_person)[which]);
                // Item 0 gives "1" and item 2 gives "3". The count is then stored on the
                // application and starts the table-type lookup.
                dinerNum = String.valueOf(which + 1);
                if (TextUtils.isEmpty(dinerNum)) {
                    AlertTools.showConfirmAlert(StoreQueueDetailActivity.this, "提示", "请填写用餐人数");
                } else if (Integer.parseInt(dinerNum) == 0) {
                    AlertTools.showConfirmAlert(StoreQueueDetailActivity.this, "提示", "请填写正确用餐人数");
                } else {
                    app.setDinerNum(dinerNum);
                    getTableTypeServer(dinerNum);
                }
            }
        });
        builder.create().show();
    }

    private void initControl() {
        app = (HDLApplication) this.getApplication();
        // Prefills phone, name and sex from the logged-in user. The real name wins over the
        // nickname, and a sex other than 0 or 1 leaves the radio group untouched with et_sex at
        // "0".
        if (PublicDataTool.hasLogin) {
            if (PublicDataTool.userForm != null) {
                if (PublicDataTool.userForm.getMobile()!=null && !TextUtils.isEmpty(PublicDataTool.userForm.getMobile())) {
                    userPhone.setText(PublicDataTool.userForm.getMobile());
                    app.setUserPhone(this.userPhone.getText().toString());
                }
                if (!TextUtils.isEmpty(PublicDataTool.userForm.getRealname())) {
                    this.userName.setText(PublicDataTool.userForm.getRealname());
                    this.userName.requestFocus();
                } else if (!TextUtils.isEmpty(PublicDataTool.userForm.getNickname())) {
                    this.userName.setText(PublicDataTool.userForm.getNickname());
                    this.userName.requestFocus();
                }
                if (PublicDataTool.userForm.getSex() == 0) {
                    radioMale.setChecked(true);
                    et_sex = "0";
                } else if (PublicDataTool.userForm.getSex() == 1) {
                    radioFemale.setChecked(true);
                    et_sex = "1";
                }
            }
        }
        setTitleText(this.name);
        // The panorama button is shown only when the intent carries a non-empty panorama id.
        if (!TextUtils.isEmpty(intent.getStringExtra("panoramaid2"))) {
            btn_panorama.setVisibility(View.VISIBLE);
        } else {
            btn_panorama.setVisibility(View.GONE);
        }
        tv_store_address.setText(address);

        // Arrival date and time saved by another screen; both are sent in the queue-number and
        // order requests.
        this.queryDate = sp.getString("queryDate", "");
        this.queryTime = sp.getString("queryTime", "");

        // Starts the queue-note request. The note text is shown in tvRemark when the server
        // answers with return code 0.
        HDLload.getInstance(this).load(this, true, GETQUEUE_NOTE);
    }

    public void onClick(View v) {
        // The editor is taken before the switch so the queue buttons can record dinnertype on it;
        // btn_order_seat takes a fresh one after saveData2SP commits.
        SharedPreferences.Editor editor = sp.edit();
        super.onClick(v);

        switch (v.getId()) {
            // Same as btn_queue_order except gotype 2, which makes the flow place an order after
            // the queue number instead of opening advance ordering.
            case R.id.btn_queue:
                saveData2SP(
                        storeid,
                        name, address,
                        "0",
                        panoramaid2, phones, mindesk, middledesk, maxdesk,
                        dinerNum);

                editor.putString("dinnertype", "2");
                editor.commit();
                gotype = 2;
                // Starts the chain with the default-price request; its result starts the
                // queue-number request.
                HDLload.getInstance(this).load(this, true, GET_ORDER_PRICE);
                break;
            case R.id.btn_person:
                showSelectPersonDialog();
                break;

            case R.id.btn_store_tel:
                phonelist = new ArrayList<String>();
                if (!TextUtils.isEmpty(phones)) {
                    // Numbers may be separated by ASCII commas or the ideographic comma, e.g.
                    // "123,456" gives two list entries.
                    if (phones.contains(",") || phones.contains("、")) {
                        String[] phone = phones.split("[,、]");
                        for (int i = 0; i < phone.length; i++) {
                            phonelist.add(phone[i]);
                        }
                    } else {
                        phonelist.add(phones);
                    }
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle("点击拨打电话");
                    View view = LayoutInflater.from(this).inflate(R.layout.phone_dialog, null);
                    ListView list = (ListView) view.findViewById(R.id.phone_list);
                    list.setAdapter(new ArrayAdapter<String>(this, R.layout.phone_dialog_text, R.id.phone_text_item, phonelist));
                    list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // ACTION_CALL dials straight away rather than opening the dialer, and
                            // requires the call-phone permission.
                            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phonelist.get(position)));
                            startActivity(intent);
                            Toast.makeText(StoreQueueDetailActivity.this, phonelist.get(position) + "正在拨号", Toast.LENGTH_SHORT).show();
                        }
                    });
                    builder.setView(view);
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.show();
                } else {
                    Toast.makeText(this, "暂时没留电话。", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.btn_panorama:
                Intent intent = new Intent();
                intent.putExtra("title", name);
                // The page URL is the panorama base constant with the panorama id appended.
                intent.putExtra("loadUrl", Constant.PANORAMA_URL + panoramaid2);
                intent.putExtra("loadCode", 1);
                intent.setClass(this, WebViewActivity.class);
                startActivity(intent);
                break;
            case R.id.btn_queue_order:
                saveData2SP(storeid,
                        name, address,
                        "0",
                        panoramaid2, phones, mindesk, middledesk, maxdesk,
                        dinerNum);
                editor.putString("dinnertype", "2");
                editor.commit();
                gotype = 1;
                HDLload.getInstance(this).load(this, true, GET_ORDER_PRICE);
                break;
            // Seat booking records dinnertype "0", sets the adapter's static creatOrderFlag and
            // hands off to OrderSeatInfosActivity, finishing this screen.
            case R.id.btn_order_seat:
                saveData2SP(storeid,
                        name, address,
                        "0",
                        panoramaid2, phones, mindesk, middledesk, maxdesk,
                        dinerNum);
                editor = sp.edit();
                editor.putString("dinnertype", "0");
                editor.commit();
                Intent intent2 = new Intent(this, OrderSeatInfosActivity.class);
                intent2.putExtra("fromPage", "QueueDetail");
                intent2.putExtra("hasSelect", true);
                ShopListAdapter.creatOrderFlag = true;
                startActivity(intent2);
                finish();
                break;
        }
    }

    /**
     * Writes the store and customer details to the default shared preferences and copies the diner
     * count, phone and name onto the application object. commit writes synchronously, so the
     * request builders that later read mobile and personName back through sp see the new values.
     */
    private void saveData2SP(String id, String name, String address,
                             String isforeign, String panoramaid2, String phones, String mindesk,
                             String middledesk, String maxdesk, String dinerNum) {
        app.setDinerNum(dinerNum);
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("shopid", id);
        editor.putString("shopName", name);
        editor.putString("shopAddress", address);
        editor.putString("isforeign", isforeign);
        editor.putString("panoramaid2", panoramaid2);
        editor.putString("phones", phones);
        editor.putString("mindesk", mindesk);
        editor.putString("middledesk", middledesk);
        editor.putString("maxdesk", maxdesk);
        editor.putString("mobile", userPhone.getText().toString());
        editor.putString("personName", userName.getText().toString());
        editor.putString("isRooms", "0");
        editor.putString("sex", et_sex);
        app.setUserPhone(userPhone.getText().toString());
        app.setUserName(userName.getText().toString());
        editor.commit();
    }

    /**
     * Called at the start of the price and queue-number requests; it only sets isOrderSeat to "1".
     */
    private void initData() {
        this.getIntent();
        isOrderSeat = "1";
    }

    /**
     * Builds the requests for loads that carry an argument, adding the user id as a "user" header
     * when logged in.
     */
    public Object doInBackgrounds(int loadCode, Object map) {
        Map<String, String> head = new HashMap<String, String>();
        if (PublicDataTool.hasLogin) {
            head.put("user", PublicDataTool.userForm.getUserid());
        }
        Object objLoadResult;
        String path;
        String xml;
        switch (loadCode) {
            case TABLE_TYPE_LIST:
                // map is the diner count. A missing or non-String value yields null, which doInUIs
                // reports as a load failure.
                if ((map != null) && ((map instanceof String))) {
                    path = Constant.ADDRESS + "tableTypeList";
                    xml = String.format("<body><storeid>%s</storeid><num>%s</num></body>", new Object[]{storeid, map.toString()});

                    objLoadResult = URLConnection.getInputStreamWithHead(this, path, head, xml);
                } else {
                    objLoadResult = null;
                }

                break;
            case TABLETYPESTATUS:

                // map is the table type id; the arrival time sent is the current time rounded up
                // to a quarter hour.
                String arrivaltime1 = getNowDateStr();
                path = Constant.ADDRESS + "tableTypeStatus";
                xml = String.format("<body><storeid>%s</storeid><tabletypeid>%s</tabletypeid><arrivaltime>%s</arrivaltime></body>", new Object[]{storeid, map.toString(), arrivaltime1});
                Log.e("判断桌位状态-xml", xml + "");
                objLoadResult = URLConnection.getInputStreamWithHead(this, path, head, xml);

                break;
            default:
                objLoadResult = super.doInBackgrounds(loadCode, map);
                break;
        }

        return objLoadResult;
    }

    /**
     * Builds the requests for loads without an argument. Each case returns the response on
     * success; after an exception it falls through to the superclass result. A missing network is
     * reported to rootHandler as message -1, except in the queue-note request, which only logs it.
     */
    public Object doInBackgrounds(int loadCode) {
        switch (loadCode) {
            case GET_PAIHAO_CODE:
                initData();
                String path1 = Constant.GET_PAIHAO_NUM;
                StringBuilder xml1 = new StringBuilder();
                // personNumber was set by getTableTypeServer when the diner count was chosen.
                // Phone and name are read back from shared preferences and HTML-escaped.
                xml1.append("<body>").append("<storeid>").append(storeid).append("</storeid>").append("<startDate>")
                        .append(queryDate).append("</startDate>").append("<startTime>").append(queryTime)
                        .append("</startTime>").append("<personNumber>").append(personNumber).append("</personNumber>").append("<phoneNumber>")
                        .append(TextUtils.htmlEncode(sp.getString("mobile", ""))).append("</phoneNumber>")
                        .append("<marketType>").append(marketType).append("</marketType>")
                        .append("<customerName>").append(TextUtils.htmlEncode(sp.getString("personName", ""))).append("</customerName>")
                        .append("<gender>").append("1".equals(et_sex) ? "2" : "1").append("</gender>")
                        .append("</body>");

                debugPrintLog("StoreQueueDetailActivity", "StoreQueueDetailActivity-468", "path" + path1 + "    xml=" + xml1.toString());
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
                String path3 = Constant.GET_DEFAULTPRICE;
                StringBuilder xml3 = new StringBuilder();
                // The price request sends an empty body.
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
            case GET_ORDER_CODE:
                String path2 = Constant.ORDER_PAIHAO;
                StringBuilder xml2 = new StringBuilder();
                String key = (PublicDataTool.hasLogin ? PublicDataTool.userForm.getUserid() : "");
                String paychan;
                String paytype;
                // A default price of "0" selects pay channel "1"; any other price selects "0".
                if (pricebean.getDefaultPrice().equals("0"))
                    paychan = "1";
                else
                    paychan = "0";
                paytype = "0";

                // This case is started only from a successful queue-number result when gotype is
                // not 1, so on that path paytype ends up "0".
                if (gotype == 1)
                    paytype = "1";
                else if (gotype == 2)
                    paytype = "0";
                // Joins the saved date and time and turns dashes in the time into colons, e.g. a
                // time of "12-30" becomes "12:30".
                String arrivaltime = queryDate + " " + queryTime.replace("-", ":");

                // The order carries no menus or packages. orderid comes from the static
                // creatorderid of OrderSeatInfosActivity, and the queue id, table type and market
                // type come from newnum.
                xml2.append("<body>").append("<shopid>").append(storeid).append("</shopid>").append("<customer>")
                        .append("<name>").append(TextUtils.htmlEncode(sp.getString("personName", ""))).append("</name>")
                        .append("<customerid>").append(key).append("</customerid>").append("<sex>")
                        .append("1".equals(et_sex) ? "2" : "1").append("</sex>").append("<telephone>")
                        .append(TextUtils.htmlEncode(sp.getString("mobile", ""))).append("</telephone>").append("<dinernumber>")
                        .append(this.personNumber).append("</dinernumber>").append("<arrivaltime>")
                        .append(arrivaltime).append("</arrivaltime>").append("<orderid>")
                        .append(OrderSeatInfosActivity.creatorderid).append("</orderid>")
                        .append("</customer>").append("<paiHaoId>")
                        .append(newnum.getId()).append("</paiHaoId>")
                        .append("<tabletype>")
                        .append(newnum.getTableType()).append("</tabletype>")
                        .append("<totalprice>").append(yajinprice).append("</totalprice>")
                        .append("<menus>").append("").append("</menus>").append("<packlist>").append("")
                        .append("</packlist>")
                        .append("<paychannel>").append(paychan).append("</paychannel>")
                        .append("<src>").append("0").append("</src>").append("<type>").append("0")
                        .append("</type>")
                        .append("<markettype>").append(newnum.getMarketType()).append("</markettype>")
                        .append("<version>").append(DebugHelper.VersionForQA).append("</version>")
                        .append("<paytype>").append(paytype).append("</paytype>")
                        .append("</body>");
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
            case GETQUEUE_NOTE:
                String path5 = Constant.ADDRESS + "getPaihaoMsg";
                StringBuilder xml5 = new StringBuilder();
                xml5.append("<body>").append("<storeId>").append(storeid).append("</storeId>").append("</body>");
                try {
                    return URLConnection.getInputStream(this, path5, xml5.toString());
                } catch (SocketTimeoutException e) {
                    e.printStackTrace();
                } catch (NoNetworkActivityException e) {
                    e.printStackTrace();
                } catch (HttpServiceErrorException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;

            case QUEUEQUEUESET:
                String path4 = Constant.PUSHANDSENDSMS;
                // Uses getConnectionStr, so the result is a string that doInUIs only logs.
                try {
                    debugPrintLog("StoreQueueDetailActivity", "StoreQueueDetailActivity-向服务端设置排号推送信息请求报文", squeueQueueSetXMLStr + "");
                    return URLConnection.getConnectionStr(this, path4, squeueQueueSetXMLStr);
                } catch (SocketTimeoutException e) {
                    PellevelTools.writeLog(e);
                } catch (NoNetworkActivityException e) {
                    rootHandler.sendEmptyMessage(-1);
                } catch (HttpServiceErrorException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
        // Reached after any caught exception or an unknown load code.
        return super.doInBackgrounds(loadCode);
    }

    @Override
    public void doInUIs(Object object, int loadCode) {
        super.doInUIs(object, loadCode);
        if (object == null)
            showToast("获取数据失败");
        else {
            switch (loadCode) {
                case GETQUEUE_NOTE:
                    try {
                        String responseStr = PellevelTools.inputStreamToString((InputStream) object);
                        QueueNote queueNote = XmlParse.XmlParseToBean(responseStr, QueueNote.class);
                        // Return code "0" means success here and in the cases below; otherwise the
                        // server's message is shown.
                        if ("0".equals(queueNote.getReponseresult().getReturncode())) {
                            String queueNoteInfo = queueNote.getValue1();
                            tvRemark.setText(queueNoteInfo);
                        } else {
                            AlertTools.showConfirmAlert(StoreQueueDetailActivity.this, "提示", queueNote.getReponseresult().getReturnmsg());
                        }

                    } catch (Exception e) {
                        PellevelTools.writeLog(e);
                    }
                    break;
                case GET_ORDER_PRICE:
                    try {
                        String responseStr = PellevelTools.inputStreamToString((InputStream) object);
                        // The parsed price is kept in pricebean for the order step, and on success
                        // the queue-number request is chained.
                        pricebean = XmlParse.XmlParseToBean(responseStr, DefaultPriceBean.class);
                        if ("0".equals(pricebean.getReponseresult().getReturncode())) {
                            yajinprice = pricebean.getDefaultPrice();
                            HDLload hdLload = HDLload.getInstance(this);
                            hdLload.load(this, true, GET_PAIHAO_CODE);
                        } else {
                            AlertTools.showConfirmAlert(StoreQueueDetailActivity.this, "提示", pricebean.getReponseresult().getReturnmsg());
                        }

                    } catch (Exception e) {
                        PellevelTools.writeLog(e);
                    }

                    break;
                case GET_PAIHAO_CODE:
                    try {
                        String responseStr = PellevelTools.inputStreamToString((InputStream) object);
                        newnum = XmlParse.XmlParseToBean(responseStr, NewNumBean.class);
                        debugPrintLog("StoreQueueDetailActivity", "StoreQueueDetailActivity-644", responseStr + "");
                        // With gotype 1 the queue details are saved for AdvanceOrderActivity;
                        // otherwise the order request is chained and reads newnum.
                        if ("0".equals(newnum.getReponseresult().getReturncode())) {
                            if (gotype == 1) {
                                SharedPreferences.Editor editor = sp.edit();
                                editor.putString("yajinprice", yajinprice);
                                editor.putString("paiHaoId", newnum.getId());
                                editor.putString("paiHaotableType", newnum.getTableType());
                                editor.putString("queuenum", newnum.getQueueNum());
                                editor.putString("paiHaomarketType", newnum.getMarketType());
                                editor.commit();
                                Intent intent = new Intent(this, AdvanceOrderActivity.class);
                                intent.putExtra("queue", "1");
                                startActivity(intent);
                            } else {
                                HDLload hdLload = HDLload.getInstance(this);
                                hdLload.load(this, true, GET_ORDER_CODE);
                            }
                        } else {
                            String sMsg = newnum.getReponseresult().getReturnmsg();
                            // Falls back to a fixed message when the server sends none.
                            if (StringUtil.isNullOrEmpty(sMsg)) {
                                sMsg = "亲，排号失败请联系管理员！";
                            }
                            showToast(sMsg);
                        }
                    } catch (Exception e) {
                        PellevelTools.writeLog(e);
                    }
                    break;
                case GET_ORDER_CODE:
                    try {
                        String responseStr = PellevelTools.inputStreamToString((InputStream) object);
                        // isOrder is reset to "0" before the response is checked.
                        SharedPreferences.Editor editor = sp.edit();
                        editor.putString("isOrder", "0");
                        editor.commit();
                        OrderFormBean orderbean = null;
                        orderbean = XmlParse.XmlParseToBean(responseStr, OrderFormBean.class);
                        // A missing or empty order number ends the flow silently: no navigation
                        // happens and no push settings are sent.
                        if (orderbean.getOrderform().getOrdernumber() == null || orderbean.getOrderform().getOrdernumber().equals("")){
                            return;
                        }
                        String ordernum = orderbean.getOrderform().getOrdernumber();
                        String id = "排号ID：" + newnum.getId();
                        id += "桌位类型:" + newnum.getTableType();
                        id += "顾客手中排到的号码:" + newnum.getQueueNum();
                        id += "手机号码:" + sp.getString("mobile", "");
                        debugPrintLog("StoreQueueDetailActivity", "StoreQueueDetailActivity-692", id);
                        // Registers the queue reminder settings for this ticket before leaving the
                        // screen.
                        queueQueueSet(newnum.getId(), newnum.getTableType(), newnum.getQueueNum(), sp.getString("mobile", ""));
                        Intent intent;
                        // A default price of "0" means nothing is paid, so the order detail screen
                        // opens; otherwise the payment screen opens with the order number.
                        if (pricebean.getDefaultPrice().equals("0")) {

                            intent = new Intent(this, HistoryOrderDetailActivity.class);
                            intent.putExtra("fromActivity", "OrderListActivity");
                            intent.putExtra("orderid", ordernum);
                            startActivity(intent);
                        } else {

                            intent = new Intent(this, PayOrderActivity.class);
                            intent.putExtra("queue", "1");
                            intent.putExtra("ordernumber", ordernum);
                            intent.putExtra("gotype", "2");
                            startActivity(intent);
                        }
                    } catch (Exception e) {
                        PellevelTools.writeLog(e);
                    }
                    break;
                case TABLETYPESTATUS:
                    try {
                        // A failed stream read shows a toast and stops, and a bean that failed to
                        // parse also stops with a toast.
                        if ((object != null) && ((object instanceof InputStream))) {
                            String responseStr = null;
                            OrderSeatInfosBean setBean = null;
                            try {
                                responseStr = PellevelTools.inputStreamToString((InputStream) object);
                            } catch (IOException e) {
                                e.printStackTrace();
                                showToast("获取数据失败.1" + e.getMessage());
                                return;
                            }
                            try {
                                setBean = XmlParse.XmlParseToBean(responseStr, OrderSeatInfosBean.class);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            if (setBean == null) {
                                showToast("获取数据失败.");
                                return;
                            }

                            if ("0".equals(setBean.getReponseresult().getReturncode()))
                            {
                                // The returned table status decides which button group is visible.
                                setShowQueueOrOrderBtn(setBean.getTablestatus());
                            } else {
                                showToast("获取数据失败");
                            }

                        }
                    } catch (Exception e) {
                        PellevelTools.writeLog(e);
                    }
                    break;
                case TABLE_TYPE_LIST:
                    try {
                        if ((object != null) && ((object instanceof InputStream))) {
                            String responseStr = null;
                            OrderSeatInfosBean bean = null;
                            try {
                                responseStr = PellevelTools.inputStreamToString((InputStream) object);
                            } catch (IOException e) {
                                e.printStackTrace();
                                showToast("获取数据失败.");
                                return;
                            }
                            try {
                                bean = XmlParse.XmlParseToBean(responseStr, OrderSeatInfosBean.class);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            if (bean == null) {
                                showToast("获取数据失败.");
                                return;
                            }

                            if ("0".equals(bean.getReponseresult().getReturncode())) {
                                Log.e("返回的测试类型-正确", responseStr + "");

                                List<OrderSeatInfosBean> lstTableType = bean.getTypelist();
                                // Only the first table type's id is checked for status; an empty
                                // or missing list shows a failure toast.
                                if ((lstTableType != null) && (lstTableType.size() > 0)) {
                                    getTableTypeStatus(((OrderSeatInfosBean) lstTableType.get(0)).getTypeid());
                                } else {
                                    showToast("获取数据失败.2");
                                }
                            } else {
                                showToast("获取数据失败.3");
                                Log.e("返回的测试类型-错误", responseStr + "");

                            }
                        }
                    } catch (Exception e) {
                        PellevelTools.writeLog(e);
                    }
                    break;
                case 2444:
                    try {
                        debugPrintLog("StoreQueueDetailActivity", "StoreQueueDetailActivity-想服务端设置排号推送信息返回报文", object.toString() + "");
                    } catch (Exception e) {
                        PellevelTools.writeLog(e);
                    }
                    break;
            }
        }
    }

    private void getTableTypeServer(String personNum) {
        // -999 is the fallback for a non-numeric count, and then no lookup is made. For example,
        // "3" stores personNumber "3" and loads the table types for 3 diners.
        int iNum = StringUtil.parseInt(personNum, -999);
        if (iNum != -999) {
            this.personNumber = personNum;
            HDLload hdLload = HDLload.getInstance(this);
            hdLload.load(this, true, personNum, TABLE_TYPE_LIST);
        }
    }

    private void getTableTypeStatus(String sTypeId) {
        // A null or empty type id shows a failure toast instead of starting the status request.
        if (StringUtil.isNullOrEmpty(sTypeId)) {
            showToast("获取数据失败");
            return;
        } else {
            HDLload.getInstance(this).load(this, true, sTypeId, TABLETYPESTATUS);
        }
    }

    // Current time rounded up to the next quarter hour, as "yyyy-MM-dd HH:mm".
    private String getNowDateStr() {
        SimpleDateFormat dateformat1 = new SimpleDateFormat("mm");
        Date dt = new Date();

        int iMinute = dt.getMinutes();

        // Example: minute 7 leaves a remainder of 7, so 8 minutes are added to reach :15. Minute
        // 52 also adds 8, and the Calendar rolls over to the next hour's :00. Minute 45 has
        // remainder 0 and stays as it is.
        int iYS = iMinute % 15;
        int iBS = iMinute / 15 + 1;
        iBS = iBS * 15;

        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");

        Calendar calendar = new GregorianCalendar();
        calendar.setTime(dt);

        if (iYS > 0) {
            calendar.add(Calendar.MINUTE, 15 - iYS);
        }
        dt = calendar.getTime();
        String putDate = df.format(dt);

        System.out.println(putDate);
        return putDate;
    }

    /**
     * Status "0" shows the queue buttons and hides seat booking; any other value, including null,
     * does the reverse.
     */
    private void setShowQueueOrOrderBtn(String sTableStatus) {
        if ("0".equals(sTableStatus)) {
            lly_btn_orderseat.setVisibility(View.GONE);
            lly_btn_queue.setVisibility(View.VISIBLE);
        } else {
            lly_btn_orderseat.setVisibility(View.VISIBLE);
            lly_btn_queue.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the push and SMS settings body for a queue ticket from saved preferences and starts
     * the QUEUEQUEUESET request.
     */
    private void queueQueueSet(String sPaiHaoId, String sTableType, String sQueueNum, String sMobile) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        // The reminder lead count defaults to 8 and the SMS flag to false when the preferences
        // hold no value.
        int iBeforeCount = 8;
        if (sp.contains("BeforeCount")) {
            iBeforeCount = sp.getInt("BeforeCount", 8);
        }
        boolean isQueueMessageAlert = false;
        if (sp.contains("QueueMessageAlert")) {
            isQueueMessageAlert = sp.getBoolean("QueueMessageAlert", false);
        }

        StringBuffer sbXml = new StringBuffer("<body>");
        sbXml.append("<devType>2</devType>");
        // The push channel id is read from the push receiver's static field at the time the body
        // is built.
        sbXml.append(String.format("<channelId>%s</channelId>", BaiDuPushMessageReceiver.sChannelId));
        sbXml.append(String.format("<tableType>%s</tableType>", sTableType));
        sbXml.append(String.format("<customerNum>%s</customerNum>", sQueueNum));
        sbXml.append(String.format("<advanceNum>%s</advanceNum>", iBeforeCount + ""));
        // isSendSms is "0" when QueueMessageAlert is true and "1" when it is false.
        sbXml.append(String.format("<isSendSms>%s</isSendSms>", (isQueueMessageAlert ? "0" : "1")));
        sbXml.append(String.format("<phoneNum>%s</phoneNum>", TextUtils.htmlEncode(sMobile)));
        sbXml.append(String.format("<paihaoId>%s</paihaoId>", sPaiHaoId));
        sbXml.append("</body>");

        String id = "排号ID：" + sPaiHaoId;
        id += "桌位类型:" + sTableType;
        id += "顾客手中排到的号码:" + sQueueNum;
        id += "手机号码:" + sMobile;
        id += "顾客要求提前几个号提醒:" + iBeforeCount;
        id += "是否发送短信:" + isQueueMessageAlert;
        debugPrintLog("OrderDetailOneActivity", "OrderDetailOneActivity-4597", sbXml.toString());
        // Stored in a field because the QUEUEQUEUESET background request takes no argument and
        // reads the body from here.
        squeueQueueSetXMLStr = sbXml.toString();

        HDLload.getInstance(this).load(this, true, QUEUEQUEUESET);

    }

}
