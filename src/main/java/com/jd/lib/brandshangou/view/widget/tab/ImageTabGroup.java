/*
 * A horizontal LinearLayout that builds one equal-width ImageTabItem per NavTabEntity and keeps
 * exactly one checked. A click checks the tapped item, and that item calls back into onChecked,
 * which unchecks the rest and notifies the listener. applyTheme sets the bar's background and
 * restyles each item for the current mode.
 */
package com.jd.lib.brandshangou.view.widget.tab;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.jd.lib.brandshangou.model.entity.NavTabEntity;
import com.jd.lib.brandshangou.utils.ThemeHelper;

import java.util.List;

/**
 * The bottom tab bar: one ImageTabItem per tab, of which one at a time is checked, like a
 * RadioGroup. Checking a tab, also the one already checked, tells the listener.
 */
public class ImageTabGroup extends LinearLayout implements View.OnClickListener {

    /** Told which tab was checked. */
    public interface OnTabSelectListener {
        void onTabSelected(ImageTabItem item);
    }

    private OnTabSelectListener listener;

    public ImageTabGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Replaces the tabs with one item per entity.
     */
    public void setTabs(List<NavTabEntity> tabs) {
        removeAllViews();
        for (NavTabEntity tab : tabs) {
            ImageTabItem item = new ImageTabItem(getContext(), this, tab);
            item.setOnClickListener(this);
            // Width 0 with weight 1 splits the bar evenly among the tabs.
            addView(item, new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }
        // Items get their icons and colours only here, because the constructor sets just the text.
        applyTheme();
    }

    /**
     * The checked tab, or null.
     */
    public ImageTabItem getCheckedItem() {
        // Returns the first checked child, or null when none is checked, for example right after
        // setTabs.
        for (int i = 0; i < getChildCount(); i++) {
            ImageTabItem item = (ImageTabItem) getChildAt(i);
            if (item.isChecked()) {
                return item;
            }
        }
        return null;
    }

    /**
     * Applies the current (dark or light) mode to the bar and its tabs.
     */
    public void applyTheme() {
        ThemeHelper.applyBackground(this);
        for (int i = 0; i < getChildCount(); i++) {
            ((ImageTabItem) getChildAt(i)).applyTheme();
        }
    }

    @Override
    public void onClick(View v) {
        ((ImageTabItem) v).setChecked(true);
    }

    // Called by a tab when it is checked: the others are unchecked.
    void onChecked(ImageTabItem checked) {
        // Unchecking does not call back here, since setChecked(false) skips the group, so this
        // loop does not recurse.
        for (int i = 0; i < getChildCount(); i++) {
            ImageTabItem item = (ImageTabItem) getChildAt(i);
            if (item != checked) {
                item.setChecked(false);
            }
        }
        if (listener != null) {
            // Called even when the tab was already checked.
            listener.onTabSelected(checked);
        }
    }
}
