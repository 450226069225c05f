/*
 * Lists students by name, one text view per row, inflated from item_stu_ctrl or reused when
 * Android passes back a converted view. Every name shares the single OnStuMonitorClickListener
 * given at construction. Each row's position is stored as the text view's tag, so that listener
 * can tell which student was tapped.
 */
package com.cyvivo.interaction.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.cyvivo.interaction.R;
import com.cyvivo.interaction.model.ResponseLoginStu;
import com.cyvivo.interaction.service.BackgroundService;

import java.util.ArrayList;
import java.util.List;

public class StuMonitorAdapter extends ArrayAdapter<ResponseLoginStu> {
    private LayoutInflater mInflater = null;
    private List<ResponseLoginStu> mListData = new ArrayList<>();
    private List<String> mNameList = null;
    private BackgroundService.OnStuMonitorClickListener mOnStuMonitorClickListener;

    private int mCmdCode = 0;
    private Context mContext = null;

    public StuMonitorAdapter(Context context,
                             int resource,
                             List<ResponseLoginStu> objects,
                             int cmdCode,
                             List<String> nameList,
                             BackgroundService.OnStuMonitorClickListener onStuMonitorClickListener) {
        super(context, resource, objects);
        mInflater = LayoutInflater.from(context);
        // This is the same list passed to the ArrayAdapter parent, so the row count and getView
        // read the same data.
        mListData = objects;
        mNameList = nameList;
        mCmdCode = cmdCode;
        mContext = context;
        mOnStuMonitorClickListener = onStuMonitorClickListener;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        String stuName = mListData.get(position).getName();
        mListData.get(position).getPushStat();
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_stu_ctrl, parent, false);
        }
        TextView tvName = convertView.findViewById(R.id.tv_student);
        tvName.setText(stuName);
        tvName.setOnClickListener(mOnStuMonitorClickListener);
        // The position is set again on every bind, since a reused view would otherwise keep the
        // tag of its earlier row.
        tvName.setTag(position);
        return convertView;
    }

}
