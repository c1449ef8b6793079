/*
 * Shows the signed-in customer's queue-number records and the live status of one selected record,
 * and pops a reminder when a current number is close to being called. Once login is confirmed, a
 * list request for the customer id is sent: doInBackgrounds builds the XML body and posts it, and
 * doInUIs parses the XML reply for the same request code into beans. bindQueueList chooses a
 * selected record, fills the list and requests that record's detail. bindQueueDetailInfo then
 * shows either the in-queue panel or the passed panel. Other current records get background detail
 * requests with the loading flag off, and their replies only feed isShowAlert. The reminder
 * threshold, the alert switch and each record id already reminded are kept in the default
 * SharedPreferences.
 */
package com.talriza.activity.userCenter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.talriza.R;
import com.talriza.activity.HDLRootActivity;
import com.talriza.activity.OrderDinnerMainActivity;
import com.talriza.adapter.QueueAdapter;
import com.talriza.bean.UserQueueInfoBean;
import com.talriza.bean.UserQueueInfoListBean;
import com.talriza.constant.Constant;
import com.talriza.net.HDLload;
import com.talriza.net.URLConnection;
import com.talriza.umeng.MyMobclickAgent;
import com.talriza.utils.FileUtil;
import com.talriza.utils.PublicDataTool;
import com.talriza.utils.StringUtil;
import com.talriza.utils.XmlParse;
import com.pellevel.excption.HttpServiceErrorException;
import com.pellevel.excption.NoNetworkActivityException;

import java.io.IOException;
import java.net.SocketTimeoutException;

/**
 * Each request code given to HDLload.load is also a case in a doInBackgrounds overload and in
 * doInUIs, so a new request needs a case in both places.
 */
public class QueueNumActivity extends HDLRootActivity {

    private TextView tv_storeName, tv_date, tv_queue, tv_current, tv_desktype,
            tv_queuenum, tv_restren, tv_preremain, tv_desktypepass,
            tv_desknumpass;
    private ListView lv_queue;
    private QueueAdapter queueAdapter;
    private LinearLayout llTopTitle;
    /**
     * Shown when the customer has no queue record, either as a dialog on first load or as a
     * one-time toast from bindQueueList.
     */
    private final String SHOW_ALERT_CONTENT = "亲，您暂时没有排号信息哦！赶快去排一个吧！ ";
    private LinearLayout llt_queue, llt_queuing, llt_queued, llt_lv;
    /**
     * Request code for the login screen; onActivityResult reloads the list only for this code with
     * RESULT_OK.
     */
    private final int LOGIN_CODE = 1;
    /**
     * Customer id placed in the list request body; it starts from the intent extra and is replaced
     * by the logged-in user id after login.
     */
    private String userId = "";
    /**
     * Record id read by the GET_QUEUE_DETAIL_BY_QUEUEID background branch; it is not passed to
     * load, so it must be set before that load is started.
     */
    private String paiHaoId = "";
    private CheckBox cboxMsgAlert;
    /**
     * Default reminder threshold, used whenever the displayed count in tv_preremain cannot be
     * parsed as a number.
     */
    public static final int ADVANCE_REMINDER_N = 8;
    /**
     * Read in onCreate and put into tv_preremain, but initView replaces that text with the
     * BeforeCount preference a few lines later.
     */
    private String preRemainDesknum = "";// 提醒报警的号码
    /**
     * Last parsed list reply; it is replaced each time a non-empty list string arrives.
     */
    private UserQueueInfoListBean muUserQueueInfoListBean = new UserQueueInfoListBean();
    private Dialog alertDialog;
    /**
     * Record whose detail panel is shown; null means none, and bindQueueList defaults it to the
     * first record.
     */
    private UserQueueInfoListBean currSelectUserQueueInfoListBean = null;
    /**
     * True until the first handler-driven refresh; it is the loading flag passed to load and
     * decides whether an empty list shows the blocking dialog.
     */
    private boolean hasLoading = true;

    /**
     * These codes serve both as load request codes and as Handler message what values;
     * GET_QUEUE_LIST is used both ways.
     */
    private static final int GET_QUEUE_LIST = 9001;
    private static final int GET_QUEUE_DETAIL_BY_QUEUEID = 9003;
    private static final int SET_PREREMAIN = 9004;
    private static final int SET_IS_MESSAGE_ALERT = 9005;
    private static final int GET_QUEUE_DETAIL_BY_QUEUEID_HT = 9006;

    /**
     * The Handler is built with the looper of the thread that creates the activity, so work posted
     * here runs after the posting listener or method returns.
     */
    private Handler handler = new Handler()

