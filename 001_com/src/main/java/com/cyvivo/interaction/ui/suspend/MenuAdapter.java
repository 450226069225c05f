/*
 * Adapter for the floating menu. It picks one of two pairs of title and icon arrays depending on
 * the login mode read at construction time. Each row shows its stored icon and title, and rows 0
 * and 1 are then redrawn from the entry's selected flag. The status methods mutate an entry's flag
 * and call notifyDataSetChanged so the list redraws from it.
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

import com.peldetro.base.utils.SharedUtils;
import com.cyvivo.interaction.R;
import com.cyvivo.interaction.global.InteractionApplication;

import java.util.ArrayList;

public class MenuAdapter extends BaseAdapter {

    private Context mContext;

    private ArrayList<IconData> mMenuArrays;

    public MenuAdapter() {
        mContext = InteractionApplication.App;
        mMenuArrays = new ArrayList<IconData>();

        String[] menuArrays = null;
        TypedArray typedArraysId = null;

        // The login mode is read only here for the row list. A later change of mode does not
        // rebuild the rows, although getView reads the mode again for each row.
        if (SharedUtils.isLocalLogin()) {
            menuArrays = mContext.getResources().getStringArray(R.array.local_jony_menu);
            typedArraysId = mContext.getResources().obtainTypedArray(R.array.local_jony_menu_id);

        } else {
            menuArrays = mContext.getResources().getStringArray(R.array.jony_menu);
            typedArraysId = mContext.getResources().obtainTypedArray(R.array.jony_menu_id);
        }

        int length = typedArraysId.length();
        // As in AfterClassMenuAdapter, titles and icons are paired by index, so the string array
        // must be at least as long as the id array.
        for (int i = 0; i < length; i++) {
            mMenuArrays.add(new IconData(typedArraysId.getResourceId(i, 0),
                    menuArrays[i]));
        }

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
        if (null == convertView) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.jony_super_item, parent, false);
        }

        IconData menuItem = getItem(position);

        TextView itemTextView = (TextView) convertView.findViewById(R.id.menu_item);
        ImageView iconImageView = (ImageView) convertView.findViewById(R.id.menu_icon);

        itemTextView.setText(menuItem.getTitle());
        iconImageView.setImageResource(menuItem.getDrawId());

        // The base icon and title set above are overridden per position. For example, row 1 with
        // selected set to true gets the listening icon and the cancel-listen text.
        if (SharedUtils.isLocalLogin()) {
            switch (position) {
                case 0:
                    // 推送状态
                    if (menuItem.isSelecte()) {
                        iconImageView.setImageResource(R.drawable.btn_pushing);
                    } else {
                        iconImageView.setImageResource(R.drawable.selector_tv_push_list);
                    }

                    break;

                case 1:
                    // 专心听课
                    if (!menuItem.isSelecte()) {
                        iconImageView.setImageResource(R.drawable.selector_tv_listen);
                        itemTextView.setText(R.string.listen_carefully);
                    } else {
                        iconImageView.setImageResource(R.drawable.tv_listening_xml);
                        itemTextView.setText(R.string.cancle_listen);
                    }
                    break;

                case 101:
                    // 隐藏互动
                    if (!menuItem.isSelecte()) {
                        itemTextView.setText(mContext.getString(R.string.hide_interaction));
                    } else {
                        itemTextView.setText(mContext.getString(R.string.show_interaction));
                    }
                    break;
            }
        } else {
            switch (position) {
                case 0:
                    // 推送状态
                    if (menuItem.isSelecte()) {
                        iconImageView.setImageResource(R.drawable.btn_pushing);
                    } else {
                        iconImageView.setImageResource(R.drawable.selector_tv_push_list);
                    }
                    break;

                case 1:
                    // 专心听课
                    if (!menuItem.isSelecte()) {
                        iconImageView.setImageResource(R.drawable.selector_tv_listen);
                        itemTextView.setText(R.string.listen_carefully);
                    } else {
                        iconImageView.setImageResource(R.drawable.tv_listening_xml);
                        itemTextView.setText(R.string.cancle_listen);
                    }
                    break;

                case 101:

                    // 隐藏互动
                    if (!menuItem.isSelecte()) {
                        itemTextView.setText(mContext.getString(R.string.hide_interaction));

                    } else {
                        itemTextView.setText(mContext.getString(R.string.show_interaction));
                    }

                    break;
            }
        }

        return convertView;
    }

    public void syscStatus(int position, boolean statusValue) {
        // Mutates the stored IconData in place; setting it back stores the same object. The
        // position must lie inside the list, or get throws.
        IconData iconData = mMenuArrays.get(position);
        iconData.setSelecte(statusValue);
        mMenuArrays.set(position, iconData);
        notifyDataSetChanged();
    }

    public void setPushingStatus(boolean status) {
        // Row 0 is the push-status row, so this needs at least one menu entry.
        IconData iconData = mMenuArrays.get(0);
        iconData.setSelecte(status);
        mMenuArrays.set(0, iconData);
        notifyDataSetChanged();
    }

    public void setListenStatus(boolean status) {
        // Row 1 is the listen row, so this needs at least two menu entries.
        IconData iconData = mMenuArrays.get(1);
        iconData.setSelecte(status);
        mMenuArrays.set(1, iconData);
        notifyDataSetChanged();
    }

    public void setHideInteractionStatus(boolean status) {
    }

    /**
     * Only redraws the rows; no stored flag is changed.
     */
    public void setBroadCastStatus(boolean status) {
        notifyDataSetChanged();
    }


}
