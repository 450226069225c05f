/*
 * Shows a ranked score table either for individual students or for groups, chosen once by the
 * constructor flag. Scores come from the AssessScoreModel read from the application at
 * construction. getItemCount and onBindViewHolder pick the student list or the group list from the
 * same flag, so the two stay in step. Each row gets a rank derived from equal scores and a medal
 * image; student rows also get a name and an avatar looked up in the class student list, and group
 * rows get a name from the group id held in the entry's user field.
 */
package com.cyvivo.interaction.assess.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.CollectionUtils;
import com.bumptech.glide.Glide;
import com.peldetro.base.ui.CircleImageView;
import com.cyvivo.interaction.R;
import com.cyvivo.interaction.assess.model.AssessScoreModel;
import com.cyvivo.interaction.global.GlobalConfig;
import com.cyvivo.interaction.global.InteractionApplication;
import com.cyvivo.interaction.group.exist.util.GroupUtils;
import com.cyvivo.interaction.model.ResponseLoginStu;
import com.cyvivo.interaction.util.StudentUtils;

/**
 * Describe:评选堂
 */
public class AssessHallAdapter extends RecyclerView.Adapter<AssessHallAdapter.ViewHolder> {

    private LayoutInflater mInflater;
    /**
     * 上下文对象
     */
    private Context mContext = null;
    /**
     * Read only in the constructor, so the adapter keeps this model object even if the application
     * later returns a different one.
     */
    private AssessScoreModel model;
    /**
     * True binds model.getData() with avatars; false binds model.getGroupData() with avatars
     * hidden.
     */
    private boolean mIsAssessStu;

    public AssessHallAdapter(Context context, boolean isAssessStu) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        model = GlobalConfig.sApplication.getAssessScoreModel();
        mIsAssessStu = isAssessStu;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tvRank;
        public ImageView ivRank;
        public TextView tvName;
        public TextView tvScore;
        public CircleImageView ivHead;

        public ViewHolder(View itemView) {
            super(itemView);
            tvRank = (TextView) itemView.findViewById(R.id.tv_rank);
            ivRank = (ImageView) itemView.findViewById(R.id.iv_rank);
            tvName = (TextView) itemView.findViewById(R.id.tv_name);
            tvScore = (TextView) itemView.findViewById(R.id.tv_score);
            ivHead = (CircleImageView) itemView.findViewById(R.id.iv_head);
        }
    }

    @Override
    public AssessHallAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_assess_hall, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(AssessHallAdapter.ViewHolder holder, int position) {
        AssessScoreModel.DataBean data = null;
        int trophyPosition = 0;
        if (mIsAssessStu) {
            data = model.getData().get(position);
            trophyPosition = position + 1;
            holder.ivHead.setVisibility(View.VISIBLE);
            holder.tvName.setText(StudentUtils.getStuNameByUserInAll(data.getUser()));
            holder.tvScore.setText(String.format("%d", data.getScore()));
            // The rank is one more than the index of the first entry with the same score, so tied
            // entries share a rank. Example: scores 10, 10, 8 in list order give ranks 1, 1, 3. A
            // score of 0 keeps position + 1, so zero scorers are numbered by position.
            for (int i = 0; i < model.getData().size(); i++) {
                if (model.getData().get(i).getScore() == data.getScore()) {
                    if (data.getScore() != 0) {
                        trophyPosition = i + 1;
                    }
                    break;
                }
            }

            // Rows are recycled, so any Glide load started for an earlier binding is cancelled and
            // the placeholder is set before the matching avatar, if any, is loaded.
            Glide.with(mContext).clear(holder.ivHead);
            holder.ivHead.setImageResource(R.drawable.iv_student_head);
            // Any exception during the avatar lookup is printed and leaves the placeholder in
            // place.
            try {
                if (!CollectionUtils.isEmpty(InteractionApplication.sInstance.getClassStuList())) {
                    for (ResponseLoginStu student : InteractionApplication.sInstance.getClassStuList()) {
                        // Students are matched by user value; if none matches, the placeholder
                        // stays.
                        if (student.getUser().equals(data.getUser())) {
                            String avatarUrl = StudentUtils.getAvatarAddressByAvatarId(student.getAvatarid());
                            Glide.with(mContext).load(avatarUrl).placeholder(R.drawable.iv_student_head).into(holder.ivHead);
                            break;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            data = model.getGroupData().get(position);
            trophyPosition = position + 1;
            holder.ivHead.setVisibility(View.GONE);
            // Group entries store the group id in the user field.
            String groupName = GroupUtils.getGroupInfoByGroupId(mContext, data.getUser()).getGroupName();
            holder.tvName.setText(groupName);
            holder.tvScore.setText(String.format("%d", data.getScore()));
            // Applies the same tie rule as the student branch, over the group list.
            for (int i = 0; i < model.getGroupData().size(); i++) {
                if (model.getGroupData().get(i).getScore() == data.getScore()) {
                    if (data.getScore() != 0) {
                        trophyPosition = i + 1;
                    }
                    break;
                }
            }
        }
        // The rank text is set, but every branch below hides tvRank and shows ivRank instead.
        holder.tvRank.setText(String.format("%d", trophyPosition));
        // Only positive scores earn gold, silver or copper for ranks 1 to 3, and every other case
        // shows the default medal. Because ties share a rank, a tied first place shows gold on
        // each tied row.
        if (data.getScore() > 0) {
            switch (trophyPosition) {
                case 1:
                    holder.ivRank.setImageResource(R.drawable.icon_gold_medal);
                    holder.ivRank.setVisibility(View.VISIBLE);
                    holder.tvRank.setVisibility(View.GONE);
                    break;
                case 2:
                    holder.ivRank.setImageResource(R.drawable.icon_silver_medal);
                    holder.ivRank.setVisibility(View.VISIBLE);
                    holder.tvRank.setVisibility(View.GONE);
                    break;
                case 3:
                    holder.ivRank.setImageResource(R.drawable.icon_copper_medal);
                    holder.ivRank.setVisibility(View.VISIBLE);
                    holder.tvRank.setVisibility(View.GONE);
                    break;
                default:
                    holder.ivRank.setImageResource(R.drawable.icon_default_medal);
                    holder.ivRank.setVisibility(View.VISIBLE);
                    holder.tvRank.setVisibility(View.GONE);
                    break;
            }
        }else {
            holder.ivRank.setImageResource(R.drawable.icon_default_medal);
            holder.ivRank.setVisibility(View.VISIBLE);
            holder.tvRank.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // Must match the list chosen in onBindViewHolder, since the same flag selects it.
        if (mIsAssessStu) {
            return model.getData().size();
        } else {
            return model.getGroupData().size();
        }
    }
}
