package com.talriza.views.stickylistheaders;

import android.content.Context;
import android.util.AttributeSet;

/**
 * StickyListHeadersListView whose sections can be collapsed to their header and expanded again.
 * The adapter given to setAdapter is wrapped in an ExpandableStickyListHeadersAdapter, which
 * getAdapter returns.
 */
public class ExpandableStickyListHeadersListView extends StickyListHeadersListView {

    public ExpandableStickyListHeadersListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setAdapter(StickyListHeadersAdapter adapter) {
        super.setAdapter(adapter == null ? null : new ExpandableStickyListHeadersAdapter(adapter));
    }

    @Override
    public ExpandableStickyListHeadersAdapter getAdapter() {
        return (ExpandableStickyListHeadersAdapter) super.getAdapter();
    }

    public void expand(long headerId) {
        getAdapter().expand(headerId);
    }

    public void collapse(long headerId) {
        getAdapter().collapse(headerId);
    }

    public boolean isHeaderCollapsed(long headerId) {
        return ExpandableStickyListHeadersAdapter.isHeaderCollapsed(headerId);
    }
}
