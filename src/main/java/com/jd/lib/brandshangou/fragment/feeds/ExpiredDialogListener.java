/*
 * Built per dialog, holding that dialog and its fragment. The click dismisses the dialog first,
 * then clears the fragment's initialized state, and only after that puts the refresh layout into
 * refreshing.
 */
package com.jd.lib.brandshangou.fragment.feeds;

import android.view.View;

import com.jingdong.common.ui.JDDialog;

/**
 * Confirm of the expired dialog: closes it, stops it coming back when the tab shows again and
 * loads the feed anew.
 */
final class ExpiredDialogListener implements View.OnClickListener {
    final BaseFeedsFragment fragment;
    final JDDialog dialog;

    ExpiredDialogListener(BaseFeedsFragment fragment, JDDialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        BaseFeedsFragment.clearInitialized(fragment);
        fragment.getRefreshLayout().setRefreshing();
    }
}
