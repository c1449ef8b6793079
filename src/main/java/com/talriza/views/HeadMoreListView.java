package com.talriza.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * ListView whose first header loads earlier rows: scrolling up to the top, or tapping the header,
 * calls IOnMoreListener.OnMore, and the caller ends the load with onRefreshComplete. With no
 * listener set the header is hidden and nothing is loaded.
 */
public class HeadMoreListView extends ListView implements AbsListView.OnScrollListener {

	public interface IOnMoreListener {
		void OnMore();
	}

	private IOnMoreListener mOnMoreListener;
	private boolean isLoading = false;

	private LinearLayout headContent;
	private ProgressBar pb_more;
	private TextView tv_more;

	public HeadMoreListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LinearLayout headView = new LinearLayout(context);
		headContent = new LinearLayout(context);
		headContent.setOrientation(LinearLayout.HORIZONTAL);
		headContent.setGravity(Gravity.CENTER);
		int padding = (int) (10 * getResources().getDisplayMetrics().density);
		headContent.setPadding(0, padding, 0, padding);
		pb_more = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		pb_more.setVisibility(View.GONE);
		tv_more = new TextView(context);
		tv_more.setPadding(padding, 0, 0, 0);
		tv_more.setText("查看更早的消息");
		headContent.addView(pb_more);
		headContent.addView(tv_more);
		headContent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startMore();
			}
		});
		// A GONE content leaves the header 0 high.
		headContent.setVisibility(View.GONE);
		headView.addView(headContent, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		addHeaderView(headView, null, false);
		setOnScrollListener(this);
	}

	/**
	 * Setting null hides the header and stops further loads, e.g. once the oldest row is shown.
	 */
	public void setOnRefreshListener(IOnMoreListener listener) {
		mOnMoreListener = listener;
		headContent.setVisibility(listener == null ? View.GONE : View.VISIBLE);
	}

	public void onRefreshComplete() {
		isLoading = false;
		pb_more.setVisibility(View.GONE);
		tv_more.setText("查看更早的消息");
	}

	private void startMore() {
		if (mOnMoreListener == null || isLoading) {
			return;
		}
		// Earlier rows are paged from the first row shown, so an empty list loads nothing.
		if (getCount() - getHeaderViewsCount() - getFooterViewsCount() <= 0) {
			return;
		}
		isLoading = true;
		pb_more.setVisibility(View.VISIBLE);
		tv_more.setText("正在加载...");
		mOnMoreListener.OnMore();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == OnScrollListener.SCROLL_STATE_IDLE && getFirstVisiblePosition() == 0) {
			startMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
