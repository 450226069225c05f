/*
 * List adapter showing the names of students who have not submitted: it copies each student's name
 * at construction and removes one name per notifyStuSubmit call, refreshing the list.
 */
package com.cyvivo.interaction.quiz;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyvivo.interaction.R;
import com.cyvivo.interaction.model.ResponseLoginStu;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述 未提交名单适配器
 */
public class QuizNotSubmitAdapter extends BaseAdapter {
    private List<String> mNameList;
    private List<ResponseLoginStu> mWholeStuList;

    private Context mContext;

    public QuizNotSubmitAdapter(Context context, List<ResponseLoginStu> stuList) {
        mContext = context;
        mNameList = new ArrayList<>();
        mWholeStuList = stuList;
        // Names go into a separate list, so removals here do not touch the student list passed in.
        for (ResponseLoginStu stu : stuList) {
            mNameList.add(stu.getName());
        }
    }

    /**
     * 通知名单更新状态
     *
     * @param stuname 提交名字
     */
    public void notifyStuSubmit(String stuname) {
        // Removes only the first equal name, so duplicates need one call each; the break right
        // after removal stops the loop over the modified list, and an unknown name changes
        // nothing. stuname must be non-null.
        for (String name : mNameList) {
            if (stuname.equals(name)) {
                mNameList.remove(name);
                this.notifyDataSetChanged();
                break;
            }
        }
    }

    @Override
    public int getCount() {
        return mNameList.size();
    }

    @Override
    public Object getItem(int position) {
        return mNameList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Position doubles as the id, so ids shift after a removal.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses convertView when given and inflates the row only otherwise.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.quiz_item_progress_not_submit, null);
        }

        TextView name = convertView.findViewById(R.id.tv_not_submit_stu_name);
        name.setText(mNameList.get(position));

        return convertView;
    }
}
