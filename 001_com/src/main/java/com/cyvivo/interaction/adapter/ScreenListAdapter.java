/*
 * Renders a list of screen entries as rows whose look depends on the text. An entry equal to the
 * fixed label string gets the normal color, background and top icon, and any other entry gets the
 * pressed set. Besides drawing rows, it holds a flag and a clicked position for callers, and it
 * reports whether no entry still carries the label.
 */
package com.cyvivo.interaction.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.cyvivo.interaction.R;

import java.util.List;

public class ScreenListAdapter extends ArrayAdapter<String> {
    private LayoutInflater mLayoutInflater = null;
    private List<String> mScreenList = null;
    private int mNameTextColor = 0;
    private int mScreenTextColor = 0;
    private Drawable mImageDrawableNormal = null;
    private Drawable mImageDrawablePressed = null;
    private Drawable mBackgroundNormal = null;
    private Drawable mBackgroundPressed = null;
    private boolean mIsEvent = false;
    /**
     * 点击屏幕位置
     */
    private int mPosition=0;

    /**
     * Both colors and all four drawables are loaded once, so every row reuses the same Drawable
     * instances. mIsEvent starts true here even though its field default is false.
     */
    public ScreenListAdapter(Context context, int resource,List<String> objects) {
        super(context, resource, objects);
        mLayoutInflater = LayoutInflater.from(context);
        mScreenList = objects;
        mIsEvent=true;
        mNameTextColor = context.getResources().getColor(R.color.stu_grab_text_pressed);
        mScreenTextColor = context.getResources().getColor(R.color.stu_grab_text_normal);
        mImageDrawableNormal = context.getResources().getDrawable(R.drawable.tv_stu_grab_screen_normal);
        mImageDrawablePressed = context.getResources().getDrawable(R.drawable.tv_stu_grab_screen_pressed);
        mBackgroundNormal = context.getResources().getDrawable(R.drawable.bg_stu_grab_screen_normal);
        mBackgroundPressed = context.getResources().getDrawable(R.drawable.bg_stu_grab_screen_pressed);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.item_screen_list, parent, false);
        }

        TextView tv_screen = (TextView)convertView.findViewById(R.id.tv_screen);
        Drawable drawable;
        String screenName = mScreenList.get(position);
        // This is an exact string match: only entries equal to the label get the normal style, and
        // every other entry, such as a name that has replaced the label, takes the pressed look.
        if (screenName.equals("抢屏幕")) {
            tv_screen.setText(screenName);
            tv_screen.setTextColor(mScreenTextColor);
            tv_screen.setBackgroundDrawable(mBackgroundNormal);
            drawable = mImageDrawableNormal;
        } else {
            tv_screen.setText(screenName);
            tv_screen.setTextColor(mNameTextColor);
            tv_screen.setBackgroundDrawable(mBackgroundPressed);
            drawable = mImageDrawablePressed;
        }

        // setCompoundDrawables draws nothing for a drawable without bounds, so the bounds are set
        // on every bind. Because the drawable instance is shared, every row gets the same width
        // (y90) and height (x80).
        drawable.setBounds(0, 0, convertView.getResources().getDimensionPixelSize(R.dimen.y90), convertView.getResources().getDimensionPixelSize(R.dimen.x80));
        tv_screen.setCompoundDrawables(null, drawable, null, null);

        return convertView;
    }

    public void setIsEvent(boolean isEvent) {
        mIsEvent = isEvent;
    }

    public boolean getIsEvent() {
        return mIsEvent;
    }

    public int getmPosition() {
        return mPosition;
    }

    public void setmPosition(int mPosition) {
        this.mPosition = mPosition;
    }

    /**
     * Returns the same list object passed to the constructor, the one the rows are drawn from.
     */
    public List<String> getScreenList() {
        return mScreenList;
    }

    /**
     * 是否已没有抢屏幕项
     * @return
     */
    public boolean isOver(){
        // Returns false at the first entry still equal to the label and true otherwise, so an
        // empty list also counts as over.
        int num = mScreenList.size();
        for (int i = 0; i < num; i++) {
            if(mScreenList.get(i).equals("抢屏幕")){
                return false;
            }
        }
        return true;
    }
}
