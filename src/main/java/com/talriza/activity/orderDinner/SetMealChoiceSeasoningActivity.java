/*
 * Lets the user choose portions of each extra seasoning for a set meal, with a total cap of Num
 * times maxcount. onCreate reads names, ids, image URLs, a preselection and maxcount from the
 * intent. initControl builds one row per name, seeds list_count from how often each name appears
 * in the preselection and mirrors those counts as ids in listBackSeasoningId. checkFoodNums11
 * keeps the row's count text, list_count and the ids in step on each plus or minus click. On
 * confirm the counts are expanded into listBackSeasoning; below the cap the user is asked before
 * saving, otherwise both lists are returned at once with result code 456.
 */
package com.talriza.activity.orderDinner;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talriza.R;
import com.talriza.activity.HDLRootActivity;
import com.talriza.umeng.MyMobclickAgent;
import com.talriza.utils.AlertTools;
import com.pellevel.PellevelTools;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * @Description: 更多小料选择
 */
public class SetMealChoiceSeasoningActivity extends HDLRootActivity {
    /**
     * Shared ids for all plus and minus buttons; negative, so they never equal the row ids 0..n-1
     * set in initControl.
     */
    private static final int CLICK_PLUS = -1;
    private static final int CLICK_MINUS = -2;
    private ArrayList<String> listSeasoning = new ArrayList<String>();
    /**
     * Row index to chosen portion count, set for every row in initControl and kept equal to the
     * row's count text.
     */
    private HashMap<Integer, Integer> list_count = new HashMap<Integer, Integer>();
    private ArrayList<String> listBackSeasoning = new ArrayList<String>();
    /**
     * Names chosen before this screen opened, one entry per portion.
     */
    private ArrayList<String> GoSeasoning = new ArrayList<String>();
    private ArrayList<String> listSeasoningId = new ArrayList<String>();
    /**
     * One id per currently chosen portion, with duplicates, returned to the caller.
     */
    private ArrayList<String> listBackSeasoningId = new ArrayList<String>();
    private ArrayList<String> listSeasoningUrl = new ArrayList<String>();
    private ArrayList<Button> btnMinusList = new ArrayList<Button>();
    private ArrayList<Button> btnPlusList = new ArrayList<Button>();
    private int maxcount = 1;
    /**
     * Portions allowed per unit of maxcount; with maxcount 2 the cap is 10.
     */
    private int Num = 5;
    private Button btn_nums = null;

    @SuppressWarnings("unused" )
    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        setTitleText( "选择小料" );
        hideRightButton();
        listSeasoning.addAll( (ArrayList<String>) getIntent().getSerializableExtra( "seasoning" ) );
        // A plus click reads this list at the row index, so it has to cover every seasoning row;
        // Goseasoning alone is optional.
        listSeasoningId.addAll( (ArrayList<String>) getIntent().getSerializableExtra( "listSeasoningId" ) );
        listSeasoningUrl.addAll( (ArrayList<String>) getIntent().getSerializableExtra( "seasoningUrl" ) );
        if (getIntent().getSerializableExtra( "Goseasoning" ) != null) {
            GoSeasoning.addAll( (ArrayList<String>) getIntent().getSerializableExtra( "Goseasoning" ) );
        }

