/*
 * Shows the image URLs from the "image_urls" extra as swipeable full-screen pages, starting at
 * "image_index", and keeps a "n/total" counter in step with the current page. The adapter creates
 * one ImageView per page when the pager asks for it and removes it when the pager drops it.
 * Tapping any image closes the screen.
 */
package com.talriza.activity.talk;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.talriza.R;
import com.talriza.activity.HDLRootActivity;
import com.talriza.umeng.MyMobclickAgent;
import com.talriza.utils.ImageLoaderHelper;

/**
 * 说说图片浏览：左右滑动查看一组图片，点击图片返回
 */
public class ImagePagerActivity extends HDLRootActivity {
	private String[] urls;
	private ViewPager pager;
	private TextView tv_num;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		hideTitlebar();
		hideBottomBar();
		// A missing extra becomes an empty array, so getCount, the index clamp and showNum all
		// still work on length 0.
		urls = getIntent().getStringArrayExtra("image_urls");
		if (urls == null) {
			urls = new String[0];
		}
		// 起始下标超出范围时从最近的一张开始
		int index = getIntent().getIntExtra("image_index", 0);
		// With 5 URLs, 7 becomes 4 and -2 becomes 0. With no URLs, min gives -1 and max lifts it
		// back to 0.
		index = Math.max(0, Math.min(index, urls.length - 1));
		pager = (ViewPager) findViewById(R.id.pager);
		tv_num = (TextView) findViewById(R.id.tv_num);
		pager.setAdapter(new ImagePagerAdapter());
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showNum(position);
			}
		});
		// Setting the page that is already current (such as 0) does not trigger onPageSelected, so
		// the counter is also set directly.
		pager.setCurrentItem(index);
		showNum(index);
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

	private void showNum(int position) {
		// Position 0 of 3 shows "1/3". An empty set shows nothing.
		tv_num.setText(urls.length == 0 ? "" : (position + 1) + "/" + urls.length);
	}

	class ImagePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return urls.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page's key object is the ImageView that instantiateItem returns, so identity
			// comparison is enough.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView iv = new ImageView(ImagePagerActivity.this);
			iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
			ImageLoaderHelper.displayImage(urls[position], iv);
			iv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			container.addView(iv);
			return iv;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
