package com.talriza.views.stickylistheaders;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

/**
 * A list whose rows are grouped into sections by StickyListHeadersAdapter.getHeaderId. The first
 * row of each section carries the section header above it, and the header of the section at the
 * top of the list stays pinned there while its rows scroll under it, pushed up by the next
 * header. Tapping a header (in the list or pinned) reports it to the OnHeaderClickListener.
 */
public class StickyListHeadersListView extends FrameLayout {

    public interface OnHeaderClickListener {
        void onHeaderClick(StickyListHeadersListView l, View header, int itemPosition, long headerId,
                boolean currentlySticky);
    }

    private ListView mList;
    private StickyListHeadersAdapter mAdapter;
    private SectionAdapter mSectionAdapter;
    private OnHeaderClickListener mOnHeaderClickListener;

    /** The pinned header, drawn over the list's top edge. */
    private View mHeader;
    private Long mHeaderId;
    private int mHeaderPosition;

    private DataSetObserver mDataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            mSectionAdapter.notifyDataSetChanged();
            // The pinned header is fetched again for the new data on the next scroll update.
            mHeaderId = null;
            updateHeader(mList.getFirstVisiblePosition());
        }

        @Override
        public void onInvalidated() {
            mSectionAdapter.notifyDataSetInvalidated();
            clearHeader();
        }
    };

    public StickyListHeadersListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mList = new ListView(context);
        mList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                    int totalItemCount) {
                updateHeader(firstVisibleItem);
            }
        });
        addView(mList, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setAdapter(StickyListHeadersAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mDataSetObserver);
        }
        clearHeader();
        mAdapter = adapter;
        if (adapter == null) {
            mSectionAdapter = null;
            mList.setAdapter(null);
            return;
        }
        mSectionAdapter = new SectionAdapter();
        adapter.registerDataSetObserver(mDataSetObserver);
        mList.setAdapter(mSectionAdapter);
    }

    public StickyListHeadersAdapter getAdapter() {
        return mAdapter;
    }

    public void setOnHeaderClickListener(OnHeaderClickListener listener) {
        mOnHeaderClickListener = listener;
    }

    private boolean isSectionStart(int position) {
        return position == 0 || mAdapter.getHeaderId(position) != mAdapter.getHeaderId(position - 1);
    }

    private void clearHeader() {
        if (mHeader != null) {
            removeView(mHeader);
            mHeader = null;
        }
        mHeaderId = null;
    }

    /**
     * Pins the header of the section holding firstVisible, then shifts it up by however far the
     * next section's first row has come into its space.
     */
    private void updateHeader(int firstVisible) {
        int count = mAdapter == null ? 0 : mAdapter.getCount();
        if (count == 0 || firstVisible < 0 || firstVisible >= count) {
            clearHeader();
            return;
        }
        long headerId = mAdapter.getHeaderId(firstVisible);
        if (mHeader == null || mHeaderId == null || mHeaderId != headerId) {
            // The pinned header belongs to its section's first row.
            int sectionStart = firstVisible;
            while (sectionStart > 0 && mAdapter.getHeaderId(sectionStart - 1) == headerId) {
                sectionStart--;
            }
            mHeaderPosition = sectionStart;
            View header = mAdapter.getHeaderView(sectionStart, mHeader, this);
            if (header != mHeader) {
                if (mHeader != null) {
                    removeView(mHeader);
                }
                if (header.getParent() != null) {
                    ((ViewGroup) header.getParent()).removeView(header);
                }
                mHeader = header;
                addView(mHeader, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
            }
            mHeaderId = headerId;
            final long clickedId = headerId;
            mHeader.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnHeaderClickListener != null) {
                        mOnHeaderClickListener.onHeaderClick(StickyListHeadersListView.this, v,
                                mHeaderPosition, clickedId, true);
                    }
                }
            });
            // Pinned from onScroll while the list lays out, when a layout request is dropped: the
            // header gets its size here.
            int width = getWidth() - getPaddingLeft() - getPaddingRight();
            mHeader.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            mHeader.layout(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + width,
                    getPaddingTop() + mHeader.getMeasuredHeight());
        }
        int offset = 0;
        int headerHeight = mHeader.getHeight();
        for (int i = 1; i < mList.getChildCount(); i++) {
            int position = firstVisible + i;
            if (position < count && isSectionStart(position)) {
                int top = mList.getChildAt(i).getTop();
                if (top < headerHeight) {
                    offset = top - headerHeight;
                }
                break;
            }
        }
        mHeader.setTranslationY(offset);
    }

    /**
     * One list row: the section header when the row starts a section, then the item.
     */
    private static class SectionItemView extends LinearLayout {
        View header;
        View item;

        SectionItemView(Context context) {
            super(context);
            setOrientation(LinearLayout.VERTICAL);
        }

        void update(View header, View item) {
            removeAllViews();
            this.header = header;
            this.item = item;
            if (header != null) {
                detach(header);
                addView(header);
            }
            detach(item);
            addView(item);
        }

        private void detach(View v) {
            if (v.getParent() != null && v.getParent() != this) {
                ((ViewGroup) v.getParent()).removeView(v);
            }
        }
    }

    /**
     * Feeds the inner ListView: the caller's rows, each wrapped with its section header when it
     * starts a section. Row types follow the caller's adapter, so a recycled row only ever gets
     * back an item of its own type.
     */
    private class SectionAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mAdapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return mAdapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return mAdapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return mAdapter.hasStableIds();
        }

        @Override
        public int getViewTypeCount() {
            return mAdapter.getViewTypeCount();
        }

        @Override
        public int getItemViewType(int position) {
            return mAdapter.getItemViewType(position);
        }

        @Override
        public boolean areAllItemsEnabled() {
            return mAdapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return mAdapter.isEnabled(position);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            SectionItemView row = convertView instanceof SectionItemView ? (SectionItemView) convertView
                    : new SectionItemView(getContext());
            View item = mAdapter.getView(position, row.item, row);
            View header = null;
            if (isSectionStart(position)) {
                header = mAdapter.getHeaderView(position, row.header, row);
                final long headerId = mAdapter.getHeaderId(position);
                header.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mOnHeaderClickListener != null) {
                            mOnHeaderClickListener.onHeaderClick(StickyListHeadersListView.this, v,
                                    position, headerId, false);
                        }
                    }
                });
            }
            row.update(header, item);
            return row;
        }
    }
}
