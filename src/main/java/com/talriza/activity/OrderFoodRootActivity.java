/*
 * Hosts the chafingdish, food, drink and set-meal lists for a takeout order in one screen through
 * the LocalActivityManager, and keeps the running totals in static fields that those lists read
 * and change. The lists send messages to rootHandler. Depending on the message it adjusts
 * totalPrice and chafingdishCount, switches tabs by simulating a button click on the live
 * instance, or removes an item coming from the confirm page. After every message it clamps the
 * price at zero, recounts goodsCount and redraws the totals. Leaving with anything selected asks
 * for confirmation and then clears every shared list and counter through clearData.
 */
package com.talriza.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talriza.R;
import com.talriza.activity.orderDinner.BasketListActivity;
import com.talriza.activity.orderDinner.ChafingdishListActivity;
import com.talriza.activity.orderDinner.DrinkListActivity;
import com.talriza.activity.orderDinner.FoodListActivity;
import com.talriza.activity.orderDinner.SetMealListActivity;
import com.talriza.adapter.FoodExpandableAdapter;
import com.talriza.umeng.MyMobclickAgent;
import com.talriza.utils.AlertTools;

/**
 * 外卖点餐：锅底、菜品、酒水、套餐四个页面嵌在本页中，
 * 各页面通过 rootHandler 上报份数和金额的变化，以及左右滑动换页
 */
public class OrderFoodRootActivity extends HDLRootActivity {
    /**
     * Set in onCreate and cleared in onDestroy; the static handler uses it to reach the views, and
     * when it is null only the static totals change.
     */
    private static OrderFoodRootActivity instance = null;

    public static int goodsCount = 0;                   //总份数
    public static int chafingdishCount = 0;             //已选锅底数
    public static int mealNumber = 0;                   //已选套餐份数
    public static double totalPrice = 0;                //总价
    public static double mealPrice = 0;                 //已选套餐金额
    /**
     * Snapshot of totalPrice taken at the start of every rootHandler message, before that message
     * changes it.
     */
    public static double olderPrice = 0;                //上一次刷新时的总价
    public static double hisOrderPrice = 0;             //由历史订单加入的金额

    /** 刷新总份数和总价 */
    private static final int REFRESH = -1;
    /**
     * Negative codes for rootHandler; msg.obj carries the price string for the price and
     * chafingdish codes, while the *_TO_* codes carry nothing and only switch tabs.
     */
    private static final int PRICE_ADD = -2;
    private static final int PRICE_REMOVE = -3;
    private static final int HIS_ORDER_ADD = -6;
    private static final int CHAFINGDISH_ADD = -7;
    private static final int CHAFINGDISH_REMOVE = -8;
    private static final int CHAFINGDISH_TO_FOOD = -9;
    private static final int FOOD_TO_CHAFINGDISH = -10;
    private static final int FOOD_TO_DRINK = -11;
    private static final int DRINK_TO_FOOD = -12;
    private static final int DRINK_TO_SETMEAL = -13;
    private static final int SETMEAL_TO_DRINK = -14;
    /** 订单确认页删除一项 */
    private static final int CONFIRM_DELETE = -15;
    /** 各页面处理删除后刷新的消息 */
    private static final int LIST_DELETE = -4;
    /**
     * onActivityResult accepts a set-meal choice only when both the request code and the result
     * code equal 1.
     */
    private static final int SET_MEAL_REQUEST = 1;
    private static final int SET_MEAL_CHOSEN = 1;

    private LinearLayout llt_content;
    private Button btnChafingdish, btnFood, btnDrink, btnSetMeal;
    private Button[] buttons;
    private TextView tvTotalCount, tvTotalPrice;
    private boolean isTourist;

