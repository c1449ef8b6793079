/*
 * Hosts three tabs (recommended dishes, order history and recommended meals) inside one screen by
 * starting the chosen child activity through the local activity manager and putting its decor view
 * into a container. Checking a radio button in the title group drives the switch: onCheckedChanged
 * builds an intent for the matching child, tags it with "from"="advance" and replaces the
 * container's content. Page-level analytics run in onResume and onPause under page code "109",
 * using a shared page stack for the previous page code. Each tab switch also queues a click report
 * on a background thread, which keeps a per-button counter in the shared preferences `sp` and
 * posts it to the analytics endpoint.
 */
package com.talriza.activity.orderDinner;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.talriza.R;
import com.talriza.activity.HDLRootActivity;
import com.talriza.activity.hishop.HDLApplication;
import com.talriza.bean.FoodTypeBean;
import com.talriza.net.URLConnection;
import com.talriza.utils.PublicDataTool;
import com.talriza.utils.ThreadManager;
import com.talriza.utils.UserBehaviorAnalysis;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

/**
 * 捞粉 -> 我的 点餐界面
 */
public class LaoFenFoodActivity extends HDLRootActivity implements RadioGroup.OnCheckedChangeListener {

    /**
     * Holds only the decor view of the currently selected child activity, because every switch
     * clears it before adding the new view.
     */
    private LinearLayout llt_content; // 切换内容
    
    private RadioGroup rg_title; // 标题
    
    private RadioButton btn_rank; // 推荐点餐
    private RadioButton btn_history; // 历史订单
    private RadioButton btn_combo; // 推荐套餐
    
    // 菜品分类列表
    public static ArrayList<FoodTypeBean> panList = new ArrayList<FoodTypeBean>();
    
    private HDLApplication myApp;
    
    /**
     * Set in onResume and userLoginAnalysis; the analytics methods subtract it from the current
     * time, so the reported stay is in milliseconds.
     */
    private long startAtTime = 0;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed before any analytics call, since userLeaveAnalysis and userButtonAnalysis read
        // the phone and sex from this application object.
        myApp = (HDLApplication)getApplication();
        showHelpButtonTip();
        
        setTitleText("我的菜品");
        // Must run after the base class has set up the layout, because initView looks up the
        // container and radio buttons with findViewById.
        initView();
        
