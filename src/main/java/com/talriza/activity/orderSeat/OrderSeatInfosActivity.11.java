package com.talriza.activity.orderSeat;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.Time;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talriza.R;
import com.talriza.activity.HDLRootActivity;
import com.talriza.activity.hishop.HDLApplication;
import com.talriza.bean.OrderSeatInfosBean;
import com.talriza.net.HDLload;
import com.talriza.net.URLConnection;
import com.talriza.umeng.MyMobclickAgent;
import com.talriza.utils.AlertTools;
import com.talriza.utils.PublicDataTool;
import com.talriza.voice.VoiceDecompose;
import com.pellevel.listener.OnWheelChangedListener;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Seat booking screen: party size, date and time choice, table lookup,
 * usage analytics and voice order parsing.
 */
@SuppressLint({ "SimpleDateFormat", "HandlerLeak" })
public class OrderSeatInfosActivity extends HDLRootActivity implements DialogInterface.OnClickListener, OnWheelChangedListener, TextWatcher {
    private List<OrderSeatInfosBean> closetime;
    private String personnum;
    private Button btn_person;
    private boolean change;

    private String datatime;
    private String queryTime;
    private HDLApplication myApp;
    private int time;
    private Button btn_hour; // 传递时
    private Button btn_minute; // 传递分
    private ArrayList<OrderSeatInfosBean> orderseat;
    private boolean isClean;

    private String[] tableNameList;
    private TextView tvLeftDate;
    private TextView tvMiddleDate;
    private TextView tvRightDate;
    private TextView tvLeftWeek;
    private TextView tvMiddleWeek;
    private TextView tvRightWeek;
    private String tablePersonNum; //当前桌台可容纳人数
    private String tableid; //餐台ID

    private PopupWindow voicePop;
    private PopupWindow tableChoicePop;
    private PopupWindow voiceTipPop;
    private String orderSeatNum;
    private Button btn_seatnumber;
    private String timeLimitMsg;
    private String mLowhour;
    Map<String, List<String>> daysMap;
    private int currentPosition;
    private String QUERY_DATE;
    private long startAtTime;

    private void updatePersonNum() {
        personnum = tablePersonNum;
        isClean = false;
        btn_person.setText(personnum + "人");
        tableSeach();
    }

    /**
     * 订餐切换人数时，若有选中餐台需要提示，若没选中，则直接查询
     */
    private void tableSeach() {
        if (TextUtils.isEmpty(personnum)) {
            // 如果用餐人数为空，则提示
            AlertTools.showConfirmAlert(this, "提示", "请填写用餐人数");
        }else if(Integer.parseInt(personnum) == 0){
            // 如果用餐人数等于0，则提示
            AlertTools.showConfirmAlert(this, "提示", "请填写正确用餐人数");
        } else {
            tableChoicePop = null;
            orderseat.clear();
            tableNameList = null;
            // 验证通过，则查询
            HDLload.getInstance(this).load(this, true, new Integer[]{4});
            if (isClean) {
                cleanTableNum();
            } else {
                isClean = true;
            }
        }
    }

    // 清空餐台号信息
    private void cleanTableNum() {
        orderSeatNum = "";
        tableid = "";
        btn_seatnumber.setText("选择座位");
        // 完成座位标记清除
        change = true;
    }

