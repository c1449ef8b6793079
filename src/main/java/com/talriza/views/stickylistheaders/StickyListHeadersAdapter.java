package com.talriza.views.stickylistheaders;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

/**
 * ListAdapter that also supplies section headers. Items meant to share a header must return the
 * same getHeaderId, and a change of id between items starts a new section.
 */
public interface StickyListHeadersAdapter extends ListAdapter{

    /**
     * Get a View that displays the given sticky header for the position or it can also be called
     * to get a View to display a dropped sticky header.
     *
     * @see #getHeaderId(int)
     *
     * @param position the original position of the header
     * @param convertView the old view to reuse if possible.
     * @param parent the parent that this view will eventually be attached to
     * @return the header view
     */
    View getHeaderView(int position, View convertView, ViewGroup parent);

    /**
     * Get a header id for an item at position.
     * This will be used when deciding if section have changed.
     * Any two items that should be under same header should return same id.
     * 
     * @param position of section
     * @return id of header
     */
    long getHeaderId(int position);
}
