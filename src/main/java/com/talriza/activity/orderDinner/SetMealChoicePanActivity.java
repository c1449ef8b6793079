/*
 * Lets the user pick how many portions of each pot base go into a set meal, up to maxCount in
 * total. onCreate reads names, image URLs, ids, a preselection and the limit from the intent.
 * initControl builds one row per name, seeds list_count from the preselection and mirrors those
 * counts as ids in listGoPanId. Plus and minus clicks go through checkFoodNums, which keeps the
 * row's count text, list_count and the ids in step. Confirm expands the counts into listBackPan
 * and returns both lists with result code 123.
 */
package com.talriza.activity.orderDinner;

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
* @Description: 套餐锅底选择
 */
public class SetMealChoicePanActivity extends HDLRootActivity {
	/**
	 * Shared ids for every plus and minus button so onClick can route them; being negative, they
	 * never equal the row ids 0..n-1 set in initControl.
	 */
	private static final int CLICK_PLUS = -1;
	private static final int CLICK_MINUS = -2;
	/**
	 * listPan, listPanId and listPanUrl are parallel by row index: name, id and image URL of the
	 * same pot base.
	 */
	private ArrayList<String> listPan = new ArrayList<String>();
	private ArrayList<String> listBackPan = new ArrayList<String>();
	/**
	 * Names chosen before this screen opened, one entry per portion, so a repeated name counts as
	 * several portions.
	 */
	private ArrayList<String> GoPan = new ArrayList<String>();
	private ArrayList<String> listPanId = new ArrayList<String>();
	/**
	 * One id per currently chosen portion, so it can hold duplicates; it is returned to the
	 * caller.
	 */
	private ArrayList<String> listGoPanId = new ArrayList<String>();
	private ArrayList<String> listPanUrl = new ArrayList<String>();
	private HashMap<Integer, Integer> list_count = new HashMap<Integer, Integer>();
	private ArrayList<Button> btnMinusList = new ArrayList<Button>();
	private ArrayList<Button> btnPlusList = new ArrayList<Button>();
	private Button btn_nums = null;

	/**
	 * Cap on the total number of portions over all rows; defaults to 1 without the extra.
	 */
	private int maxCount = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleText("选择锅底");
		hideRightButton();
		// pan and panUrl are read unconditionally, and initControl reads panUrl at every pan
		// index; Gopan and listPanId are optional.
		listPan.addAll((ArrayList<String>) getIntent().getSerializableExtra("pan"));
		if(getIntent().getSerializableExtra("Gopan")!=null){
			GoPan.addAll((ArrayList<String>) getIntent().getSerializableExtra("Gopan"));
		}
		listPanUrl.addAll((ArrayList<String>) getIntent().getSerializableExtra("panUrl"));
		if(getIntent().getSerializableExtra("listPanId")!=null){
			listPanId.addAll((ArrayList<String>) getIntent().getSerializableExtra("listPanId"));
		}
		maxCount = getIntent().getIntExtra("maxCount", 1);
		initControl();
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

	private void checkFoodNums(int x, View v) {// 检查该套餐的商品是否超出
												// 1为加号 2为减号
		int counts = 0;// 该商品选中的份数目
		switch (x) {
		case 1:
			int index = -1;
			boolean canPlus = true;

			int maxUserCount = 0;

			// The running sum stops as soon as it reaches maxCount, which refuses the plus on any
			// row. For example, maxCount 2 with counts [1,1,0] stops at row 1, while [1,0,0] sums
			// to 1 and lets any row grow.
			for (int i = 0; i < listPan.size(); i++) {
				if (btnPlusList.get(i).equals(v)) {
					index = i;
				}
				maxUserCount += list_count.get(i);
				if (maxUserCount >= maxCount) {
					canPlus = false;
					break;
				}
			}

			if (canPlus && index >= 0) {
				// Rows carry ids equal to their index, so findViewById(index) returns the row; the
				// new count is taken from the button text, which mirrors list_count.
				LinearLayout ll = (LinearLayout) findViewById(index);
				btn_nums = (Button) ll.findViewById(R.id.btn_nums);
				counts = Integer.parseInt((String) btn_nums.getText());
				System.out.println("first" + counts);
				counts += 1;
				list_count.put(index, counts);
				btn_nums.setText(counts+"");
				// listPanId is optional and may be shorter than listPan, so ids are kept only for
				// rows it covers.
				if (index < listPanId.size()) {
					listGoPanId.add(listPanId.get(index));
				}
			} else {
				String show = "您最多能选择" + maxCount + "份锅底";
				AlertTools.showConfirmAlert(this, "提示", show);
			}
			System.out.println("second" + counts);
			break;
		case 2:
			int index2 = -1;
			boolean canMinus = false;// 判断有没有该商品，如果没有则无法删减
			for (int i = 0; i < listPan.size(); i++) {
				if (btnMinusList.get(i).equals(v)) {
					index2 = i;
				}
			}
			int currentvalue = list_count.get(index2);
			// A count of zero leaves the row, list_count and the ids unchanged.
			if (currentvalue > 0) {
				canMinus = true;
			}
			if (canMinus && index2 >= 0) {
				LinearLayout ll2 = (LinearLayout) findViewById(index2);
				btn_nums = (Button) ll2.findViewById(R.id.btn_nums);
				counts = Integer.parseInt((String) btn_nums.getText());
				counts -= 1;
				btn_nums.setText(counts+"");
				list_count.put(index2, counts);
				if(listGoPanId.size()>0){
					// remove(Object) drops the first equal id, which is enough because every
					// portion of a row adds the same id.
					listGoPanId.remove(listPanId.get(index2));
				}
			}
			break;
		}
	}

