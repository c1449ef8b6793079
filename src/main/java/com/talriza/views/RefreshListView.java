package com.talriza.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talriza.R;

/**
 * ListView with pull-to-refresh and load-more. Its refresh header is the list's first header, so
 * list positions run one ahead of the adapter's rows. Pulling the header fully into view and
 * letting go calls IOnRefreshListener.OnRefresh until onRefreshComplete. Scrolling to the end of a
 * non-empty list, or tapping the footer, calls IOnLoadMoreListener.OnLoadMore; the caller ends
 * that with onLoadMoreComplete(0 loaded, 2 failed, 3 nothing more).
 */
public class RefreshListView extends ListView implements AbsListView.OnScrollListener {

	public interface IOnRefreshListener {
		void OnRefresh();
	}

	public interface IOnLoadMoreListener {
		void OnLoadMore();
	}

	private static final int DONE = 0;
	private static final int PULL_TO_REFRESH = 1;
	private static final int RELEASE_TO_REFRESH = 2;
	private static final int REFRESHING = 3;

	private static final int LOAD_OK = 0;
	private static final int LOADING = 1;
	private static final int LOAD_FAIL = 2;
	private static final int LOAD_NO_MORE = 3;

	/** A pull moves the header by a third of the finger's travel. */
	private static final int RATIO = 3;

	private IOnRefreshListener mOnRefreshListener;
	private IOnLoadMoreListener mOnLoadMoreListener;

	private LinearLayout headView;
	private ImageView iv_arrow;
	private ProgressBar pb_refresh;
	private TextView tv_refresh;
	private int headHeight;
	private int refreshState = DONE;
	private boolean isRecording = false;
	private int startY;

	private LinearLayout footContent;
	private ProgressBar pb_more;
	private TextView tv_more;
	private int loadState = LOAD_OK;

	private int firstItemIndex;

