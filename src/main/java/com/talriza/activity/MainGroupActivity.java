/*
 * Main screen that shows one of four tab pages inside its own content area and starts location
 * updates. Each tab click clears a cache folder and the static ordering lists kept by the food,
 * drink and basket screens. It then starts the chosen page through the local activity manager and
 * puts that page's window into llt_content. onCreate picks the first tab from the "topage" extra
 * and configures the location client, whose listener stores the first accepted fix in mainEngine
 * and then stops the client. A Back press opens an exit confirmation that, when confirmed, kills
 * the process.
 */
package com.talriza.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.LocationData;
import com.talriza.R;
import com.talriza.activity.hishop.HiShopActivity;
import com.talriza.activity.orderDinner.BasketListActivity;
import com.talriza.activity.orderDinner.DrinkListActivity;
import com.talriza.activity.orderDinner.FoodListActivity;
import com.talriza.activity.orderDinner.SetMealListActivity;
import com.talriza.activity.treasureBox.TreasureBoxActivity;
import com.talriza.activity.userCenter.UserCenterActivity;
import com.talriza.adapter.FoodExpandableAdapter;
import com.talriza.umeng.MyMobclickAgent;
import com.talriza.utils.FileUtil;

import java.io.File;

public class MainGroupActivity extends HDLRootActivity {


    private LinearLayout llt_content;

    /**
     * Started in onCreate with a 5000 ms interval and stopped by the listener once a fix passes
     * its checks.
     */
    LocationClient mLocClient;

    LocationData locData = null;// 定位图层数据

    public MyLocationListenner myListener = new MyLocationListenner();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResourceID(R.layout.main_group);

        // Leftover files under FileUtil.folder are removed at start, and again on every tab click.
        File folder = new File(FileUtil.folder);// 清除文件夹
        deleteFile(folder);

        // The static set-meal list is cleared so no earlier selection in this process carries
        // over.
        SetMealListActivity.MealInfos.clear();// 套餐的数组清除
        hideTitlebar();
        llt_content = (LinearLayout) findViewById(R.id.lly_content);

        // 根据 topage 参数决定初始显示的页面
        String topage = getIntent().getStringExtra("topage");
        // Only the value "user" opens the user center; any other value, or none, opens ordering.
        // Calling onClick here also runs all of its clearing steps.
        if (topage != null && topage.equals("user")) {
            onClick(findViewById(R.id.btn_center));
        } else {
            onClick(findViewById(R.id.btn_order));
        }