	/**
	 * Builds one row per name and seeds its count from the preselection, ignoring spaces in
	 * preselected entries: ["A B","A B"] against the name "AB" gives 2.
	 */
	private void initControl() {
		LinearLayout lly_all_content = (LinearLayout) findViewById(R.id.lly_all_content);
		for (int i = 0; i < listPan.size(); i++) {
			LinearLayout ll = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.set_meal_choice_pan_item, null);
			TextView tv_name = (TextView) ll.findViewById(R.id.tv_name);
			tv_name.setText(listPan.get(i));
			ImageView iv_pan = (ImageView) ll.findViewById(R.id.iv_pan);
			PellevelTools.setImageView(listPanUrl.get(i), iv_pan, R.drawable.icon_hdl);
			// findViewById(i) later returns this row, which checkFoodNums relies on.
			ll.setId(i);
			Button btn_minus = (Button) ll.findViewById(R.id.btn_minus);
			btn_minus.setId(CLICK_MINUS);
			btn_minus.setOnClickListener(this);
			btnMinusList.add(btn_minus);
			Button btn_plus = (Button) ll.findViewById(R.id.btn_plus);
			btn_plus.setId(CLICK_PLUS);
			btn_plus.setOnClickListener(this);
			btnPlusList.add(btn_plus);
			lly_all_content.addView(ll);
			int count = 0;
			for (int j = 0; j < GoPan.size(); j++) {
				if(GoPan.get(j).contains(" ")){
					if (GoPan.get(j).replace(" ", "").equals(listPan.get(i))) {
						count++;
					}
				}else{
					if (GoPan.get(j).equals(listPan.get(i))) {
						count++;
					}
				}
				
			}
			list_count.put(i, Integer.valueOf(count));
			// Seeds one id per preselected portion, matching the ids a plus click would add.
			for (int k = 0; k < count && i < listPanId.size(); k++) {
				listGoPanId.add(listPanId.get(i));
			}
			LinearLayout ll_child = (LinearLayout) findViewById(i);
			btn_nums = (Button) ll_child.findViewById(R.id.btn_nums);
			btn_nums.setText(count+"");
		}
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_confirm:// 确定选择并返回
                // Expands counts into names: counts {0:2,1:0,2:1} over [A,B,C] give [A,A,C].
                for (int i = 0; i < list_count.size(); i++) {
                    int a = list_count.get(i);
                    while (a > 0) {
                        listBackPan.add(listPan.get(i));
                        a--;
                    }
                }
                // Confirm is refused when no portion is chosen.
                if (listBackPan.size() < 1) {
                    String show = "可添加" + maxCount + "份锅底";
                    AlertTools.showConfirmAlert(this, "提示", show);
                    listBackPan.clear();
                } else { 
                	// Strips "0" ids before returning; listBackPan keeps every name, so the two
                	// lists can differ in length.
                	resetMealInfos();
                    Intent in = new Intent();
                    in.putExtra("BackPan", listBackPan);
                    in.putExtra("listGoPanId", listGoPanId);
                    setResult(123, in);
                    finish();
                }
                break;
            case CLICK_PLUS:
                checkFoodNums(1, v);
                break;
            case CLICK_MINUS:
                checkFoodNums(2, v);
                break;
        }
    }
    
    /**
     * Removing at i shifts the rest left, so i is decremented to recheck that slot; for example,
     * [0,0,5] becomes [5].
     */
    private  void resetMealInfos() {
    	for(int i = 0; i<listGoPanId.size();i++){
    		if(listGoPanId.get(i).equals("0")){
    			listGoPanId.remove(i--);
    		}
    	}
    }
}