        maxcount = getIntent().getIntExtra( "maxCount", 1 );
        initControl();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MyMobclickAgent.onPageStart( this.getClass().getSimpleName() );
        MyMobclickAgent.onResume( this );
    }

    @Override
    protected void onPause() {
        super.onPause();
        MyMobclickAgent.onPageEnd( this.getClass().getSimpleName() );
        MyMobclickAgent.onPause( this );
    }

    /**
     * x picks the action: 1 adds a portion to the row whose plus button is v, 2 removes one from
     * the row whose minus button is v; other values do nothing.
     */
    private void checkFoodNums11( int x, View v ) {// 检查该套餐的商品是否超出 以及增删这样商品
        int counts = 0;

        switch (x) {
            case 1:
                int index = -1;
                boolean canPlus = true;
                int maxUserCount = 0;

                // The running sum stops as soon as it reaches the cap, refusing the plus on every
                // row. With Num 5 and maxcount 1, counts [3,2] stop at row 1 and show the full
                // alert, while [3,1] sum to 4 and allow one more.
                for (int i = 0; i < listSeasoning.size(); i++) {
                    if (btnPlusList.get( i ).equals( v )) {
                        index = i;
                    }
                    maxUserCount += list_count.get( i );
                    if (maxUserCount >= Num * maxcount) {
                        canPlus = false;
                        break;
                    }
                }

                if (canPlus && index >= 0) {
                    // Row ids equal their index, so findViewById(index) returns the row; the count
                    // is read back from its text.
                    LinearLayout ll = (LinearLayout) findViewById( index );
                    btn_nums = (Button) ll.findViewById( R.id.btn_nums );
                    counts = Integer.parseInt( (String) btn_nums.getText() );
                    System.out.println( "first" + counts );
                    counts += 1;
                    list_count.put( index, counts );
                    btn_nums.setText( counts + "" );
                    // Each added portion appends the id at the same row index.
                    listBackSeasoningId.add( listSeasoningId.get( index ) );
                } else {
                    String show = "您的套餐小料已经选满";
                    AlertTools.showConfirmAlert( this, "提示", show );
                }
                System.out.println( "second" + counts );
                break;
            case 2:
                int index2 = -1;
                boolean canMinus = false;
                for (int i = 0; i < listSeasoning.size(); i++) {
                    if (btnMinusList.get( i ).equals( v )) {
                        index2 = i;
                    }
                }
                int currentvalue = list_count.get( index2 );
                // A count of zero leaves the row, list_count and ids unchanged.
                if (currentvalue > 0) {
                    canMinus = true;
                }
                if (canMinus && index2 >= 0) {
                    LinearLayout ll2 = (LinearLayout) findViewById( index2 );
                    btn_nums = (Button) ll2.findViewById( R.id.btn_nums );
                    counts = Integer.parseInt( (String) btn_nums.getText() );
                    counts -= 1;
                    btn_nums.setText( counts + "" );
                    list_count.put( index2, counts );
                    if (listBackSeasoningId.size() > 0) {
                        // remove(Object) drops the first equal id, which is enough since each
                        // portion of a row appends the same id.
                        listBackSeasoningId.remove( listSeasoningId.get( index2 ) );
                    }
                }
                break;
        }
    }

    /**
     * Builds one row per seasoning with the set_meal_choice_pan_item layout and seeds its count
     * from the preselection, ignoring spaces in preselected entries: ["x y"] against the name "xy"
     * counts 1.
     */
    private void initControl() {
        LinearLayout lly_all_content = (LinearLayout) findViewById( R.id.lly_all_content );
        for (int i = 0; i < listSeasoning.size(); i++) {
            LinearLayout ll = (LinearLayout) LayoutInflater.from( this ).inflate(
                    R.layout.set_meal_choice_pan_item,
                    null );
            TextView tv_name = (TextView) ll.findViewById( R.id.tv_name );
            tv_name.setText( listSeasoning.get( i ) );
            ImageView iv_pan = (ImageView) ll.findViewById( R.id.iv_pan );
            PellevelTools.setImageView( listSeasoningUrl.get( i ), iv_pan, R.drawable.icon_hdl );
            // findViewById(i) later returns this row, which checkFoodNums11 relies on.
            ll.setId( i );
            Button btn_minus = (Button) ll.findViewById( R.id.btn_minus );
            btn_minus.setId( CLICK_MINUS );
            btn_minus.setOnClickListener( this );
            btnMinusList.add( btn_minus );
            int count = 0;
            for (int j = 0; j < GoSeasoning.size(); j++) {
                if (GoSeasoning.get( j ).contains( " " )) {
                    if (GoSeasoning.get( j ).replace( " ", "" ).equals( listSeasoning.get( i ) )) {
                        count++;
                    }
                } else {
                    if (GoSeasoning.get( j ).equals( listSeasoning.get( i ) )) {
                        count++;
                    }
                }
            }
            Button btn_plus = (Button) ll.findViewById( R.id.btn_plus );
            btn_plus.setId( CLICK_PLUS );
            btn_plus.setOnClickListener( this );
            btnPlusList.add( btn_plus );
            lly_all_content.addView( ll );
            list_count.put( i, Integer.valueOf( count ) );
            // Seeds one id per preselected portion, matching what plus clicks would have added;
            // rows past the end of listSeasoningId get none.
            for (int k = 0; k < count && i < listSeasoningId.size(); k++) {
                listBackSeasoningId.add( listSeasoningId.get( i ) );
            }

            // Looked up after addView so the activity's findViewById reaches the new row.
            LinearLayout ll_child = (LinearLayout) findViewById( i );
            btn_nums = (Button) ll_child.findViewById( R.id.btn_nums );
            btn_nums.setText( count + "" );
        }
    }


    @Override
    public void onClick( View v ) {
        super.onClick( v );
        switch (v.getId()) {
            case R.id.btn_confirm:// 确定选择并返回
                // Expands counts into names: counts {0:1,1:2} over [x,y] give [x,y,y].
                for (int i = 0; i < list_count.size(); i++) {
                    int a = list_count.get( i );
                    while (a > 0) {
                        listBackSeasoning.add( listSeasoning.get( i ) );
                        a--;
                    }
                }
                // Fewer portions than the cap asks first, with a message giving the cap and the
                // number chosen; reaching the cap returns at once. With maxcount 1 and 3 chosen,
                // the dialog reports 5 and 3.
                if (listBackSeasoning.size() < maxcount * Num) {
                    String show = "最多允许选" + maxcount * Num + "份，您选择了" + listBackSeasoning.size() + "份，是否保存？";
                    DialogInterface.OnClickListener onPosClick = new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick( DialogInterface dialog, int which ) {
                            // Saving from the dialog follows the same return path as a full
                            // selection.
                            resetSeasoningInfos();
                            Intent in = new Intent();
                            in.putExtra( "BackSeasoning", listBackSeasoning );
                            in.putExtra( "listBackSeasoningId", listBackSeasoningId );
                            setResult( 456, in );
                            finish();
                        }
                    };
                    DialogInterface.OnClickListener onNegClick = new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick( DialogInterface dialog, int which ) {
                            // Cancelling clears the expanded names so the next confirm rebuilds
                            // them from list_count without doubling entries; the ids are untouched
                            // because they already track the counts.
                            listBackSeasoning.clear();
                            dialog.dismiss();
                        }
                    };
                    AlertTools.showTwoBtnAlert( this, "提示", show, onPosClick, onNegClick );
                } else {
                    resetSeasoningInfos();
                    Intent in = new Intent();
                    in.putExtra( "BackSeasoning", listBackSeasoning );
                    in.putExtra( "listBackSeasoningId", listBackSeasoningId );
                    setResult( 456, in );
                    finish();
                }

                break;
            case CLICK_PLUS:
                checkFoodNums11( 1, v );
                break;
            case CLICK_MINUS:
                checkFoodNums11( 2, v );
                break;
        }
    }

    /**
     * Removes every "0" id; decrementing i after a removal rechecks the element that shifted into
     * that slot, so [0,0,7] becomes [7].
     */
    private void resetSeasoningInfos() {
        for (int i = 0; i < listBackSeasoningId.size(); i++) {
            if (listBackSeasoningId.get( i ).equals( "0" )) {
                listBackSeasoningId.remove( i );
                i--;
            }
        }
    }
}
