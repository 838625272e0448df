/*
 * Builds a horizontally scrolling row of text tabs, one per CatTabEntity, and reports taps by
 * index to an OnTabClickListener. init must run once before setTabs or selectTab, because both
 * work on the inner LinearLayout it creates. setTabs rebuilds that row and keeps the list that
 * getTab reads from. Each tab carries its index as a tag, which onClick hands to the listener.
 * selectTab only restyles and scrolls, so choosing a tab in code never reaches the listener.
 */
package com.jd.lib.brandshangou.view.widget.tab;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jd.lib.brandshangou.model.entity.CatTabEntity;
import com.jd.lib.brandshangou.utils.BrandConfig;
import com.jingdong.sdk.utils.DPIUtil;

import java.util.List;

/**
 * Horizontally scrolling tab bar of the rank page (and the category row of a bottom tab's page),
 * one text tab per CatTabEntity.
 */
public class TabTextAndImage extends HorizontalScrollView implements View.OnClickListener {

    /** Told which tab the user tapped. */
    public interface OnTabClickListener {
        void onTabClick(int position);
    }

    /**
     * Sole child of the scroll view; it wraps its tabs' width, so a row wider than the bar can
     * scroll.
     */
    private LinearLayout tabLayout;

    private List<CatTabEntity> tabs;

    private OnTabClickListener listener;

    public TabTextAndImage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Sets up the row the tabs go in.
     */
    public void init() {
        setHorizontalScrollBarEnabled(false);
        tabLayout = new LinearLayout(getContext());
        addView(tabLayout, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setOnTabClickListener(OnTabClickListener listener) {
        this.listener = listener;
    }

    public void setTabs(List<CatTabEntity> tabs) {
        this.tabs = tabs;
        // Clearing first makes a repeated call replace the row rather than append to it.
        tabLayout.removeAllViews();
        int padding = DPIUtil.dip2px(12);
        for (int i = 0; i < tabs.size(); i++) {
            TextView tab = new TextView(getContext());
            tab.setText(tabs.get(i).tabText);
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(padding, 0, padding, 0);
            // onClick reads this boxed Integer back as the position.
            tab.setTag(i);
            tab.setOnClickListener(this);
            tabLayout.addView(tab, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * Marks the tab at index as selected and scrolls it to the middle.
     */
    public void selectTab(int index) {
        for (int i = 0; i < tabLayout.getChildCount(); i++) {
            // Every tab is restyled, so the previous selection loses its style; an index outside
            // the row leaves none selected.
            select((TextView) tabLayout.getChildAt(i), i == index);
        }
        View tab = tabLayout.getChildAt(index);
        if (tab != null) {
            // Left edge minus half the spare width centres the tab: bar 400 wide, tab 100 wide at
            // left 700 gives 700 - 150 = 550.
            smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
        }
    }

    /**
     * The tab at index, or null.
     */
    public CatTabEntity getTab(int index) {
        return BrandConfig.getItem(tabs, index);
    }

    /** Red bold text for the selected tab, grey for the others. */
    public static void select(TextView tab, boolean selected) {
        tab.setSelected(selected);
        tab.setTextColor(selected ? 0xFFFA2C19 : 0xFF8C8C8C);
        tab.getPaint().setFakeBoldText(selected);
        // Changing the paint's fake-bold flag does not itself redraw the view, so this makes the
        // weight change show.
        tab.invalidate();
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onTabClick((Integer) v.getTag());
        }
    }
}