    /**
     * 根据开始日期和结束日期，返回其间每一天的日期字符串（"date"）和显示文字（"time"）
     */
    public Map<String, List<String>> getOrderSeatDays(String s_date, String e_date) {

        Map<String, List<String>> daysMap = new HashMap<String, List<String>>();

        List<String> dateList = new ArrayList<String>();
        List<String> timeList = new ArrayList<String>();

        Calendar c1 = new GregorianCalendar();
        Calendar c2 = new GregorianCalendar();

        DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        Date date1 = null;
        Date date2 = null;

        try {
            date1 = (Date) df.parse(s_date);
            date2 = (Date) df.parse(e_date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        c1.setTime(date1);
        c2.setTime(date2);

        while (c1.compareTo(c2) <= 0) {
            // 月份不足2位，则前面补0
            String monS = String.valueOf(c1.get(Calendar.MONTH) + 1);
            if (monS.length() == 1) {
                monS = "0" + monS;
            }
            // 日期不足2位，则前面补0
            String dayS = String.valueOf(c1.get(Calendar.DAY_OF_MONTH));
            if (dayS.length() == 1) {
                dayS = "0" + dayS;
            }

            String dateStr = c1.get(Calendar.YEAR) + "-" + monS + "-" + dayS;
            dateList.add(dateStr);
            System.out.println("dateStr=" + dateStr);

            // 用于页面显示的时间
            String timeStr = monS + "月" + dayS + " " + getResources().getStringArray(R.array.arr_week)[c1.get(Calendar.DAY_OF_WEEK) - 1];
            timeList.add(timeStr);
            System.out.println("timeStr=" + timeStr);

            c1.add(Calendar.DAY_OF_YEAR, 1);
        }
        daysMap.put("date", dateList);
        daysMap.put("time", timeList);
        return daysMap;
    }

    /**
     * 选中背景
     */
    private void setDatePickerSelected(int i, String s, View value) {
        if (daysMap != null && daysMap.size() > 0) {
            boolean selected = s.equals(daysMap.get("date").get(i));
            if (!selected) {
                value.setFocusable(selected);
            }

            value.setSelected(selected);
        }
    }


    /**
     * 返回指定位置的日期
     */
    private String getDateText(int i) {
        if (daysMap != null && daysMap.size() > 0) {
            return daysMap.get("date").get(i);
        } else {
            return "";
        }
    }

    private void flashDatePicker(int i) {
        // 清除文字颜色
        tvLeftWeek.setTextColor(Color.GRAY);
        tvMiddleWeek.setTextColor(Color.GRAY);
        tvRightWeek.setTextColor(Color.GRAY);

        // 开始显示内容
        if (daysMap != null && daysMap.size() > 0) {
            // 界面初始加载
            if (i < 3) {
                // 用餐时间的日期文字设置
                tvLeftDate.setText("今天");
                tvLeftWeek.setText(daysMap.get("time").get(0).toString());
                tvMiddleDate.setText("明天");
                tvMiddleWeek.setText(daysMap.get("time").get(1).toString());
                tvRightDate.setText("后天");
                tvRightWeek.setText(daysMap.get("time").get(2).toString());

                if (i == 0) {
                    tvLeftWeek.setTextColor(Color.BLACK);
                } else if (i == 1) {
                    tvMiddleWeek.setTextColor(Color.BLACK);
                } else if (i == 2) {
                    tvRightWeek.setTextColor(Color.BLACK);
                }
            } else {
                // 到了最后一天时，需要做处理
                if (currentPosition == daysMap.get("date").size() - 1) {
                    // 用餐时间的日期文字设置
                    tvLeftDate.setText(daysMap.get("date").get(i - 2).toString());
                    tvLeftWeek.setText(daysMap.get("time").get(i - 2).toString());
                    tvMiddleDate.setText(daysMap.get("date").get(i - 1).toString());
                    tvMiddleWeek.setText(daysMap.get("time").get(i - 1).toString());
                    tvRightDate.setText(daysMap.get("date").get(i).toString());
                    tvRightWeek.setText(daysMap.get("time").get(i).toString());
                    tvRightWeek.setTextColor(Color.BLACK);
                } else {
                    // 用餐时间的日期文字设置
                    tvLeftDate.setText(daysMap.get("date").get(i - 1).toString());
                    tvLeftWeek.setText(daysMap.get("time").get(i - 1).toString());
                    tvMiddleDate.setText(daysMap.get("date").get(i).toString());
                    tvMiddleWeek.setText(daysMap.get("time").get(i).toString());
                    tvRightDate.setText(daysMap.get("date").get(i + 1).toString());
                    tvRightWeek.setText(daysMap.get("time").get(i + 1).toString());
                    tvMiddleWeek.setTextColor(Color.BLACK);
                }
            }
        }
    }

    /**
     * 返回选中日期全路径
     */
    private String getCurrentDate(int i) {
        if (daysMap != null && daysMap.size() > 0) {
            return daysMap.get("date").get(i);
        } else {
            return "";
        }
    }

    /**
     * 截取提交日期中的日
     */
    private String getDay() {
        String[] d = getCurrentDate(currentPosition).split("-");
        if (d != null && d.length >= 3) {
            return d[2];
        } else {
            return "";
        }
    }

    /**
     * 截取提交日期中的月
     */
    private String getMouth() {
        String[] d = getCurrentDate(currentPosition).split("-");
        if (d != null && d.length >= 2) {
            return d[1];
        } else {
            return "";
        }
    }

    /**
     * 截取提交日期中的年
     */
    String getYear() {
        String[] d = getCurrentDate(currentPosition).split("-");
        if (d != null && d.length >= 1) {
            return d[0];
        } else {
            return "";
        }
    }

    /**
     * 返回 完整可定餐时间 格式: yyyy-MM-dd HH:mm，日期保存到datatime，
     * 时分以 HH-mm 格式保存到queryTime
     * <p/>
     * 这个时间 是自定义 时间选择器 中 提交键之后的日期时间
     *
     * @return 完整可定餐时间
     */
    private String getDinnerDate() {

        // 定餐切换小时 如果 只有一位前面拼接 以为是 24小时 比如 01
        String hour = btn_hour.getText().toString();
        if (hour.length() == 1) {
            hour = "0" + hour;
        }
        datatime = getDateText(currentPosition);
        queryTime = hour + "-" + btn_minute.getText().toString();
        Log.i("datatime=#", datatime);
        Log.i("queryTime=#", queryTime);
        Log.i("提交=#", getDateText(currentPosition) + " " + hour + ":" + btn_minute.getText().toString());

        // 偏好设定文件操作类
        SharedPreferences.Editor editor = sp.edit();
        // 写入查询日期和时间
        editor.putString(QUERY_DATE, datatime);
        editor.putString("queryTime", queryTime);
        editor.commit();

        return getDateText(currentPosition) + " " + hour + ":" + btn_minute.getText().toString();
    }

    // 订餐成功后打点-个人信息
    private void orderSeatSuccessInfos() {
        Map<String, String> order_seat_infos = new HashMap<String, String>();
        order_seat_infos.put("用餐人数", personnum);
        order_seat_infos.put("订座时间", getDinnerDate());
        order_seat_infos.put("是否登陆", PublicDataTool.hasLogin + "");
        MyMobclickAgent.onEvent(this, "OrderSeatInfos", order_seat_infos);
    }

    /**
     * 校验订餐时间：已过期、早于最早可订时间或处于不营业时间时提示并返回false
     */
    private boolean checkTimeOut() {
        String maxtime = getDinnerDate().replace("-", "").replace(" ", "").replace(":", "");
        long l_usertime = Long.parseLong(maxtime);
        // 拼接本机当前时间 yyyyMMddHHmm
        Time t = new Time();
        t.setToNow();
        String year = t.year + "";
        int mon = t.month + 1;
        String month = String.valueOf(mon);
        if (month.length() == 1) {
            month = "0" + month;
        }
        String date = t.monthDay + "";
        if (date.length() == 1) {
            date = "0" + date;
        }
        String hour = t.hour + "";
        if (hour.length() == 1) {
            hour = "0" + hour;
        }
        String minute = t.minute + "";
        if (minute.length() == 1) {
            minute = "0" + minute;
        }
        String current_time = year + month + date + hour + minute;
        long l_current = Long.parseLong(current_time);
        Log.i("本机时间", current_time);
        Log.i("过期校验l_usertime", l_usertime + "");
        Log.i("过期校验l_current", l_current + "");
        if (l_usertime <= l_current) {
            AlertTools.showConfirmAlert(this, "提示", "订餐时间过期，请重新填写");
            return false;
        } else if (Integer.parseInt(btn_hour.getText().toString()) < Integer.parseInt(mLowhour.split(":")[0])) {
            AlertTools.showConfirmAlert(this, "提示", "订餐时间过期，请重新填写");
            return false;
        } else if (Integer.parseInt(btn_hour.getText().toString()) == Integer.parseInt(mLowhour.split(":")[0])
                && Integer.parseInt(btn_minute.getText().toString()) < Integer.parseInt(mLowhour.split(":")[1])) {
            AlertTools.showConfirmAlert(this, "提示", "订餐时间过期，请重新填写");
            return false;
        } else if (closeTime(closetime)) {
            if (TextUtils.isEmpty(timeLimitMsg)) {
                timeLimitMsg = "尊敬的顾客,您好:此时间为不营业时间,给您带来的不便敬请谅解.";
            }
            AlertTools.showConfirmAlert(this, "提示", timeLimitMsg);
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }

    private void userLoginAnalysis() {
        // 记录打开页面的时间，为求用户对每个页面的停留时间
        startAtTime = System.currentTimeMillis();

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date d = new Date(startAtTime);
        // 某个页面开始时间
        String arrivetime = sdf.format(d);
        // 登录用户，记录用户手机号
        String sex = "0";
        String phone = "";
        // 判断用户是否已经登录
        if (PublicDataTool.hasLogin) {
            phone = PublicDataTool.userForm.getMobile();
            if (1 == PublicDataTool.userForm.getSex()) {
                sex = "1";
            } else {
                sex = "0";
            }
        }
        // 访问次数计数
        Long ll_menuid = (Long) sp.getLong("OrderSeatInfos", 0);
        Integer menuid = (int) (ll_menuid + 1);
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong("OrderSeatInfos", menuid);
        editor.commit();
        Map<String, String> resKaifang = URLConnection.getMapString(this, "OrderSeatInfosActivity", "填写订座信息", sex, "" + menuid, "" + menuid, "102", arrivetime.toString(),
                null, "", "", "", "", phone,sp.getString("shopid", ""));

        // 将开放平台用户登录数据发送到开放平台
        try {
            String info = URLConnection.htmlInvokePost(resKaifang, "http://203.0.113.10/analyze/data/saveAppData.action");
            Log.i("hidilao", "info=" + info);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void userLeaveAnalysis() {
        int menuid;
        long l_timecurrent1 = System.currentTimeMillis();
        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date d1 = new Date(l_timecurrent1);
        // 离开页面时间
        String closetime = sdf1.format(d1);
        // 登录用户，记录用户手机号
        String sex = myApp.getSex();
        String phone = myApp.getUserPhone();
        // 用户当前时间-用户进入某个页面的时间
        long ltime = System.currentTimeMillis() - startAtTime;
        // 访问次数计数
        Long ll_menuid = (Long) sp.getLong("OrderSeatInfos", 0);
        menuid = (int) (ll_menuid + 0);
        Map<String, String> resKaifang = URLConnection.getMapString(this, "OrderSeatInfosActivity", "填写订座信息", sex, "" + menuid, "" + menuid, "102", null,
                closetime.toString(), ltime + "", "", "", "", phone,sp.getString("shopid", ""));

        // 将开放平台用户登录数据发送到开放平台
        try {
            URLConnection.htmlInvokePost(resKaifang, "http://203.0.113.10/analyze/data/saveAppData.action");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 事件记录（点击 提交按钮记录）
    public void userButtonAnalysis(String eventName, String eventLable) {
        int menuid;
        // 记录点击按钮的时间
        long l_timecurrent = System.currentTimeMillis();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date d = new Date(l_timecurrent);
        // 点击时间
        String arrivetime = sdf.format(d);

        // 登录用户，记录用户手机号
        String sex = "0";
        String phone = "";
        if (!TextUtils.isEmpty(myApp.getUserPhone())) {
            phone = myApp.getUserPhone();
        } else {
            // 判断用户是否已经登录
            if (PublicDataTool.hasLogin) {
                phone = PublicDataTool.userForm.getMobile();
            }
        }
        if (!TextUtils.isEmpty(myApp.getSex())) {
            sex = myApp.getSex();
        } else {
            // 判断用户是否已经登录
            if (PublicDataTool.hasLogin) {
                if (1 == PublicDataTool.userForm.getSex()) {
                    sex = "1";
                } else {
                    sex = "0";
                }
            }
        }

        long ltime1 = System.currentTimeMillis() - startAtTime;

        // 按钮点击次数计数
        Long ll_menuid = (Long) sp.getLong("OrderSeatInfos" + "_" + eventLable, 0);
        menuid = ll_menuid.intValue();
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong("OrderSeatInfos" + "_" + eventLable, menuid);
        editor.commit();
        Map<String, String> resKaifang = URLConnection.getMapString(this, "OrderSeatInfosActivity", "填写订座信息", sex, "" + menuid, "" + menuid, "102", null,
                arrivetime.toString(), ltime1 + "", eventName, eventLable, "", phone,sp.getString("shopid", ""));
        // 将开放平台用户事件统计发送到开放平台
        try {
            URLConnection.htmlInvokePost(resKaifang, "http://203.0.113.10/analyze/data/saveAppData.action");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    class VoiceOrderNode {
        String name;
        String cell;
        String date;
        String time;
        String persons;
        int nameStart;
        int cellStart;
        int personsStart;
        boolean isSuccess;
        String jsonString;
        List<String> nodes;

        /**
         * 根据传入的语音识别文本新建语音解析对象
         * @param str 语音识别文本
         */
        public VoiceOrderNode(String str) {
            jsonString = getFromRaw();
            nodes = new ArrayList<String>();
            // 解析成功
            if(checkResult(str)){
                // 设置订餐信息
                setOrderInfo(this);
                // 若语音悬浮窗口显示中，则关闭
                if(voicePop!=null){
                    voicePop.dismiss();
                    setScreenBgLight();
                    voicePop = null;
                }
            }
        }


        /*
         * 校验语音识别文本。
         * 校验规则：
         * 1.日期解析不成功或不在可选日期内，返回false
         * 2.时间解析不成功、分钟不是00/15/30/45或时间不合法，返回false
         * 3.人数解析不成功，或小于等于0，返回false；大于12时直接查桌台，返回false
         * 4.校验成功，返回true
         * param str语音识别文本
         */

        private boolean checkResult(String str) {
            // 如果解析日期成功
            if (checkDate(str)) {
                // 解析时间
                time = VoiceDecompose.buildEntity().decomposeTime(str);
                Log.i("Time", time);
                if (time.contains(":")) {
                    String timeStrArray[] = time.split(":");
                    // 判断分为是否符合要求
                    if ("00".equals(timeStrArray[1]) || "15".equals(timeStrArray[1]) || "30".equals(timeStrArray[1]) || "45".equals(timeStrArray[1])) {
                        // 判断时间是否合法
                        if (VoiceDecompose.validateTime(time)) {
                            // 时间成功
                            nodes.add(time);
                        } else {
                            String strMsg = getResources().getString(R.string.text_voice_error4);
                            voiceTipPop = showVoiceTipPop(voiceTipPop, str, strMsg);
                            return false;
                        }
                    } else {
                        String strMsg = getResources().getString(R.string.text_voice_error5);
                        voiceTipPop = showVoiceTipPop(voiceTipPop, str, strMsg);
                        return false;
                    }
                } else {
                    String strMsg = getResources().getString(R.string.text_voice_error4);
                    voiceTipPop = showVoiceTipPop(voiceTipPop, str, strMsg);
                    Log.i("Time1", time);
                    return false;
                }
                // 解析人数
                persons = VoiceDecompose.buildEntity().decomposePerson(str);
                // 如果用餐人数为空，提示
                if ("null".equals(persons)) {
                    String strMsg = getResources().getString(R.string.text_voice_error2);
                    voiceTipPop = showVoiceTipPop(voiceTipPop, str, strMsg);
                    return false;
                } else {
                    int temp = Integer.valueOf(persons);
                    // 用餐人数小于等于0，提示
                    if (temp <= 0) {
                        String strMsg = getResources().getString(R.string.text_voice_error2);
                        voiceTipPop = showVoiceTipPop(voiceTipPop, str, strMsg);
                        return false;
                    } else if (temp > 12) {
                        // 用餐人数大于12，直接查桌台
                        personnum = String.valueOf(temp);
                        tableSeach();
                        return false;
                    } else {
                        // 没有问题，可以继续流程
                        nodes.add(String.valueOf(persons));
                        return true;
                    }
                }
            }
            return false;
        }

        /**
         * 检查日期是否解析成功
         */
        private boolean checkDate(String str) {
            date = VoiceDecompose.buildEntity().decomposeDay(str);
            // 如果解析日期成功
            if (!("null".equals(date))) {
                // 成功解析当前日期
                Log.i("语音当前时间:", date + "");
                for (int i = 0; i < daysMap.get("date").size(); i++) {
                    Log.i("语音可定集合时间:", daysMap.get("date").get(i));
                    // 判断日期合法性（是否在自定义选择器的可选日期内）
                    if (daysMap.get("date").get(i).contains(date)) {
                        // 返回成功
                        nodes.add(date + "");
                        return true;
                    }
                }
                // 循环结束后，依然没有找到，则提示
                String strMsg = String.format(getResources().getString(R.string.text_voice_error6), daysMap.get("date").size());
                voiceTipPop = showVoiceTipPop(voiceTipPop, str, strMsg);
            } else {
                String strMsg = getResources().getString(R.string.text_voice_error1);
                voiceTipPop = showVoiceTipPop(voiceTipPop, str, strMsg);
            }
            return false;
        }
    }

}