    {

        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case GET_QUEUE_LIST:
                    // Clearing the flag first makes this reload pass false as its loading flag,
                    // and an empty reply then hides the panel without the dialog.
                    hasLoading = false;
                    getQueueList();
                    break;
                case SET_PREREMAIN:
                    if (msg.getData() != null) {
                        debugPrintLog("QueueNumActivity", "设置提醒", "1");
                        // The dialog always puts a value, so 8 applies only if the key is missing
                        // from the bundle.
                        setBeforeCount(msg.getData().getInt("preremain", 8));
                    }
                    break;
                case SET_IS_MESSAGE_ALERT:
                    if (msg.getData() != null) {
                        setIsMsgAlert(msg.getData().getBoolean("IsMessageAlert",
                                false));
                    }
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText("排号");

        debugPrintLog("QueueNumActivity", "QueueNumActivity", " onCreate");

        hideRightButton();

        // 获取提醒桌数
        preRemainDesknum = FileUtil.getComMessage("preRemainDesknum");
        // initView must run after preRemainDesknum is read because it puts that value into
        // tv_preremain; setListener must come after initView because it attaches to the views
        // found there.
        initView();
        setListener();

        // Used as the customer id only when already logged in; otherwise onActivityResult
        // overwrites it.
        userId = getIntent().getStringExtra("customerId");

        // Without login, the list is not loaded here but after the login screen returns RESULT_OK.
        if (!PublicDataTool.hasLogin) {
            Intent intent3 = new Intent(QueueNumActivity.this,
                    LoginOrRegActivity.class);
            startActivityForResult(intent3, LOGIN_CODE);
        } else {

            getQueueList();
            debugPrintLog("QueueNumActivity", "QueueNumActivity", " onCreate");

        }

    }

    /**
     * 更新排号排队号时间
     */
    private void updateQueueTime() {
        // Posting instead of calling getQueueList directly lets the handler clear hasLoading
        // first, so this reload runs without the loading flag.
        Message msg = Message.obtain();
        msg.what = GET_QUEUE_LIST;
        handler.sendMessage(msg);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.leftButton:
                // 跳转至主页面 点餐
                if (OrderDinnerMainActivity.instance == null) {
                    Intent intent = new Intent(this, OrderDinnerMainActivity.class);
                    startActivity(intent);
                }
                finish();

                break;
            case R.id.tv_preremain:// 弹出选择对话框 选择提醒桌数
                showSelectPersonDialog();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        debugPrintLog("QueueNumActivity", "QueueNumActivity", " onDestroy");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports page start and resume to the analytics helper each time the screen comes to the
        // front.
        MyMobclickAgent.onPageStart(getClass().getSimpleName());
        MyMobclickAgent.onResume(this);

        debugPrintLog("QueueNumActivity", "QueueNumActivity", " onResume");

    }