        // 把本界面加入退出列表
        LaoFenHistoryOrderDetailActivity.addActivitys(this);
    }
    
    /**
     * 检测用户是否登录,登录后就显示帮助FAQ,否则就隐藏右侧帮助按钮
     */
    private void showHelpButtonTip(){
        // The help button is shown only to logged-in users; its click opens online service in
        // onClick.
        if (PublicDataTool.hasLogin) { // 登录后就显示帮助FAQ
            setRightButtonBg(R.drawable.btn_help);
            setRightText("");
        } else {
            hideRightButton();
        }
    }
    
    // 初始化
    private void initView(){
        // 切换内容的容器
        llt_content = (LinearLayout)findViewById(R.id.llt_content);
        
        // 标题
        rg_title = (RadioGroup)findViewById(R.id.rg_laofen_title);
        
        // 左中右三个功能按钮
        btn_rank = (RadioButton)findViewById(R.id.btn_rank);
        btn_history = (RadioButton)findViewById(R.id.btn_history);
        btn_combo = (RadioButton)findViewById(R.id.btn_combo);
        
        
        // 标题点击事件
        rg_title.setOnCheckedChangeListener(this);
        // 默认选中排行榜
        btn_rank.setChecked(true);
         
        // 添加Activity
        Intent intent = new Intent();
        // 当启动Activity时，这个Activity若已经运行则不再重新创建运行
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        
        // The embedded child view fills the whole container in both directions.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
        
        // 排行榜
        intent.setClass(LaoFenFoodActivity.this, LaoFenFoodListActivity.class);
        // "advance" tells the child that it is embedded; the history list, for example, then asks
        // for order type "1" and hides its own title bar.
        intent.putExtra("from", "advance");
        // Clears any earlier child view so that the container never shows two tabs at once.
        llt_content.removeAllViews();
        // The class name is the activity id, so with SINGLE_TOP a later start of the same tab
        // reuses the child already running under that id instead of creating another.
        llt_content.addView(getLocalActivityManager().startActivity(intent.getComponent().getClassName(), intent)
                .getDecorView(), params);
    }
    
    
    
    @Override
    public void onClick(View v) {
        super.onClick(v);
        
        switch (v.getId()) {
        case R.id.rightButton: // 帮助
            // Shop id and shop name come from preferences and fall back to empty strings when they
            // were never saved.
            PublicDataTool.goOnlineService(sp.getString("shopid", ""), sp.getString("shopName", ""), LaoFenFoodActivity.this);
            break;
        
        default:
            break;
        }
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // Restarts the stay timer on every resume, so the duration in later reports covers only
        // the current visible period.
        startAtTime = System.currentTimeMillis();
        
        String prePageCode = "";
        // An empty stack leaves the previous page code as "", which is what gets reported as the
        // referrer.
        if (!HDLApplication.pageStack.isEmpty()) {
            prePageCode = HDLApplication.pageStack.peek();
        }
        
        UserBehaviorAnalysis.userStartPageAnalysis(LaoFenFoodActivity.this, "109", getClass().getSimpleName(), "推荐点餐", prePageCode);
        
        // Pushes "109" only when it is not already on top. For example, with "105" on top the
        // referrer is "105" and "109" is pushed; on the next resume the top is "109", so nothing
        // is pushed again.
        if (!TextUtils.equals("109", prePageCode)) {
            HDLApplication.pageStack.push("109");
        }
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        // Closes the page visit that onResume opened under the same code "109".
        UserBehaviorAnalysis.userEndPageAnalysis(LaoFenFoodActivity.this, "109", getClass().getSimpleName(), "推荐点餐");
    }
    
    
    
    // 点击标题切换功能事件
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // 添加Activity
        Intent intent = new Intent();
        // 当启动Activity时，这个Activity若已经运行则不再重新创建运行
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
        
        // Each case queues its click report on ThreadManager because the report makes a network
        // post, which Android does not allow on the main thread.
        switch (checkedId) {
        case R.id.btn_rank:
            
            ThreadManager.getInstance().exe(new Runnable() {
                public void run() {
                    // Button codes 10908, 10909 and 10910 each get their own counter key in
                    // userButtonAnalysis.
                    userButtonAnalysis("菜品排行", "10908");
                }
            });
            
            // 排行榜
            intent.setClass(LaoFenFoodActivity.this, LaoFenFoodListActivity.class);
            intent.putExtra("from", "advance");
            
            break;

        case R.id.btn_history:
            
            ThreadManager.getInstance().exe(new Runnable() {
                public void run() {
                    userButtonAnalysis("历史订单", "10909");
                }
            });
            
            intent.putExtra("from", "advance");
            
             // 历史订单 
            intent.setClass(LaoFenFoodActivity.this, LaoFenHistoryOrderListActivity.class);
            
            break;
            
        case R.id.btn_combo:
            
            ThreadManager.getInstance().exe(new Runnable() {
                public void run() {
                    userButtonAnalysis("推荐套餐", "10910");
                }
            });
            
            // 推荐套餐
            intent.setClass(LaoFenFoodActivity.this, LaoFenMealListActivity.class);
            intent.putExtra("from", "advance");
            
            break;

        // An unknown id sets no class on the intent, so its component stays null and the check
        // below leaves the current view in place.
        default:
            break;
        }

        // Replaces the content only when a tab was matched, using the same manager id scheme as
        // initView.
        if (intent.getComponent() != null) {
            llt_content.removeAllViews();
            llt_content.addView(getLocalActivityManager().startActivity(intent.getComponent().getClassName(), intent)
                    .getDecorView(), params);
        }
        
    }
    
    // 登录用户记录用户登录数据分析--推荐点餐
    private void userLoginAnalysis(){
        // Resets the stay timer too, so a later leave report measures from this entry.
        startAtTime = System.currentTimeMillis();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date enterTime = new Date(startAtTime);
        String enterTimeString = simpleDateFormat.format(enterTime);

        String sexString = "0";

        // 用户手机号码
        String pNumber = "";
        if (PublicDataTool.hasLogin) {
            pNumber = PublicDataTool.userForm.getMobile();
            // Sex is sent as "1" only when the user form reports 1; all other values, and
            // logged-out users, are sent as "0".
            if (1 == PublicDataTool.userForm.getSex()) {
                sexString = "1";
            } else {
                sexString = "0";
            }
        }

        // Increments the stored entry counter; for example, a stored 4 becomes 5, and 5 is sent in
        // both count slots.
        Integer inCount = (int)(sp.getLong("LaoFenFood", 0) + 1);

        SharedPreferences.Editor editor = sp.edit();
        editor.putLong("LaoFenFood", inCount);
        // commit writes synchronously, so the new count is stored before the post below starts.
        editor.commit();

        String functionName = "推荐点餐";
        String functionId = "109";

        // The enter time goes in the entry-time slot and the leave-time slot is null;
        // userLeaveAnalysis fills the opposite slot.
        Map<String, String> result = URLConnection.getMapString(LaoFenFoodActivity.this, "LaoFenFoodActivity",
                functionName, sexString, "" + inCount, "" + inCount, functionId, enterTimeString.toString(), null, "",
                "", "", "", pNumber, sp.getString("shopid", ""));
        try {
            String info = URLConnection.htmlInvokePost(result, "http://203.0.113.10/analyze/data/saveAppData.action");
            
            Log.i("hidilao", "info=" + info);
            
        } catch (Exception e) {
            // A failed post is only printed, so the counter stays incremented even when the server
            // never received the report.
            e.printStackTrace();
        }
    }
    
    // 登录用户记录用户离开数据分析--推荐点餐
    private void userLeaveAnalysis(){
        // Reports leaving: the current time goes in the leave-time slot, and the stay is the time
        // since startAtTime.
        long endTime = System.currentTimeMillis();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date enterTime = new Date(endTime);
        String enterTimeString = simpleDateFormat.format(enterTime);

        String sexString = myApp.getSex();
        
        String pNumber = myApp.getUserPhone();

        long staySeconds = System.currentTimeMillis() - startAtTime;

        // Reads the entry counter without incrementing it, so a leave report carries the same
        // count as the matching entry.
        Integer inCount = (int)sp.getLong("LaoFenFood", 0);
        
        String functionName = "推荐点餐";
        String functionId = "109";

        Map<String, String> result = URLConnection.getMapString(LaoFenFoodActivity.this, "LaoFenFoodActivity",
                functionName, sexString, "" + inCount, "" + inCount, functionId, null, enterTimeString.toString(),
                staySeconds + "", "", "", "", pNumber, sp.getString("shopid", ""));
        try {
            URLConnection.htmlInvokePost(result, "http://203.0.113.10/analyze/data/saveAppData.action");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
     // 登录用户记录用户点击按钮数据分析--推荐点餐
    public void userButtonAnalysis(String buttonName, String lastButtonCode){
        // Runs on a worker thread from onCheckedChanged; it records one tab click with its own
        // counter and the time since the last resume.
        long endTime = System.currentTimeMillis();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date enterTime = new Date(endTime);
        String enterTimeString = simpleDateFormat.format(enterTime);

        String sexString = "0";
        
        String pNumber = "";

        // The phone and sex stored on the application object take priority; the logged-in user
        // form is used only when those are empty, otherwise the defaults "" and "0" remain.
        if (!TextUtils.isEmpty(myApp.getUserPhone())) {
            pNumber = myApp.getUserPhone();
        } else if (PublicDataTool.hasLogin) {
            pNumber = PublicDataTool.userForm.getMobile();
        }
        if (!TextUtils.isEmpty(myApp.getSex())) {
            sexString = myApp.getSex();
        } else if (PublicDataTool.hasLogin) {

            if (1 == PublicDataTool.userForm.getSex()) {
                sexString = "1";
            } else {
                sexString = "0";
            }
        }

        long staySeconds = System.currentTimeMillis() - startAtTime;

        // Each button keeps a separate key, for example "LaoFenFood_10909"; a stored 2 becomes 3
        // and is saved before sending.
        Integer inCount = (int)(sp.getLong("LaoFenFood_"+ lastButtonCode, 0) + 1);
        
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong("LaoFenFood_" + lastButtonCode, inCount);
        editor.commit();

        String functionName = "推荐点餐";
        String functionId = "109";
        
        // Unlike the entry report, this call fills the button name and button code slots so the
        // server can tell which tab was clicked.
        Map<String, String> result = URLConnection.getMapString(LaoFenFoodActivity.this, "LaoFenFoodActivity",
                functionName, sexString, "" + inCount, "" + inCount, functionId, null, enterTimeString.toString(),
                staySeconds + "", buttonName, lastButtonCode, "", pNumber, sp.getString("shopid", ""));

        try {
            URLConnection.htmlInvokePost(result, "http://203.0.113.10/analyze/data/saveAppData.action");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
