/*
 * A RecyclerView adapter for the assessment dialog that shows one row per student or one row per
 * group, depending on the main dialog's mode. Each row shows like, alert and comment counts and
 * supports multi-selection. In student mode, positions cover the online list first and then the
 * offline list. Group info is reloaded through GroupUtils and handed to the main dialog. Selection
 * state lives in the dialog's multiChooseList, which row clicks update and each rebind reads back.
 */
package com.cyvivo.interaction.assess.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.cyvivo.interaction.R;
import com.cyvivo.interaction.assess.model.AssessScoreModel;
import com.cyvivo.interaction.assess.ui.AssessCommentsDialog;
import com.cyvivo.interaction.assess.ui.AssessMainDialog;
import com.cyvivo.interaction.assess.utils.StatisticsUtils;
import com.cyvivo.interaction.global.GlobalConfig;
import com.cyvivo.interaction.group.exist.model.GroupInfo;
import com.cyvivo.interaction.group.exist.util.GroupUtils;
import com.cyvivo.interaction.model.ResponseLoginStu;
import com.cyvivo.interaction.util.StudentUtils;
import com.jeremyliao.liveeventbus.LiveEventBus;

import java.util.List;

public class AssessStuListAdapter extends RecyclerView.Adapter<AssessStuListAdapter.ViewHolder> {
    // 上下文
    private Context mContext = null;
    /**
     * Online students fill positions 0 up to size - 1; this list and the offline one are read from
     * the application object once, in the constructor.
     */
    private List<ResponseLoginStu> mStudentList;
    /**
     * Offline students come after all online ones, so their index is the position minus the online
     * count.
     */
    private List<ResponseLoginStu> mOffLineList;
    /**
     * May be null when GroupUtils returns null; getItemCount guards against that in group mode.
     */
    private List<GroupInfo.GroupInfoBean> groupInfo;
    // 视图布局Inflater
    private LayoutInflater mInflater;
    /**
     * Holds only the most recently opened comments dialog, so that do_finish can dismiss it.
     */
    private AssessCommentsDialog assessCommentsDialog;
    private AssessMainDialog mainDialog;

    /**
     * Group info is pushed to the main dialog only when it is non-null, so the dialog's group list
     * stays as it was otherwise.
     */
    public AssessStuListAdapter(Context context, AssessMainDialog mainDialog) {
        mContext = context;
        this.mainDialog = mainDialog;
        this.mStudentList = GlobalConfig.sApplication.getStudentList();
        this.mOffLineList = GlobalConfig.sApplication.getOffLineList();
        this.groupInfo = GroupUtils.getGroupInfo(mContext, null); // get group info
        if (groupInfo != null) {
            mainDialog.initGroupList(groupInfo);
        }
        this.mInflater = LayoutInflater.from(context);
    }