        // ---------定位相关------------//
        // 定位初始化服务
        mLocClient = new LocationClient(this);
        locData = new LocationData();
        // The listener is registered before start so the first results reach it.
        mLocClient.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);// 打开gps
        option.setAddrType("all");// 返回的定位结果包含地址信息
        option.setCoorType("bd09ll");// 设置坐标类型
        option.setScanSpan(5000);// 设置发起定位请求的间隔时间为5000ms
        mLocClient.setLocOption(option);
        mLocClient.start();
        // ---------定位相关------------//
    }

    @Override
    protected void onResume() {
        super.onResume();
        MyMobclickAgent.onPageStart(this.getClass().getSimpleName());
        MyMobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MyMobclickAgent.onPageEnd(this.getClass().getSimpleName());
        MyMobclickAgent.onPause(this);
    }

    /**
     * 删除掉文件夹里面的所有文件
     * @param file
     */
    private void deleteFile(File file) {
        // Recurses depth first, so children are deleted before their directory, because a
        // non-empty directory cannot be deleted; the starting folder itself is removed as well.
        if (file.exists()) {
            if (file.isFile()) {
                file.delete();
            } else if (file.isDirectory()) {
                File files[] = file.listFiles();
                for (int i = 0; i < files.length; i++) {
                    this.deleteFile(files[i]);
                }
            }
            file.delete();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        Intent intent = new Intent();
        // SINGLE_TOP lets the local activity manager reuse a page already started under the same
        // id instead of creating it again.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.FILL_PARENT,
                RelativeLayout.LayoutParams.FILL_PARENT);
        File folder = new File(FileUtil.folder);
        deleteFile(folder);

        // Switching tabs discards every in-progress selection: these static lists are shared by
        // the ordering screens, and panNum is reset to 0.
        FoodListActivity.dinnerInfos.clear();
        if (FoodListActivity.panList != null) {
            FoodListActivity.panList.clear();
        }
        FoodListActivity.isMustFoodId.clear();
        FoodListActivity.isMustFoodName.clear();
        FoodExpandableAdapter.panNum = 0;

        DrinkListActivity.drinkInfos.clear();

        BasketListActivity.goNameList.clear();
        BasketListActivity.goMenuIdList.clear();
        BasketListActivity.goNumberList.clear();
        BasketListActivity.goPositionList.clear();
        BasketListActivity.goPriceList.clear();
        BasketListActivity.goInnerIdList.clear();
        BasketListActivity.goMeatIdList.clear();
        BasketListActivity.goMeatNumsList.clear();
        BasketListActivity.goPanList.clear();
        BasketListActivity.goSeasoningList.clear();
        BasketListActivity.goVegetableIdList.clear();
        BasketListActivity.goVegetableNumsList.clear();
        // An id outside the four tabs leaves the intent without a component, so the page already
        // shown stays, although the lists above have already been cleared.
        switch (v.getId()) {
            case R.id.btn_box:
                intent.setClass(this, TreasureBoxActivity.class);
                btnColor(v);
                break;
            case R.id.btn_order:
                intent.setClass(this, OrderDinnerMainActivity.class);
                btnColor(v);
                break;
            case R.id.btn_shop:
                intent.setClass(this, HiShopActivity.class);
                btnColor(v);
                break;
            case R.id.btn_center:
                intent.setClass(this, UserCenterActivity.class);
                btnColor(v);
                break;
        }
        if (intent.getComponent() != null) {
            // The page is started with its class name as id, and its decor view replaces whatever
            // page was shown, so only one page is visible at a time.
            llt_content.removeAllViews();
            llt_content.addView(getLocalActivityManager()
                    .startActivity(intent.getComponent().getClassName(), intent)
                    .getDecorView(),params);
        }
    }

    /**
     * 底部icon的颜色改变
     * @param v
     */
    private void btnColor(View v) {
        // Tab buttons in llt_icon_content and indicator buttons in llt_icon are paired by index;
        // only the indicator under the clicked tab is shown, and the others become invisible but
        // keep their space.
        LinearLayout llt = (LinearLayout) findViewById(R.id.llt_icon_content);
        LinearLayout llt_icon = (LinearLayout) findViewById(R.id.llt_icon);

        int child = llt.getChildCount();

        for(int i=0;i<child;i++){
            Button icon=(Button) llt_icon.getChildAt(i);
            if(v==llt.getChildAt(i)){
                icon.setVisibility(View.VISIBLE);
            }else{
                icon.setVisibility(View.INVISIBLE);
            }
        }
    }

    // 拦截手机的back按键，弹出退出确认框
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        boolean flat = false;// 定义标志位
        // Only the down event of Back is consumed, so the dialog appears once per press and the
        // matching up event goes to super.
        if ((event.getAction() == KeyEvent.ACTION_DOWN)
                && (keyCode == KeyEvent.KEYCODE_BACK)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(MainGroupActivity.this);
            builder.setMessage("确定要退出海底捞吗?");
            builder.setTitle("提示");

            builder.setPositiveButton("确认",
                    new android.content.DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            // 当前类关闭
                            MainGroupActivity.this.finish();
                            // 窗体消失
                            dialog.dismiss();
                            // 进程强制关闭
                            android.os.Process.killProcess(android.os.Process.myPid());
                            // 将当前虚拟机运行程序强制退出
                            System.exit(0);
                        }
                    });

            builder.setNegativeButton("取消",
                    new android.content.DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            // 窗体取消
                            dialog.dismiss();
                        }
                    });
            builder.create().show();
            flat = true;// 弹出处理框，将标注位设置为true
        } else {
            // 按其他按键即执行原始操作
            flat = super.dispatchKeyEvent(event);
        }
        return flat;
    }
    // ----------------------------定位相关--------------------------//

    public class MyLocationListenner implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // A null result shows a failure toast. A fix is accepted only when its longitude is
            // above 40 and its latitude above 10, so (0, 0) is ignored, and the client keeps
            // requesting every 5000 ms until a fix is accepted.
            if (location == null)
                Toast.makeText(getApplicationContext(), "无法获取定位信息",
                        Toast.LENGTH_SHORT).show();
            else if (location.getLongitude() > 40
                    && location.getLatitude() > 10) {
                Toast.makeText(getApplicationContext(), "定位成功", Toast.LENGTH_SHORT)
                        .show();
                // 将数据放入mainEngine对象中存储
                mainEngine.setCity(location.getCity());
                mainEngine.setLatitude(location.getLatitude());
                mainEngine.setLongitude(location.getLongitude());

                // Because the client stops after the first accepted fix, mainEngine receives at
                // most one location per onCreate.
                mLocClient.stop();
            }
        }


        @Override
        public void onReceivePoi(BDLocation poiLocation) {
        }
    }
}