    @Override
    public void doInUIs(Object object, int loadCode) {
        super.doInUIs(object, loadCode);
        try {
            switch (loadCode) {
                case GET_QUEUE_LIST:
                    if (object instanceof String
                            && !TextUtils.isEmpty((String) object)) {
                        debugPrintLog("QueueNumActivity", "服务端返回排号列表字符串", object.toString());
                        muUserQueueInfoListBean = (UserQueueInfoListBean) XmlParse
                                .XmlParseToBean(object.toString(),
                                        UserQueueInfoListBean.class);
                        Log.i("123",
                                "code--"
                                        + muUserQueueInfoListBean.getQueueNumStatus());
                        // Return code "0" with a null or empty list means the customer has no
                        // records; any other return code, or a non-empty list, goes to
                        // bindQueueList.
                        if ("0".equals(muUserQueueInfoListBean
                                .getReponseresult().getReturncode().toString())
                                && (muUserQueueInfoListBean.getPaiHaoInfos() == null || muUserQueueInfoListBean
                                .getPaiHaoInfos().size() <= 0)) {
                            llt_queue.setVisibility(View.GONE);
                            // The dialog appears only on the first load; its only button leaves
                            // the screen.
                            if (hasLoading)
                                showAlertDialog(SHOW_ALERT_CONTENT);
                        } else
                            bindQueueList();
                    } else {
                        // An empty or non-string reply, which is what the background request
                        // returns when it throws, counts as a failed list request.
                        showToast("获取排号信息失败！");
                        llt_queue.setVisibility(View.GONE);
                    }
                    break;

                case GET_QUEUE_DETAIL_BY_QUEUEID:
                    debugPrintLog("QueueNumActivity", "服务端返回排号详细信息字符串",
                            "" + object.toString());

                    // An empty detail reply hides the header and in-queue panel but keeps the
                    // list, and re-measures it so its height matches its rows.
                    if (TextUtils.isEmpty((String) object)) {
                        showToast("获取门店排号详细信息失败！");
                        llTopTitle.setVisibility(View.GONE);
                        llt_queuing.setVisibility(View.GONE);

                        setListViewHeightBasedOnChildren(lv_queue);
                        queueAdapter.notifyDataSetChanged();
                        return;
                    }
                    UserQueueInfoBean mQueueInfoBean = (UserQueueInfoBean) XmlParse
                            .XmlParseToBean(object.toString(),
                                    UserQueueInfoBean.class);

                    bindQueueDetailInfo(mQueueInfoBean);

                    break;

                // This reply is for a current record other than the selected one; it is only
                // checked for a reminder and never bound to the views.
                case GET_QUEUE_DETAIL_BY_QUEUEID_HT:
                    if (object != null && object instanceof String
                            && !TextUtils.isEmpty((String) object)) {
                        UserQueueInfoBean queueInfoBean = (UserQueueInfoBean) XmlParse
                                .XmlParseToBean(object.toString(),
                                        UserQueueInfoBean.class);
                        isShowAlert(queueInfoBean);
                    }
                    break;

                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public Object doInBackgrounds(int loadCode, Object map) {
        switch (loadCode) {
            case GET_QUEUE_DETAIL_BY_QUEUEID_HT:
                try {

                    // The record id arrives as the map argument; when it is missing or not a
                    // String, an empty reply is returned and doInUIs ignores it.
                    if (map != null && map instanceof String) {
                        String xml = "<body>" + "<paihaoId>"
                                + map.toString() + "</paihaoId>"
                                + "</body>";
                        String address = Constant.ADDRESS + "queryPaihaoCurrentStatus";
                        debugPrintLog("QueueNumActivity", "请求排号详细信息-后台遍历", "path="
                                + address + " xml=" + xml);
                        return URLConnection.getConnectionStr(QueueNumActivity.this,
                                address, xml);
                    } else
                        return "";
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

            default:
                return super.doInBackgrounds(loadCode, map);
        }
        return super.doInBackgrounds(loadCode, map);
    }

    @Override
    public Object doInBackgrounds(int loadCode) {
        // Stays empty when a request throws, which doInUIs treats as failure for both codes
        // handled here.
        String result = "";
        switch (loadCode) {
            case GET_QUEUE_LIST:
                try {
                    String address = Constant.ADDRESS + "queryPaihaoRecord";
                    // The request body is built by string concatenation, with userId inserted as
                    // it is.
                    String xml = "<body>" + "<customerId>" + userId
                            + "</customerId>" + "</body>";
                    result = URLConnection.getConnectionStr(
                            QueueNumActivity.this, address, xml);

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

            case GET_QUEUE_DETAIL_BY_QUEUEID:
                try {
                    // The id comes from the paiHaoId field, which the list click or bindQueueList
                    // sets just before starting this load.
                    String xml = "<body>" + "<paihaoId>" + paiHaoId
                            + "</paihaoId>" + "</body>";
                    String address = Constant.ADDRESS
                            + "queryPaihaoCurrentStatus";
                    debugPrintLog("QueueNumActivity", "请求排号详细信息", "path="
                            + address + " xml=" + xml);
                    result = URLConnection.getConnectionStr(
                            QueueNumActivity.this, address, xml);
                    Log.e("result", result);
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

            default:
                break;
        }
        return result;
    }

    /**
     * Used only for the no-records case, and it leaves the screen in the same way as the left
     * title button.
     */
    private void showAlertDialog(String msg) {
        AlertDialog.Builder ad = new AlertDialog.Builder(QueueNumActivity.this);
        ad.setTitle("提示");
        ad.setMessage(msg);
        ad.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (OrderDinnerMainActivity.instance == null) {
                    Intent intent = new Intent(QueueNumActivity.this,
                            OrderDinnerMainActivity.class);
                    startActivity(intent);
                }
                finish();
            }
        });
        // Because the dialog cannot be cancelled, the back key does not close it and the user must
        // press the OK button.
        ad.setCancelable(false);
        ad.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == LOGIN_CODE && resultCode == Activity.RESULT_OK) {
            if (PublicDataTool.hasLogin && PublicDataTool.userForm != null) {
                // The id of the logged-in user replaces the intent extra, so the list request
                // below queries the logged-in customer.
                userId = PublicDataTool.userForm.getUserid();// 用户ID
                getQueueList();
                debugPrintLog("QueueNumActivity", "QueueNumActivity", " onActivityResult");

                // This posts a second list load through the handler, which runs after the direct
                // load above and with hasLoading cleared.
                updateQueueTime();
            }
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // If no main-screen instance is recorded, back opens it, finishes this screen and returns
        // false without calling super; otherwise back keeps its default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 跳转至主页面 点餐
            if (OrderDinnerMainActivity.instance == null) {
                Intent intent = new Intent(this, OrderDinnerMainActivity.class);
                startActivity(intent);
                finish();
                return false;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    private void initView() {
        tv_date = (TextView) findViewById(R.id.tv_date);
        tv_queue = (TextView) findViewById(R.id.tv_queue);
        lv_queue = (ListView) findViewById(R.id.lv_queue);
        tv_storeName = (TextView) findViewById(R.id.tv_storename);
        llTopTitle = (LinearLayout) findViewById(R.id.llTopTitle);
        llt_queue = (LinearLayout) findViewById(R.id.llt_queue);// 选号整个页面
        llt_queuing = (LinearLayout) findViewById(R.id.llt_queuing);// 当前号显示
        llt_queued = (LinearLayout) findViewById(R.id.llt_queued);// 过号显示
        llt_lv = (LinearLayout) findViewById(R.id.llt_lv);// 排号列表显示
        tv_current = (TextView) findViewById(R.id.tv_current_num);
        tv_desktype = (TextView) findViewById(R.id.tv_desk_type);
        tv_queuenum = (TextView) findViewById(R.id.tv_quenenum_you);
        tv_restren = (TextView) findViewById(R.id.tv_rest_ren);
        tv_preremain = (TextView) findViewById(R.id.tv_preremain);// 选择推送设置桌号
        // This text is temporary: the BeforeCount preference replaces it at the end of this
        // method.
        tv_preremain.setText(preRemainDesknum);
        cboxMsgAlert = (CheckBox) findViewById(R.id.cboxMsgAlert);// 是否提前提醒
        tv_preremain.setOnClickListener(this);

        tv_desktypepass = (TextView) findViewById(R.id.tv_desk_type_pass);
        tv_desknumpass = (TextView) findViewById(R.id.tv_desk_num_pass);
        // 当前号初始化隐藏
        llt_queuing.setVisibility(View.GONE);
        // 过号初始化隐藏
        llt_queued.setVisibility(View.GONE);
        // 排号页面 初始化隐藏
        llt_queue.setVisibility(View.GONE);
        // 排号列表初始化隐藏
        llTopTitle.setVisibility(View.GONE);
        // 桌数默认为8桌
        SharedPreferences sp = PreferenceManager
                .getDefaultSharedPreferences(this);
        // The stored BeforeCount, or 8 when it was never set, becomes the text that isShowAlert
        // and bindQueueDetailInfo_ing parse as the threshold.
        tv_preremain.setText(sp.getInt("BeforeCount", 8) + "");
        // 设置推送复选框
        cboxMsgAlert.setChecked(sp.getBoolean("QueueMessageAlert", false));
    }

    @SuppressWarnings("rawtypes")
    private void setListener() {
        lv_queue.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The tag is the adapter's ViewHolder carrying the row bean; rows without a tag
                // are ignored.
                Object obj = view.getTag();
                if (obj == null)
                    return;
                UserQueueInfoListBean bean = ((QueueAdapter.ViewHolder) obj).bean;
                // The checks run in this order: not current, then status "-1" (cancelled), then
                // "0" (locked). For example, isCurrent "1" with status "3" passes all of them and
                // becomes the selection.
                if (!"1".equals(bean.getIsCurrent())) {
                    showToast("市别未到请稍后！");
                } else if ("-1".equals(bean.getQueueNumStatus())) {
                    // 排号订单已取消
                    // 已取消的不允许点击，
                    showToast("排号订单已取消！");
                } else if ("0".equals(bean.getQueueNumStatus())) {
                    showToast("排号订单处于锁定操作，不能查看详情，请稍后！");
                } else {
                    // Selecting a record sets the field that the detail request reads, gives the
                    // adapter the id as sId, refreshes the rows and starts the detail load with
                    // the loading flag on.
                    currSelectUserQueueInfoListBean = bean;
                    paiHaoId = currSelectUserQueueInfoListBean.getId();
                    queueAdapter.sId = paiHaoId;
                    queueAdapter.notifyDataSetChanged();
                    HDLload.getInstance(QueueNumActivity.this).load(
                            QueueNumActivity.this,
                            true,
                            GET_QUEUE_DETAIL_BY_QUEUEID);
                }
            }
        });
        cboxMsgAlert.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                // The new checkbox state is posted to the handler, so the preference is written on
                // a later handler turn rather than inside this callback.
                Message msg = handler.obtainMessage();
                Bundle bundle = new Bundle();
                bundle.putBoolean("IsMessageAlert", isChecked);
                msg.setData(bundle);
                msg.what = SET_IS_MESSAGE_ALERT;
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * Statuses "1" and "2" show the in-queue label and background; any other status, such as "5",
     * shows the passed label.
     */
    private void setGUOhaoBG(UserQueueInfoBean bean) {
        // 正在排队

        if ("1".equals(bean.getQueueNumStatus())
                || "2".equals(bean.getQueueNumStatus())) {
            tv_queue.setText("排队中");
            tv_queue.setBackgroundResource(R.drawable.paihao_bg01);
        } else {
            tv_queue.setText("已经过号");
            tv_queue.setBackgroundResource(R.drawable.guohao_bg01);
        }
        Log.i("123", "status--" + bean.getQueueNumStatus());
    }

    private void getQueueList() {
        // The loading flag follows hasLoading, so only loads started before the first handler
        // refresh pass true.
        HDLload.getInstance(QueueNumActivity.this).load(
                QueueNumActivity.this, Boolean.valueOf(hasLoading),
                GET_QUEUE_LIST);
    }

    /**
     * 弹出对话框 选择 提醒桌数
     */
    private void showSelectPersonDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(QueueNumActivity.this);
        builder.setTitle("请选择提前几桌提醒");
        /**
         * 响应选择项的事件
         */
        builder.setItems(getResources().getStringArray(R.array.arr_pre_remain_desk),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which != getResources().getStringArray(
                                R.array.arr_pre_remain_desk).length) {
                            // The label changes at once, while the preference is written later
                            // when the handler receives SET_PREREMAIN.
                            tv_preremain.setText(getResources()
                                    .getStringArray(R.array.arr_pre_remain_desk)[which]);
                            Message msg = handler.obtainMessage();
                            Bundle bundle = new Bundle();
                            // ADVANCE_REMINDER_N is passed as the fallback for parseInt, so an
                            // item that does not parse stores the value 8.
                            bundle.putInt(
                                    "preremain",
                                    StringUtil.parseInt(
                                            getResources()
                                                    .getStringArray(
                                                            R.array.arr_pre_remain_desk)[which],
                                            ADVANCE_REMINDER_N));
                            msg.setData(bundle);
                            msg.what = SET_PREREMAIN;
                            handler.sendMessage(msg);
                            debugPrintLog("QueueNumActivity", "设置提醒", "0");
                        }
                    }
                });
        builder.create().show();
    }

    /**
     * 设置当前号推送复选框开关
     */
    private void setIsMsgAlert(boolean isAlert) {
        SharedPreferences sp = PreferenceManager
                .getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("QueueMessageAlert", isAlert);
        // commit writes synchronously on the handler's thread, before the method returns.
        editor.commit();
    }

    /**
     * 修改提醒桌数
     *
     * @param beforeCount
     */
    private void setBeforeCount(int beforeCount) {
        SharedPreferences sp = PreferenceManager
                .getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("BeforeCount", beforeCount);
        // The stored count is read back only by initView on the next creation; while the screen is
        // open, tv_preremain's text acts as the threshold.
        editor.commit();
        debugPrintLog("QueueNumActivity", "设置提醒", "2" + beforeCount);
    }

    /**
     * 弹出提醒信息，每个排号只提醒一次
     *
     * @param sPaiHaoId
     * @param sMsgContent
     */
    private void showDialog(String sPaiHaoId, String sMsgContent) {
        // The record id itself is the preference key. If the key exists, that record was already
        // reminded and nothing is shown; otherwise it is stored before the dialog opens. A null or
        // empty id skips this check, so such a dialog can repeat.
        if (!StringUtil.isNullOrEmpty(sPaiHaoId)) {
            SharedPreferences sp = PreferenceManager
                    .getDefaultSharedPreferences(this);
            boolean bool = sp.contains(sPaiHaoId);
            if (bool)
                return;
            SharedPreferences.Editor editor = sp.edit();
            editor.putBoolean(sPaiHaoId, true);
            editor.commit();

        }
        debugPrintLog("**********", "isShowAlert", sPaiHaoId);
        // The dialog is built on the application context and given the system-alert window type
        // below, so it is not tied to this activity's window.
        alertDialog = new Dialog(getApplicationContext(), R.style.dialog);
        View view = this.getLayoutInflater().inflate(
                R.layout.intelligent_dialog, null);
        Button btn_positive = (Button) view.findViewById(R.id.btn_positive);
        Button btn_negative = (Button) view.findViewById(R.id.btn_negative);
        // Only the positive button is shown, and it just dismisses the dialog.
        btn_negative.setVisibility(View.GONE);
        TextView tv_uibeautify = (TextView) view
                .findViewById(R.id.tv_uibeautify);
        // Both callers pass null, so the built-in reminder text is what appears.
        tv_uibeautify
                .setText(StringUtil.isNullOrEmpty(sMsgContent) ? "     亲，您的排号快要到了，请准备就餐"
                        : sMsgContent);

        alertDialog.setContentView(view);

        WindowManager.LayoutParams params = alertDialog.getWindow().getAttributes();
        WindowManager windowManager = getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        btn_positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        // The width is 90% of the display width; for example, a 1080-pixel display gives 972.
        params.width = (int) (display.getWidth() * 0.9);
        alertDialog.getWindow().setAttributes(params);
        // A touch outside the dialog also closes it, in addition to the button.
        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        alertDialog.show();
    }

    /**
     * Records whether the no-current-record toast was shown; a current first record resets it, so
     * the toast appears once per run of non-current replies.
     */
    private boolean IS_ALERT_NOT_PAIHAO = false;

    /**
     * The list is assumed to start with current records: only the first record decides whether the
     * screen stays open, and a kept or default selection is then re-checked.
     */
    private void bindQueueList() {
        debugPrintLog("QueueNumActivity", "服务端返回的排号中的数据列表个数", muUserQueueInfoListBean
                .getPaiHaoInfos().size() + "");
        llt_queue.setVisibility(View.VISIBLE);
        llt_lv.setVisibility(View.VISIBLE);
        llTopTitle.setVisibility(View.VISIBLE);
        // An empty list leaves the screen for the main screen instead of showing empty panels.
        if (muUserQueueInfoListBean.getPaiHaoInfos().size() <= 0) {
            llTopTitle.setVisibility(View.GONE);
            llt_queue.setVisibility(View.GONE);
            if (OrderDinnerMainActivity.instance == null) {
                Intent intent = new Intent(this, OrderDinnerMainActivity.class);
                startActivity(intent);
            }
            finish();
            return;
        }
        // If the first record is not current, the screen closes, with the toast shown at most once
        // while this stays true.
        if (!"1".equals(((UserQueueInfoListBean) muUserQueueInfoListBean.getPaiHaoInfos().get(0))
                .getIsCurrent())) {
            // 无效的桌号
            if (!IS_ALERT_NOT_PAIHAO) {
                showToast(SHOW_ALERT_CONTENT);
                IS_ALERT_NOT_PAIHAO = true;
            }
            if (OrderDinnerMainActivity.instance == null) {
                Intent intent = new Intent(this, OrderDinnerMainActivity.class);
                startActivity(intent);
            }
            finish();
            return;
        }
        IS_ALERT_NOT_PAIHAO = false;
        // A selection made earlier survives refreshes; only when none exists does the first record
        // become selected.
        if (currSelectUserQueueInfoListBean == null)
            currSelectUserQueueInfoListBean = (UserQueueInfoListBean) muUserQueueInfoListBean
                    .getPaiHaoInfos().get(0);
        // A selection that is no longer current is dropped and the header hidden, and the adapter
        // then gets an empty sId.
        if (!"1".equals(currSelectUserQueueInfoListBean.getIsCurrent())) {
            currSelectUserQueueInfoListBean = null;
            llTopTitle.setVisibility(View.GONE);
        }

        // The first call creates the adapter over this reply's list and attaches it; later calls
        // only update sId and refresh the rows.
        if (queueAdapter == null) {
            queueAdapter = new QueueAdapter(QueueNumActivity.this,
                    muUserQueueInfoListBean.getPaiHaoInfos());
            if (currSelectUserQueueInfoListBean != null)
                queueAdapter.sId = currSelectUserQueueInfoListBean.getId();
            else
                queueAdapter.sId = "";
            lv_queue.setAdapter(queueAdapter);
            // The height is recomputed after each change so the list shows all of its rows inside
            // the page.
            setListViewHeightBasedOnChildren(lv_queue);
        } else {
            if (currSelectUserQueueInfoListBean != null)
                queueAdapter.sId = currSelectUserQueueInfoListBean.getId();
            else
                queueAdapter.sId = "";
            queueAdapter.notifyDataSetChanged();
            setListViewHeightBasedOnChildren(lv_queue);
        }

        if (!"1".equals(currSelectUserQueueInfoListBean.getIsCurrent())) {
            currSelectUserQueueInfoListBean = null;
            llTopTitle.setVisibility(View.GONE);
        } else {
            // The selected record's detail is requested through the paiHaoId field, with the
            // loading flag following hasLoading.
            paiHaoId = currSelectUserQueueInfoListBean.getId();
            HDLload.getInstance(QueueNumActivity.this).load(
                    QueueNumActivity.this, Boolean.valueOf(hasLoading),
                    GET_QUEUE_DETAIL_BY_QUEUEID);

            SharedPreferences sp = PreferenceManager
                    .getDefaultSharedPreferences(this);
            // Each current record other than the selected one, and not yet keyed in preferences,
            // gets a background detail request carrying its id. For example, with A selected, B
            // current and not yet reminded, and C not current, only B is requested.
            for (int i = 0; i < muUserQueueInfoListBean.getPaiHaoInfos().size(); i++) {
                UserQueueInfoListBean bean = (UserQueueInfoListBean) muUserQueueInfoListBean.getPaiHaoInfos().get(i);
                if ("1".equals(bean.getIsCurrent())) {
                    if (StringUtil.isNullOrEmpty(paiHaoId)
                            || !paiHaoId.equals(bean.getId())) {
                        debugPrintLog("**********", "查看id是否已保存过",
                                sp.contains(bean.getId()) + "");
                        if (!sp.contains(bean.getId()))
                            HDLload.getInstance(QueueNumActivity.this).load(
                                    QueueNumActivity.this,
                                    Boolean.valueOf(false),
                                    bean.getId(),
                                    GET_QUEUE_DETAIL_BY_QUEUEID_HT);
                    }
                }
            }
        }
    }

    private void bindQueueDetailInfo(UserQueueInfoBean bean) {
        // Status "6" shows the passed panel built from the list record; "7" clears the selection
        // and hides the panels; any other status shows the in-queue panel.
        if ("6".equals(bean.getPaiHaoInfo().getQueueNumStatus())) {
            // 过号
            bindQueueDetailInfo_Invalid();
        } else if ("7".equals(bean.getPaiHaoInfo().getQueueNumStatus())) {
            showToast("市别未到请稍后！");
            currSelectUserQueueInfoListBean = null;
            queueAdapter.sId = "";
            paiHaoId = "";
            llTopTitle.setVisibility(View.GONE);
            llt_queuing.setVisibility(View.GONE);
            llt_queued.setVisibility(View.GONE);
            queueAdapter.notifyDataSetChanged();
            setListViewHeightBasedOnChildren(lv_queue);
        } else {
            bindQueueDetailInfo_ing(bean.getPaiHaoInfo());
        }
    }

    private void isShowAlert(UserQueueInfoBean bean) {
        // A reminder is checked only for return code "0" and statuses other than "6" and "7";
        // numbers that do not parse become -1.
        if ("0".equals(bean.getReponseresult().getReturncode()))
            if (!"6".equals(bean.getPaiHaoInfo().getQueueNumStatus())
                    && !"7".equals(bean.getPaiHaoInfo().getQueueNumStatus())) {
                int iCurrent = StringUtil
                        .parseInt(bean.getPaiHaoInfo().getCurrCallNum(), -1);
                int iQueueNum = StringUtil.parseInt(bean.getPaiHaoInfo().getQueueNum(),
                        -1);
                debugPrintLog("", "提前提醒的桌数",
                        Math.abs(iCurrent - iQueueNum) + "   "
                                + StringUtil.parseInt(tv_preremain.getText()
                                + "", ADVANCE_REMINDER_N));
                // The absolute difference counts both directions. For example, called 12 and
                // queued 18 gives 6, which is within a threshold of 8, and called 25 with queued
                // 18 gives 7, also within it.
                if (Math.abs(iCurrent - iQueueNum) <= StringUtil.parseInt(
                        tv_preremain.getText() + "", ADVANCE_REMINDER_N))
                    showDialog(bean.getPaiHaoInfo().getId(), null);
            }
    }

    private void bindQueueDetailInfo_ing(UserQueueInfoBean bean) {
        llt_queue.setVisibility(View.VISIBLE);
        llTopTitle.setVisibility(View.VISIBLE);
        llt_queuing.setVisibility(View.VISIBLE);
        llt_lv.setVisibility(View.VISIBLE);
        llt_queued.setVisibility(View.GONE);
        setGUOhaoBG(bean);
        tv_date.setText(bean.getStartDate());
        // The store name comes from the selected list record, because the detail bean is not used
        // for it.
        tv_storeName.setText(currSelectUserQueueInfoListBean.getStoreName());

        // A call number that does not parse is shown as 0.
        tv_current.setText(StringUtil.parseInt(bean.getCurrCallNum(), 0) + "");
        String resultValue = bean.getMarketType();
        String sResultValue = "";
        // The market type and the table type are joined into one label: "1" and "2" are named, and
        // any other value takes the last name. For example, market "2" with table "1" gives 晚市小桌.
        if ("1".equals(resultValue))
            sResultValue = "午市";
        else if ("2".equals(resultValue))
            sResultValue = "晚市";
        else
            sResultValue = "夜市";
        resultValue = bean.getTableType();
        if ("1".equals(resultValue))
            sResultValue += "小桌";
        else if ("2".equals(resultValue))
            sResultValue += "中桌";
        else
            sResultValue += "大桌";
        tv_desktype.setText(sResultValue);
        tv_queuenum
                .setText(StringUtil.parseInt(bean.getQueueNum(), 0) + "");

        // The numbers are parsed again from the labels, so the remaining count matches what is
        // displayed. For example, 15 and 20 give 5.
        int iCurrent = StringUtil.parseInt(tv_current.getText().toString(),
                0);
        int iQueueNum = StringUtil.parseInt(tv_queuenum.getText().toString(),
                0);
        tv_restren.setText(Math.abs(iCurrent - iQueueNum) + "");

        // This uses the same threshold as isShowAlert, and showDialog's id key keeps each record
        // from being reminded twice.
        if (Math.abs(iCurrent - iQueueNum) <= StringUtil.parseInt(
                tv_preremain.getText() + "", ADVANCE_REMINDER_N))
            showDialog(bean.getId(), null);

    }

    /**
     * 过号
     */
    private void bindQueueDetailInfo_Invalid() {
        llt_queue.setVisibility(View.VISIBLE);
        llTopTitle.setVisibility(View.VISIBLE);
        llt_queuing.setVisibility(View.GONE);
        llt_lv.setVisibility(View.VISIBLE);
        llt_queued.setVisibility(View.VISIBLE);
        tv_queue.setBackgroundResource(R.drawable.paihao_bg01);
        tv_queue.setText("已过号");
        // The passed panel is filled from the selected list record rather than from the detail
        // reply.
        tv_date.setText(currSelectUserQueueInfoListBean.getStartDate());
        String resultValue = currSelectUserQueueInfoListBean.getMarketType();
        String sResultValue = "";
        if ("1".equals(resultValue))
            sResultValue = "午市";
        else if ("2".equals(resultValue))
            sResultValue = "晚市";
        else
            sResultValue = "夜市";
        resultValue = currSelectUserQueueInfoListBean.getTableType();
        if ("1".equals(resultValue))
            sResultValue += "小桌";
        else if ("2".equals(resultValue))
            sResultValue += "中桌";
        else
            sResultValue += "大桌";
        tv_desktype.setText(sResultValue);
        // Unlike the in-queue panel, the queue number here is shown as the raw text from the
        // record, without parsing.
        tv_queuenum.setText(currSelectUserQueueInfoListBean.getQueueNum());
    }

    /**
     * Sets the ListView height to the sum of its rows and dividers, so it shows every row without
     * scrolling inside the page.
     */
    public void setListViewHeightBasedOnChildren(ListView listView) {
        if (listView == null)
            return;
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0; i < listAdapter.getCount(); i++) { // listAdapter.getCount()返回数据项的数目
            // Passing null as convertView makes the adapter build a fresh view for each row, and
            // measure(0, 0) measures it with unspecified size limits.
            View listItem = listAdapter.getView(i, null, listView); // 计算子项View
            // 的宽高
            listItem.measure(0, 0); // 统计所有子项的总高度
            totalHeight += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // The dividers number one fewer than the rows; for example, 3 rows of 100 pixels with a
        // 2-pixel divider give 300 + 4 = 304.
        params.height = totalHeight
                + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        // listView.getDividerHeight()获取子项间分隔符占用的高度
        // params.height最后得到整个ListView完整显示需要的高度
        listView.setLayoutParams(params);
    }
}
