/*
 * Runs the full-screen assessment screen. It shows a vertical hall list and a four-column grid of
 * students or groups, lets the user switch between assessing students and assessing groups, and
 * applies like, alert or comment actions to many selections at once. A single refresh_assess event
 * channel drives re-sorting and redrawing through refreshObserver. That observer is registered in
 * the constructor and in onStart but only once at a time, and it is removed on dismiss. Switching
 * mode rebuilds both adapters, because the hall adapter takes the mode when it is constructed.
 * Multi-select state lives in the public fields isMultiChoose and multiChooseList. The grid
 * adapter is handed this dialog, and setChosenNum and setCheckAllStatus keep the footer text and
 * the select-all box in step.
 */
package com.cyvivo.interaction.assess.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.peldetro.base.utils.WindowUtils;
import com.cyvivo.interaction.R;
import com.cyvivo.interaction.assess.adapter.AssessHallAdapter;
import com.cyvivo.interaction.assess.adapter.AssessStuListAdapter;
import com.cyvivo.interaction.assess.utils.AssessUtils;
import com.cyvivo.interaction.assess.utils.ListGroupCollatorComparator;
import com.cyvivo.interaction.assess.utils.SpaceItemDecoration;
import com.cyvivo.interaction.assess.utils.StatisticsUtils;
import com.cyvivo.interaction.global.GlobalConfig;
import com.cyvivo.interaction.global.InteractionApplication;
import com.cyvivo.interaction.group.exist.model.GroupInfo;
import com.cyvivo.interaction.group.exist.util.GroupUtils;
import com.cyvivo.interaction.model.ResponseLoginStu;
import com.cyvivo.interaction.ui.BaseDialog;
import com.cyvivo.interaction.util.DialogToastUtil;
import com.jeremyliao.liveeventbus.LiveEventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Acts as the click listener for every control and as the checked-change listener for the
 * multi-select box, dispatching on view id.
 */
