/*
 * BaseAdapter over two parallel arrays, where row i shows titles[i] with the image resource
 * icons[i]. Row count and item come from titles alone, and the item id is the position.
 */
package com.ixvifen.solutions.cloudreminders.data;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvifen.solutions.cloudreminders.R;

/**
 * Rows of icon and title, used as the items of an AlertDialog list
 */
public final class IconListAdapter extends BaseAdapter {
    Context context;
    LayoutInflater inflater;
    int[] icons;
    String[] titles;

    public IconListAdapter(Context ctx, String[] labels, int[] iconIds) {
        context = ctx;
        titles = labels;
        icons = iconIds;
    }

    public final int getCount() {
        // icons must hold at least as many entries as titles, or getView indexes past its end.
        return titles.length;
    }

    public final Object getItem(int position) {
        return titles[position];
    }

    public final long getItemId(int position) {
        return position;
    }

    public final View getView(int position, View view, ViewGroup viewGroup) {
        // A fresh row is inflated on every call and the passed-in view is not reused. The inflater
        // is looked up again each time.
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View itemView = inflater.inflate(R.layout.alertdialog_list_item, viewGroup, false);
        ((TextView) itemView.findViewById(R.id.title)).setText(titles[position]);
        ((ImageView) itemView.findViewById(R.id.icon)).setImageResource(icons[position]);
        return itemView;
    }
}
