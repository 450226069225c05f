/*
 * Shows each student's free answer in a list row. Each row is built from one string per student: a
 * name, a colon, a time ending in 's', then the answer. getView splits the string into three text
 * views, looks up the student's user by name and wires the like, alert and comment icons to that
 * user. The comment icon opens a dialog, and the adapter keeps only the latest one, so the host
 * can call do_finish to close it if it is still showing.
 */
package com.cyvivo.interaction.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.peldetro.base.utils.SharedUtils;
import com.cyvivo.interaction.R;
import com.cyvivo.interaction.assess.ui.AssessCommentsDialog;
import com.cyvivo.interaction.assess.utils.StatisticsUtils;
import com.cyvivo.interaction.util.StudentUtils;

import java.util.List;

/**
 * 学生自由问答列表
 */
public class MultiQuestionAdapter extends ArrayAdapter<String> {
    private Context mContext;
    private LayoutInflater mInflater = null;
    private List<String> mDataList = null;
    /**
     * Holds only the most recent comments dialog opened from any row; opening another one replaces
     * the reference.
     */
    private AssessCommentsDialog assessCommentsDialog;

    public MultiQuestionAdapter(Context context, int textViewResourceId, List<String> objects) {
        super(context, textViewResourceId, objects);
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mDataList = objects;
    }

    /**
     * Rows are reused through convertView, so each call sets every text and listener again, on
     * either the cleared path or the parsing path.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        String s = mDataList.get(position);
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_stu_chose, parent, false);
        }
        TextView stuName = (TextView) convertView.findViewById(R.id.tv_stu_name);
        TextView stuAnswer = (TextView) convertView.findViewById(R.id.tv_stu_ansr);
        TextView stuTime = (TextView) convertView.findViewById(R.id.tv_stu_time);
        ImageView ivLike = convertView.findViewById(R.id.iv_like);
        ImageView ivAlert = convertView.findViewById(R.id.iv_alert);
        ImageView ivComments = convertView.findViewById(R.id.iv_comments);
        // In local login mode the three icons are made INVISIBLE, so they stay in the layout but
        // are not drawn.
        if (SharedUtils.isLocalLogin()) {
            ivLike.setVisibility(View.INVISIBLE);
            ivAlert.setVisibility(View.INVISIBLE);
            ivComments.setVisibility(View.INVISIBLE);
        }
        // An entry that is null or has no ':' clears the row's text and listeners and returns here.
        if (s == null || !s.contains(":")) {
            stuName.setText("");
            stuTime.setText("");
            stuAnswer.setText("");
            ivLike.setOnClickListener(null);
            ivAlert.setOnClickListener(null);
            ivComments.setOnClickListener(null);
            return convertView;
        }

        // The name is the text before the first ':'. The time runs up to and including the first
        // 's' after it, and the answer is everything after that. For example, "Li:12sB" gives name "Li", time
        // "12s" and answer "B".
        final String stuN = s.substring(0, s.indexOf(":"));
        stuName.setText(stuN);
        // timeEnd is one past the first 's' after the colon, so the 's' stays in the time text and
        // the answer starts right after it.
        int timeEnd = s.indexOf("s", s.indexOf(":") + 1) + 1;
        stuTime.setText(s.substring(s.indexOf(":") + 1, timeEnd));
        stuAnswer.setText(s.substring(timeEnd));

        // The user is looked up once per bind and captured by all three listeners, so clicks act
        // on the student this row showed when it was bound.
        final String user = StudentUtils.getStuUserByNameInAll(stuN);
        ivLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticsUtils.onClickLike(mContext, user);
            }
        });
        ivAlert.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticsUtils.onClickAlert(mContext, user);
            }
        });
        ivComments.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each click builds a new dialog and overwrites the field, so do_finish can reach
                // only the latest one.
                assessCommentsDialog = new AssessCommentsDialog(mContext, user);
                assessCommentsDialog.show();
            }
        });
        return convertView;
    }

    /**
     * Dismisses the last opened comments dialog only if it exists and is showing; otherwise it
     * does nothing.
     */
    public void do_finish() {
        if (assessCommentsDialog != null && assessCommentsDialog.isShowing()) {
            assessCommentsDialog.dismiss();
        }
    }
}