public class AssessMainDialog extends BaseDialog implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private Context mContext;

    private RecyclerView rvHall;
    private RecyclerView rvStuList;
    private CheckBox cbMultiChoose;
    /**
     * Mirrors the multi-select box; it is set only in onCheckedChanged and is read to refuse mode
     * switches while selecting.
     */
    public boolean isMultiChoose = false;//是否是多选模式
    private CheckBox cbAssessAll;   //全选：check为true表示需要全选，false表示全不选
    private ImageView ivMultiLike, ivMultiAlert, ivMultiComments;
    private TextView tvChosen; //显示一共选择了多少个学生或小组

    private RadioGroup rgAssessMode; //评价模式：学生或小组
    private RadioButton rbAssessStu, rbAssessGroup;
    private RadioGroup rgAssessModeHall; //评价模式：学生或小组
    private RadioButton rbAssessStuHall, rbAssessGroupHall;

    private TextView tvClose; //关闭按钮

    private AssessHallAdapter hallAdapter;
    private AssessStuListAdapter stuListAdapter;
    /**
     * Non-null only while multi-select is on: it is created empty when the box is checked, then
     * cleared and set to null when the box is unchecked, so readers check for null first. It holds
     * user values in student mode and group ids in group mode.
     */
    public List<String> multiChooseList; //多选名单（学生user，或者小组id）

    private AssessCommentsDialog assessCommentsDialog; //写评语对话框

    private static AssessMainDialog instance;
    private InteractionApplication mApplication;
    /**
     * Doubles as the registration flag: non-null means it is registered with the event bus, so
     * registerEvent returns early; do_finish nulls it so registration can happen again.
     */
    private Observer<Integer> refreshObserver;

    /**
     * The hall adapter receives this flag at construction, so a change only takes effect through
     * changeAssessMode.
     */
    private boolean isAssessStu = true; //评价模式（true代表评价学生，false代表评价小组）

    public AssessMainDialog(Context context) {
        super(context, R.style.Dialog_FS, LinearLayout.LayoutParams.WRAP_CONTENT);
        this.mContext = context;
        // Registering here lets refresh events reach the dialog even before it is first shown.
        registerEvent();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        WindowUtils.setDialogFullScreenWindow(this);
        setContentView(R.layout.dialog_assess_main);
        // Any dismissal, by the close button or otherwise, runs do_finish.
        setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {

                do_finish();
            }
        });

        // Used only by select-all in student mode, where it supplies the class student list.
        mApplication = GlobalConfig.sApplication;

        initView();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // After a dismiss has removed the observer, showing the dialog again registers it here;
        // when it is already registered this call does nothing.
        registerEvent();
    }

    private void registerEvent() {
        if (refreshObserver != null) {
            return;
        }
        // Codes 0 to 4 are handled and any other value is ignored. Every case checks the
        // adapters or views for null, since events can arrive before onCreate has built them.
        refreshObserver = new Observer<Integer>() {
            @Override
            public void onChanged(Integer type) {
                switch (type) {
                    case 0: //刷新界面
                        updateUI();
                        break;
                    case 1: //刷新大厅列表
                        if (hallAdapter != null) {
                            hallAdapter.notifyDataSetChanged();
                        }
                        break;
                    case 2: //刷新学生列表
                        if (stuListAdapter != null) {
                            stuListAdapter.notifyDataSetChanged();
                        }
                        break;
                    case 3: //重新排序并刷新
                        // Unlike case 0, this also calls setData on the grid adapter after the
                        // shared list is re-sorted.
                        AssessUtils.sortAssessList(mContext);
                        if (hallAdapter != null) {
                            hallAdapter.notifyDataSetChanged();
                        }
                        if (stuListAdapter != null) {
                            stuListAdapter.setData();
                            stuListAdapter.notifyDataSetChanged();
                        }
                        break;
                    case 4: //班级没有小组，切回学生模式
                        if (rbAssessStu != null) {
                            // performClick goes through onClick, so the usual switch rules apply;
                            // if multi-select is on, that path refuses the switch and shows its
                            // own toast before the no-group toast.
                            rbAssessStu.performClick();
                        }
                        DialogToastUtil.showDialogToast(mContext, R.string.class_has_no_group);
                        break;
                }
            }
        };
        LiveEventBus.get("refresh_assess", Integer.class).observeForever(refreshObserver);
    }

    private void initView() {
        rvHall = findViewById(R.id.rv_hall);
        rvStuList = findViewById(R.id.rv_stu_list);
        // Both adapters are created with the current mode; changeAssessMode replaces them later.
        showHall();
        showList();

        cbMultiChoose = findViewById(R.id.cb_multi_choose);
        // Only the multi-select box uses the checked-change listener; every other control, the
        // select-all box included, goes through onClick.
        cbMultiChoose.setOnCheckedChangeListener(this);

        cbAssessAll = findViewById(R.id.assess_selectAll);
        cbAssessAll.setOnClickListener(this);
        ivMultiLike = findViewById(R.id.iv_multi_like);
        ivMultiLike.setOnClickListener(this);
        ivMultiAlert = findViewById(R.id.iv_multi_alert);
        ivMultiAlert.setOnClickListener(this);
        ivMultiComments = findViewById(R.id.iv_multi_comments);
        ivMultiComments.setOnClickListener(this);
        tvChosen = findViewById(R.id.tv_chosen);

        rgAssessMode = findViewById(R.id.rg_assess_mode);
        rbAssessStu = findViewById(R.id.rb_assess_stu);
        rbAssessStu.setOnClickListener(this);
        rbAssessGroup = findViewById(R.id.rb_assess_group);
        rbAssessGroup.setOnClickListener(this);

        rgAssessModeHall = findViewById(R.id.rg_assess_mode_hall);
        rbAssessStuHall = findViewById(R.id.rb_assess_stu_hall);
        rbAssessStuHall.setOnClickListener(this);
        rbAssessGroupHall = findViewById(R.id.rb_assess_group_hall);
        rbAssessGroupHall.setOnClickListener(this);

        tvClose = findViewById(R.id.tv_close);
        tvClose.setOnClickListener(this);
    }

    private void showHall() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        rvHall.setLayoutManager(layoutManager);
        hallAdapter = new AssessHallAdapter(mContext, isAssessStu);
        rvHall.setAdapter(hallAdapter);
    }

    private void showList() {
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 4);
        rvStuList.setLayoutManager(gridLayoutManager);
        // The decoration is added only here; changeAssessMode swaps adapters but keeps this layout
        // manager and decoration, so spacing is never added twice.
        rvStuList.addItemDecoration(new SpaceItemDecoration(4));

        stuListAdapter = new AssessStuListAdapter(mContext, this);
        rvStuList.setAdapter(stuListAdapter);
    }

    /**
     * 排序小组
     */
    public void initGroupList(List<GroupInfo.GroupInfoBean> infoBeans) {
        // Sorts the caller's list in place and returns nothing.
        Collections.sort(infoBeans, new ListGroupCollatorComparator());
    }

    public void updateUI() {
        // Re-sorts the shared assessment data first so both lists redraw in the new order; the
        // null checks cover calls made before onCreate.
        AssessUtils.sortAssessList(mContext);

        //刷新
        if (hallAdapter != null) {
            hallAdapter.notifyDataSetChanged();
        }
        if (stuListAdapter != null) {
            stuListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 设置多选时底部的显示人数文本
     */
    public void setChosenNum() {
        // Does nothing when multi-select is off, because the list is null then.
        if (multiChooseList == null) {
            return;
        }
        String chosen;
        if (isAssessStu) {
            // Example: with three students chosen, multi_chosen is formatted with 3; group mode
            // formats the group string with the same count.
            chosen = mContext.getString(R.string.multi_chosen, multiChooseList.size());
        } else {
            chosen = mContext.getString(R.string.multi_chosen_group, multiChooseList.size());
        }
        tvChosen.setText(chosen);
    }

    public boolean isAssessStu() {
        return isAssessStu;
    }

    /**
     * Only stores the flag; it neither rebuilds the adapters nor touches the radio buttons, unlike
     * the switch path in onClick.
     */
    public void setAssessStu(boolean assessStu) {
        isAssessStu = assessStu;
    }

    private void changeAssessMode() {
        // A new hall adapter is needed because the mode is fixed when it is constructed; the grid
        // adapter is rebuilt too.
        hallAdapter = new AssessHallAdapter(mContext, isAssessStu);
        rvHall.setAdapter(hallAdapter);

        stuListAdapter = new AssessStuListAdapter(mContext, this);
        rvStuList.setAdapter(stuListAdapter);

        // Sets the non-selecting label, since a mode switch is refused while multi-select is on.
        if (isAssessStu) {
            cbMultiChoose.setText(mContext.getString(R.string.multi_student_assess));
        } else {
            cbMultiChoose.setText(mContext.getString(R.string.multi_group_assess));
        }
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.iv_multi_like) {//点赞多人
            // All three bulk actions share this guard: with nothing chosen, or with multi-select
            // off so the list is null, a mode-specific toast is shown and nothing else runs.
            if (multiChooseList == null || multiChooseList.isEmpty()) {
                if (isAssessStu) {
                    com.peldetro.base.utils.DialogToastUtil.showDialogToast(mContext.getString(R.string.multi_size_empty));
                } else {
                    com.peldetro.base.utils.DialogToastUtil.showDialogToast(mContext.getString(R.string.multi_size_empty_group));
                }
                return;
            }

            StatisticsUtils.onClickMultiLike(mContext, multiChooseList, isAssessStu);

        } else if (v.getId() == R.id.iv_multi_alert) {//警示多个
            if (multiChooseList == null || multiChooseList.isEmpty()) {
                if (isAssessStu) {
                    com.peldetro.base.utils.DialogToastUtil.showDialogToast(mContext.getString(R.string.multi_size_empty));
                } else {
                    com.peldetro.base.utils.DialogToastUtil.showDialogToast(mContext.getString(R.string.multi_size_empty_group));
                }
                return;
            }

            StatisticsUtils.onClickMultiAlert(mContext, multiChooseList, isAssessStu);

        } else if (v.getId() == R.id.iv_multi_comments) {//评语多人
            if (multiChooseList == null || multiChooseList.isEmpty()) {
                if (isAssessStu) {
                    com.peldetro.base.utils.DialogToastUtil.showDialogToast(mContext.getString(R.string.multi_size_empty));
                } else {
                    com.peldetro.base.utils.DialogToastUtil.showDialogToast(mContext.getString(R.string.multi_size_empty_group));
                }
                return;
            }
            // Kept in a field so do_finish can close it if it is still showing.
            assessCommentsDialog = new AssessCommentsDialog(mContext, multiChooseList, isAssessStu);
            assessCommentsDialog.show();

        } else if (v.getId() == R.id.assess_selectAll) {//全选

            // The box has already toggled by the time onClick runs, so checked here means the user
            // just asked for everything.
            if (cbAssessAll.isChecked()) {//勾选：全选
                /*先清空，再将全部选中*/
                if (multiChooseList != null) {
                    multiChooseList.clear();
                    if (isAssessStu) {  //学生
                        List<ResponseLoginStu> stuList = mApplication.getClassStuList();
                        for (ResponseLoginStu stu : stuList) {
                            multiChooseList.add(stu.getUser());
                        }
                    } else {    //小组
                        List<GroupInfo.GroupInfoBean> groupList = GroupUtils.getGroupInfo(mContext, null);
                        for (GroupInfo.GroupInfoBean group : groupList) {
                            multiChooseList.add(group.getGroupId());
                        }
                    }
                }
            } else {//取消勾选：全不选
                if (multiChooseList != null) {
                    multiChooseList.clear();
                }
            }
            setChosenNum();
            stuListAdapter.notifyDataSetChanged();

        } else if (v.getId() == R.id.rb_assess_stu || v.getId() == R.id.rb_assess_stu_hall) {
            // Clicking the mode that is already active does nothing.
            if (isAssessStu) {
                return;
            }

            // The clicked radio button is already checked, so while selecting the click is undone
            // by restoring the group choice in whichever radio group was clicked.
            if (isMultiChoose) {
                if (v.getId() == R.id.rb_assess_stu) {
                    rbAssessStu.setChecked(false);
                    rbAssessGroup.setChecked(true);
                } else if (v.getId() == R.id.rb_assess_stu_hall) {
                    rbAssessStuHall.setChecked(false);
                    rbAssessGroupHall.setChecked(true);
                }
                DialogToastUtil.showDialogToast(mContext, R.string.multiing_cannot_switch_group);
            } else {
                // Two radio groups show the same mode, one by the hall and one by the grid; the
                // clicked one is already updated, so only the other is set to match.
                isAssessStu = true;
                if (v.getId() == R.id.rb_assess_stu) {
                    rbAssessStuHall.setChecked(true);
                    rbAssessGroupHall.setChecked(false);
                } else if (v.getId() == R.id.rb_assess_stu_hall) {
                    rbAssessStu.setChecked(true);
                    rbAssessGroup.setChecked(false);
                }
                changeAssessMode();
            }
        } else if (v.getId() == R.id.rb_assess_group || v.getId() == R.id.rb_assess_group_hall) {
            if (!isAssessStu) {
                return;
            }

            // The no-group check runs before the multi-select check, so when there are no groups
            // the no-group toast is the one shown.
            if (!GroupUtils.hasValidGroups(mContext)) {
                DialogToastUtil.showDialogToast(mContext, R.string.class_has_no_group);

                if (v.getId() == R.id.rb_assess_group) {
                    rbAssessGroup.setChecked(false);
                    rbAssessStu.setChecked(true);
                } else if (v.getId() == R.id.rb_assess_group_hall) {
                    rbAssessGroupHall.setChecked(false);
                    rbAssessStuHall.setChecked(true);
                }

                return;
            }

            if (isMultiChoose) {
                DialogToastUtil.showDialogToast(mContext, R.string.multiing_cannot_switch_student);
                if (v.getId() == R.id.rb_assess_group) {
                    rbAssessGroup.setChecked(false);
                    rbAssessStu.setChecked(true);
                } else if (v.getId() == R.id.rb_assess_group_hall) {
                    rbAssessGroupHall.setChecked(false);
                    rbAssessStuHall.setChecked(true);
                }
                return;
            }

            // Same pairing as the student branch: the radio group that was not clicked is synced
            // before the adapters are rebuilt.
            isAssessStu = false;
            if (v.getId() == R.id.rb_assess_group) {
                rbAssessStuHall.setChecked(false);
                rbAssessGroupHall.setChecked(true);
            } else if (v.getId() == R.id.rb_assess_group_hall) {
                rbAssessStu.setChecked(false);
                rbAssessGroup.setChecked(true);
            }
            changeAssessMode();
        } else if (v.getId() == R.id.tv_close) {
            dismiss();
        }

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView.getId() == R.id.cb_multi_choose) {
            isMultiChoose = isChecked;
            int visibility;
            if (isChecked) {
                visibility = View.VISIBLE;
            } else {
                visibility = View.INVISIBLE;
            }
            // INVISIBLE, not GONE, so these controls keep their space in the layout.
            cbAssessAll.setVisibility(visibility);
            ivMultiLike.setVisibility(visibility);
            ivMultiAlert.setVisibility(visibility);
            ivMultiComments.setVisibility(visibility);
            tvChosen.setVisibility(visibility);

            if (isMultiChoose) {
                if (isAssessStu) {
                    cbMultiChoose.setText(mContext.getString(R.string.multi_student_assess_cancel));
                } else {
                    cbMultiChoose.setText(mContext.getString(R.string.multi_group_assess_cancel));
                }
                // Each time multi-select starts it gets a new empty list, so no earlier choice
                // carries over, and the count shows zero.
                multiChooseList = new ArrayList<>();
                setChosenNum();
            } else {
                if (isAssessStu) {
                    cbMultiChoose.setText(mContext.getString(R.string.multi_student_assess));
                } else {
                    cbMultiChoose.setText(mContext.getString(R.string.multi_group_assess));
                }
                // setChecked does not fire onClick, so unchecking select-all here leaves the list
                // alone. The list is cleared and the count refreshed before it is nulled, because
                // setChosenNum returns early once the list is null.
                cbAssessAll.setChecked(false);
                multiChooseList.clear();
                setChosenNum();
                multiChooseList = null;
            }
            // The grid is redrawn in both directions so it can reflect the new multi-select state.
            stuListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Changes only the box; no onClick fires, so the chosen list stays as it is.
     */
    public void setCheckAllStatus(boolean isAllSelected) {
        cbAssessAll.setChecked(isAllSelected);
    }

    /**
     * Removing and nulling the observer lets onStart register it again if the dialog is shown
     * later; this also passes finish to the grid adapter and closes an open comments dialog.
     */
    private void do_finish() {
        if (refreshObserver != null) {
            LiveEventBus.get("refresh_assess", Integer.class).removeObserver(refreshObserver);
            refreshObserver = null;
        }
        if (stuListAdapter != null) {
            stuListAdapter.do_finish();
        }
        if (assessCommentsDialog != null
                && assessCommentsDialog.isShowing()) {
            assessCommentsDialog.dismiss();
        }
    }
}
