/*
 * Hosts one of two embedded child activities, ChafingdishDIYActivity or PersonalTailorActivity,
 * inside llt_content through the LocalActivityManager. onCreate reads the "from" extra, builds the
 * views and calls showPersonalTailor, which fakes a click on the matching tab button. onClick
 * highlights that tab, shows its user guide, starts the child with this activity's extras and
 * swaps its decor view into the content area. Back presses and the left button go to the shown
 * child's clickLeftBtn, picked by classFullName.
 */
package com.talriza.activity.orderDinner;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talriza.R;
import com.talriza.activity.HDLRootActivity;
import com.talriza.activity.hishop.HDLApplication;
import com.talriza.model.HisChfingdish;
import com.talriza.umeng.MyMobclickAgent;
import com.talriza.utils.PublicDataTool;

import java.util.ArrayList;
import java.util.List;

public class DIYActivity  extends HDLRootActivity{
    /**
     * The launching intent's "from" extra, read in onCreate: "advance" selects the personal tailor
     * page and any other value the chafing dish page.
     */
    public static String from;

    private List<Button> buttonList;
    private Button btn_chafingdish;
    private Button btn_personaltailor;
    private LinearLayout llt_content;
    private LinearLayout rg_order_menu;
    private RelativeLayout ll_root;
    private Button rightBtn;
    public static  boolean isShowTitle = false;
    public static boolean isPersonalTailor = false;


    public static String priceControl = "1";
    //当前显示界面的全路径
    private String classFullName;

    /**
     * Message 0 runs showPersonalTailor again, reselecting the page from the current from value.
     */
    public Handler handler=new Handler(){
        public void handleMessage(Message msg){
            switch(msg.what){
                case 0:
                    showPersonalTailor();
                    break;

                default:
                    break;
            }
        }
    };

    private TextView tv_title;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(getClass().getSimpleName(), "oncreate");
        from = getIntent().getStringExtra("from");
        HDLApplication.getInstance().addActivity(this);
        hideTitlebar();
        initView();
        initControl();
        // Must run after initView and initControl, because it uses tv_title, rg_order_menu and,
        // through onClick, buttonList.
        showPersonalTailor();
    }

    private void showPersonalTailor(){
        // The tab bar is hidden, so the page is chosen only by from, not by the user.
        rg_order_menu.setVisibility(View.GONE);

        if(from.equals("advance")){
            tv_title.setText("拼锅");
            onClick(btn_personaltailor);
        }else{
            tv_title.setText("拼锅");
            onClick(btn_chafingdish);
        }

    }
    /**
     * Keys passed to showUserGuide, one for each page.
     */
    private static final String firstChafingdishDIYActivity = "firstChafingdishDIYActivity";
    private static final String firstPersonalTailorActivity = "firstPersonalTailorActivity";
    private void initView() {
        tv_title = (TextView) findViewById(R.id.tv_title1);
        ll_root = (RelativeLayout) findViewById(R.id.ll_root);

        llt_content = (LinearLayout) findViewById(R.id.llt_content);
        rg_order_menu = (LinearLayout) findViewById(R.id.rg_order_menu);

        btn_chafingdish = (Button) findViewById(R.id.btn_chafingdish);
        btn_personaltailor = (Button) findViewById(R.id.btn_personaltailor);

        rightBtn = (Button) findViewById(R.id.rightBtn);

        // The online-service button is shown only to logged-in users.
        if (PublicDataTool.hasLogin) {
            rightBtn.setVisibility(View.VISIBLE);
        } else {
            rightBtn.setVisibility(View.GONE);
        }

    }

    private void initControl() {
        btn_chafingdish.setOnClickListener(this);
        btn_personaltailor.setOnClickListener(this);

        buttonList=new ArrayList<Button>();
        buttonList.add(btn_chafingdish);
        buttonList.add(btn_personaltailor);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {

        super.onResume();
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
    public void onClick(View v) {
        // The intent gets a component only in the two tab cases; any other id leaves it null, so
        // the content swap at the end is skipped.
        Intent intent=new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);

        switch (v.getId()) {
            case R.id.btn_chafingdish:{
                // Tapping an already selected tab does nothing.
                if (btn_chafingdish.isSelected()) {
                } else {
                    changeButton((Button) v, R.drawable.menu_right_bg);
                    intent.setClass(this, ChafingdishDIYActivity.class);
                    classFullName = intent.getComponent().getClassName();
                    showUserGuide(ll_root,firstChafingdishDIYActivity,R.drawable.chafingdish_userguide);

                }
                break;
            }

            case R.id.leftButton:
                clickLeftBtnNew();
                break;

            case R.id.btn_personaltailor:{
                if (btn_personaltailor.isSelected()) {
                } else {
                    changeButton((Button) v, R.drawable.menu_left_bg);
                    intent.setClass(this, PersonalTailorActivity.class);
                    classFullName = intent.getComponent().getClassName();
                    showUserGuide(ll_root,firstPersonalTailorActivity,R.drawable.personaltailor_userguide);
                }
                break;
            }

            case R.id.rightBtn: {
                // Shop id and name come from shared preferences and are empty when missing.
                PublicDataTool.goOnlineService(sp.getString("shopid", ""), sp.getString("shopName", ""), llt_content.getContext());
                break;
            }
            default:
                break;
        }

        if(intent.getComponent()!=null){
            Bundle bundle=getIntent().getExtras();

            HisChfingdish hisPersonalTailorItem=(HisChfingdish) getIntent().getSerializableExtra("hisPersonalTailorItem");
            // Forwards all extras of this activity's intent to the child, then replaces the
            // content with the child's decor view, started under its class name as id and filling
            // llt_content.
            intent.putExtras(bundle);
            llt_content.removeAllViews();
            llt_content.addView(getLocalActivityManager().startActivity(intent.getComponent().getClassName(), intent).getDecorView(),layoutParams);
        }
    }
    private void clickLeftBtnNew(){
        // Routes through the static mInstance of the child now shown; if no child has been shown,
        // nothing happens.
        if(classFullName!=null&&classFullName.equals(ChafingdishDIYActivity.class.getCanonicalName())){
            ChafingdishDIYActivity.mInstance.clickLeftBtn();
        }else if(classFullName!=null&&classFullName.equals(PersonalTailorActivity.class.getCanonicalName())){
            PersonalTailorActivity.mInstance.clickLeftBtn();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A first back press goes to the child and returns false without calling super, so this
        // activity's default back handling does not run; held-key repeats go to super.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            clickLeftBtnNew();
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
    /**
     * The clicked button gets a transparent background and red text; every other button gets bg
     * and white text, so picking chafingdish gives personaltailor menu_right_bg.
     */
    private void changeButton(Button button,int bg){
        for (Button btn : buttonList) {
            if (btn.getId()==button.getId()) {
                btn.setBackgroundResource(R.color.transparent);
                btn.setTextColor(getResources().getColor(R.color.red_one));
            }else{
                btn.setBackgroundResource(bg);
                btn.setTextColor(getResources().getColor(R.color.white));
            }
        }
    }
}
