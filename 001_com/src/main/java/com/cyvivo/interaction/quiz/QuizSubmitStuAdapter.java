/*
 * Lists the students who have already submitted, one grid cell each showing the name and the
 * response time with an "s" suffix. The list is held by reference, so the owner adds entries to
 * that same list and then calls notifyDataSetChanged to show them.
 */
package com.cyvivo.interaction.quiz;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyvivo.interaction.R;
import com.cyvivo.interaction.model.FunctionAnsrStu;

import java.util.List;

public class QuizSubmitStuAdapter extends BaseAdapter {

    private Context mContext;
    private List<FunctionAnsrStu> mSubmitStuList;
    private boolean mIsMultiple;

    /**
     * The list is kept, not copied, and getCount reads its size on every call, so it must not be
     * null.
     */
    public QuizSubmitStuAdapter(Context context, List<FunctionAnsrStu> dataList, boolean isMultiple) {
        this.mContext = context;
        this.mIsMultiple = isMultiple;
        this.mSubmitStuList = dataList;
    }

    @Override
    public int getCount() {
        return mSubmitStuList.size();
    }

    @Override
    public Object getItem(int position) {
        return mSubmitStuList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are only stable while entries are appended and
        // never removed or reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as is, and both text views are looked up and overwritten each
        // time, so no stale name or time survives reuse.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.quiz_item_progress_submit, parent, false);
        }

        TextView mTvName = (TextView) convertView.findViewById(R.id.tv_submit_stu_name);
        TextView mTvTime = (TextView) convertView.findViewById(R.id.tv_submit_stu_time);

        mTvName.setText(mSubmitStuList.get(position).getName());
        // A response time of 12, for example, is shown as "12s".
        mTvTime.setText(mSubmitStuList.get(position).getResponseTime() + "s");
        return convertView;
    }
}
