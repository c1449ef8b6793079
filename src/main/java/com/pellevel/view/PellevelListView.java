/*
 * A ListView that requests further pages as the user scrolls to the end, with a progress footer
 * for loading. onScroll arms loading only while the last row is visible and the listener agrees.
 * When scrolling then stops and the footer is hidden, onScrollStateChanged advances the page index
 * and asks the listener for that page.
 */
package com.pellevel.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * <p>
 * Title: PellevelListView
 * </p>
 * <p>
 * Description: 分页ListView
 * </p>
 */
public class PellevelListView extends ListView implements AbsListView.OnScrollListener {

	private static String Tag = "ListPageView";
	/**
	 * 是否可以加载数据
	 */
	private Boolean canLoad = false;
	/**
	 * 当前页码
	 */
	private int currentPageIndex = 1;
	/**
	 * 加载数据事件
	 */
	private OnPageLoadListener listener;
	/**
	 * 每页加载多少数据
	 */
	private int pageSize = 10;
	/**
	 * Built in BuildProgressBar and null until setAdapter runs, so setProggressBarVisible does
	 * nothing before then.
	 */
	private LinearLayout footerLayout;
	/**
	 * 加载信息
	 */
	private String loadMessage = "加载中,请稍后....";
	/**
	 * 加载进度条
	 */
	private Drawable loadbg;
	/**
	 * 字体颜色
	 */
	private int loadColor = Color.BLACK;

	public PellevelListView(Context context) {
		super(context);
	}

	public PellevelListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public int getPageSize() {
		return this.pageSize;
	}

	public int getCurrentPageIndex() {
		return this.currentPageIndex;
	}

	/**
	 * After a reset the next request asks for page 2, since the index is incremented before the
	 * callback.
	 */
	public void resetcCurrentPageIndex() {
		this.currentPageIndex = 1;
	}

	public void setLoadMessage(String msg) {
		this.loadMessage = msg;
	}

	public void setLoadColor(int color) {
		this.loadColor = color;
	}

	public void setLoadbg(Drawable drawable) {
		this.loadbg = drawable;
	}

	public void setLoadbg(int resid) {
		this.setLoadbg(getResources().getDrawable(resid));
	}

	public void setAdapter(ListAdapter adapter) {
		// The footer is added before super.setAdapter, the order older ListView versions require
		// for footer views.
		this.setOnScrollListener(this);
		BuildProgressBar();
		super.setAdapter(adapter);
	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (this.canLoad && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			// While the footer shows, no further page is requested.
			if (footerLayout != null && !footerLayout.isShown() && listener != null) {
				currentPageIndex += 1;
				listener.onPageChanging(pageSize, currentPageIndex);
				Log.v(Tag, String.valueOf(currentPageIndex));
			}
		}
	}

	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Reset on every scroll callback, so loading stays armed only while the final row is
		// visible.
		this.canLoad = false;
		if (listener != null && firstVisibleItem + visibleItemCount == totalItemCount) {
			this.canLoad = listener.canLoadData();
		}
	}

	/**
	 * 显示或者隐藏加载进度条
	 * 
	 * @param isVisible
	 *            boolean
	 */
	public void setProggressBarVisible(Boolean isVisible) {
		if (this.footerLayout != null) {
			int visibility = View.VISIBLE;
			if (isVisible == false) {
				visibility = View.GONE;
			} else { // 显示进度条时,自动滚动到最后一个元素
				// Selecting the adapter count targets the end of the list, where the footer row
				// sits.
				setSelection(getAdapter().getCount());
			}
			this.footerLayout.setVisibility(visibility);

			for (int i = 0; i < this.footerLayout.getChildCount(); i++) {
				View v = this.footerLayout.getChildAt(i);
				v.setVisibility(visibility);
			}
		}
	}

	/**
	 * 创建加载进度条及文本
	 */
	private void BuildProgressBar() {
		// The footer-count check keeps repeated setAdapter calls from adding a second footer; any
		// footer added by other code also prevents this one from being built.
		if (this.getFooterViewsCount() == 0) {
			// 创建父容器
			this.footerLayout = new LinearLayout(getContext());
			this.footerLayout.setGravity(Gravity.CENTER);
			this.footerLayout.setPadding(0, 0, 0, 0);
			this.footerLayout.setOrientation(LinearLayout.HORIZONTAL);
			// 添加进度条控件
			ProgressBar bar = new ProgressBar(getContext());
			// loadbg, loadMessage and loadColor are read only here, so their setters take effect
			// only before setAdapter.
			if (this.loadbg != null) {
				bar.setIndeterminateDrawable(this.loadbg);
			}
			this.footerLayout.addView(bar);
			// 添加文本
			TextView txt = new TextView(getContext());
			txt.setText(this.loadMessage);
			txt.setTextColor(this.loadColor);
			this.footerLayout.addView(txt);
			this.footerLayout.setVisibility(View.GONE);
			this.addFooterView(this.footerLayout);
		}
	}

	public void setOnPageLoadListener(OnPageLoadListener listener) {
		this.listener = listener;
	}

	/**
	 * <p>
	 * Description: 加载数据事件接口
	 * </p>
	 */
	public interface OnPageLoadListener {
		public void onPageChanging(int pageSize, int CurrentPageIndex);

		public boolean canLoadData();
	}
}