    /**
     * 外卖各页面使用的handler，计算总份数和总价，并切换页面
     */
    public static Handler rootHandler = new Handler(Looper.getMainLooper()) {
        // Bound to the main looper, so messages are handled on the UI thread and may touch the
        // instance's views whatever thread sent them.
        @Override
        public void handleMessage(Message msg) {
            olderPrice = totalPrice;
            switch (msg.what) {
                case REFRESH:
                    break;
                case PRICE_ADD:
                    totalPrice += getPrivate((String) msg.obj);
                    break;
                case PRICE_REMOVE:
                    totalPrice -= getPrivate((String) msg.obj);
                    break;
                // A history-order price is counted in hisOrderPrice as well as in the total.
                case HIS_ORDER_ADD: {
                    double price = getPrivate((String) msg.obj);
                    hisOrderPrice += price;
                    totalPrice += price;
                }
                break;
                case CHAFINGDISH_ADD:
                    chafingdishCount++;
                    totalPrice += getPrivate((String) msg.obj);
                    break;
                case CHAFINGDISH_REMOVE:
                    // The count never drops below zero, but the price is still subtracted; a
                    // negative total is clamped after the switch.
                    if (chafingdishCount > 0) {
                        chafingdishCount--;
                    }
                    totalPrice -= getPrivate((String) msg.obj);
                    break;
                case CHAFINGDISH_TO_FOOD:
                case DRINK_TO_FOOD:
                    if (instance != null) {
                        // Tab switches call onClick with the target button, exactly as a tap
                        // would, so the highlight and the embedded list change together.
                        instance.onClick(instance.btnFood);
                    }
                    break;
                case FOOD_TO_CHAFINGDISH:
                    if (instance != null) {
                        instance.onClick(instance.btnChafingdish);
                    }
                    break;
                case FOOD_TO_DRINK:
                case SETMEAL_TO_DRINK:
                    if (instance != null) {
                        instance.onClick(instance.btnDrink);
                    }
                    break;
                case DRINK_TO_SETMEAL:
                    if (instance != null) {
                        instance.onClick(instance.btnSetMeal);
                    }
                    break;
                case CONFIRM_DELETE:
                    removeFromConfirm(msg.getData());
                    break;
                default:
                    break;
            }
            // Example: a total of 10.0 followed by PRICE_REMOVE of a value worth 12.0 would give
            // -2.0, which is stored as 0.
            if (totalPrice < 0) {
                totalPrice = 0;
            }
            // goodsCount is always taken from FoodListActivity's count rather than tracked here,
            // so it follows whatever that class holds.
            goodsCount = FoodListActivity.getFoodNumber();
            if (instance != null) {
                instance.showTotal();
            }
            super.handleMessage(msg);
        }
    };

    /**
     * 订单确认页删除一项：套餐带 setMealPostion/price/part（金额和份数已由删除套餐时扣除），
     * 菜品和酒水带原来的 Bundle（price, one_count 或 half_counts）
     */
    private static void removeFromConfirm(Bundle b) {
        // A message without a Bundle changes nothing here; rootHandler still recounts and redraws
        // afterwards.
        if (b == null) {
            return;
        }
        String position = b.getString("setMealPostion");
        if (!TextUtils.isEmpty(position)) {
            // Set-meal removals adjust only mealNumber and mealPrice; for example, part "2" with a
            // price worth 18.5 lowers mealNumber by 2 and mealPrice by 37.0, and each is clamped
            // at zero.
            int part = parseCount(b.getString("part"));
            mealNumber -= part;
            mealPrice -= part * getPrivate(b.getString("price"));
            if (mealNumber < 0) {
                mealNumber = 0;
            }
            if (mealPrice < 0) {
                mealPrice = 0;
            }
            // If the set-meal list is open, it gets LIST_DELETE with the same Bundle and removes
            // the entry itself; otherwise the static setMealInfo is edited directly, and choosen
            // is reset once it is empty.
            Activity setMeal = getTab(SetMealListActivity.class);
            if (setMeal != null) {
                sendToTab(((SetMealListActivity) setMeal).handlerSetMeal, b);
            } else {
                SetMealListActivity.setMealInfo.remove(Integer.valueOf(position));
                if (SetMealListActivity.setMealInfo.size() == 0) {
                    SetMealListActivity.choosen = false;
                }
            }
            return;
        }
        int count = parseCount(b.getString("one_count"));
        int halfCount = parseCount(b.getString("half_counts"));
        // Half portions count as 0.5 of the price: one_count "2", half_counts "1" and a price
        // worth 30 remove (1*0.5 + 2)*30 = 75 from the total, while the food number drops by 3
        // because each half portion counts as one item there.
        totalPrice -= (halfCount * 0.5 + count) * getPrivate(b.getString("price"));
        int foodNumber = FoodListActivity.getFoodNumber() - count - halfCount;
        FoodListActivity.setFoodNumber(foodNumber < 0 ? 0 : foodNumber);
        // The Bundle is looked up in the food list first and then in the drink list; contains
        // relies on equals, which Bundle inherits from Object, so only the very Bundle object held
        // in the list matches.
        if (FoodListActivity.dinnerInfos.contains(b)) {
            Activity food = getTab(FoodListActivity.class);
            if (food != null) {
                sendToTab(((FoodListActivity) food).handlerNotStatic, b);
            } else {
                FoodListActivity.dinnerInfos.remove(b);
            }
        } else if (DrinkListActivity.drinkInfos.contains(b)) {
            Activity drink = getTab(DrinkListActivity.class);
            if (drink != null) {
                sendToTab(((DrinkListActivity) drink).handlerDrink, b);
            } else {
                DrinkListActivity.drinkInfos.remove(b);
            }
        }
    }