    /**
     * Reloads only the group info; the two student lists keep the references taken in the
     * constructor.
     */
    public void setData() {
        this.groupInfo = GroupUtils.getGroupInfo(mContext, null); // get group info
        if (groupInfo != null) {
            mainDialog.initGroupList(groupInfo);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 获得视图
        View itemView = mInflater.inflate(R.layout.item_assess_stu_list, parent, false);
        // 创建ViewHolder
        ViewHolder holder = new ViewHolder(itemView);
        return holder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        String userId;
        boolean online = false;
        ResponseLoginStu responseLoginStu = null;
        ResponseLoginStu stuInfo = null;
        GroupInfo.GroupInfoBean groupInfoBean = null;
        // Example of the position mapping: with 3 online and 2 offline students, position 4 maps
        // to offline index 1 and that row is left offline.
        if (mainDialog.isAssessStu()) { // 学生展示
            if (position < mStudentList.size()) {
                responseLoginStu = mStudentList.get(position);
                online = true;
            } else {
                responseLoginStu = mOffLineList.get(position - mStudentList.size());
            }
            userId = responseLoginStu.getUser();
            // online students take their avatar from the class roster
            if (online) {
                // Takes the first roster entry with the same user id; entries that are null or
                // have a null id are skipped.
                for (ResponseLoginStu e : GlobalConfig.sApplication.getClassStuList()) {
                    if (e != null && e.getUser() != null) {
                        if (responseLoginStu.getUser().equals(e.getUser())) {
                            stuInfo = e;
                            break;
                        }
                    }
                }
            }
            // Offline students, and online ones missing from the roster, use their own record for
            // the avatar.
            if (stuInfo == null) stuInfo = responseLoginStu;

            String url = StudentUtils.getAvatarAddressByAvatarId(stuInfo.getAvatarid());
            // An empty address sets the default head explicitly, so a recycled row never keeps an
            // earlier student's avatar.
            if (!url.equals("")) {
                // 加载图片
                loadPicture(url, holder.ivAvatar);
            } else {
                holder.ivAvatar.setImageResource(R.drawable.iv_student_head);
            }
            final AssessScoreModel.DataBean dataBean = GlobalConfig.sApplication.getAssessDataBean(userId);
            holder.tvLike.setText(String.format("%d", dataBean.getLike()));
            holder.tvAlert.setText(String.format("%d", dataBean.getAlert()));
            holder.tvComments.setText(String.format("%d", dataBean.getComments()));
        } else { // 组展示
            // In group mode the position indexes groupInfo, and the bean is fetched again by its
            // id. That id then keys both the counts and the selection list.
            groupInfoBean = GroupUtils.getGroupInfoByGroupId(mContext, groupInfo.get(position).getGroupId());
            userId = groupInfoBean.getGroupId();
            holder.ivAvatar.setImageResource(R.drawable.iv_group_icon_default);
            final AssessScoreModel.DataBean dataBean = GlobalConfig.sApplication.getGroupAssessDataBean(userId);
            holder.tvLike.setText(String.format("%d", dataBean.getLike()));
            holder.tvAlert.setText(String.format("%d", dataBean.getAlert()));
            holder.tvComments.setText(String.format("%d", dataBean.getComments()));
        }
        // A final copy of the id, captured by the click listeners below.
        final String user = userId;
        // The row click acts only in multi-choose mode. The checkbox is toggled from code here
        // because it is made non-clickable while choosing.
        holder.rlRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mainDialog.isMultiChoose) {
                    holder.cbRightSign.setChecked(!holder.cbRightSign.isChecked());
                    holder.rlRoot.setBackgroundResource(holder.cbRightSign.isChecked() ? R.drawable.bg_assess_item_selected : R.drawable.bg_assess_item_normal);
                    if (holder.cbRightSign.isChecked()) {
                        // The duplicate check keeps the list size equal to the number of distinct
                        // chosen rows. For example, with 3 online and 2 offline students, the
                        // fifth distinct id makes the size 5 and turns check-all on.
                        if (!mainDialog.multiChooseList.contains(user))
                            mainDialog.multiChooseList.add(user);
                        // The check-all state turns on only when every row, student or group, is
                        // chosen.
                        if (mainDialog.multiChooseList != null && mainDialog.multiChooseList.size() == (mainDialog.isAssessStu() ? mStudentList.size() + mOffLineList.size() : groupInfo.size())) {
                            mainDialog.setCheckAllStatus(true);
                        }
                    } else {
                        if (mainDialog.multiChooseList.contains(user))
                            mainDialog.multiChooseList.remove(user);
                        // Unchecking any row clears check-all, whatever the list held before.
                        mainDialog.setCheckAllStatus(false);
                    }
                    // Called after every toggle so the dialog's chosen count follows the list.
                    mainDialog.setChosenNum();
                }
            }
        });
        // The row is clickable only in multi-choose mode. Blocking descendant focus and making the
        // children non-clickable lets every tap inside the row reach this listener.
        holder.rlRoot.setClickable(mainDialog.isMultiChoose);
        if (mainDialog.isMultiChoose) {
            holder.rlRoot.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            // Holders are recycled, so the check state and background are rebuilt from
            // multiChooseList on every bind. A null or empty list means unchecked.
            if (mainDialog.multiChooseList != null && !mainDialog.multiChooseList.isEmpty()) {
                holder.cbRightSign.setChecked(mainDialog.multiChooseList.contains(userId));
                holder.rlRoot.setBackgroundResource(holder.cbRightSign.isChecked() ? R.drawable.bg_assess_item_selected : R.drawable.bg_assess_item_normal);
            } else {
                holder.cbRightSign.setChecked(false);
                holder.rlRoot.setBackgroundResource(R.drawable.bg_assess_item_normal);
            }
        } else {
            holder.cbRightSign.setChecked(false);
            holder.rlRoot.setBackgroundResource(R.drawable.bg_assess_item_normal);
        }
        holder.tvLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticsUtils.onClickLike(mContext, user, mainDialog.isAssessStu());
            }
        });
        holder.tvAlert.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticsUtils.onClickAlert(mContext, user, mainDialog.isAssessStu());
            }
        });
        holder.tvComments.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap creates a new dialog and overwrites the field, so earlier dialogs are
                // no longer tracked.
                assessCommentsDialog = new AssessCommentsDialog(mContext, user, mainDialog.isAssessStu());
                assessCommentsDialog.show();
            }
        });
        // 在多选状态下 条目内部点击无效
        holder.tvLike.setClickable(!mainDialog.isMultiChoose);
        holder.tvAlert.setClickable(!mainDialog.isMultiChoose);
        holder.rlIcon.setClickable(!mainDialog.isMultiChoose);
        holder.ivAvatar.setClickable(!mainDialog.isMultiChoose);
        holder.tvStuName.setClickable(!mainDialog.isMultiChoose);
        holder.tvComments.setClickable(!mainDialog.isMultiChoose);
        holder.cbRightSign.setClickable(!mainDialog.isMultiChoose);
        // Online students are shown in main_blue; offline students and all groups use
        // windowBackground.
        if (mainDialog.isAssessStu()) {
            holder.tvStuName.setText(responseLoginStu.getName());
            if (online) {
                holder.tvStuName.setTextColor(mContext.getResources().getColor(R.color.main_blue));
            } else {
                holder.tvStuName.setTextColor(mContext.getResources().getColor(R.color.windowBackground));
            }
        } else {
            holder.tvStuName.setText(groupInfoBean.getGroupName());
            holder.tvStuName.setTextColor(mContext.getResources().getColor(R.color.windowBackground));
        }
        // INVISIBLE rather than GONE keeps the checkbox's space, so the row layout does not shift
        // when the mode changes.
        holder.cbRightSign.setVisibility(mainDialog.isMultiChoose ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public int getItemCount() {
        // Student mode counts both lists, matching the position mapping in onBindViewHolder.
        if (mainDialog.isAssessStu()) {
            return mStudentList.size() + mOffLineList.size();
        } else {
            if (groupInfo != null && !groupInfo.isEmpty()) {
                return groupInfo.size();
            } else {
                // With no groups, every count query posts 4 on "refresh_assess" and reports no
                // rows.
                LiveEventBus.get("refresh_assess").post(4);
                return 0;
            }
        }
    }

    /**
     * Caches the views of item_assess_stu_list so that binding avoids repeated lookups.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout rlRoot;
        public RelativeLayout rlIcon;
        public TextView tvLike;
        public TextView tvAlert;
        public TextView tvComments;
        public ImageView ivAvatar;
        public TextView tvStuName;
        public CheckBox cbRightSign;

        public ViewHolder(View itemView) {
            super(itemView);
            rlRoot = itemView.findViewById(R.id.rl_root);
            rlIcon = itemView.findViewById(R.id.rl_icon);
            tvLike = itemView.findViewById(R.id.tv_like);
            tvAlert = itemView.findViewById(R.id.tv_alert);
            tvComments = itemView.findViewById(R.id.tv_comments);
            ivAvatar = itemView.findViewById(R.id.iv_avatar);
            tvStuName = itemView.findViewById(R.id.tv_name);
            cbRightSign = itemView.findViewById(R.id.cb_right_sign);
        }
    }

    /**
     * Dismisses only the last comments dialog opened, and only while it is showing.
     */
    public void do_finish() {
        if (assessCommentsDialog != null && assessCommentsDialog.isShowing()) {
            assessCommentsDialog.dismiss();
        }
    }

    /**
     * Loads the avatar centre-cropped, with the default head as placeholder and as fallback.
     * DiskCacheStrategy.NONE stores nothing on disk, so each bind fetches the image again. Both
     * listener callbacks return false, which lets Glide carry on with its default handling of the
     * target.
     */
    private void loadPicture(final String prifixUrl, final ImageView imageView) {
        Glide.with(mContext)
                .load(prifixUrl)
                .placeholder(R.drawable.iv_student_head)
                .fallback(R.drawable.iv_student_head)
                .centerCrop()
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        return false;
                    }
                })
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(imageView);
    }
}
