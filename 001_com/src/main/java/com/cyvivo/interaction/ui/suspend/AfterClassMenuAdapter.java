/*
 * List adapter for the after-class floating menu. It builds one IconData per entry by pairing a
 * string array with an array of drawable ids, and shows each entry as an icon and a title in a
 * shared row layout.
 */
package com.cyvivo.interaction.ui.suspend;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvivo.interaction.R;
import com.cyvivo.interaction.global.InteractionApplication;

import java.util.ArrayList;

public class AfterClassMenuAdapter extends BaseAdapter {
    private Context mContext;

    private ArrayList<IconData> mMenuArrays;

    public AfterClassMenuAdapter() {
        mContext = InteractionApplication.App;
        mMenuArrays = new ArrayList<IconData>();

        String[] menuArrays = null;
        TypedArray typedArraysId = null;

        // The title and icon arrays are paired by index, so the string array must have at least as
        // many entries as the id array; otherwise menuArrays[i] goes out of bounds.
        menuArrays = mContext.getResources().getStringArray(R.array.jony_menu_board_one);
        typedArraysId = mContext.getResources().obtainTypedArray(R.array.jony_menu_id_board_one);

        int length = typedArraysId.length();
        for (int i = 0; i < length; i++) {
            // getResourceId returns 0 for an entry that is not a resource reference, and such a
            // row gets no usable icon.
            mMenuArrays.add(new IconData(typedArraysId.getResourceId(i, 0),
                    menuArrays[i]));
        }

        // A TypedArray must be recycled once it has been read; it is not used after this loop.
        typedArraysId.recycle();
    }

    @Override
    public int getCount() {
        return mMenuArrays.size();
    }

    @Override
    public IconData getItem(int position) {
        return mMenuArrays.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled row when the list offers one and only inflates a new row when none is
        // given. The child views are still looked up every time.
        if (null == convertView) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.jony_super_item, parent, false);
        }

        IconData menuItem = getItem(position);

        TextView itemTextView = (TextView) convertView.findViewById(R.id.menu_item);
        ImageView iconImageView = (ImageView) convertView.findViewById(R.id.menu_icon);

        itemTextView.setText(menuItem.getTitle());
        iconImageView.setImageResource(menuItem.getDrawId());

        return convertView;
    }
}