    private static int parseCount(String count) {
        // Null, empty or non-numeric counts become 0, so a bad field removes nothing instead of
        // throwing.
        if (TextUtils.isEmpty(count)) {
            return 0;
        }
        try {
            return Integer.parseInt(count);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * 本页中已打开的页面，没打开过则为null
     */
    private static Activity getTab(Class<?> cls) {
        if (instance == null) {
            return null;
        }
        // Tabs are started under their class name in onClick, so the same name finds the running
        // tab here.
        return instance.getLocalActivityManager().getActivity(cls.getName());
    }

    private static void sendToTab(Handler handler, Bundle b) {
        // The tab handler receives LIST_DELETE with the Bundle as its data, not as obj.
        Message message = handler.obtainMessage(LIST_DELETE);
        message.setData(b);
        message.sendToTarget();
    }

    public static double getPrivate(String str) {
        return AdvanceOrderActivity.getPrivate(str);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before any tab starts, because rootHandler relies on instance to redraw
        // whenever a tab posts to it.
        instance = this;
        setTitleText("外卖-点菜");
        hideRightButton();
        isTourist = getIntent().getBooleanExtra("isTourist", false);
        llt_content = (LinearLayout) findViewById(R.id.llt_content);
        btnChafingdish = (Button) findViewById(R.id.rb_chafingdish);
        btnFood = (Button) findViewById(R.id.rb_food);
        btnDrink = (Button) findViewById(R.id.rb_drink);
        btnSetMeal = (Button) findViewById(R.id.rb_set_meal);
        buttons = new Button[] { btnChafingdish, btnFood, btnDrink, btnSetMeal };
        tvTotalCount = (TextView) findViewById(R.id.tv_totalCount);
        tvTotalPrice = (TextView) findViewById(R.id.tv_totalPrice);
        goodsCount = FoodListActivity.getFoodNumber();
        showTotal();
        // Opens the chafingdish tab first, with its left-edge background.
        onClick(btnChafingdish);
    }

    @Override
    protected void onResume() {
        super.onResume();
        goodsCount = FoodListActivity.getFoodNumber();
        showTotal();
        MyMobclickAgent.onPageStart(getClass().getSimpleName());
        MyMobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MyMobclickAgent.onPageEnd(getClass().getSimpleName());
        MyMobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared only while it still points here, so destroying an older screen does not unset a
        // newer one registered in the meantime.
        if (instance == this) {
            instance = null;
        }
    }

    private void showTotal() {
        tvTotalCount.setText("共" + goodsCount + "份");
        // Two decimals: a total of 12.5 shows as ¥12.50.
        tvTotalPrice.setText("¥" + String.format("%.2f", totalPrice));
    }

    @Override
    public void onClick(View v) {
        Class<?> tab = null;
        // The end tabs use left and right backgrounds; food and drink keep the middle one.
        int background = R.drawable.menu_mid_bg;
        switch (v.getId()) {
            case R.id.rb_chafingdish:
                tab = ChafingdishListActivity.class;
                background = R.drawable.menu_left_bg;
                break;
            case R.id.rb_food:
                tab = FoodListActivity.class;
                break;
            case R.id.rb_drink:
                tab = DrinkListActivity.class;
                break;
            case R.id.rb_set_meal:
                tab = SetMealListActivity.class;
                background = R.drawable.menu_right_bg;
                break;
            case R.id.leftButton:
                // The title bar's left button goes through the same confirmation as the back key.
                back();
                return;
            default:
                super.onClick(v);
                return;
        }
        changeButton((Button) v, background);
        Intent intent = new Intent(this, tab);
        // With SINGLE_TOP, starting an id that is already running delivers the intent to that
        // activity instead of recreating it.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("from", "takeout");
        intent.putExtra("isTourist", isTourist);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        // Only the chosen tab's window is attached; the other tabs stay in the manager but leave
        // the view tree.
        llt_content.removeAllViews();
        llt_content.addView(getLocalActivityManager().startActivity(tab.getName(), intent).getDecorView(), params);
    }

    private void changeButton(Button button, int resid) {
        for (Button btn : buttons) {
            // Matching by id gives the chosen button the passed background with white text, and
            // every other button a transparent background with red text.
            if (btn.getId() == button.getId()) {
                btn.setBackgroundResource(resid);
                btn.setTextColor(Color.WHITE);
            } else {
                btn.setBackgroundResource(R.color.transparent);
                btn.setTextColor(Color.RED);
            }
        }
    }

    /**
     * 套餐详情由套餐页通过本页打开，结果在这里记下套餐份数和金额后交给套餐页
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A set-meal choice adds count times the value of mealitemprice: count "3" at a price
        // worth 20 adds 3 to mealNumber and 60.0 to mealPrice; a missing count or price adds
        // nothing.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == SET_MEAL_REQUEST && resultCode == SET_MEAL_CHOSEN && data != null) {
            String countStr = data.getStringExtra("count");
            String priceStr = data.getStringExtra("mealitemprice");
            if (!TextUtils.isEmpty(countStr) && !TextUtils.isEmpty(priceStr)) {
                int count = parseCount(countStr);
                mealNumber += count;
                mealPrice += count * getPrivate(priceStr);
            }
        }
        // Every result, matching or not, is handed on to the set-meal tab if it has been started.
        Activity setMeal = getLocalActivityManager().getActivity(SetMealListActivity.class.getName());
        if (setMeal != null) {
            ((SetMealListActivity) setMeal).onChildActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the key-down of back is consumed, so back() runs once per press.
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            back();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    private boolean hasSelected() {
        // Any single leftover counter or list entry counts as a selection and triggers the
        // confirmation.
        return FoodListActivity.getFoodNumber() > 0 || totalPrice > 0 || chafingdishCount > 0
                || FoodListActivity.dinnerInfos.size() > 0 || DrinkListActivity.drinkInfos.size() > 0
                || SetMealListActivity.setMealInfo.size() > 0;
    }

    /**
     * 返回：已选了菜品时先确认，确认后清空已选的外卖菜品
     */
    private void back() {
        if (!hasSelected()) {
            finish();
            return;
        }
        AlertTools.showTwoBtnAlert(this, "提示", "确定继续返回吗,继续返回会丢失已选菜品", "取消", "确定",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        clearData();
                        finish();
                    }
                });
    }

