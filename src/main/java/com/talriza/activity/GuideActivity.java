/*
 * Shows a fixed set of guide images in a ViewPager and opens OrderDinnerMainActivity when the user
 * taps the enter button or the last image, both of which reach onClick. The enter button is
 * visible only on the last page.
 */
package com.talriza.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.talriza.R;
import com.talriza.adapter.MyPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 首次进入的引导页，翻到最后一页后进入首页
 */
public class GuideActivity extends HDLRootActivity {
    /**
     * Page order follows this array; its last index marks the final page for both the enter button
     * and the clickable image.
     */
    private static final int[] GUIDE_PICS = { R.drawable.guide_1, R.drawable.guide_2, R.drawable.guide_3 };
    private ViewPager viewPager;
    private Button btnEnter;
    private List<View> guideViews = new ArrayList<View>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hideTitlebar();
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        btnEnter = (Button) findViewById(R.id.btn_getnow);
        for (int i = 0; i < GUIDE_PICS.length; i++) {
            ImageView image = new ImageView(this);
            image.setScaleType(ImageView.ScaleType.FIT_XY);
            image.setImageResource(GUIDE_PICS[i]);
            if (i == GUIDE_PICS.length - 1) {
                // 最后一页点击图片同样进入首页
                image.setOnClickListener(this);
            }
            guideViews.add(image);
        }
        viewPager.setAdapter(new MyPagerAdapter(guideViews));
        viewPager.setOnPageChangeListener(new OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                showEnterButton(position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // onPageSelected does not fire for the first page shown, so the button state for page 0 is
        // set here.
        showEnterButton(0);
    }

    private void showEnterButton(int position) {
        btnEnter.setVisibility(position == GUIDE_PICS.length - 1 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        // The last image is matched by reference because the ImageViews are created without an id.
        if (v.getId() == R.id.btn_getnow || v == guideViews.get(guideViews.size() - 1)) {
            startMain();
        }
    }

    /**
     * 进入首页；首页会记录已进入过，下次启动不再显示引导页
     */
    private void startMain() {
        Intent intent = new Intent(this, OrderDinnerMainActivity.class);
        startActivity(intent);
        // Finishing removes the guide from the back stack, so pressing back on the main page does
        // not return here.
        finish();
    }
}
