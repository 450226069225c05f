/*
 * Binds one checkbox row per RandomModel, showing its name, its selected state, and a crown on
 * either the student icon or the group icon depending on whether the row is a group pick. A row
 * click flips the model's selected flag and, if a select-all ControlCheckbox was set, re-syncs it
 * through isSelectAll. Avatars come from the optional student list by name match. getSelectedList,
 * isSelectAll and resetAllStatus all work on the adapter's own data list, which is the only store
 * of selection state.
 */
package com.cyvivo.interaction.random.adapter;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.blankj.utilcode.util.CollectionUtils;
import com.bumptech.glide.Glide;
import com.peldetro.base.ui.CircleImageView;
import com.peldetro.base.utils.DisplayUtils;
import com.cyvivo.interaction.R;
import com.cyvivo.interaction.model.ResponseLoginStu;
import com.cyvivo.interaction.random.model.RandomModel;
import com.cyvivo.interaction.ui.ControlCheckbox;
import com.cyvivo.interaction.util.StudentUtils;
import com.lee.adapter.recyclerview.CommonAdapter;
import com.lee.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RandomSelectStuAdapter extends CommonAdapter<RandomModel> {
    /**
     * Optional header checkbox, re-synced on every row click; when it is null there is nothing to
     * sync.
     */
    private ControlCheckbox assessSelectAll;
    /**
     * Used only to look up avatars by name; when it is null or empty, every head keeps the
     * placeholder.
     */
    private List<ResponseLoginStu> studentList;

    public RandomSelectStuAdapter(Context context, List<RandomModel> selectList) {
        super(context, R.layout.item_random_select_name, selectList);
    }

    public void setControlCheckbox(ControlCheckbox assessSelectAll) {
        this.assessSelectAll = assessSelectAll;
    }

    public void setStudentList(List<ResponseLoginStu> studentList) {
        this.studentList = studentList;
    }

    @Override
    public void convert(ViewHolder holder, RandomModel randomModel, int position) {
        CheckBox checkBox = holder.getView(R.id.ccb_select_name);
        CircleImageView civStuHead = holder.getView(R.id.civ_stu_head);
        ImageView ivCrownSelectStu = holder.getView(R.id.iv_crown_select_stu);
        ImageView ivCrownSelectGroup = holder.getView(R.id.iv_crown_select_group);

        checkBox.setText(randomModel.getName());
        // Names longer than 10 characters use the x23 dimension instead of x38, converted from
        // pixels to sp, so an 11-character name gets x23.
        if (randomModel.getName().length() > 10) {
            checkBox.setTextSize(DisplayUtils.px2sp(mContext, mContext.getResources().getDimensionPixelSize(R.dimen.x23)));
        } else {
            checkBox.setTextSize(DisplayUtils.px2sp(mContext, mContext.getResources().getDimensionPixelSize(R.dimen.x38)));
        }

        // The checked state is reset from the model on every bind, so a recycled view does not
        // keep the previous row's state.
        checkBox.setChecked(randomModel.isSelected());

        //判断是否是小组抽人
        if (!randomModel.isSelectGroup()) {
            // Student rows show the head and the student crown, while group rows hide the head and
            // use the group crown, so at most one crown shows.
            civStuHead.setVisibility(View.VISIBLE);
            ivCrownSelectGroup.setVisibility(View.INVISIBLE);
            ivCrownSelectStu.setVisibility(randomModel.isShowCrown() ? View.VISIBLE : View.INVISIBLE);
        } else {
            civStuHead.setVisibility(View.INVISIBLE);
            ivCrownSelectStu.setVisibility(View.INVISIBLE);
            ivCrownSelectGroup.setVisibility(randomModel.isShowCrown() ? View.VISIBLE : View.INVISIBLE);
        }

        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checkbox is set from the model's new flag, so the model and the view end in
                // the same state.
                if (randomModel.isSelected()) {
                    randomModel.setSelected(false);
                    checkBox.setChecked(false);
                } else {
                    randomModel.setSelected(true);
                    checkBox.setChecked(true);
                }
                if (assessSelectAll != null)
                    assessSelectAll.setChecked(isSelectAll());
            }
        });

        try {
            // Loading null first puts up the placeholder, so a recycled row that finds no match
            // does not keep another student's avatar.
            Glide.with(mContext).load((String) null).placeholder(R.drawable.iv_student_head).into(civStuHead);
            // Group rows skip the lookup. For student rows the first student with an equal name
            // wins.
            if (!randomModel.isSelectGroup() && !CollectionUtils.isEmpty(studentList)) {
                for (ResponseLoginStu item : studentList) {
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

    }

    /**
     * Clears the selection, crown and group flag on every item, then redraws all rows. The notify
     * runs even when the list is empty.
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

    /**
     * An empty list gives 0 == 0, so this also returns true.
     */
    public boolean isSelectAll() {
        return getSelectedList().size() == getData().size();
    }

    /**
     * Returns a fresh list of the selected items in adapter order, or the immutable empty list
     * when there is no data.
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

}
