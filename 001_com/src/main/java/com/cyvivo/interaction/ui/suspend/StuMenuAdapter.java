/*
 * Supplies the rows of the floating ball's menu list, each an icon plus a title, from one of two
 * pairs of parallel resource arrays. setData picks the after-class or in-class pair and rebuilds
 * the item list. Callers then call notifyDataSetChanged to redraw the list.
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

import com.peldetro.base.app.BaseApplication;
import com.peldetro.base.suzhou.MMKVUtils;
import com.peldetro.base.utils.SharedUtils;
import com.cyvivo.interaction.R;

import java.util.ArrayList;

public class StuMenuAdapter extends BaseAdapter{
    /**
     * Selectors for setData: STU_LIST loads the after-class arrays and STU_LISTEN loads the
     * in-class arrays.
     */
    private static final int STU_LIST = 0;
    private static final int STU_LISTEN = 1;

    private Context mContext = BaseApplication.getContext();

    private String[] arrayString;
    private TypedArray ta;

    private ArrayList<IconData> mMenuArrays = new ArrayList<>();


    public StuMenuAdapter(){
        setData(STU_LIST);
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
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.jony_super_item, parent, false);
        }

        IconData iconData = getItem(position);

        TextView titleView = (TextView) convertView.findViewById(R.id.menu_item);
        ImageView iconView = (ImageView) convertView.findViewById(R.id.menu_icon);

        titleView.setText(iconData.getTitle());
        // With a local login, the row titled 正在上课 shows the user's name instead. The match is on
        // the exact title text from the string array.
        if (iconData.getTitle().equals("正在上课") && SharedUtils.isLocalLogin()) {
            titleView.setText(MMKVUtils.getUserInfo().getUserName());
        }
        iconView.setImageResource(iconData.getDrawId());

        return convertView;
    }

    public void setData(int index) {
        switch (index){
            case STU_LIST:
                arrayString = mContext.getResources().getStringArray(R.array.stu_menu_after_class);
                ta = mContext.getResources().obtainTypedArray(R.array.stu_menu_id_after_class);
                break;
            case STU_LISTEN:
                arrayString = mContext.getResources().getStringArray(R.array.stu_menu);
                ta = mContext.getResources().obtainTypedArray(R.array.stu_menu_id);
                break;
        }
        mMenuArrays.clear();
        // The icon array's length drives the loop, so the title array needs at least as many
        // entries, and an entry with no resource id gets 0. The typed array is recycled after each
        // load and obtained again on the next call.
        int len = ta.length();
        for (int i = 0; i < len; ++i) {
            mMenuArrays.add(new IconData(ta.getResourceId(i, 0), arrayString[i]));
        }
        ta.recycle();
    }
}