    private void clearData() {
        // Resets every shared counter here and the static selections held by the list classes, so
        // the next takeout order starts empty; the chafingdish lists are checked for null first.
        goodsCount = 0;
        chafingdishCount = 0;
        mealNumber = 0;
        totalPrice = 0;
        mealPrice = 0;
        olderPrice = 0;
        hisOrderPrice = 0;
        FoodListActivity.setFoodNumber(0);
        FoodListActivity.dinnerInfos.clear();
        FoodExpandableAdapter.panNum = 0;
        DrinkListActivity.drinkInfos.clear();
        SetMealListActivity.setMealInfo.clear();
        SetMealListActivity.choosen = false;
        BasketListActivity.goNameList.clear();
        BasketListActivity.goMenuIdList.clear();
        BasketListActivity.goNumberList.clear();
        BasketListActivity.goPositionList.clear();
        BasketListActivity.goPriceList.clear();
        if (ChafingdishListActivity.userPanList != null) {
            ChafingdishListActivity.userPanList.clear();
        }
        if (ChafingdishListActivity.selectPanList != null) {
            ChafingdishListActivity.selectPanList.clear();
        }
        if (ChafingdishListActivity.hisGuodiList != null) {
            ChafingdishListActivity.hisGuodiList.getSelectedHisGuodi().clear();
        }
    }
}
