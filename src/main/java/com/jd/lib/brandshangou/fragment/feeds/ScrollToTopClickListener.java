/*
 * Hides the button right away; the scroll listener sets its visibility again on the next scroll
 * step, from the new offset.
 */
package com.jd.lib.brandshangou.fragment.feeds;

import android.view.View;

/**
 * Scrolls the list back to its top and hides the button.
 */
final class ScrollToTopClickListener implements View.OnClickListener {
    final BaseFeedsFragment fragment;
    final View button;

    ScrollToTopClickListener(BaseFeedsFragment fragment, View button) {
        this.fragment = fragment;
        this.button = button;
    }

    @Override
    public void onClick(View v) {
        fragment.scrollToTop();
        button.setVisibility(View.GONE);
    }
}
