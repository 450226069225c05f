/*
 * Lets the user pick online students from the class roster as recipients, with online students
 * listed first and offline ones after them. Picks are kept in selectedList. Each bind and each tap
 * checks the select-all CheckBox when selectedList has as many entries as there are online
 * students. setSelectAll turns on a mode in which every online row binds as selected, and row taps
 * add or remove a single student. Offline rows show no check box and ignore taps.
 */
package com.cyvivo.interaction.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.CollectionUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.cyvivo.interaction.R;
import com.cyvivo.interaction.global.GlobalConfig;
import com.cyvivo.interaction.model.ResponseLoginStu;
import com.cyvivo.interaction.util.OnSameRepeatClickListener;
import com.cyvivo.interaction.util.StudentUtils;

import java.util.ArrayList;
import java.util.List;

// 发送组件适配器
public class StudentListSingleSendAdapter extends ArrayAdapter<ResponseLoginStu> {
    private Context mContext = null;
    private LayoutInflater mLayoutInflater = null;
    private List<ResponseLoginStu> mStudentList = null;
    private List<ResponseLoginStu> mOffLineList = null;
    /**
     * The chosen online students. getSelectedList hands out this list itself, so changes made by
     * callers show up on the next bind.
     */
    private List<ResponseLoginStu> selectedList = new ArrayList<>();
    /**
     * Reflects the selection size; this adapter only ever sets its checked state.
     */
    private CheckBox selectAll;

    public StudentListSingleSendAdapter(Context context, CheckBox checkBoxAll) {
        super(context, 0, GlobalConfig.sApplication.getClassStuList());
        mContext = context;
        selectAll = checkBoxAll;
        mLayoutInflater = LayoutInflater.from(context);
        mStudentList = GlobalConfig.sApplication.getStudentList();
        mOffLineList = GlobalConfig.sApplication.getOffLineList();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ResponseLoginStu student = null;
        boolean isOnline = false;
        // Same mapping as the plain roster: positions past the online count index the offline
        // list; for example, with 3 online students, position 3 is offline index 0.
        if (position < mStudentList.size()) {
            student = mStudentList.get(position);
            isOnline = true;
        } else {
            student = mOffLineList.get(position - mStudentList.size());
            isOnline = false;
        }
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.item_single_stu_list, parent, false);
        }
        TextView tvName = convertView.findViewById(R.id.tv_name);
        tvName.setText(student.getName());
        if (isOnline) {
            tvName.setBackgroundColor(mContext.getResources().getColor(R.color.new_btn_bg_blue));
            tvName.setTextColor(mContext.getResources().getColor(R.color.white));
        } else {
            tvName.setBackgroundColor(mContext.getResources().getColor(R.color.stu_name_bg_offline));
            tvName.setTextColor(mContext.getResources().getColor(R.color.windowBackground));
        }
        ImageView ivAvatar = convertView.findViewById(R.id.iv_avatar);

        String avatarId = "";
        for (ResponseLoginStu stu : GlobalConfig.sApplication.getClassStuList()) {
            if (stu != null && stu.getUser() != null && stu.getUser().equals(student.getUser())) {
                avatarId = stu.getAvatarid();
                break;
            }
        }
        String avatarUrl = StudentUtils.getAvatarAddressByAvatarId(avatarId);
        if (!avatarUrl.equals("")) {
            loadPicture(avatarUrl, ivAvatar);
        } else {
            ivAvatar.setImageResource(R.drawable.iv_student_head);
        }
        CheckBox cbRightSign = convertView.findViewById(R.id.cb_right_sign);
        RelativeLayout rlRoot = convertView.findViewById(R.id.rl_root);
        if (position < mStudentList.size()) {
            cbRightSign.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps an offline row's layout aligned with online rows.
            cbRightSign.setVisibility(View.INVISIBLE);
        }
        // This finds the same rl_root view as rlRoot. Its background is reset here, so a reused
        // row starts unselected.
        RelativeLayout layoutRoot = convertView.findViewById(R.id.rl_root);
        layoutRoot.setTag(position);
        layoutRoot.setBackgroundResource(R.drawable.bg_assess_item_normal);
        // This runs before this row may be added under select-all, so it reflects the list as it
        // was. For example, with 5 online students and 5 picked, the box is checked.
        if (selectedList.size() == mStudentList.size()) {
            selectAll.setChecked(true);
        } else {
            selectAll.setChecked(false);
        }
        if (position < mStudentList.size()) {

            // While select-all is on, each online row adds its student when bound. setSelectAll has
            // already put every online student in the list.
            if (isSelectAll) {
                cbRightSign.setChecked(true);
                rlRoot.setBackgroundResource(R.drawable.bg_assess_item_selected);
                if (!selectedList.contains(student)) {
                    selectedList.add(student);
                }
            } else {
                // Without select-all, the row starts unselected and is marked only if the loop
                // below finds its user among the picks.
                rlRoot.setBackgroundResource(R.drawable.bg_assess_item_normal);
                cbRightSign.setChecked(false);
            }

            if (!CollectionUtils.isEmpty(selectedList)) {
                for (ResponseLoginStu item : selectedList
                ) {
                    // Matches by user value rather than by object identity.
                    if (item.getUser().equals(student.getUser())) {
                        cbRightSign.setChecked(true);
                        rlRoot.setBackgroundResource(R.drawable.bg_assess_item_selected);
                    }
                }
            }

            // An effectively final copy is needed because student is assigned in two branches and
            // so cannot be captured by the listener.
            ResponseLoginStu student1 = student;
            layoutRoot.setOnClickListener(new OnSameRepeatClickListener() {
                @Override
                public void onSameRepeatClick(View v) {
                    // The box's checked state decides the toggle: an unchecked row is added and
                    // highlighted, and a checked one is removed and reset.
                    if (!cbRightSign.isChecked()) {
                        cbRightSign.setChecked(true);
                        rlRoot.setBackgroundResource(R.drawable.bg_assess_item_selected);
                        if (!selectedList.contains(student1)) {
                            selectedList.add(student1);
                        }
                    } else {
                        rlRoot.setBackgroundResource(R.drawable.bg_assess_item_normal);
                        cbRightSign.setChecked(false);
                        if (selectedList.contains(student1)) {
                            selectedList.remove(student1);

                        }
                    }
                    // Updates the select-all box after each tap; for example, unpicking one of 5
                    // online students leaves 4 and unchecks it.
                    if (selectedList.size() == mStudentList.size()) {
                        selectAll.setChecked(true);
                    } else {
                        selectAll.setChecked(false);
                    }
                }
            });
        } else {
            // Clears any listener that a reused online row left behind, so offline rows ignore
            // taps.
            layoutRoot.setOnClickListener(null);
        }
        return convertView;
    }

    /**
     * Loads the avatar center-cropped, with the default head as placeholder and for a null
     * address, and without the disk cache. The listener returns false, so Glide sets the result as
     * usual.
     */
    private void loadPicture(final String address, final ImageView imageView) {
        Glide.with(mContext)
                .load(address)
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

    public List<ResponseLoginStu> getSelectedList() {
        return selectedList;
    }

    private boolean isSelectAll;

    /**
     * True adds every online student not already picked. False only clears the flag and leaves
     * selectedList as it is. In both cases rows change only after the caller rebinds the list.
     */
    public void setSelectAll(boolean selectAll) {
        isSelectAll = selectAll;
        if (selectAll) {
            for (ResponseLoginStu stu : mStudentList) {
                if (!selectedList.contains(stu)) {
                    selectedList.add(stu);
                }
            }
        }
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }
}
