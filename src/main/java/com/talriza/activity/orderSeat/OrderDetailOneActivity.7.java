package com.talriza.activity.orderSeat;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.talriza.activity.HDLRootActivity;
import com.talriza.activity.OrderDinnerMainActivity;
import com.talriza.activity.OrderFoodRootActivity;
import com.talriza.activity.hishop.HDLApplication;
import com.talriza.activity.orderDinner.GiftsActivity;
import com.talriza.bean.GetDiscountBean;
import com.talriza.bean.Order;
import com.talriza.bean.OrderSeatInfosBean;
import com.talriza.bean.OrderTypeBean;
import com.talriza.bean.PayContralBean;
import com.talriza.bean.PersonalizedBean;
import com.talriza.bean.ServiceFeeBean;
import com.talriza.net.HDLload;
import com.talriza.utils.AlertTools;
import com.talriza.utils.XmlParse;
import com.pellevel.PellevelTools;
import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.util.List;

/**
 * Order confirmation screen. doInUIs routes each network response by its request code, and several
 * responses start the next request through HDLload.
 */
public class OrderDetailOneActivity extends HDLRootActivity implements
        CompoundButton.OnCheckedChangeListener, View.OnClickListener {

    private OrderSeatInfosBean bean;
    private LinearLayout lly_servicefee;
    private TextView tv_servicefee;
    private TextView tv_note;
    private double servicefee;
    private int page;
    /**
     * Payment control flag from the server. "0" means no payment prompt, "1" means ask the user,
     * and "2" means pay without asking. It is set by responses 5 and 10 and read later by response
     * 7.
     */
    private String payContral;
    /**
     * Amount sent as "totalprice" to PayOrderActivity for queue orders (dinnertype "2"), instead
     * of the order form's total.
     */
    private String paiHaoTotalPrice;
    private String orderDetail;
    /**
     * 0，在线支付  1，货到付款
     */
    private String takeout_paychannel;
    /**
     * 订单类型  0，点餐  2，排号
     */
    private String dinnertype;
    /**
     * 选中的调料
     */
    private int seasoningIdNum;
    /**
     * 选中的酒水
     */
    private int drinkIdNum;
    /**
     * Request code used to start GiftsActivity for a result.
     */
    private int GIFTS_NUMBER = 5566;
    /**
     * 排号支付方式  0，付预约金  1，全额支付
     */
    private int paiHaoType;
    /**
     * Static, so it outlives this activity instance. Response 88 hands the previous value to the
     * new bean before replacing it.
     */
    public static PersonalizedBean personalizedBean = null;
    /**
     * 个人应用，保存个人值
     */
    private HDLApplication myApp;

    /**
     * Handles one server response per call. A null response shows a toast and returns before any
     * branch runs, so no state changes.
     */
    @Override
    public void doInUIs(Object object, int what) {
        super.doInUIs(object, what);
        String responseXml = null;
        if (object == null) {
            showToast("获取数据失败.");
            return;
        }
        switch (what) {
            case 1:
                try {
                    responseXml = PellevelTools.inputStreamToString((InputStream) object);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                try {
                    bean = XmlParse.XmlParseToBean(responseXml,
                            OrderSeatInfosBean.class);
                } catch (IOException e) {
                    PellevelTools.writeLog(e);
                }
                // Only return code "0" continues to the red envelope step. Any other code just
                // shows the server message.
                if ("0".equals(bean.getReponseresult().getReturncode())) {
                    grabRedEnvelope();
                } else {
                    AlertTools.showConfirmAlert(this, "提示", bean.getReponseresult()
                            .getReturnmsg());
                }
                break;
            case 2:
                try {
                    // This response is parsed from object.toString(), not read as an InputStream
                    // like the other codes.
                    ServiceFeeBean xmlEntity = XmlParse.XmlParseToBean(object.toString(), ServiceFeeBean.class);
                    if ("0".equals(xmlEntity.getReponseresult().getReturncode())) {
                        // The fee is compared as a string, so only the exact text "0" hides the
                        // fee row. For example, "12.5" is shown as "12.50元" and 12.5 is added to
                        // the total, while "0.00" would still be shown.
                        if (!xmlEntity.getServiceFee().equals("0")) {
                            lly_servicefee.setVisibility(View.VISIBLE);
                            DecimalFormat df = new DecimalFormat("0.00");
                            tv_servicefee.setText(df.format(Double.parseDouble(xmlEntity.getServiceFee()))
                                    + "元");
                            servicefee = Double.parseDouble(xmlEntity.getServiceFee());
                            calculateTotalPrice(servicefee);
                        } else {
                            // Whether the fee is zero or the request failed, the total is still
                            // recalculated, with 0 as the fee.
                            calculateTotalPrice(0);
                        }
                    } else {
                        calculateTotalPrice(0);
                    }
                } catch (IOException e) {
                    PellevelTools.writeLog(e);
                }
                break;
            case 3:
                try {
                    responseXml = PellevelTools.inputStreamToString((InputStream) object);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                GetDiscountBean xmlEntity = null;
                try {
                    xmlEntity = XmlParse.XmlParseToBean(responseXml,
                            GetDiscountBean.class);
                } catch (IOException e) {
                    PellevelTools.writeLog(e);
                }
                if ("0".equals(xmlEntity.getReponseresult().getReturncode())) {
                    // The gift screen opens only when hasdiscount is "1" and discounttype is "0".
                    // Any other non-empty hasdiscount re-sends request 1. An empty hasdiscount, or
                    // a discounttype other than "0", does nothing.
                    if (xmlEntity.getHasdiscount() != null && !TextUtils.isEmpty(xmlEntity.getHasdiscount())) {
                        if (xmlEntity.getHasdiscount().equals("1")) {
                            if (xmlEntity.getDiscounttype() != null && !TextUtils.isEmpty(xmlEntity.getDiscounttype())) {
                                if (xmlEntity.getDiscounttype().equals("0")) {
                                    Intent intent = new Intent(this, GiftsActivity.class);
                                    startActivityForResult(intent, GIFTS_NUMBER);
                                }
                            }
                        } else {
                            HDLload.getInstance(this).load(this, true, 1);
                        }
                    }
                } else {
                    AlertTools.showConfirmAlert(this, "提示", xmlEntity.getReponseresult().getReturnmsg());
                }
                break;
            case 4:
                try {
                    responseXml = PellevelTools.inputStreamToString((InputStream) object);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                OrderSeatInfosBean xmlEntity1 = null;
                try {
                    xmlEntity1 = XmlParse.XmlParseToBean(responseXml,
                            OrderSeatInfosBean.class);
                } catch (IOException e) {
                    PellevelTools.writeLog(e);
                }
                Log.d("info", dinnertype + "");
                Log.d("info", "orderDetail->" + orderDetail);
                if (xmlEntity1 != null && "0".equals(xmlEntity1.getReponseresult().getReturncode())) {
                    Intent intent = new Intent(OrderDetailOneActivity.this,
                            PayOrderActivity.class);
                    intent.putExtra("comefrom", "orderconfirm");
                    // The order number and totals come from the bean kept by earlier responses,
                    // not from xmlEntity1. xmlEntity1 is used only for its return code.
                    intent.putExtra("ordernumber", this.bean.getOrderform().getOrdernumber());
                    // Ordering (dinnertype "0") always goes to payment with the full order detail.
                    // Any dinnertype other than "0" or "2" starts nothing.
                    if (dinnertype.equals("0")) {
                        intent.putExtra("totalprice", this.bean.getOrderform().getTotalprice());
                        intent.putExtra("returnmsg", this.bean.getReponseresult().getReturnmsg());
                        intent.putExtra("seasoningIdNum", seasoningIdNum + "");
                        intent.putExtra("drinkIdNum", drinkIdNum + "");
                        intent.putExtra("payContral", payContral);
                        intent.putExtra("orderDetail", orderDetail);
                        startActivity(intent);
                    } else if (dinnertype.equals("2")) {
                        intent.putExtra("totalprice", paiHaoTotalPrice);
                        intent.putExtra("orderDetail", orderDetail);
                        // With the deposit option, payment opens only when getPrivate of the order
                        // total is above 0. Otherwise the user goes straight to the order detail.
                        if (paiHaoType == 0) {
                            intent.putExtra("payContral", payContral);
                            if (OrderFoodRootActivity.getPrivate(this.bean.getOrderform().getTotalprice()) > 0) {
                                startActivity(intent);
                            } else {
                                startForOrderDetail();
                            }
                        } else {
                            startActivity(intent);
                        }
                    }
                } else {
                    AlertTools.showConfirmAlert(this, "提示", xmlEntity1.getReponseresult()
                            .getReturnmsg());
                }
                break;
            case 5:
                try {
                    responseXml = PellevelTools.inputStreamToString((InputStream) object);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                PayContralBean paybean = null;
                try {
                    paybean = XmlParse.XmlParseToBean(responseXml,
                            PayContralBean.class);
                } catch (IOException e) {
                    PellevelTools.writeLog(e);
                }
                if (paybean != null && "0".equals(paybean.getReponseresult().getReturncode())) {
                    payContral = paybean.getPayContral();
                    if (dinnertype.equals("0")) {
                        // Ordering ignores payContral here and moves on to request 1. The flag is
                        // kept for response 4 and for the payment screen.
                        hdlLoad.load(this, true, 1);
                    } else if (dinnertype.equals("2")) {  //排号
                        if ("0".equals(payContral)) {  //不显示支付页面
                            paiHaoType = 0;
                            arrangingOrder();
                        } else if ("1".equals(payContral)) {   //显示
                            String ispayp = "为了保证您的预约有效性，您可以只支付排号付预约金或者全额支付，请您及时完成以下支付。";
                            // The dialog text can be overridden by the app content entry with code
                            // "85". If several entries match, the last one wins.
                            for (int i = 0; i < OrderDinnerMainActivity.appcontent.getAppcontextlist().size(); i++) {
                                if (OrderDinnerMainActivity.appcontent.getAppcontextlist().get(i).getCode().equals("85")) {
                                    ispayp = OrderDinnerMainActivity.appcontent.getAppcontextlist().get(i).getText();
                                }
                            }
                            String yajinprice = sp.getString("yajinprice", "");
                            // When the stored deposit price is "0", the dialog becomes a plain
                            // yes/no question. "否" keeps paiHaoType 0 and "是" sets full payment
                            // (1). An empty deposit price shows no dialog, and the order is not
                            // placed.
                            if (!yajinprice.equals("") && yajinprice.equals("0")) {
                                AlertTools.showTwoBtnAlert(this, "提示", "您是否立即支付？", "否", "是", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        paiHaoType = 0;
                                        arrangingOrder();
                                    }
                                }, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        paiHaoType = 1;
                                        arrangingOrder();
                                    }
                                });
                            } else if (!yajinprice.equals("") && !yajinprice.equals("0")) {
                                AlertTools.showTwoBtnAlert(this, "提示", ispayp, "付预约金", "全额支付", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        paiHaoType = 0;
                                        arrangingOrder();
                                    }
                                }, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        paiHaoType = 1;
                                        arrangingOrder();
                                    }
                                });
                            }
                        } else if ("2".equals(payContral)) {
                            paiHaoType = 1;
                            arrangingOrder();
                        }
                    }
                    return;
                } else {
                    AlertTools.showConfirmAlert(this, "提示", paybean.getReponseresult().getReturnmsg());
                    return;
                }
            // Any return code other than "0", or a failed parse, ends on the order detail screen.
            // Only "0" shows the registration reminder.
            case 9:
                try {
                    responseXml = PellevelTools.inputStreamToString((InputStream) object);
                } catch (IOException e) {
                    startForOrderDetail();
                    e.printStackTrace();
                }
                OrderSeatInfosBean xmlEntity2 = null;
                try {
                    xmlEntity2 = XmlParse.XmlParseToBean(responseXml,
                            OrderSeatInfosBean.class);
                } catch (IOException e) {
                    startForOrderDetail();
                    PellevelTools.writeLog(e);
                }
                if (xmlEntity2 != null && "0".equals(xmlEntity2.getReponseresult().getReturncode())) {
                    startForRegistrationReminder();
                } else {
                    if (xmlEntity2 != null && ("1".equals(xmlEntity2
                            .getReponseresult().getReturncode()))) {
                        startForOrderDetail();
                    } else {
                        startForOrderDetail();
                    }
                }
                break;
            case 6:

                InputStream is = (InputStream) object;
                List<Order> ordersList = XmlParse.getXmlList(is,
                        Order.class, "order");
                // An empty list, or a list with a single entry, goes straight to the order detail
                // screen.
                if (ordersList == null || ordersList.size() <= 1) {
                    startForOrderDetail();
                    break;
                }
                int start = 0;
                // On page 1 the first entry is skipped when scanning the order states.
                if (page == 1) {
                    start = 1;
                }
                if (start != ordersList.size()) {
                    // With 20 orders or fewer, complain/praise opens without checking states.
                    if (ordersList.size() <= 20) {
                        startForComplainPraise();
                    } else {
                        int count = 0;
                        // With more than 20 orders, complain/praise opens only when some order,
                        // from start onward, has a state other than "6" or "7". For example, 25
                        // orders all in state 6 or 7 lead to request 6 being sent again.
                        for (int i = start; i < ordersList.size(); i++) {
                            Order order2 = ordersList.get(i);
                            String curstate = order2.getCurstate();
                            if (!curstate.equals("6") && !curstate.equals("7")) {
                                count++;
                                startForComplainPraise();
                                break;
                            }
                        }
                        if (count == 0) {
                            HDLload hdLload = HDLload.getInstance(this);
                            hdLload.load(this, true, 6);
                        }
                    }
                } else {
                    startForOrderDetail();
                }
                break;
            case 7:
                // Clears the static personalized selections so the next order starts empty.
                if (NewPersonalizedListActivity.userRecommendFood != null) {
                    NewPersonalizedListActivity.userRecommendFood.clear();
                }
                if (NewPersonalizedListActivity.personalizedBean != null) {
                    NewPersonalizedListActivity.personalizedBean = null;
                }
                String titleinfo = "订单已提交,如果在线支付会有赠品哦，现在进行支付吗？";
                // The prompt text can be overridden by the app content entry with code "73". The
                // last match wins, and the default is kept when appcontent or its list is null.
                if (OrderDinnerMainActivity.appcontent != null &&
                        OrderDinnerMainActivity.appcontent.getAppcontextlist() != null) {
                    for (int i = 0; i < OrderDinnerMainActivity.appcontent.getAppcontextlist().size(); i++) {
                        if (OrderDinnerMainActivity.appcontent.getAppcontextlist().get(i).getCode()
                                .equals("73")) {
                            titleinfo = OrderDinnerMainActivity.appcontent.getAppcontextlist().get(i).getText();
                        }
                    }
                }
                // Queue orders always move on to request 4 and skip the payment prompt below.
                if (dinnertype.equals("2")) { //排号
                    HDLload.getInstance(this).load(this, true, 4);
                } else {

                    // With payContral "0", only ordering (dinnertype "0") continues to checkLogin.
                    // Other types stop here.
                    if ("0".equals(payContral)) {  //不显示支付页面
                        if (dinnertype.equals("0")) {//点餐
                            checkLogin();
                        }
                    } else if ("1".equals(payContral)) {   //显示
                        AlertTools.showTwoBtnAlert(this, "提示", titleinfo,
                                "否", "是",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(
                                            DialogInterface dialog,
                                            int which) {
                                        if (dinnertype.equals("0")) {//点餐
                                            checkLogin();
                                        }
                                    }
                                },
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(
                                            DialogInterface dialog,
                                            int which) {
                                        HDLload.getInstance(OrderDetailOneActivity.this)
                                                .load(OrderDetailOneActivity.this, true, 4);
                                    }
                                });
                    } else if ("2".equals(payContral)) {

                        HDLload.getInstance(this).load(this, true, 4);
                    }
                }
                break;
            case 10:
                try {
                    responseXml = PellevelTools.inputStreamToString((InputStream) object);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                PayContralBean xmlEntity5 = null;
                try {
                    xmlEntity5 = XmlParse.XmlParseToBean(responseXml,
                            PayContralBean.class);
                } catch (IOException e) {
                    PellevelTools.writeLog(e);
                }
                if (xmlEntity5 != null && "0".equals(xmlEntity5.getReponseresult().getReturncode())) {
                    payContral = xmlEntity5.getPayContral();
                    String payTitle = "订单已提交，请选择支付方式";
                    // Takeout payment channel: "1" is cash on delivery and "0" is online. The
                    // channel is set before request 3 is sent, because that request reads
                    // takeout_paychannel.
                    if ("0".equals(payContral)) {  //不显示支付页面
                        takeout_paychannel = "1";
                        HDLload.getInstance(this).load(this, true, 3);
                    } else if ("1".equals(payContral)) { //1 显示
                        AlertTools.showTwoBtnAlert(this, "提示", payTitle,
                                "货到付款", "在线支付",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(
                                            DialogInterface dialog,
                                            int which) {
                                        takeout_paychannel = "1";
                                        HDLload.getInstance(OrderDetailOneActivity.this)
                                                .load(OrderDetailOneActivity.this, true, 3);
                                    }
                                },
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(
                                            DialogInterface dialog,
                                            int which) {
                                        takeout_paychannel = "0";
                                        HDLload.getInstance(OrderDetailOneActivity.this)
                                                .load(OrderDetailOneActivity.this, true, 3);
                                    }
                                });
                    } else if ("2".equals(payContral)) {
                        takeout_paychannel = "0";
                        HDLload.getInstance(this).load(this, true, 3);
                    }
                    return;
                } else {
                    // If the payment control query fails, the order is still submitted as cash on
                    // delivery, and the server message is also shown.
                    takeout_paychannel = "1";
                    HDLload.getInstance(this).load(this, true, 3);
                    AlertTools.showConfirmAlert(this, "提示", xmlEntity5
                            .getReponseresult().getReturnmsg());
                    return;
                }
            case 78:
                try {
                    responseXml = PellevelTools.inputStreamToString((InputStream) object);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                OrderTypeBean orderTypeBean = null;
                try {
                    orderTypeBean = XmlParse.XmlParseToBean(responseXml, OrderTypeBean.class);
                } catch (IOException e) {
                    showToast("数据错误.");
                    return;
                }
                // Sets the note from the order type with id "2". If several types match, the last
                // one wins.
                for (int i = 0; i < orderTypeBean.getOrdertypes().size(); i++) {
                    if (orderTypeBean.getOrdertypes().get(i).getId().equals("2")) {
                        System.out.println("设置了温馨提示");
                        tv_note.setText("温馨提示:\n" + orderTypeBean.getOrdertypes().get(i).getNote());
                    }
                }
                break;
            case 8:
                try {
                    responseXml = PellevelTools.inputStreamToString((InputStream) object);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                try {
                    bean = XmlParse.XmlParseToBean(responseXml,
                            OrderSeatInfosBean.class);
                } catch (IOException e) {
                    PellevelTools.writeLog(e);
                }

                if (bean != null && "0".equals(bean.getReponseresult().getReturncode())) {

                    // The queue push settings are sent before clearMyApp, because the user phone
                    // is read from myApp, which clearMyApp empties.
                    queueQueueSet(sp.getString("paiHaoId", ""), sp.getString("paiHaotableType", ""), sp.getString("queuenum", ""), myApp.getUserPhone());
                    clearMyApp();//清理myApp值
                    // After the seat order succeeds, request 7 runs the post-submit step (case 7).
                    HDLload.getInstance(this).load(this, true, 7);
                } else {
                    AlertTools.showConfirmAlert(this, "提示", bean.getReponseresult()
                            .getReturnmsg());
                }

                break;
            case 88:
                try {
                    responseXml = PellevelTools.inputStreamToString((InputStream) object);
                } catch (IOException e) {
                    e.printStackTrace();
                    showToast("提交失败.");
                    return;
                }
                PersonalizedBean Bean = null;
                try {
                    Bean = XmlParse.XmlParseToBean(responseXml,
                            PersonalizedBean.class);
                } catch (IOException e) {
                    showToast("数据错误.");
                    return;
                }
                // Stops here when parsing returns null, so the return code below is never read on
                // a null bean.
                if (Bean == null) {
                    showToast("提交失败.");
                    return;
                }
                if (Bean.getReponseresult() != null && "0".equals(Bean.getReponseresult().getReturncode())) {
                    if (Bean.getQuestionsList() != null && Bean.getQuestionsList().size() != 0) {
                        // The first result is kept as it is. Later results first get the
                        // previously held bean through refreshQuestions and then replace it.
                        if (personalizedBean == null) {
                            personalizedBean = Bean;
                        } else {
                            Bean.refreshQuestions(personalizedBean);
                            personalizedBean = Bean;
                        }
                        initQuestions(personalizedBean);
                        // After the questions are shown, request 78 loads the order type note
                        // shown in tv_note.
                        hdlLoad.load(this, true, 78);
                    } else {
                        showToast("无数据");
                    }
                } else {
                    if (Bean.getReponseresult() != null) {
                        AlertTools.showConfirmAlert(this, "提示", Bean.getReponseresult()
                                .getReturnmsg());
                    } else {
                        AlertTools.showConfirmAlert(this, "提示", "获取失败");
                    }
                }
                break;
            case 1444:
                // Response to setting the queue push information. It is only logged.
                debugPrintLog("OrderDetailOneActivity", "OrderDetailOneActivity-想服务端设置排号推送信息返回报文", object.toString());
                break;
            default:
                break;
        }
    }

}
