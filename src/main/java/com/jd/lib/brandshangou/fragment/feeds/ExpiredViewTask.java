/*
 * Creates the expired TextView once and keeps it in emptyView, so later runs reuse it. Each run
 * reapplies the theme background and swaps visibility between the expired view and the refresh
 * layout.
 */
package com.jd.lib.brandshangou.fragment.feeds;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jd.lib.brandshangou.R;
import com.jd.lib.brandshangou.utils.EventTracker;
import com.jd.lib.brandshangou.utils.ThemeHelper;

/**
 * Shows the expired view, made on first use, in place of the list.
 */
final class ExpiredViewTask implements Runnable {
    final BaseFeedsFragment fragment;

    ExpiredViewTask(BaseFeedsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (fragment.emptyView == null) {
            // rootView must be a ViewGroup. The view is added with match-parent FrameLayout
            // params, so it covers the whole root.
            TextView view = new TextView(fragment.rootView.getContext());
            view.setGravity(Gravity.CENTER);
            view.setText(R.string.activity_expired);
            ((ViewGroup) fragment.rootView).addView(view, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            fragment.emptyView = view;
        }
        ThemeHelper.applyBackground(fragment.emptyView);
        // The refresh layout goes INVISIBLE, not GONE, so it keeps its place in the layout.
        EventTracker.setVisibility(View.VISIBLE, fragment.emptyView, View.INVISIBLE, fragment.refreshLayout);
    }
}
