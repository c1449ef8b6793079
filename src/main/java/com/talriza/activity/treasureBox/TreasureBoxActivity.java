/*
 * Shows a grid of seven feature tiles and, on a tap, resets the shared ordering state and opens
 * the activity for that tile. The drawable, text and classes arrays are parallel: the grid
 * position indexes all three, so they must keep the same length and order. Before any navigation,
 * onItemClick deletes the folder at FileUtil.folder and empties the static lists held by
 * FoodListActivity, DrinkListActivity, BasketListActivity and FoodExpandableAdapter. Tiles 4 and 5
 * also record the chosen dinner type in the shared preferences.
 */
package com.talriza.activity.treasureBox;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.talriza.R;
import com.talriza.activity.HDLRootActivity;
import com.talriza.activity.WebViewActivity;
import com.talriza.activity.hipoly.MainHiPolyActivity;
import com.talriza.activity.hishop.NaviMapActivity;
import com.talriza.activity.orderDinner.BasketListActivity;
import com.talriza.activity.orderDinner.DrinkListActivity;
import com.talriza.activity.orderDinner.FoodListActivity;
import com.talriza.activity.orderDinner.OrderDinnerInstructionsActivity;
import com.talriza.activity.orderSeat.OrderSeatInstructionsActivity;
import com.talriza.activity.talk.TalkTabActivity;
import com.talriza.adapter.BoxGridAdapter;
import com.talriza.adapter.FoodExpandableAdapter;
import com.talriza.umeng.MyMobclickAgent;
import com.talriza.utils.FileUtil;

import java.io.File;

public class TreasureBoxActivity extends HDLRootActivity implements AdapterView.OnItemClickListener{

    private int[] drawable = new int[]{R.drawable.box_talk,R.drawable.box_farm,R.drawable.box_activity,
            R.drawable.box_navigation,R.drawable.box_order,R.drawable.box_seat,R.drawable.box_onlineshop};
    private String[] text = new String[]{"Hi说说","Hi农场","Hi活动","路线导航","外卖-送餐上门","订餐-预订座位"
    ,"商城-生鲜调料"};
    private GridView gv_box;
    /**
     * A null entry marks a tile with no screen. Position 1 has none, so tapping it only shows the
     * toast from the switch below.
     */
    private Class<?>[] classes = new Class<?>[]{TalkTabActivity.class,null,MainHiPolyActivity.class,NaviMapActivity.class,
    OrderDinnerInstructionsActivity.class,OrderSeatInstructionsActivity.class,WebViewActivity.class};
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SetTitlebarBg(R.drawable.btn_titlebar_white);
        setTitleText("百宝箱");
        hideLeftButton();
        hideRightButton();

        gv_box = (GridView) this.findViewById(R.id.gv_box);

        BoxGridAdapter bga = new BoxGridAdapter(this, drawable, text);
        gv_box.setAdapter(bga);

        gv_box.setOnItemClickListener(this);
        // Page start and analytics resume are recorded in onCreate rather than in onResume, while
        // onPause records the page end on every pause.
        MyMobclickAgent.onPageStart(this.getClass().getSimpleName());
        MyMobclickAgent.onResume(this);

    }

    @Override
    protected void onPause() {
        super.onPause();
        MyMobclickAgent.onPageEnd(this.getClass().getSimpleName());
        MyMobclickAgent.onPause(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        // This reset runs for every tile, including the unavailable one, so any tap discards the
        // basket contents and the cached files.
        File folder = new File(FileUtil.folder);
        deleteFile(folder);
        FoodListActivity.dinnerInfos.clear();
		// panList is the only one of these lists that is checked for null before clearing.
		if(FoodListActivity.panList != null){
			FoodListActivity.panList.clear();
		}
        FoodListActivity.isMustFoodId.clear();
        FoodListActivity.drinkId.clear();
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
        FoodListActivity.isMustPanId.clear();
        FoodListActivity.isMustPanName.clear();

        FoodListActivity.dinnerInfos.clear();
        // Position 3 tags the intent with model navi. Positions 4 and 5 commit dinnertype 1
        // (delivery) or 0 (dine-in) synchronously, before startActivity below opens the matching
        // instructions screen.
        switch (position){
            case 1:
                showToast("功能暂未开放，敬请期待");
                break;
            case 3:
                intent.putExtra("model", "navi");
                break;
            case 4:
                SharedPreferences.Editor edit = sp.edit();
                edit.putString("dinnertype", "1");//选择了外卖
                edit.commit();
                break;
            case 5:
                SharedPreferences.Editor edit1 = sp.edit();
                edit1.putString("dinnertype","0");//选择了堂食
                edit1.commit();
                break;
            default:
                break;

        }

        // For position 1, classes holds null, so no activity starts. Position 6 opens
        // WebViewActivity with no extras.
        if (classes[position] != null) {
            intent.setClass(this, classes[position]);
            startActivity(intent);
        }
    }

    /**
     * Deletes depth-first: a directory's children are removed before the directory itself, because
     * File.delete does not remove a non-empty directory. A path that does not exist is ignored,
     * and the delete results are not checked.
     */
    private void deleteFile(File file) {
        if (file.exists()) {
            if (file.isFile()) {
                file.delete();

            } else if (file.isDirectory()) {
                File files[] = file.listFiles();
                for (int i = 0; i < files.length; i++) {
                    deleteFile(files[i]);
                }
            }
            file.delete();
        }
    }
}
