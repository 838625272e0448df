// Stand-in for the host app's popup menu: a PopupWindow holding a list of items.
package com.jingdong.common.widget.popupwindow;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.List;

public class JDPopupWindow extends PopupWindow {
    private final ArrayAdapter<ListPopupWindowMoudle> adapter;
    private final ListView listView;

    public JDPopupWindow(Context context) {
        super(context);
        adapter = new ArrayAdapter<ListPopupWindowMoudle>(context, android.R.layout.simple_list_item_1) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView view = (TextView) super.getView(position, convertView, parent);
                ListPopupWindowMoudle item = getItem(position);
                view.setText(item.title);
                if (item.icon != null) {
                    item.icon.setBounds(0, 0, item.icon.getIntrinsicWidth(), item.icon.getIntrinsicHeight());
                }
                view.setCompoundDrawables(item.icon, null, null, null);
                return view;
            }
        };
        listView = new ListView(context);
        listView.setAdapter(adapter);
        setContentView(listView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        setFocusable(true);
        setOutsideTouchable(true);
    }

    public void addContent(List<ListPopupWindowMoudle> items) {
        adapter.addAll(items);
    }

    public void setListViewItemClickListener(AdapterView.OnItemClickListener listener) {
        listView.setOnItemClickListener(listener);
    }
}
