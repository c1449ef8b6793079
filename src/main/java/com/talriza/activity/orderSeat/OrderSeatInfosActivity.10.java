package com.talriza.activity.orderSeat;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.talriza.R;
import com.talriza.activity.HDLRootActivity;
import com.talriza.activity.hishop.HDLApplication;
import com.talriza.activity.hishop.HiShopActivity;
import com.talriza.activity.hishop.StoreInfoActivity;
import com.talriza.bean.OrderSeatInfosBean;
import com.talriza.net.HDLload;
import com.talriza.utils.FileUtil;
import com.talriza.utils.PublicDataTool;
import com.pellevel.listener.OnWheelChangedListener;
import com.pellevel.view.WheelView;
import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * @ClassName: OrderSeatInfosActivity
 * @Description: 预约信息
 */
@SuppressLint({"SimpleDateFormat", "HandlerLeak"})
public class OrderSeatInfosActivity extends HDLRootActivity implements
        DialogInterface.OnClickListener, OnWheelChangedListener, TextWatcher {

    // The five wheels pick year, month, day, hour and minute. The hour wheel's id is wv_sns.
    private WheelView wv_year;
    private WheelView wv_months;
    private WheelView wv_days;
    private WheelView hour_wheel;
    private WheelView min_wheel;

    private String[] monthsmore;
    private String[] monthslittle;
    private String[] monthstwo;

    private boolean change;

    private Button btn_seatnumber;
    private boolean isFirst;
    private HDLApplication myApp;
    private PopupWindow voicePop;
    private PopupWindow voiceResultPop, voiceTipPop;
    private boolean fromVoice;
    private String flag;

    private String tableid;// 选中桌号座位id
    private String orderSeatNum;// 选中位子的桌位号
    private String tablePersonNum;// 选中桌位的人数（使用这个字段进行判断选中不同餐桌比较人数符合条件的跳转排队）

    // 初始化时间控件数据
    private ArrayList<OrderSeatInfosBean> busytime;
    private List<OrderSeatInfosBean> closetime;
    private String personnum;
    private String mLowdate;
    private String mUpdate;
    private String mLowhour;
    private String mUphour;
    private String mFirstdaylowhour;
    String curryear;
    private SharedPreferences.Editor editor;
    ArrayList<String> startmonthList;// 月份开始
    ArrayList<String> startdaysList;// 天数开始
    ArrayList<String> startHourList; // 时间
    ArrayList<String> startMinsList;// 分钟
    private LinearLayout isforeign_lly;
    private RelativeLayout rl_oderseat_type;

    // Rebuilds startHourList for the chosen day. On today the first hour is the later of the
    // current hour and the opening hour. It may also drop the first day or month when nothing is
    // left in them. It ends by rebuilding the minute list.
    private void newinitHour(String days, String month, String year) {

        int startHour = -1;
        // mLowdate and mUpdate are split as "year-month-day", and mLowhour and mUphour as
        // "hour:minute". Every part must parse as an int.
        String[] date = mLowdate.split("-"); // 今天
        String[] update = mUpdate.split("-"); // 最后日期
        String[] lowhour = mLowhour.split(":"); // 开始营业时间
        String[] uphour = mUphour.split(":"); // 结束营业时间
        startHourList.clear();
        // Only today is limited by the current time. Other days start at the opening hour.
        if (Integer.parseInt(year) == Integer.parseInt(date[0])
                && Integer.parseInt(month) == Integer.parseInt(date[1])
                && Integer.parseInt(days) == Integer.parseInt(date[2])
                && mFirstdaylowhour != null) {
            String nowhour = mFirstdaylowhour.split(":")[0];// 现在小时

            String low = lowhour[0]; // 开始营业时间小时

            // Example: opening 10:00 and now 14:20 gives a start of 14. Now 08:05 gives a start of
            // 10.
            if (Integer.parseInt(nowhour) > Integer.parseInt(low)) {

                startHour = Integer.parseInt(nowhour);
            } else {
                startHour = Integer.parseInt(low);
            }

        }
        // Not today, so every hour from opening on is offered.
        if (startHour == -1) {
            if (mLowhour != null && mUphour != null) {
                if (lowhour.length >= 1) {
                    startHour = Integer.parseInt(lowhour[0]);
                }
            }

        }
        int upHour = Integer.parseInt(uphour[0]);

        for (int i = startHour; i <= upHour; i++) {// 开始营业时间-结束营业时间
            startHourList.add(i + "");
        }

        // The start hour is past the closing hour, so the loop above added nothing and today has
        // no slots left. Today is dropped, and the next day is offered from opening to closing.
        if (upHour < startHour) {
            if (startdaysList.size() > 1) {
                startdaysList.remove(0);

                if (lowhour.length >= 1 && uphour.length >= 1) {
                    for (int i = Integer.parseInt(lowhour[0]); i <= Integer
                            .parseInt(uphour[0]); i++) {// 开始营业时间-结束营业时间
                        startHourList.add(i + "");
                    }
                }
            } else {
                // Only one day was left, so removing it empties the month. The month is then
                // removed too.
                startdaysList.remove(0);
                if (startdaysList.size() == 0) {
                    startmonthList.remove(0);
                }
            }
        }

        // The first remaining month has no days, so its days are rebuilt. A full month uses 31, 30
        // or 28/29 days by the month name tables.
        if (startdaysList.size() == 0) {
            if (Integer.parseInt(startmonthList.get(0)) == Integer
                    .parseInt(date[1])) {
                for (int i = Integer.parseInt(days); i < Integer
                        .parseInt(date[2]); i++) {
                    startdaysList.add(i + "");
                }
            } else if (Integer.parseInt(startmonthList.get(0)) == Integer
                    .parseInt(update[1])) {
                for (int i = Integer.parseInt(days); i < Integer
                        .parseInt(update[2]); i++) {
                    startdaysList.add(i + "");
                }
            } else {

                int upDay = 0;
                if (isHave(monthsmore, startmonthList.get(0) + "")) {
                    upDay = 31;
                } else if (isHave(monthslittle, startmonthList.get(0) + "")) {
                    upDay = 30;
                } else if (isHave(monthstwo, startmonthList.get(0) + "")) {
                    // Gregorian leap year: divisible by 4 but not by 100, or divisible by 400. So
                    // 2000 has 29 days in February and 1900 has 28.
                    if (Integer.parseInt(year) % 4 == 0
                            && Integer.parseInt(year) % 100 != 0
                            || Integer.parseInt(year) % 400 == 0) {

                        upDay = 29;
                    } else {

                        upDay = 28;
                    }
                }

                for (int i = 1; i <= upDay; i++) {
                    startdaysList.add(i + "");

                }
            }
        }

        // The minutes are built for the first hour offered, which is the one the hour wheel shows
        // after its adapter is replaced.
        newinitmins(startHour + "", days, month, year);
    }

    // Rebuilds startMinsList in quarter-hour steps ("00", "15", "30", "45") for the given hour. It
    // clips the start to the current time and the end to the closing minute. It may also drop the
    // first day, month or hour and refill the lists.
    private void newinitmins(String hour, String days, String month, String year) {
        int startMins = -1;
        String[] date = mLowdate.split("-"); // 今天
        int index = 0;
        int multiple = 0;
        String[] lowhour = mLowhour.split(":"); // 开始营业时间
        String[] uphour = mUphour.split(":"); // 结束营业时间
        String[] update = mUpdate.split("-");
        int endmin = 4;
        startMinsList.clear();
        String[] nowdata = mFirstdaylowhour.split(":");// 现在时间
        if (mFirstdaylowhour != null) {

            if (Integer.parseInt(year) == Integer.parseInt(date[0])
                    && Integer.parseInt(month) == Integer.parseInt(date[1])
                    && Integer.parseInt(days) == Integer.parseInt(date[2])
                    && Integer.parseInt(hour) == Integer.parseInt(nowdata[0])) {
                String nowmins = nowdata[1];// 传过来分钟
                // 现在分钟
                int newMinutes = Integer.parseInt(nowmins);

                // Rounds the current minute up to the next quarter. For example, 37 gives 3, so
                // the list starts at 45. 30 gives 2, so it starts at 30. 50 gives 4, which is past
                // the last quarter.
                if (newMinutes % 15 == 0) {
                    multiple = newMinutes / 15;
                } else {
                    multiple = newMinutes / 15;
                    multiple = multiple + 1;
                }
                index = 0;
                startMins = Integer.parseInt(nowmins);
                // It is the closing hour and the current minute is past the closing minute. Today
                // is over, so the first day and hour are dropped, the lists are refilled from the
                // next day, and all four quarters are offered.
                if (Integer.parseInt(nowdata[0]) == Integer
                        .parseInt(uphour[0])
                        && Integer.parseInt(nowdata[1]) > Integer
                                .parseInt(uphour[1])) {
                    startdaysList.remove(0);
                    startHourList.remove(0);

                    int a = Integer.parseInt(lowhour[0]);
                    int b = Integer.parseInt(uphour[0]);

                    if (startdaysList.size() == 0) {
                        startmonthList.remove(0);
                        if (Integer.parseInt(startmonthList.get(0)) == Integer
                                .parseInt(date[1])) {
                            for (int i = Integer.parseInt(days); i < Integer
                                    .parseInt(date[2]); i++) {
                                startdaysList.add(i + "");
                            }
                        } else if (Integer.parseInt(startmonthList.get(0)) < Integer
                                .parseInt(update[1])) {
                            Calendar calendar = Calendar.getInstance();
                            String maxday = getDayMax(calendar);

                            for (int i = Integer.parseInt("1"); i < Integer
                                    .parseInt(maxday); i++) {
                                startdaysList.add(i + "");
                            }
                        } else if (Integer.parseInt(startmonthList.get(0)) == Integer
                                .parseInt(update[1])) {
                            for (int i = Integer.parseInt("1"); i < Integer
                                    .parseInt(update[2]); i++) {
                                startdaysList.add(i + "");
                            }
                        } else {

                            int upDay = 0;
                            if (isHave(monthsmore, startmonthList.get(0)
                                    + "")) {
                                upDay = 31;
                            } else if (isHave(monthslittle, month + "")) {
                                upDay = 30;
                            } else if (isHave(monthstwo, month + "")) {
                                if (Integer.parseInt(year) % 4 == 0
                                        && Integer.parseInt(year) % 100 != 0
                                        || Integer.parseInt(year) % 400 == 0) {
                                    upDay = 29;
                                } else {
                                    upDay = 28;
                                }
                            }

                            for (int i = 1; i <= upDay; i++) {
                                startdaysList.add(i + "");
                            }
                        }
                    }
                    // Here the hour list runs from opening up to, but not including, the closing
                    // hour.
                    for (int i = a; i < b; i++) {
                        startHourList.add(i + "");
                    }
                    for (int i = 0; i < 4; i++) {
                        if (i == 0) {
                            startMinsList.add("00");
                        } else {
                            startMinsList.add(String.valueOf(i * 15));
                        }

                    }

                    return;

                }
            } else {
                // On another day or hour, the start is the opening minute rounded up to a quarter.
                String nowmins = lowhour[1];// 分钟
                // 现在分钟
                int newMinutes = Integer.parseInt(nowmins);
                if (newMinutes % 15 == 0) {
                    multiple = newMinutes / 15;
                } else {
                    multiple = newMinutes / 15;
                    multiple = multiple + 1;
                }
                index = 0;

            }
        }

        // In the closing hour the last quarter offered is the one at or before the closing minute.
        // endmin is one past its index. For example, closing 21:30 gives 30/15+1 = 3, so "00",
        // "15" and "30" are offered. Outside the closing hour endmin stays 4.
        if (Integer.parseInt(month) == Integer.parseInt(date[1])
                && Integer.parseInt(days) == Integer.parseInt(date[2])
                && Integer.parseInt(hour) == Integer.parseInt(uphour[0])) {
            int newMinutes = Integer.parseInt(uphour[1]);

            if (newMinutes % 15 == 0) {

                endmin = newMinutes / 15 + 1;
            } else {
                endmin = newMinutes / 15 + 1;
            }

        } else {
            if (Integer.parseInt(hour) == Integer.parseInt(uphour[0])) {
                int newMinutes = Integer.parseInt(uphour[1]);
                if (newMinutes % 15 == 0) {
                    endmin = newMinutes / 15 + 1;

                } else {

                    endmin = newMinutes / 15 + 1;
                }

            }

        }
        if (startMins == -1) {
            if (mLowhour != null && mUphour != null) {
                Integer.parseInt(lowhour[1]);
            }

        }

        if (index == 0) {

            for (int i = multiple; i < endmin; i++) {

                if (i == 0) {
                    startMinsList.add("00");
                } else {
                    startMinsList.add((i * 15) + "");
                }

            }
            // No quarter is left in this hour, for example now 21:50 with closing 21:30 (multiple
            // 4, endmin 3). "00" is offered and the first hour is dropped so the list starts at
            // the next hour.
            if (multiple > endmin) {
                startMinsList.add("00");

                if (startHourList.size() > 1) {
                    startHourList.remove(0);

                }

            } else if (multiple == endmin && multiple == 0) {

                startMinsList.add("00");

            } else if (multiple == endmin && multiple == 4) {
                // The current minute rounded up to 60, for example 18:50 in a normal hour. The
                // current hour is dropped and all four quarters of the next hour are offered.
                if (startHourList.size() > 0) {
                    startHourList.remove(0);

                }

                for (int i = 0; i < 4; i++) {

                    if (i == 0) {
                        startMinsList.add("00");
                    } else {
                        startMinsList.add((i * 15) + "");
                    }

                }

            }

        } else if (index == 1) {

            startMinsList.add("00");

        }

        // With no day left there is nothing to book, so no minute is shown.
        if (startdaysList.size() == 0) {
            startMinsList.clear();
        }

        // If the hour list was emptied, it is refilled up to, but not including, the closing hour.
        // If the first day offered is today, it starts at the current hour, otherwise at the
        // opening hour.
        if (startHourList.size() == 0) {
            if (Integer.parseInt(startmonthList.get(0)) == Integer
                    .parseInt(date[1])
                    && Integer.parseInt(date[2]) == Integer.parseInt(startdaysList.get(0))) {
                for (int i = Integer.parseInt(nowdata[0]); i < Integer.parseInt(uphour[0]); i++) {
                        startHourList.add(i + "");
                }
              }else{
                for (int i = Integer.parseInt(lowhour[0]); i < Integer.parseInt(uphour[0]); i++) {
                    startHourList.add(i + "");
                }
            }
        }

    }

    // Returns, as text, the number of days in the month of the given calendar, for example "30"
    // for April.
    private String getDayMax(Calendar calendar2) {
        int days = calendar2.getActualMaximum(Calendar.DAY_OF_MONTH);
        return days + "";
    }



    // Each wheel rebuilds the lists below it, then replaces the adapters of every wheel below it.
    // The newinit calls change the shared lists in place, so they must run before toArray, or the
    // wheels would show the old lists.
    @Override
    public void onChanged(WheelView wv, int oldValue, int newValue) {
        switch (wv.getId()) {
        case R.id.wv_year:
            curryear = wv.getItemText();

            newinitmonth(curryear);
            com.pellevel.adapters.ArrayWheelAdapter<Object> monthsAdapter = new com.pellevel.adapters.ArrayWheelAdapter<>(this,
                    startmonthList.toArray());
            wv_months.setViewAdapter(monthsAdapter);
            
            com.pellevel.adapters.ArrayWheelAdapter<Object> ycadapter = new com.pellevel.adapters.ArrayWheelAdapter<>(this,startdaysList.toArray());
            wv_days.setViewAdapter(ycadapter);
            com.pellevel.adapters.ArrayWheelAdapter<Object> ycadapter1 = new com.pellevel.adapters.ArrayWheelAdapter<>(this,startHourList.toArray());
            hour_wheel.setViewAdapter(ycadapter1);
            com.pellevel.adapters.ArrayWheelAdapter<Object> ycadapter2 = new com.pellevel.adapters.ArrayWheelAdapter<>(this,startMinsList.toArray());
            min_wheel.setViewAdapter(ycadapter2);

            break;
        case R.id.wv_months:

            String year = wv_year.getItemText();
            curryear = year;

            newinitdays(wv.getItemText(), year);
            com.pellevel.adapters.ArrayWheelAdapter<Object> daysAdapter = new com.pellevel.adapters.ArrayWheelAdapter<>(this,
                    startdaysList.toArray());
            wv_days.setViewAdapter(daysAdapter);
            com.pellevel.adapters.ArrayWheelAdapter<Object> ycadapter3 = new com.pellevel.adapters.ArrayWheelAdapter<>(this,startHourList.toArray());
            hour_wheel.setViewAdapter(ycadapter3);
            com.pellevel.adapters.ArrayWheelAdapter<Object> ycadapter4 = new com.pellevel.adapters.ArrayWheelAdapter<>(this,startMinsList.toArray());
            min_wheel.setViewAdapter(ycadapter4);
            break;
        case R.id.wv_days:
            newinitHour(wv.getItemText(), wv_months.getItemText().toString(),
                    wv_year.getItemText());
            com.pellevel.adapters.ArrayWheelAdapter<Object> hourAdapter = new com.pellevel.adapters.ArrayWheelAdapter<>(this,
                    startHourList.toArray());
            hour_wheel.setViewAdapter(hourAdapter);
            com.pellevel.adapters.ArrayWheelAdapter<Object> ycadapter5 = new com.pellevel.adapters.ArrayWheelAdapter<>(this,startMinsList.toArray());
            min_wheel.setViewAdapter(ycadapter5);
            break;

        case R.id.wv_sns:
            newinitmins(wv.getItemText(),wv_days.getItemText(),wv_months.getItemText(),wv_year.getItemText());
            com.pellevel.adapters.ArrayWheelAdapter<Object> minsAdapter = new com.pellevel.adapters.ArrayWheelAdapter<>(this,startMinsList.toArray());
            min_wheel.setViewAdapter(minsAdapter);
           
            break;   
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Only the last typed character is checked. A digit is removed as soon as it is entered,
        // so a name keeps no digits typed one at a time. The 0 duration is Toast.LENGTH_SHORT.
        if (s.length() > 0) {
            int pos = s.length() - 1;
            char c = s.charAt(pos);
            if (isNumeric(c + "")) {
                s.delete(pos, pos + 1);
                Toast.makeText(OrderSeatInfosActivity.this, "姓名不可以输入数字.", 0)
                        .show();
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
            int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    // "[0-9]*" also matches an empty string. Called with one character, it is true only for a
    // digit.
    public boolean isNumeric(String str) {
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher isNum = pattern.matcher(str);
        return isNum.matches();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back closes at most one popup per press, in this order: tip, voice, then result. It
        // stays on this page while one is open.
        if (keyCode == KeyEvent.KEYCODE_BACK) { // 判断是否按下返回键
            fromVoice = false;
            if (voiceTipPop != null) {
                voiceTipPop.dismiss();
                voiceTipPop = null;
                return false;
            } else if (voicePop != null) {
                voicePop.dismiss();
                this.setScreenBgLight();
                voicePop = null;
                return false;
            } else if (voiceResultPop != null) {
                voiceResultPop.dismiss();
                this.setScreenBgLight();
                voiceResultPop = null;
                return false;
            } else {
                // A non-empty flag means this page was opened for a result. It returns 555 instead
                // of opening another page.
                if (!TextUtils.isEmpty(flag)) {
                    Intent i = new Intent();
                    setResult(555, i);
                    finish();
                } else {
                    if (TextUtils.isEmpty(flag)) {
                        // Otherwise it goes back to the page named by "fromPage". It rebuilds that
                        // page's extras from the shop values saved in sp.
                        if ("orderDinner".equals(getIntent().getStringExtra(
                                "fromPage"))) {
                            Intent i = new Intent(this, HiShopActivity.class);
                            i.putExtra("fromPage", "orderDinner");
                            startActivity(i);
                            finish();
                        } else if ("HiShop"
                                .equals(getIntent().getStringExtra("fromPage"))) {
                            Intent i = new Intent(this, StoreInfoActivity.class);
                            i.putExtra("fromPage", "HiShop");
                            i.putExtra("storeId", sp.getString("shopid", ""));
                            startActivity(i);
                            finish();
                        } else if ("QueueDetail".equals(getIntent()
                                .getStringExtra("fromPage"))) {
                            Intent i = new Intent(this,
                                    StoreQueueDetailActivity.class);
                            i.putExtra("fromPage", "QueueDetail");
                            i.putExtra("storeid", sp.getString("shopid", ""));
                            i.putExtra("storeName", sp.getString("shopName", ""));
                            i.putExtra("address",
                                    sp.getString("shopAddress", ""));
                            i.putExtra("panoramaid2",
                                    sp.getString("panoramaid2", ""));
                            i.putExtra("tel", sp.getString("phones", ""));
                            i.putExtra("mindesk", sp.getString("mindesk", ""));
                            i.putExtra("middledesk",
                                    sp.getString("middledesk", ""));
                            i.putExtra("maxdesk", sp.getString("maxdesk", ""));
                            startActivity(i);
                            finish();
                        }
                    }
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // These checks use "or" on request and result codes, so one result can run more than one
        // block. For example, resultCode RESULT_OK starts the queue page whatever the request was.
        if (requestCode == 1 || resultCode == 1) {
            initControl();
            if (!TextUtils.isEmpty(myApp.getFlag())
                    && myApp.getFlag().equals("555")) {
                hideLeftButton();
                flag = myApp.getFlag();
                getMyAppFlagInfo();
            } else {
                HDLload.getInstance(OrderSeatInfosActivity.this).load(
                        OrderSeatInfosActivity.this, true, 3);// 有网排队
            }
            File folder = new File(FileUtil.folder);
            // Removes the files kept under FileUtil.folder once this result has been handled.
            deleteFile(folder);
        }
        // 只是显示到这个页 面跳转到排队页面
        if (requestCode == 3 || resultCode == RESULT_OK) {
            Intent intent = new Intent(OrderSeatInfosActivity.this,
                    NetWorkQueueActivity.class);
            intent.putExtra("orderseat", "1");
            editor.putString("dinnertype", "2");
            editor.commit();
            startActivity(intent);
        }


        // A seat was picked on the seat page. With no data the method returns here, so the login
        // check and the super call below do not run.
        if (requestCode == 2 || resultCode == 2) {
            if (data == null) {
                return;
            }

            change = false;

            Bundle bundle = data.getExtras();
            orderSeatNum = bundle.getString("orderSeatNum");
            tableid = bundle.getString("tableid");
            tablePersonNum = bundle.getString("personNum");
            Log.i("personnum","@ "+personnum+"tablePersonNum@ "+tablePersonNum );
            isFirst = bundle.getBoolean("isFirst");
            Log.i("orderSeatNum", orderSeatNum);
            Log.i("tableid", tableid);
            Log.i("isFirst", isFirst + "");
            Log.i("personnum", personnum + "tablePersonNum" + "=======>"+tablePersonNum);

            // A missing seat number, or the text "null", counts as no seat. The booking type row
            // is then shown or hidden again.
            if (TextUtils.isEmpty(orderSeatNum)
                    || orderSeatNum.equals("null")) {
                showOrderSeat();
                btn_seatnumber.setText("选择座位");
            } else {
                btn_seatnumber.setText("选择座位:" + orderSeatNum + "桌");

            }
            compareTableNum();
           
        }

        if (PublicDataTool.hasLogin) {
            isforeign_lly.setVisibility(View.GONE);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    // The booking type row is hidden while the time falls in closing time or busy time.
    private void showOrderSeat() {
        if (closeTime(closetime) || busy(busytime)) {
            rl_oderseat_type.setVisibility(View.GONE);
        }
        else{
            rl_oderseat_type.setVisibility(View.VISIBLE);
        }

    }
   //进入排队页面判断选中的桌位人数是否满足排队人数
    private boolean compareTableNum() {
        // Table sizes come in pairs: 1-2, 3-4, 5-6, 7-8, 9-10 and 11-12. If personnum is outside
        // the picked table's pair, updatePersonNum runs and false is returned. For example, a
        // table for 4 with personnum "5" does this. A table size outside 1 to 12, or null, always
        // returns true.
        boolean isSame = false;
       if ("1".equals(tablePersonNum) || "2".equals(tablePersonNum)
                ) {
    	   if (!"1".equals(personnum) && !"2".equals(personnum)) {
			updatePersonNum();
			return isSame;
			}
    	}else if("3".equals(tablePersonNum) || "4".equals(tablePersonNum)){
    	   if (!"3".equals(personnum) && !"4".equals(personnum)) {
   			updatePersonNum();
   			return isSame;
   			}
       }else if("5".equals(tablePersonNum) || "6".equals(tablePersonNum)){
    	   if (!"5".equals(personnum) && !"6".equals(personnum)) {
   			updatePersonNum();
   			return isSame;
   			}
       }else if("7".equals(tablePersonNum) || "8".equals(tablePersonNum)){
    	   if (!"7".equals(personnum) && !"8".equals(personnum)) {
      			updatePersonNum();
      			return isSame;
      			}
       }
       else if("9".equals(tablePersonNum) || "10".equals(tablePersonNum)){
    	   if (!"9".equals(personnum) && !"10".equals(personnum)) {
      			updatePersonNum();
      			return isSame;
      			}
       }
       else if("11".equals(tablePersonNum) || "12".equals(tablePersonNum)){
    	   if (!"11".equals(personnum) && !"12".equals(personnum)) {
      			updatePersonNum();
      			return isSame;
      			}
       }
      
		return true;
    }

}
