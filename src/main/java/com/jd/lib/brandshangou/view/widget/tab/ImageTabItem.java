/*
 * A Checkable TextView that shows its tab's name under an icon chosen by tab type and checked
 * state. Checking it restyles it through applyTheme and then calls the group's onChecked, which
 * unchecks the other tabs and notifies the group's listener. applyTheme reads
 * ThemeHelper.isDarkMode() on each call, so the group reapplies it when the mode changes.
 */
package com.jd.lib.brandshangou.view.widget.tab;

import android.content.Context;
import android.view.Gravity;
import android.widget.Checkable;
import android.widget.TextView;

import com.jd.lib.brandshangou.R;
import com.jd.lib.brandshangou.model.entity.NavTabEntity;
import com.jd.lib.brandshangou.utils.ThemeHelper;

/**
 * One bottom tab: the icon of its type above its name, red when checked.
 */
public class ImageTabItem extends TextView implements Checkable {

    private final ImageTabGroup group;
    private final NavTabEntity tab;
    private boolean checked;

    /**
     * Package-private: items are created by ImageTabGroup.setTabs, which supplies the group they
     * report to.
     */
    ImageTabItem(Context context, ImageTabGroup group, NavTabEntity tab) {
        super(context);
        this.group = group;
        this.tab = tab;
        setGravity(Gravity.CENTER);
        setTextSize(11);
        setText(tab.tabName);
    }

    /**
     * The tab type: brandSeckill, brandSeckillAdvance, brandOutlets or m_page.
     */
    public String getTabType() {
        return tab.tabType;
    }

    public NavTabEntity getTab() {
        return tab;
    }

    @Override
    public void setChecked(boolean checked) {
        // The state is stored before restyling so applyTheme sees the new value.
        this.checked = checked;
        applyTheme();
        if (checked) {
            // Only checking reaches the group; unchecking just restyles the item.
            group.onChecked(this);
        }
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }

    void applyTheme() {
        boolean dark = ThemeHelper.isDarkMode();
        int icon;
        if ("brandOutlets".equals(tab.tabType)) {
            // The checked outlets icon has a dark-mode variant, while the unchecked icon is the
            // same in both modes.
            icon = !checked ? R.drawable.tab_outlets_normal
                    : dark ? R.drawable.tab_outlets_selected_dark : R.drawable.tab_outlets_selected;
        } else if ("brandSeckillAdvance".equals(tab.tabType)) {
            // The advance icon is the same in both modes.
            icon = checked ? R.drawable.tab_yugao_selected : R.drawable.tab_yugao_normal;
        } else {
            // Covers brandSeckill, m_page and any type not matched above.
            icon = !checked ? R.drawable.tab_home_normal
                    : dark ? R.drawable.tab_home_selected_dark : R.drawable.tab_home_selected;
        }
        setCompoundDrawablesWithIntrinsicBounds(0, icon, 0, 0);
        // Red when checked; otherwise the grey depends on the mode.
        setTextColor(checked ? 0xFFFA2C19 : dark ? 0xFFAAAAAA : 0xFF8C8C8C);
        // When checked, the selected-state string wraps the tab name for accessibility services.
        setContentDescription(checked ? getContext().getString(R.string.acc_selected_what, tab.tabName) : tab.tabName);
    }
}
