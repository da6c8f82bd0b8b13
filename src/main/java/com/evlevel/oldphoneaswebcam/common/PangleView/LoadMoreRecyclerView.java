/*
 * RecyclerView subclass. Each time a non-null layout manager is set while an adapter is present,
 * it calls the adapter's onAttachedToRecyclerView again. Its load-more listener setter stores
 * nothing, and the getter always returns null.
 */
package com.evlevel.oldphoneaswebcam.common.PangleView;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

import loadmore.LoadMoreListener;

public class LoadMoreRecyclerView extends RecyclerView {

    @Override
    public void setLayoutManager(LayoutManager layout) {
        super.setLayoutManager(layout);
        if (layout != null && getAdapter() != null) {
            getAdapter().onAttachedToRecyclerView(this);
        }
    }

    public LoadMoreListener getLoadMoreListener() {
        return null;
    }

    public void setLoadMoreListener(LoadMoreListener listener) {
    }

    // The two-argument form is the one a layout inflates.
    public LoadMoreRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