	public RefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initHead(context);
		initFoot(context);
		setOnScrollListener(this);
	}

	private void initHead(Context context) {
		headView = new LinearLayout(context);
		int padding = (int) (12 * getResources().getDisplayMetrics().density);
		LinearLayout headContent = new LinearLayout(context);
		headContent.setOrientation(LinearLayout.HORIZONTAL);
		headContent.setGravity(Gravity.CENTER);
		headContent.setPadding(0, padding, 0, padding);
		iv_arrow = new ImageView(context);
		iv_arrow.setImageResource(R.drawable.arrow);
		pb_refresh = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		pb_refresh.setVisibility(View.GONE);
		tv_refresh = new TextView(context);
		tv_refresh.setPadding(padding, 0, 0, 0);
		tv_refresh.setText("下拉刷新");
		headContent.addView(iv_arrow);
		headContent.addView(pb_refresh);
		headContent.addView(tv_refresh);
		headView.addView(headContent, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		headView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		headView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		headHeight = headView.getMeasuredHeight();
		// Hidden by sliding it up by its own height.
		headView.setPadding(0, -headHeight, 0, 0);
		addHeaderView(headView, null, false);
	}

	private void initFoot(Context context) {
		LinearLayout footView = new LinearLayout(context);
		footContent = new LinearLayout(context);
		footContent.setOrientation(LinearLayout.HORIZONTAL);
		footContent.setGravity(Gravity.CENTER);
		int padding = (int) (12 * getResources().getDisplayMetrics().density);
		footContent.setPadding(0, padding, 0, padding);
		pb_more = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		tv_more = new TextView(context);
		tv_more.setPadding(padding, 0, 0, 0);
		footContent.addView(pb_more);
		footContent.addView(tv_more);
		footContent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		// Shown from the first onLoadMoreComplete on; a GONE content leaves the footer 0 high.
		footContent.setVisibility(View.GONE);
		footView.addView(footContent, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		addFooterView(footView, null, false);
	}

	public void setOnRefreshListener(IOnRefreshListener listener) {
		mOnRefreshListener = listener;
	}

	public void setOnLoadMoreListener(IOnLoadMoreListener listener) {
		mOnLoadMoreListener = listener;
	}

	/**
	 * Ends a refresh and hides the header. Safe to call when no refresh is running.
	 */
	public void onRefreshComplete() {
		refreshState = DONE;
		changeHeadByState();
	}

	/**
	 * @param status 0 loaded (more may follow), 2 failed (a tap retries), 3 nothing more to load
	 */
	public void onLoadMoreComplete(int status) {
		loadState = status;
		changeFootByState();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		firstItemIndex = firstVisibleItem;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == OnScrollListener.SCROLL_STATE_IDLE
				&& getLastVisiblePosition() == getCount() - 1) {
			startLoadMore();
		}
	}

	/**
	 * Starts a load only for a list holding data, with a listener and the footer shown (after the
	 * first onLoadMoreComplete), while no refresh or load is running and the last load did not
	 * report the end.
	 */
	private void startLoadMore() {
		if (mOnLoadMoreListener == null || footContent.getVisibility() != View.VISIBLE
				|| refreshState != DONE || loadState == LOADING || loadState == LOAD_NO_MORE) {
			return;
		}
		if (getCount() - getHeaderViewsCount() - getFooterViewsCount() <= 0) {
			return;
		}
		loadState = LOADING;
		changeFootByState();
		mOnLoadMoreListener.OnLoadMore();
	}

	private void changeFootByState() {
		footContent.setVisibility(mOnLoadMoreListener == null ? View.GONE : View.VISIBLE);
		switch (loadState) {
		case LOADING:
			pb_more.setVisibility(View.VISIBLE);
			tv_more.setText("正在加载...");
			break;
		case LOAD_FAIL:
			pb_more.setVisibility(View.GONE);
			tv_more.setText("加载失败，点击重试");
			break;
		case LOAD_NO_MORE:
			pb_more.setVisibility(View.GONE);
			tv_more.setText("没有更多了");
			break;
		default:
			pb_more.setVisibility(View.GONE);
			tv_more.setText("点击加载更多");
			break;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mOnRefreshListener != null) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				if (firstItemIndex == 0) {
					isRecording = true;
					startY = (int) event.getY();
				}
				break;
			case MotionEvent.ACTION_MOVE:
				int tempY = (int) event.getY();
				if (!isRecording && firstItemIndex == 0) {
					isRecording = true;
					startY = tempY;
				}
				if (isRecording && refreshState != REFRESHING) {
					int offset = (tempY - startY) / RATIO;
					if (offset > 0) {
						refreshState = offset >= headHeight ? RELEASE_TO_REFRESH : PULL_TO_REFRESH;
						changeHeadByState();
						headView.setPadding(0, offset - headHeight, 0, 0);
						setSelection(0);
					} else if (refreshState != DONE) {
						refreshState = DONE;
						changeHeadByState();
					}
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (refreshState == RELEASE_TO_REFRESH && event.getAction() == MotionEvent.ACTION_UP) {
					refreshState = REFRESHING;
					changeHeadByState();
					mOnRefreshListener.OnRefresh();
				} else if (refreshState == PULL_TO_REFRESH || refreshState == RELEASE_TO_REFRESH) {
					refreshState = DONE;
					changeHeadByState();
				}
				isRecording = false;
				break;
			}
		}
		return super.onTouchEvent(event);
	}

	private void changeHeadByState() {
		switch (refreshState) {
		case PULL_TO_REFRESH:
			iv_arrow.setVisibility(View.VISIBLE);
			iv_arrow.setRotation(0);
			pb_refresh.setVisibility(View.GONE);
			tv_refresh.setText("下拉刷新");
			break;
		case RELEASE_TO_REFRESH:
			iv_arrow.setVisibility(View.VISIBLE);
			iv_arrow.setRotation(180);
			pb_refresh.setVisibility(View.GONE);
			tv_refresh.setText("松开刷新");
			break;
		case REFRESHING:
			headView.setPadding(0, 0, 0, 0);
			iv_arrow.setVisibility(View.GONE);
			pb_refresh.setVisibility(View.VISIBLE);
			tv_refresh.setText("正在刷新...");
			break;
		default:
			headView.setPadding(0, -headHeight, 0, 0);
			iv_arrow.setVisibility(View.VISIBLE);
			iv_arrow.setRotation(0);
			pb_refresh.setVisibility(View.GONE);
			tv_refresh.setText("下拉刷新");
			break;
		}
	}
}
