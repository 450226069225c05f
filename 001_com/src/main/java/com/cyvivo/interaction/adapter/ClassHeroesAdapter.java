/*
 * Lists ranked entries starting at rank 4. In group mode each entry is a GroupHeroRace; otherwise
 * it is a StuCommonAnswer. Each row shows rank, name and timespan, plus like, alert and comment
 * buttons. Those extras are hidden when the timespan is 0 or the login is local. Like and alert go
 * to StatisticsUtils, and the comment button opens an AssessCommentsDialog that do_finish can
 * close.
 */
package com.cyvivo.interaction.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.peldetro.base.utils.SharedUtils;
import com.cyvivo.interaction.R;
import com.cyvivo.interaction.assess.ui.AssessCommentsDialog;
import com.cyvivo.interaction.assess.utils.StatisticsUtils;
import com.cyvivo.interaction.model.GroupHeroRace;
import com.cyvivo.interaction.model.StuCommonAnswer;
import com.cyvivo.interaction.util.StudentUtils;

import java.util.List;

public class ClassHeroesAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Every element must be of the type chosen by isGroupModel, or the casts in getView throw
     * ClassCastException.
     */
    private List<?> mList;
    private boolean isGroupModel;
    private AssessCommentsDialog assessCommentsDialog;

    public ClassHeroesAdapter(Context context, boolean isGroupModel, List<?> list) {
        mContext = context;
        mList = list;
        this.isGroupModel = isGroupModel;
    }

    /**
     * Only swaps the reference. The caller must call notifyDataSetChanged for the list to redraw.
     */
    public void setData(List<?> list) {
        mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // The holder is cached in the view's tag, so findViewById runs only when a row is first
        // inflated.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_class_heroes, null);
            holder = new ViewHolder();
            holder.mTvRace = convertView.findViewById(R.id.tv_race);
            holder.mTvName = convertView.findViewById(R.id.tv_name);
            holder.mTvTimeSpan = convertView.findViewById(R.id.tv_time_span);
            holder.mIvLike = convertView.findViewById(R.id.iv_like);
            holder.mIvAlert = convertView.findViewById(R.id.iv_alert);
            holder.mIvComments = convertView.findViewById(R.id.iv_comments);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        String name;
        double timespan;
        if (isGroupModel) {
            GroupHeroRace groupHeroRace = (GroupHeroRace) mList.get(position);
            name = groupHeroRace.getGroupName();
            timespan = groupHeroRace.getTimespan();
        } else {
            StuCommonAnswer stuCommonAnswer = (StuCommonAnswer) mList.get(position);
            name = stuCommonAnswer.getName();
            timespan = stuCommonAnswer.getTimespan();
        }

        // The rank is offset by 4, so position 0 shows as 4 and position 2 as 6.
        holder.mTvRace.setText(mContext.getString(R.string.class_heroes_race, position+4));
        holder.mTvName.setText(name);
        holder.mTvName.setSelected(true);
        holder.mTvTimeSpan.setText(mContext.getString(R.string.class_heroes_timespan, String.valueOf(timespan)));
        // Both branches set every view's visibility because recycled rows may carry a previous
        // row's state. A zero timespan hides the timespan and all three buttons.
        if (timespan == 0) {
            holder.mTvTimeSpan.setVisibility(View.INVISIBLE);
            holder.mIvLike.setVisibility(View.INVISIBLE);
            holder.mIvAlert.setVisibility(View.INVISIBLE);
            holder.mIvComments.setVisibility(View.INVISIBLE);
        } else {
            // Visibility differs only by login mode; local login hides the same four views.
            if (!SharedUtils.isLocalLogin()) {
                holder.mTvTimeSpan.setVisibility(View.VISIBLE);
                holder.mIvLike.setVisibility(View.VISIBLE);
                holder.mIvAlert.setVisibility(View.VISIBLE);
                holder.mIvComments.setVisibility(View.VISIBLE);
            } else {
                holder.mTvTimeSpan.setVisibility(View.INVISIBLE);
                holder.mIvLike.setVisibility(View.INVISIBLE);
                holder.mIvAlert.setVisibility(View.INVISIBLE);
                holder.mIvComments.setVisibility(View.INVISIBLE);
            }
        }
        // Groups are identified by group id. Students are identified by a user value looked up
        // from the display name.
        boolean isAssessStu;   // 是否是学生
        String user;
        if (isGroupModel) {
            isAssessStu = false;
            user = ((GroupHeroRace) mList.get(position)).getGroupId();
        } else {
            isAssessStu = true;
            user = StudentUtils.getStuUserByNameInAll(name);
        }

        // Listeners are rebound on each bind so a recycled row acts on its current user and mode.
        holder.mIvLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StatisticsUtils.onClickLike(mContext, user, isAssessStu);
            }
        });
        holder.mIvAlert.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StatisticsUtils.onClickAlert(mContext, user, isAssessStu);
            }
        });
        holder.mIvComments.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap replaces the field, so only the most recently opened comments dialog is
                // tracked for do_finish.
                assessCommentsDialog = new AssessCommentsDialog(mContext, user, isAssessStu);
                assessCommentsDialog.show();
            }
        });
        return convertView;
    }

    public void do_finish() {
        // Dismisses only when the tracked dialog exists and is still showing.
        if (assessCommentsDialog!=null&&assessCommentsDialog.isShowing()) {
            assessCommentsDialog.dismiss();
        }
    }

    /**
     * Holds one row's views, cached in the row's tag.
     */
    public static class ViewHolder {

        private TextView mTvRace;
        private TextView mTvName;
        private TextView mTvTimeSpan;
        private ImageView mIvLike;
        private ImageView mIvAlert;
        private ImageView mIvComments;

    }

}
