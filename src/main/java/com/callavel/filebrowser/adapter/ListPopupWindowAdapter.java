/*
 * Feeds an array of menu entries to a popup list, one row per entry; each row is a single TextView
 * inflated from popup_menu_item, showing the entry's text with its icon drawn to the left.
 */
package com.callavel.filebrowser.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.callavel.filebrowser.R;

/**
 * 弹出菜单（排序、过滤）的适配器，每行一个图标和文字
 */
public class ListPopupWindowAdapter extends BaseAdapter {
    private MyMenuItem[] mItems;
    private LayoutInflater mInflater;

    public ListPopupWindowAdapter(MyMenuItem[] items, Context context) {
        mItems = items;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mItems.length;
    }

    @Override
    public Object getItem(int position) {
        return mItems[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast assumes popup_menu_item's root is a TextView; a recycled row is reused and only
        // its text and icon are replaced.
        TextView view = (TextView) convertView;
        if (view == null) {
            view = (TextView) mInflater.inflate(R.layout.popup_menu_item, parent, false);
        }
        MyMenuItem item = mItems[position];
        view.setText(item.text);
        view.setCompoundDrawablesWithIntrinsicBounds(item.imageId, 0, 0, 0);
        return view;
    }
}
