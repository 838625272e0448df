/*
 * Builds one TextView row per category tab inside catTabs and acts as the click listener for both
 * those rows and the category button. onClick tells them apart by the row's Integer tag: a row
 * click selects that index, hides the list and reports the index, while any other click toggles
 * the list and is passed on to buttonListener. select() restyles every row through
 * TabTextAndImage, so exactly the given index looks chosen.
 */
package com.jd.lib.brandshangou.view.rank.cattab;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jd.lib.brandshangou.model.entity.CatTabEntity;
import com.jd.lib.brandshangou.view.widget.tab.TabTextAndImage;
import com.jingdong.sdk.utils.DPIUtil;

import java.util.List;

/**
 * The category list of the rank page: the category button opens or closes a list of every tab;
 * tapping one selects it, closes the list and tells the listener.
 */
public class CatTabController implements View.OnClickListener {

    /** Told which category the user tapped. */
    public interface Listener {
        void onCatTabClick(int position);
    }

    private final ViewGroup catTabs;

    private final View.OnClickListener buttonListener;

    private final Listener listener;

    public CatTabController(View button, ViewGroup catTabs, List<CatTabEntity> tabs,
                            View.OnClickListener buttonListener, Listener listener) {
        this.catTabs = catTabs;
        this.buttonListener = buttonListener;
        this.listener = listener;
        // Clearing first means a new controller on the same container does not stack rows on top
        // of old ones.
        catTabs.removeAllViews();
        // The list starts closed until the button is pressed.
        catTabs.setVisibility(View.GONE);
        int padding = DPIUtil.dip2px(16);
        for (int i = 0; i < tabs.size(); i++) {
            TextView tab = new TextView(catTabs.getContext());
            tab.setText(tabs.get(i).tabText);
            tab.setGravity(Gravity.CENTER_VERTICAL);
            tab.setPadding(padding, 0, padding, 0);
            // The Integer tag is both the row's index and how onClick recognises a row, so the
            // button must not carry an Integer tag.
            tab.setTag(i);
            tab.setOnClickListener(this);
            // Each row fills the width and is 40dp high.
            catTabs.addView(tab, ViewGroup.LayoutParams.MATCH_PARENT, DPIUtil.dip2px(40));
        }
        button.setOnClickListener(this);
    }

    /**
     * Marks the category at index as selected.
     */
    public void select(int index) {
        // Every row is restyled. An index outside the range leaves all rows unselected.
        for (int i = 0; i < catTabs.getChildCount(); i++) {
            TabTextAndImage.select((TextView) catTabs.getChildAt(i), i == index);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getTag() instanceof Integer) {
            int index = (Integer) v.getTag();
            select(index);
            catTabs.setVisibility(View.GONE);
            // The listener hears of the tap only after the row is marked and the list is closed.
            listener.onCatTabClick(index);
        } else {
            // The category button: open or close the list, and let the page track the click.
            catTabs.setVisibility(catTabs.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            // Passed on after the toggle, so the page sees the list's new visibility.
            buttonListener.onClick(v);
        }
    }
}
