/*
 * Binds one row per group for the in-group pick, taking the group name from validGroupList at the
 * same position as the adapter item. In single-line mode a row shows only the group name. In
 * double-line mode it adds the item's student name, avatar and crown. A row can be toggled only in
 * double-line mode, only while not started, and only when its student name is neither of the two
 * no-student strings. Selection lives on the RandomModel items, and isSelectAll counts it against
 * only the items that name a real student.
 */
package com.cyvivo.interaction.random.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.CollectionUtils;
import com.bumptech.glide.Glide;
import com.peldetro.base.ui.CircleImageView;
import com.peldetro.base.utils.DisplayUtils;
import com.cyvivo.interaction.R;
import com.cyvivo.interaction.group.exist.model.GroupInfo;
import com.cyvivo.interaction.model.ResponseLoginStu;
import com.cyvivo.interaction.random.model.RandomModel;
import com.cyvivo.interaction.ui.ControlCheckbox;
import com.cyvivo.interaction.util.StudentUtils;
import com.lee.adapter.recyclerview.CommonAdapter;
import com.lee.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RandomSelectStuInGroupAdapter extends CommonAdapter<RandomModel> {
    /**
     * Indexed by adapter position, so it must hold at least as many groups as the adapter has
     * items, or binding throws.
     */
    private List<GroupInfo.GroupInfoBean> validGroupList;
    /**
     * False shows only the group name and makes rows unclickable. True shows both the group name
     * and the student name.
     */
    private boolean isDoubleLineShow;
    /**
     * While this is true, rows cannot be clicked, which freezes the selection.
     */
    private boolean isStart;
    /**
     * Optional header checkbox, re-synced on every row click.
     */
    private ControlCheckbox assessSelectAll;
    /**
     * Used only for avatar lookup by name.
     */
    private List<ResponseLoginStu> studentList;

    public RandomSelectStuInGroupAdapter(Context context, List<RandomModel> selectList) {
        super(context, R.layout.item_random_select_stu_in_group, selectList);
    }

    public void setValidGroupList(List<GroupInfo.GroupInfoBean> validGroupList) {
        this.validGroupList = validGroupList;
    }

    public void setDoubleLineShow(boolean doubleLineShow) {
        isDoubleLineShow = doubleLineShow;
    }

    public boolean isDoubleLineShow() {
        return isDoubleLineShow;
    }

    public void setStart(boolean start) {
        isStart = start;
    }

    public boolean isStart() {
        return isStart;
    }

    public void setControlCheckbox(ControlCheckbox assessSelectAll) {
        this.assessSelectAll = assessSelectAll;
    }

    public void setStudentList(List<ResponseLoginStu> studentList) {
        this.studentList = studentList;
    }

    @Override
    public void convert(ViewHolder holder, RandomModel randomModel, int position) {
        RelativeLayout rl_item = holder.getView(R.id.rl_item);
        TextView tvGroupNameUnRandom = holder.getView(R.id.tv_group_name_un_random);
        LinearLayout llGroupRandom = holder.getView(R.id.ll_group_random);
        TextView tvStuNameRandom = holder.getView(R.id.tv_stu_name_random);
        TextView tvGroupNameRandom = holder.getView(R.id.tv_group_name_random);
        CircleImageView civStuHead = holder.getView(R.id.civ_stu_head);
        ImageView ivCrownSelectStu = holder.getView(R.id.iv_crown_select_stu);


        if (!isDoubleLineShow()) {
            String groupName = validGroupList.get(position).getGroupName();
            tvGroupNameUnRandom.setVisibility(View.VISIBLE);
            llGroupRandom.setVisibility(View.INVISIBLE);
            tvGroupNameUnRandom.setText(groupName);
            // Names over 10 characters get the x23 dimension instead of x38, so a 12-character
            // group name uses x23.
            if (groupName.length() > 10) {
                tvGroupNameUnRandom.setTextSize(DisplayUtils.px2sp(mContext, mContext.getResources().getDimensionPixelSize(R.dimen.x23)));
            } else {
                tvGroupNameUnRandom.setTextSize(DisplayUtils.px2sp(mContext, mContext.getResources().getDimensionPixelSize(R.dimen.x38)));
            }
        } else {
            tvGroupNameUnRandom.setVisibility(View.INVISIBLE);
            llGroupRandom.setVisibility(View.VISIBLE);
            tvGroupNameRandom.setText(validGroupList.get(position).getGroupName());
            tvStuNameRandom.setText(randomModel.getName());
        }

        rl_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Selection is shown by the row background here rather than by a checkbox, and the
                // drawable swaps with the flag.
                if (randomModel.isSelected()) {
                    randomModel.setSelected(false);
                    rl_item.setBackgroundResource(R.drawable.bg_random_select_name_stu_normal);
                } else {
                    randomModel.setSelected(true);
                    rl_item.setBackgroundResource(R.drawable.bg_random_select_name_stu_selected);
                }
                if (assessSelectAll != null)
                    assessSelectAll.setChecked(isSelectAll());
            }
        });

        // Set on every bind so a recycled row does not keep the previous item's background.
        rl_item.setBackgroundResource(randomModel.isSelected() ? R.drawable.bg_random_select_name_stu_selected : R.drawable.bg_random_select_name_stu_normal);
        // Reads the student name that was just bound. For example, in double-line mode before
        // start, a row whose name equals has_no_stu_in_group stays unclickable.
        rl_item.setClickable(isDoubleLineShow() && !isStart() && !mContext.getString(R.string.has_no_stu_in_group).equals(tvStuNameRandom.getText().toString()) &&
                !mContext.getString(R.string.has_no_stu_in_group_online).equals(tvStuNameRandom.getText().toString()));

        try {
            // The placeholder load clears any avatar left on a recycled row. Unlike the plain
            // adapter, no group check skips the lookup here.
            Glide.with(mContext).load((String) null).placeholder(R.drawable.iv_student_head).into(civStuHead);
            if (!CollectionUtils.isEmpty(studentList)) {
                for (ResponseLoginStu item : studentList) {
                    // The first student with an equal name wins. Any exception in the lookup is
                    // only printed.
                    if (item.getName().equals(randomModel.getName())) {
                        String avatarAddressByAvatarId = StudentUtils.getAvatarAddressByAvatarId(item.getAvatarid());
                        Glide.with(mContext).load(avatarAddressByAvatarId).placeholder(R.drawable.iv_student_head).into(civStuHead);
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The crown follows the model flag on every bind.
        ivCrownSelectStu.setVisibility(randomModel.isShowCrown() ? View.VISIBLE : View.INVISIBLE);

    }

    /**
     * Compares against getValidGroupSize rather than the item count. With 4 items, one of them
     * named has_no_stu_in_group, selecting the other 3 returns true.
     */
    public boolean isSelectAll() {
        return getSelectedList().size() == getValidGroupSize();
    }

    /**
     * Counts the items whose name is neither no-student string. It loops over getData directly, so
     * the data must not be null.
     */
    public int getValidGroupSize() {
        int size = 0;
        for (RandomModel randomModel : getData()) {
            if (!randomModel.getName().equals(mContext.getString(R.string.has_no_stu_in_group)) &&
                    !randomModel.getName().equals(mContext.getString(R.string.has_no_stu_in_group_online)))
                size++;
        }
        return size;
    }

    /**
     * Returns the adapter items that have a real student name, not the GroupInfoBean list held in
     * the field of the same name. Empty data gives the immutable empty list.
     */
    public List<RandomModel> getValidGroupList() {
        if (CollectionUtils.isEmpty(getData()))
            return Collections.emptyList();
        List<RandomModel> selectedList = new ArrayList<>();
        for (RandomModel item : getData()) {
            if (!item.getName().equals(mContext.getString(R.string.has_no_stu_in_group)) &&
                    !item.getName().equals(mContext.getString(R.string.has_no_stu_in_group_online)))
                selectedList.add(item);
        }
        return selectedList;
    }

    /**
     * Returns a fresh list of the selected items in adapter order.
     */
    public List<RandomModel> getSelectedList() {
        if (CollectionUtils.isEmpty(getData()))
            return Collections.emptyList();
        List<RandomModel> selectedList = new ArrayList<>();
        for (RandomModel item : getData()) {
            if (item.isSelected())
                selectedList.add(item);
        }
        return selectedList;
    }

    /**
     * Clears the selection, crown and group flag on each item, then redraws every row.
     */
    public void resetAllStatus() {
        if (!CollectionUtils.isEmpty(getData())) {
            for (RandomModel item : getData()) {
                item.setSelected(false);
                item.setShowCrown(false);
                item.setSelectGroup(false);
            }
        }
        notifyDataSetChanged();
    }

}
