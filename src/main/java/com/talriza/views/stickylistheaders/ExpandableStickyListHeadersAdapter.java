package com.talriza.views.stickylistheaders;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.HashSet;
import java.util.Set;

/**
 * Wraps a StickyListHeadersAdapter so whole sections can be folded away: the rows of a collapsed
 * section come out GONE, leaving only the section's header. The set of collapsed header ids is
 * static, shared by every expandable list, so it is kept from one screen to the next.
 */
public class ExpandableStickyListHeadersAdapter extends BaseAdapter implements StickyListHeadersAdapter {

    private static Set<Long> collapsedHeaderIds = new HashSet<Long>();

    private final StickyListHeadersAdapter mInnerAdapter;

    ExpandableStickyListHeadersAdapter(StickyListHeadersAdapter innerAdapter) {
        mInnerAdapter = innerAdapter;
        // Changes to the wrapped data reach whoever watches this adapter.
        innerAdapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onInvalidated() {
                notifyDataSetInvalidated();
            }
        });
    }

    public static boolean isHeaderCollapsed(long headerId) {
        return collapsedHeaderIds.contains(headerId);
    }

    void collapse(long headerId) {
        if (collapsedHeaderIds.add(headerId)) {
            notifyDataSetChanged();
        }
    }

    void expand(long headerId) {
        if (collapsedHeaderIds.remove(headerId)) {
            notifyDataSetChanged();
        }
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        return mInnerAdapter.getHeaderView(position, convertView, parent);
    }

    @Override
    public long getHeaderId(int position) {
        return mInnerAdapter.getHeaderId(position);
    }

    @Override
    public int getCount() {
        return mInnerAdapter.getCount();
    }

    @Override
    public Object getItem(int position) {
        return mInnerAdapter.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return mInnerAdapter.getItemId(position);
    }

    @Override
    public boolean hasStableIds() {
        return mInnerAdapter.hasStableIds();
    }

    @Override
    public int getViewTypeCount() {
        return mInnerAdapter.getViewTypeCount();
    }

    @Override
    public int getItemViewType(int position) {
        return mInnerAdapter.getItemViewType(position);
    }

    @Override
    public boolean areAllItemsEnabled() {
        return mInnerAdapter.areAllItemsEnabled();
    }

    @Override
    public boolean isEnabled(int position) {
        return mInnerAdapter.isEnabled(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = mInnerAdapter.getView(position, convertView, parent);
        view.setVisibility(isHeaderCollapsed(getHeaderId(position)) ? View.GONE : View.VISIBLE);
        return view;
    }
}
