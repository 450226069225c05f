/*
 * Runs a full-screen random pick over a class: while a draw is running, candidate names change on
 * screen every 200 ms, and stopping fixes a result that the assessment icons can then act on.
 * Three modes share the state in mSelectType, mSelectRange and mSelectNum: one or more students
 * from the whole class or the online list, one group, or one student from each valid group. show()
 * loads the student and group lists before the dialog appears. The start button then toggles
 * between startSelect() and stopSelect(), and stopSelect() ends by sending a statistics record
 * over MQTT. Dismissing the dialog closes any child dialog still open and, depending on
 * interaction state, resets all settings to the first mode.
 */
package com.cyvivo.interaction.random.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.CollectionUtils;
import com.peldetro.base.utils.SharedUtils;
import com.peldetro.base.utils.WindowUtils;
import com.cyvivo.InterActionApi;
import com.cyvivo.interaction.R;
import com.cyvivo.interaction.assess.ui.AssessCommentsDialog;
import com.cyvivo.interaction.assess.utils.SpaceItemDecoration;
import com.cyvivo.interaction.assess.utils.StatisticsUtils;
import com.cyvivo.interaction.edit.BasePopupController;
import com.cyvivo.interaction.global.GlobalConfig;
import com.cyvivo.interaction.global.InteractionApplication;
import com.cyvivo.interaction.group.exist.model.GroupInfo;
import com.cyvivo.interaction.group.exist.util.GroupUtils;
import com.cyvivo.interaction.model.FunctionStatisticsRandomSelect;
import com.cyvivo.interaction.model.ResponseLoginStu;
import com.cyvivo.interaction.random.adapter.RandomSelectStuAdapter;
import com.cyvivo.interaction.random.adapter.RandomSelectStuInGroupAdapter;
import com.cyvivo.interaction.random.interf.OnRandomSelectPopupItemClickListener;
import com.cyvivo.interaction.random.model.RandomModel;
import com.cyvivo.interaction.ui.BaseDialog;
import com.cyvivo.interaction.ui.ControlCheckbox;
import com.cyvivo.interaction.util.DialogToastUtil;
import com.cyvivo.interaction.util.InteractUtils;
import com.cyvivo.interaction.util.JLogUtils;
import com.cyvivo.interaction.util.MqttUtils;
import com.cyvivo.interaction.util.StudentUtils;
import com.lee.adapter.recyclerview.MultiItemTypeAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Random;

/**
 * Implements View.OnClickListener only for the six assessment icons; every other control gets its
 * own anonymous listener in initView or initListener.
 */
public class RandomSelectDialog extends BaseDialog implements View.OnClickListener {
    
    private RelativeLayout rlFeaturesBox, rlRandomRange, rlRandomNum;
    private TextView tvSelectName, tvRandomRange, tvRandomNum, tvRandomRangeTitle, tvRandomNumTitle, tvRandomType;
    private ImageButton btnStartSelect;

    private RecyclerView rvSelectStu;
    private RandomSelectStuAdapter selectStuAdapter;

    private RecyclerView rvSelectStuInGroup;
    private RandomSelectStuInGroupAdapter selectStuInGroupAdapter;

    private Context mContext;
    private BaseDialog confirmDialog;
    private RandomSelectPopup popup;
    private ImageView ivLike, ivAlert, ivComments, ivStar, ivMedal, ivMark;
    private ControlCheckbox assessSelectAll;

    /**
     * True while the name cycling runs. While it is set, the type, range, number and select-all
     * controls refuse input with a toast, and the start button shows the stop drawable.
     */
    private boolean isStart = false;
    /**
     * Groups that pass GroupUtils.isValidGroup, refilled in place by setValidGroupList each time
     * show() runs outside local login; the group-student adapter is also given this list object.
     */
    private List<GroupInfo.GroupInfoBean> validGroupList = new ArrayList<>();
    /**
     * 0 picks students, 1 picks one group, 2 picks one student per group; the javadoc on
     * setSelectType lists the same codes.
     */
    private int mSelectType = 0;
    /**
     * 0 draws from the whole class list, 1 from the online list; the number popup checks the
     * chosen count against whichever pool this selects.
     */
    private int mSelectRange = 0;
    /**
     * How many distinct students mode 0 fixes when stopping; stopSelect keeps drawing until
     * selectList reaches this size.
     */
    private int mSelectNum = 1;

    /**
     * Posts and removes the same runnable, so removeCallbacks in stopSelect and reset cancels the
     * pending tick.
     */
    private Handler handler = new Handler();

    /**
     * Whole-class list taken from InteractionApplication in getList on every show().
     */
    private List<ResponseLoginStu> allStuList;
    /**
     * Online list taken from InteractionApplication in getList on every show().
     */
    private List<ResponseLoginStu> onlineStuList;
    /**
     * ResponseLoginStu entries matching the names in selectList for mode 0, appended only when a
     * model is accepted, so the two lists grow together.
     */
    private List<ResponseLoginStu> responseLoginStuList;
    /**
     * Final result for modes 0 and 1 and the data of selectStuAdapter; resetSelectList empties it
     * in place once it exists instead of creating a new list.
     */
    private List<RandomModel> selectList;
    /**
     * Entries for mode 2, one per non-null valid group, rebuilt on every tick; the last tick's
     * contents are the result and the source of mode-2 statistics.
     */
    private List<RandomModel> stuInGroupStuList = new ArrayList<>();
    private SpaceItemDecoration spaceItemDecorationStu, spaceItemDecorationStuInGroup;
    private AssessCommentsDialog assessCommentsDialog;
    private static RandomSelectDialog instance;

    /**
     * Runs on every dismissal of this dialog. It first closes an open comments dialog or exit
     * confirm so neither is left on screen. It then resets when interaction is not started or not
     * online, so the next show() begins in mode 0 with one pick.
     */
    private OnDismissListener commentsDismissListener = new OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface dialog) {
            if (assessCommentsDialog != null && assessCommentsDialog.isShowing()) {
                assessCommentsDialog.dismiss();
            }
            if (confirmDialog != null && confirmDialog.isShowing()) {
                confirmDialog.dismiss();
            }

            if (!InterActionApi.isStart || !InteractUtils.isInteractOnline(mContext)) {
                reset();
            }
        }
    };

    /**
     * One animation tick: shows a random candidate for the current mode and re-posts itself 200 ms
     * later. When the pool is empty or smaller than mSelectNum it shows a toast and does not
     * re-post, clearing isStart and restoring the start drawable, so the button is idle again.
     * stopSelect and reset remove pending ticks.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (mSelectType == 0) {
                if (mSelectRange == 0) {
                    if (hasStu()) {
                        // Checked on each tick. For example, with three students in the class and
                        // mSelectNum 5, the first tick shows the "less" toast and stops the draw.
                        if (allStuList.size() < mSelectNum) {
                            DialogToastUtil.showDialogToast(mContext, mContext.getString(R.string.select_list_is_less));
                            isStart = false;
                            btnStartSelect.setBackgroundResource(R.drawable.cb_start_select);
                        } else {
                            // Only the displayed name changes here. stopSelect clears this text
                            // and draws the final result again, so the last name on screen is not
                            // the result.
                            Random random = new Random();
                            int index = random.nextInt(allStuList.size());
                            String name = allStuList.get(index).getName();
                            tvSelectName.setText(name);
                            handler.postDelayed(this, 200);
                        }
                    } else {
                        DialogToastUtil.showDialogToast(mContext, mContext.getString(R.string.select_list_is_empty));
                        isStart = false;
                        btnStartSelect.setBackgroundResource(R.drawable.cb_start_select);
                    }
                } else if (mSelectRange == 1) {
                    if (hasOnlineStu()) {
                        if (onlineStuList.size() < mSelectNum) {
                            DialogToastUtil.showDialogToast(mContext, mContext.getString(R.string.select_list_is_less));
                            isStart = false;
                            btnStartSelect.setBackgroundResource(R.drawable.cb_start_select);
                        } else {
                            Random random = new Random();
                            int index = random.nextInt(onlineStuList.size());
                            String name = onlineStuList.get(index).getName();
                            tvSelectName.setText(name);
                            handler.postDelayed(this, 200);
                        }
                    } else {
                        DialogToastUtil.showDialogToast(mContext, mContext.getString(R.string.select_list_is_empty));
                        isStart = false;
                        btnStartSelect.setBackgroundResource(R.drawable.cb_start_select);
                    }
                }
            } else if (mSelectType == 1) {
                // No empty check here; setSelectType only leaves mType at 1 after hasValidGroup()
                // returned true.
                Random random = new Random();
                int index = random.nextInt(validGroupList.size());
                String groupName = validGroupList.get(index).getGroupName();
                tvSelectName.setText(groupName);
                handler.postDelayed(this, 200);
            } else if (mSelectType == 2) {
                // Rebuilt from scratch each tick, so it holds one entry per non-null group, in
                // group order.
                stuInGroupStuList.clear();
                if (validGroupList == null) {
                    return;
                }
                for (int i = 0; i < validGroupList.size(); i++) {
                    GroupInfo.GroupInfoBean groupInfoBean = validGroupList.get(i);
                    if (groupInfoBean == null) {
                        continue;
                    }
                    List<GroupInfo.GroupInfoBean.StuListBean> stuList = groupInfoBean.getStuList();
                    if (stuList != null && stuList.size() != 0) {
                        if (mSelectRange == 0) {
                            Random random = new Random();
                            int index = random.nextInt(stuList.size());
                            GroupInfo.GroupInfoBean.StuListBean stuListBean = stuList.get(index);
                            // A null member still adds a placeholder entry, which keeps the entry
                            // count in step with the groups.
                            if (stuListBean != null) {
                                String name = stuListBean.getUserName();
                                RandomModel model = new RandomModel();
                                model.setName(name);
                                stuInGroupStuList.add(model);
                            } else {
                                RandomModel model = new RandomModel();
                                model.setName(mContext.getString(R.string.has_no_stu_in_group));
                                stuInGroupStuList.add(model);
                            }
                        } else if (mSelectRange == 1) {
                            // Keeps the user names of members whose user matches a user in the
                            // application's student list. For example, a group of four with two
                            // matches gives two candidates.
                            List<String> stuIdList = new ArrayList<>();
                            List<ResponseLoginStu> validStudentList = GlobalConfig.sApplication.getStudentList();
                            for (GroupInfo.GroupInfoBean.StuListBean stuListBean : stuList) {
                                for (ResponseLoginStu stu : validStudentList) {
                                    if (stu.getUser().equals(stuListBean.getUser())) {
                                        stuIdList.add(stuListBean.getUserName());
                                    }
                                }
                            }

                            // A group with no matching member gets the "no online student"
                            // placeholder; the item click handler refuses to select placeholders.
                            if (stuIdList.size() == 0) {
                                RandomModel model = new RandomModel();
                                model.setName(mContext.getString(R.string.has_no_stu_in_group_online));
                                stuInGroupStuList.add(model);
                            } else {
                                Random random = new Random();
                                int index = random.nextInt(stuIdList.size());
                                String name = stuIdList.get(index);
                                RandomModel model = new RandomModel();
                                model.setName(name);
                                stuInGroupStuList.add(model);
                            }
                        }
                    } else {
                        if (mSelectRange == 0) {
                            RandomModel model = new RandomModel();
                            model.setName(mContext.getString(R.string.has_no_stu_in_group));
                            stuInGroupStuList.add(model);
                        } else if (mSelectRange == 1) {
                            RandomModel model = new RandomModel();
                            model.setName(mContext.getString(R.string.has_no_stu_in_group_online));
                            stuInGroupStuList.add(model);
                        }
                    }
                }

                // Turning double-line display on at the first tick is what later lets items be
                // tapped, because createStuInGroupAdapter starts the adapter with it off.
                if (!selectStuInGroupAdapter.isDoubleLineShow()) {
                    selectStuInGroupAdapter.setDoubleLineShow(true);
                }
                // The list is handed to the adapter on every tick, because setSelectType replaces
                // stuInGroupStuList with a new list after building the adapter.
                selectStuInGroupAdapter.setData(stuInGroupStuList);
                selectStuInGroupAdapter.notifyDataSetChanged();
                handler.postDelayed(this, 200);
            }
        }
    };

    /**
     * Uses wrap-content height. The context is kept for toasts, strings, adapters and the child
     * dialogs.
     */
    public RandomSelectDialog(Context context) {
        super(context, R.style.DialogMenu, WindowManager.LayoutParams.WRAP_CONTENT);
        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_random_select);
        // Outside taps do nothing; closing goes through the confirm dialog in onBackPressed.
        setCanceledOnTouchOutside(false);
        WindowUtils.setDialogFullScreenWindow(this);
        setOnDismissListener(commentsDismissListener);
        // initView must run before initListener, because the listeners attach to views that
        // initView looks up.
        initView();
        initListener();
    }

    @Override
    public void show() {
        // Lists are reloaded before each showing, so the pools reflect the current class, online
        // users and groups.
        getList();
        super.show();
    }

    private void initListener() {
        assessSelectAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Bulk selection is blocked during a draw, so the result cannot change while ticks
                // run.
                if (isStart) {
                    DialogToastUtil.showDialogToast(mContext, "抽取中, 无法操作");
                    return;
                }

                // Modes 0 and 1 share selectStuAdapter. The toggle sets every item to the opposite
                // of the adapter's current all-selected state; for example, with two of three
                // selected, all three become selected.
                if (mSelectType == 0 || mSelectType == 1) {
                    if (selectStuAdapter != null) {
                        if (selectStuAdapter.isSelectAll()) {
                            for (RandomModel model : selectStuAdapter.getData()) {
                                model.setSelected(false);
                            }
                        } else {
                            for (RandomModel model : selectStuAdapter.getData()) {
                                model.setSelected(true);
                            }
                        }
                        selectStuAdapter.notifyDataSetChanged();
                    }
                } else if (mSelectType == 2) {
                    if (selectStuInGroupAdapter != null) {
                        if (selectStuInGroupAdapter.isSelectAll()) {
                            // Mode 2 walks the adapter's getValidGroupList() items rather than
                            // getData().
                            for (RandomModel model : selectStuInGroupAdapter.getValidGroupList()) {
                                model.setSelected(false);
                            }
                        } else {
                            for (RandomModel model : selectStuInGroupAdapter.getValidGroupList()) {
                                model.setSelected(true);
                            }
                        }
                        selectStuInGroupAdapter.notifyDataSetChanged();
                    }
                }
            }
        });

        btnStartSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button is a toggle. isStart and the drawable change before the start or stop
                // work, so the two always agree.
                if (isStart) {
                    isStart = false;
                    btnStartSelect.setBackgroundResource(R.drawable.cb_start_select);
                    stopSelect();
                } else {
                    isStart = true;
                    btnStartSelect.setBackgroundResource(R.drawable.cb_stop_select);
                    startSelect();
                }
            }
        });

        ivLike.setOnClickListener(this);
        ivAlert.setOnClickListener(this);
        ivComments.setOnClickListener(this);
        ivStar.setOnClickListener(this);
        ivMedal.setOnClickListener(this);
        ivMark.setOnClickListener(this);
    }

    private void initView() {
        rlFeaturesBox = findViewById(R.id.rl_features_box);
        assessSelectAll = findViewById(R.id.assess_selectAll);
        btnStartSelect = findViewById(R.id.btn_start_select);
        tvSelectName = findViewById(R.id.tv_select_name);

        ivLike = findViewById(R.id.iv_like);
        ivAlert = findViewById(R.id.iv_alert);
        ivComments = findViewById(R.id.iv_comments);
        ivStar = findViewById(R.id.iv_star);
        ivMedal = findViewById(R.id.iv_medal);
        ivMark = findViewById(R.id.iv_mark);

        TextView tvClose = findViewById(R.id.tv_close);
        // The close label takes the same confirm path as the back key.
        tvClose.setOnClickListener(v -> onBackPressed());

        TextView tvRandomTypeTitle = findViewById(R.id.tv_random_type_title);
        RelativeLayout rlRandomType = findViewById(R.id.rl_random_type);
        tvRandomType = findViewById(R.id.tv_random_type);
        // Each setting opens RandomSelectPopup with its own function code (0 type, 1 range, 2
        // number), refused with a toast while a draw runs.
        tvRandomType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isStart) {
                    DialogToastUtil.showDialogToast(mContext, "抽取中, 不能切换抽取方式");
                } else {
                    showPopup(v, 0, tvRandomType, R.dimen.x35);
                }
            }
        });

        tvRandomRangeTitle = findViewById(R.id.tv_random_range_title);
        rlRandomRange = findViewById(R.id.rl_random_range);
        tvRandomRange = findViewById(R.id.tv_random_range);
        tvRandomRange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isStart) {
                    DialogToastUtil.showDialogToast(mContext, "抽取中, 不能切换抽取范围");
                } else {
                    showPopup(v, 1, tvRandomRange, R.dimen.x35);
                }
            }
        });

        tvRandomNumTitle = findViewById(R.id.tv_random_num_title);
        rlRandomNum = findViewById(R.id.rl_random_num);
        tvRandomNum = findViewById(R.id.tv_random_num);
        tvRandomNum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isStart) {
                    DialogToastUtil.showDialogToast(mContext, "抽取中, 不能切换抽取数量");
                } else {
                    showPopup(v, 2, tvRandomNum, R.dimen.x35);
                }
            }
        });

        // Creates selectList before createStuAdapter passes it to the adapter below.
        resetSelectList();

        rvSelectStu = findViewById(R.id.rv_select_name);
        // Starts with one column; setSelectStuRecyclerSpanCount replaces the manager and the
        // decoration when the count changes.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 1);
        rvSelectStu.setLayoutManager(gridLayoutManager);
        spaceItemDecorationStu = new SpaceItemDecoration(1);
        rvSelectStu.addItemDecoration(spaceItemDecorationStu);
        createStuAdapter();

        rvSelectStuInGroup = findViewById(R.id.rv_select_stu_in_group);
        GridLayoutManager gridLayoutManagerStuInGroup = new GridLayoutManager(mContext, 5);
        rvSelectStuInGroup.setLayoutManager(gridLayoutManagerStuInGroup);
        spaceItemDecorationStuInGroup = new SpaceItemDecoration(5);
        rvSelectStuInGroup.addItemDecoration(spaceItemDecorationStuInGroup);

        // In local login the type row is hidden, leaving student mode only, and the assessment
        // controls are disabled; getList also skips group data in this mode.
        if (SharedUtils.isLocalLogin()) {
            tvRandomTypeTitle.setVisibility(View.GONE);
            rlRandomType.setVisibility(View.GONE);
            changeAssessVisibility(false);
        }
    }

    /**
     * Builds a fresh adapter over selectList each time mode 0 or 1 is entered. It gets the
     * whole-class list and the shared select-all checkbox, and then replaces the grid's adapter.
     */
    private void createStuAdapter() {
        selectStuAdapter = new RandomSelectStuAdapter(mContext, selectList);
        selectStuAdapter.setStudentList(allStuList);
        selectStuAdapter.setControlCheckbox(assessSelectAll);
        selectStuAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // A tap toggles the item, then the checkbox is synced to whether every item is now
                // selected.
                RandomModel model = selectStuAdapter.getData().get(position);
                model.setSelected(!model.isSelected());
                selectStuAdapter.notifyDataSetChanged();
                assessSelectAll.setChecked(selectStuAdapter.isSelectAll());
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        rvSelectStu.setAdapter(selectStuAdapter);
    }

    /**
     * Built when entering mode 2. It starts single-line, with the adapter's running flag copied
     * from isStart, so taps do nothing until the first tick turns double-line on.
     */
    private void createStuInGroupAdapter() {
        selectStuInGroupAdapter = new RandomSelectStuInGroupAdapter(mContext, stuInGroupStuList);
        selectStuInGroupAdapter.setStudentList(allStuList);
        selectStuInGroupAdapter.setControlCheckbox(assessSelectAll);
        selectStuInGroupAdapter.setValidGroupList(validGroupList);
        selectStuInGroupAdapter.setDoubleLineShow(false);
        selectStuInGroupAdapter.setStart(isStart);
        selectStuInGroupAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                 // A tap counts only after a draw has shown results and is no longer running, and
                 // never on the placeholder texts for empty or offline groups.
                 if (selectStuInGroupAdapter.isDoubleLineShow() && !selectStuInGroupAdapter.isStart()
                        && !selectStuInGroupAdapter.getData().get(position).getName()
                        .equals(mContext.getString(R.string.has_no_stu_in_group))
                        && !selectStuInGroupAdapter.getData().get(position).getName()
                        .equals(mContext.getString(R.string.has_no_stu_in_group_online))) {

                    RandomModel model = selectStuInGroupAdapter.getData().get(position);
                    model.setSelected(!model.isSelected());
                    selectStuInGroupAdapter.notifyDataSetChanged();
                    assessSelectAll.setChecked(selectStuInGroupAdapter.isSelectAll());
                }
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        rvSelectStuInGroup.setAdapter(selectStuInGroupAdapter);
    }

    /**
     * The listener applies the chosen row according to the function code and closes the popup. A
     * number that exceeds the pool for the current range keeps the popup open with a toast; for
     * example, choosing 6 with 4 online students is refused. Number choices are handled only in
     * mode 0.
     */
    private void showPopup(View v, int function, TextView tvRandomNum, int offset) {
        popup = new RandomSelectPopup(mContext, function, tvRandomNum, this, new OnRandomSelectPopupItemClickListener() {
            @Override
            public void onItemClick(int position, String content) {
                if (function == 0) {
                    setSelectType(position, content);
                    popup.getPopupWindow().dismiss();
                } else if (function == 1) {
                    setSelectRange(position, content);
                    popup.getPopupWindow().dismiss();
                } else if (function == 2) {
                    if (mSelectType == 0) {
                        if (mSelectRange == 0) {
                            // content is parsed as an int, so rows for function 2 must be numeric
                            // text.
                            if (allStuList.size() < Integer.parseInt(content)) {
                                DialogToastUtil.showDialogToast(mContext, String.format(Locale.getDefault(), "当前班级人数为%1$d, 最多可选%1$d", allStuList.size(), allStuList.size()));
                            } else {
                                setSelectNum(Integer.parseInt(content));
                                popup.getPopupWindow().dismiss();
                            }
                        } else if (mSelectRange == 1) {
                            if (onlineStuList.size() < Integer.parseInt(content)) {
                                DialogToastUtil.showDialogToast(mContext, String.format(Locale.getDefault(), "当前班级在线人数为%1$d, 最多可选%1$d", onlineStuList.size(), onlineStuList.size()));
                            } else {
                                setSelectNum(Integer.parseInt(content));
                                popup.getPopupWindow().dismiss();
                            }
                        }
                    }
                }
            }
        });
        // Opens upward from the tapped view, shifted up by the given dimension resource in pixels.
        popup.popupFromView(v, BasePopupController.PopupDirection.Up, false, 0, -mContext.getResources().getDimensionPixelSize(offset));
    }

    /**
     * Empties both result lists, creating them on first use. It is called from initView,
     * startSelect and setSelectNum, so an old result never mixes into a new draw.
     */
    private void resetSelectList() {
        if (selectList == null) {
            selectList = new ArrayList<>();
        } else {
            selectList.clear();
        }

        if (responseLoginStuList == null) {
            responseLoginStuList = new ArrayList<>();
        } else {
            responseLoginStuList.clear();
        }
    }

    /**
     * Sets only the enabled state of the six icons and the select-all box; their visibility does
     * not change.
     */
    private void changeAssessVisibility(boolean show) {
        ivLike.setEnabled(show);
        ivAlert.setEnabled(show);
        ivComments.setEnabled(show);
        ivStar.setEnabled(show);
        ivMark.setEnabled(show);
        ivMedal.setEnabled(show);
        assessSelectAll.setEnabled(show);
    }

    /**
     * The runnable is posted before the lists are cleared. On the main thread a posted runnable
     * runs only after this click handler returns, so the first tick sees cleared lists.
     */
    private void startSelect() {
        // Modes 0 and 1 show the cycling text view and hide the result grid. Mode 2 cycles inside
        // its grid and only marks the adapter as running.
        if (!isStuInGroupRandom()) {
            tvSelectName.setVisibility(View.VISIBLE);
            rvSelectStu.setVisibility(View.INVISIBLE);
        } else {
            selectStuInGroupAdapter.setStart(true);
        }
        rlFeaturesBox.setVisibility(View.INVISIBLE);
        handler.post(runnable);
        resetSelectList();
        // resetButton re-enables the icons and unchecks select-all; changeAssessVisibility below
        // disables them again for the run.
        resetButton();
        if (selectStuAdapter != null) {
            selectStuAdapter.resetAllStatus();
        }
        if (selectStuInGroupAdapter != null) {
            selectStuInGroupAdapter.resetAllStatus();
        }
        changeAssessVisibility(false);
    }

    /**
     * Ends the draw and fixes the result. In modes 0 and 1 the result is drawn here, independent
     * of the last name shown; in mode 2 the last tick's entries stay.
     */
    private void stopSelect() {
        if (!isStuInGroupRandom()) {
            tvSelectName.setText("");
            tvSelectName.setVisibility(View.INVISIBLE);
            rvSelectStu.setVisibility(View.VISIBLE);
            handler.removeCallbacks(runnable);
            if (mSelectType == 0) {
                int count = mSelectNum;
                // Draws with replacement and keeps a model only if selectList does not already
                // contain it, looping until mSelectNum entries exist. Whether two picks count as
                // equal depends on RandomModel.equals; for example, with mSelectNum 3, two repeats
                // mean five draws.
                while (selectList.size() < count) {
                    if (mSelectRange == 0) {
                        Random random = new Random();
                        int index = random.nextInt(allStuList.size());
                        String name = allStuList.get(index).getName();

                        RandomModel model = new RandomModel();
                        model.setName(name);
                        if (!selectList.contains(model)) {
                            selectList.add(model);
                            // The matching ResponseLoginStu is added only when the model is
                            // accepted, keeping both lists the same length.
                            responseLoginStuList.add(allStuList.get(index));
                        }
                    } else if (mSelectRange == 1) {
                        Random random = new Random();
                        int index = random.nextInt(onlineStuList.size());
                        String name = onlineStuList.get(index).getName();

                        RandomModel model = new RandomModel();
                        model.setName(name);
                        if (!selectList.contains(model)) {
                            selectList.add(model);
                            responseLoginStuList.add(onlineStuList.get(index));
                        }
                    }
                }
                // A single pick also checks select-all.
                if (count == 1) {
                    assessSelectAll.setChecked(true);
                }
            } else {
                // Group mode always fixes exactly one group, whatever mSelectNum holds.
                while (selectList.size() < 1) {
                    Random random = new Random();
                    int index = random.nextInt(validGroupList.size());
                    String name = validGroupList.get(index).getGroupName();

                    RandomModel model = new RandomModel();
                    model.setName(name);
                    model.setSelectGroup(true);
                    if (!selectList.contains(model)) {
                        selectList.add(model);
                    }
                }

                assessSelectAll.setChecked(true);
            }

            // A single result is preselected so the icons act on it at once, except in local
            // login, where the icons stay disabled.
            if (selectList.size() == 1 && !SharedUtils.isLocalLogin()) {
                selectList.get(0).setSelected(true);
            }
            selectStuAdapter.notifyDataSetChanged();
        } else {
            // Only the running flag is cleared, which together with double-line display lets items
            // be tapped.
            handler.removeCallbacks(runnable);
            selectStuInGroupAdapter.setStart(false);
            selectStuInGroupAdapter.notifyDataSetChanged();
        }
        // Icons are enabled after every stop unless in local login.
        changeAssessVisibility(!SharedUtils.isLocalLogin());
        rlFeaturesBox.setVisibility(View.VISIBLE);
        sendStatisticsToPC();
    }

    /**
     * Returns to mode 0, whole class and one pick, and cancels any pending tick. setSelectType(0)
     * also rebuilds selectStuAdapter. It is called from the dismiss listener and the exit confirm.
     */
    private void reset() {
        tvSelectName.setText("");
        isStart = false;
        setSelectType(0, mContext.getString(R.string.random_select_stu));
        setSelectRange(0, mContext.getString(R.string.all_class_stu));
        setSelectNum(1);
        btnStartSelect.setBackgroundResource(R.drawable.cb_start_select);
        handler.removeCallbacks(runnable);
        changeAssessVisibility(false);
        selectList.clear();
        responseLoginStuList.clear();
        stuInGroupStuList.clear();
        tvSelectName.setVisibility(View.VISIBLE);
        rvSelectStu.setVisibility(View.INVISIBLE);
        rvSelectStuInGroup.setVisibility(View.INVISIBLE);
        resetButton();
    }

    /**
     * Also unchecks select-all, so a new draw starts with nothing marked.
     */
    private void resetButton() {
        ivLike.setEnabled(true);
        ivAlert.setEnabled(true);
        ivComments.setEnabled(true);
        ivStar.setEnabled(true);
        ivMark.setEnabled(true);
        ivMedal.setEnabled(true);
        assessSelectAll.setEnabled(true);
        assessSelectAll.setChecked(false);
    }

    /**
     * Builds one record per result with its name and an id looked up by that name: student user
     * ids in modes 0 and 2, group ids in mode 1. Modes 0, 1 and 2 send type codes 1, 2 and 3. Any
     * exception is caught and logged.
     */
    private void sendStatisticsToPC() {
        try {
            int type = 0;
            List<FunctionStatisticsRandomSelect.RandomSelectStatisticsModel> list = new ArrayList<>();
            if (mSelectType == 0) {
                type = 1;
                if (selectList != null) {
                    for (RandomModel model : selectList) {
                        FunctionStatisticsRandomSelect.RandomSelectStatisticsModel randomSelectStatisticsModel
                                = new FunctionStatisticsRandomSelect.RandomSelectStatisticsModel();
                        randomSelectStatisticsModel.setBaseName(model.getName());
                        randomSelectStatisticsModel.setBaseId(StudentUtils.getStuUserByNameInAll(model.getName()));
                        list.add(randomSelectStatisticsModel);
                    }
                }
            } else if (mSelectType == 1) {
                type = 2;
                if (selectList != null) {
                    for (RandomModel model : selectList) {
                        FunctionStatisticsRandomSelect.RandomSelectStatisticsModel randomSelectStatisticsModel
                                = new FunctionStatisticsRandomSelect.RandomSelectStatisticsModel();
                        randomSelectStatisticsModel.setBaseName(model.getName());
                        randomSelectStatisticsModel.setBaseId(GroupUtils.getGroupIdByGroupName(mContext, model.getName()));
                        list.add(randomSelectStatisticsModel);
                    }
                }
            } else if (mSelectType == 2) {
                type = 3;
                if (stuInGroupStuList != null) {
                    // Uses every entry of the last mode-2 tick, placeholders included; each id
                    // comes from the same name lookup.
                    for (RandomModel model : stuInGroupStuList) {
                        FunctionStatisticsRandomSelect.RandomSelectStatisticsModel randomSelectStatisticsModel
                                = new FunctionStatisticsRandomSelect.RandomSelectStatisticsModel();
                        randomSelectStatisticsModel.setBaseName(model.getName());
                        randomSelectStatisticsModel.setBaseId(StudentUtils.getStuUserByNameInAll(model.getName()));
                        list.add(randomSelectStatisticsModel);
                    }
                }
            }
            MqttUtils.sendStatisticsRandomSelect(type, list);
        } catch (Exception e) {
            e.printStackTrace();
            JLogUtils.d("发送随机选人统计数据出错: " + e.getMessage());
        }
    }

    /**
     * @param type 0-随机抽学生 1-随机抽分组 2-分组内随机抽学生
     */
    public void setSelectType(int type, String text) {
        // Each mode decides which of the text view and the two grids show, and which setting rows
        // are visible: mode 0 shows range and number, mode 1 hides both, mode 2 shows range only.
        mSelectType = type;
        if (mSelectType == 0) {
            tvSelectName.setText("");
            tvSelectName.setVisibility(View.VISIBLE);
            rvSelectStu.setVisibility(View.INVISIBLE);
            rvSelectStuInGroup.setVisibility(View.INVISIBLE);
            tvRandomType.setText(text);
            tvRandomRangeTitle.setVisibility(View.VISIBLE);
            rlRandomRange.setVisibility(View.VISIBLE);
            tvRandomNumTitle.setVisibility(View.VISIBLE);
            rlRandomNum.setVisibility(View.VISIBLE);

            createStuAdapter();
            setSelectStuRecyclerSpanCount(mSelectNum);
        } else if (mSelectType == 1) {
            tvSelectName.setText("");
            tvSelectName.setVisibility(View.VISIBLE);
            rvSelectStu.setVisibility(View.INVISIBLE);
            rvSelectStuInGroup.setVisibility(View.INVISIBLE);
            tvRandomType.setText(text);
            tvRandomRangeTitle.setVisibility(View.GONE);
            rlRandomRange.setVisibility(View.GONE);
            tvRandomNumTitle.setVisibility(View.GONE);
            rlRandomNum.setVisibility(View.GONE);

            // Without a valid group it shows a toast and calls itself with mode 0, so an empty
            // group list falls back to student mode.
            if (hasValidGroup()) {
                createStuAdapter();
                setSelectStuRecyclerSpanCount(mSelectNum);
            } else {
                DialogToastUtil.showDialogToast(mContext, "当前班级没有分组");
                setSelectType(0, mContext.getString(R.string.random_select_stu));
            }
        } else if (mSelectType == 2) {
            tvSelectName.setText("");
            tvSelectName.setVisibility(View.INVISIBLE);
            rvSelectStu.setVisibility(View.INVISIBLE);
            rvSelectStuInGroup.setVisibility(View.VISIBLE);
            tvRandomType.setText(text);
            tvRandomRangeTitle.setVisibility(View.VISIBLE);
            rlRandomRange.setVisibility(View.VISIBLE);
            tvRandomNumTitle.setVisibility(View.GONE);
            rlRandomNum.setVisibility(View.GONE);

            if (hasValidGroup()) {
                createStuInGroupAdapter();
                // A new list replaces stuInGroupStuList after the adapter was built on the old
                // one; the runnable passes the current list to the adapter with setData on each
                // tick.
                stuInGroupStuList = new ArrayList<>();
                // The column count follows the group count and is capped at 5 by
                // setSelectStuRecyclerSpanCount.
                setSelectStuRecyclerSpanCount(validGroupList.size());
            } else {
                DialogToastUtil.showDialogToast(mContext, "当前班级没有分组");
                setSelectType(0, mContext.getString(R.string.random_select_stu));
            }
        }
    }

    /**
     * @param range 0:全班学生(包括离线) 1:在线学生
     */
    public void setSelectRange(int range, String text) {
        // Any value is stored, but only 0 and 1 update the label.
        mSelectRange = range;
        if (mSelectRange == 0 || mSelectRange == 1) {
            tvRandomRange.setText(text);
        }
    }

    /**
     * @param num 抽取人数 默认为1
     */
    public void setSelectNum(int num) {
        // Also clears the previous result and lays out the grid again for the new count.
        mSelectNum = num;
        tvRandomNum.setText(String.valueOf(num));
        resetSelectList();
        setSelectStuRecyclerSpanCount(num);
    }

    /**
     * Column count: mode 0 uses mSelectNum capped at 5, with 0 giving 1; mode 1 always uses one
     * column; mode 2 uses the given count capped at 5. For example, 7 groups give 5 columns and 3
     * picks give 3. The old decoration is removed first, so offsets from two decorations do not
     * add up.
     */
    private void setSelectStuRecyclerSpanCount(int spanCount) {
        int count = spanCount;
        if (!isStuInGroupRandom()) {
            if (mSelectType == 0) {
                if (spanCount > 5) {
                    count = 5;
                } else if (spanCount == 0) {
                    count = 1;
                } else {
                    count = mSelectNum;
                }
            } else {
                count = 1;
            }
            GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, count);
            rvSelectStu.setLayoutManager(gridLayoutManager);
            rvSelectStu.removeItemDecoration(spaceItemDecorationStu);
            spaceItemDecorationStu = new SpaceItemDecoration(count);
            rvSelectStu.addItemDecoration(spaceItemDecorationStu);

            selectStuAdapter.notifyDataSetChanged();
        } else {
            if (spanCount > 5) {
                count = 5;
            } else if (spanCount == 0) {
                count = 1;
            }
            GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, count);
            rvSelectStuInGroup.setLayoutManager(gridLayoutManager);
            rvSelectStuInGroup.removeItemDecoration(spaceItemDecorationStuInGroup);
            spaceItemDecorationStuInGroup = new SpaceItemDecoration(count);
            rvSelectStuInGroup.addItemDecoration(spaceItemDecorationStuInGroup);

            selectStuInGroupAdapter.notifyDataSetChanged();
        }
        // The assessment box is hidden after every layout change; stopSelect shows it again.
        rlFeaturesBox.setVisibility(View.INVISIBLE);
    }

    /**
     * Group info is read only outside local login, and the for-each in setValidGroupList needs
     * getGroupInfo() to return a non-null list.
     */
    private void getList() {
        InteractionApplication interactionApplication = InteractionApplication.sInstance;
        if (!SharedUtils.isLocalLogin()) {
            GroupInfo groupInfo = interactionApplication.getGroupInfo();
            setValidGroupList(groupInfo.getGroupInfo());
        }
        allStuList = interactionApplication.getClassStuList();
        onlineStuList = interactionApplication.getStudentList();
    }

    /**
     * Refills the existing list object in place, keeping only the groups that
     * GroupUtils.isValidGroup accepts, in their original order.
     */
    private void setValidGroupList(List<GroupInfo.GroupInfoBean> list) {
        if (validGroupList == null) {
            validGroupList = new ArrayList<>();
        } else {
            validGroupList.clear();
        }

        for (GroupInfo.GroupInfoBean bean : list) {
            if (GroupUtils.isValidGroup(bean)) {
                validGroupList.add(bean);
            }
        }
    }

    /**
     * Back and the close label both open a confirm dialog instead of closing. Its window type
     * comes from GlobalConfig, and its views are looked up through that window.
     */
    @Override
    public void onBackPressed() {
        confirmDialog = new BaseDialog(mContext, R.style.InteractiveModeDialog, WindowManager.LayoutParams.WRAP_CONTENT);
        confirmDialog.setContentView(R.layout.dialog_alert);
        confirmDialog.setCanceledOnTouchOutside(false);
        Window window = confirmDialog.getWindow();
        Objects.requireNonNull(window).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setType(GlobalConfig.DIALOG_WINDOW_TYPE);
        confirmDialog.show();

        TextView title = window.findViewById(R.id.tv_alert);
        title.setText(R.string.dv_exit);

        Button confirm = window.findViewById(R.id.btn_confirm);
        confirm.setText(R.string.dv_confirm);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm does nothing while interaction is offline. Otherwise it resets,
                // dismisses this dialog (which fires commentsDismissListener) and closes the
                // confirm dialog.
                if (!InteractUtils.isInteractOnline(mContext)) {
                    return;
                }

                reset();
                dismiss();
                confirmDialog.dismiss();
            }
        });

        Button cancel = window.findViewById(R.id.btn_cancel);
        cancel.setText(R.string.dv_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDialog.dismiss();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Maps icons to assessment kinds: like 0, alert 1, comments and star 2 on the star tab,
        // and medal and mark 2 on their own tabs.
        int id = v.getId();
        if (id == R.id.iv_like) {
            goAssess(0);
        } else if (id == R.id.iv_alert) {
            goAssess(1);
        } else if (id == R.id.iv_comments) {
            goAssess(2);
        } else if (id == R.id.iv_star) {
            goAssess(2);
        } else if (id == R.id.iv_medal) {
            goAssess(2, R.id.rb_medal);
        } else if (id == R.id.iv_mark) {
            goAssess(2, R.id.rb_mark);
        }
    }

    private void goAssess(int type) {
        goAssess(type, R.id.rb_star);
    }

    /**
     * Collects the ids of selected items; if none are selected it shows a toast and sends nothing.
     * Type 0 sends a like and marks those items with a crown, 1 sends an alert, and 2 opens
     * AssessCommentsDialog on the given tab. The boolean argument is true in the student modes and
     * false in group mode.
     */
    private void goAssess(int type, int radioId) {
        try {
            List<String> miniIdList;
            if (mSelectType == 0) {
                miniIdList = new ArrayList<>();
                if (selectStuAdapter != null) {
                    for (RandomModel model : selectStuAdapter.getData()) {
                        if (model.isSelected()) {
                            miniIdList.add(StudentUtils.getStuUserByNameInAll(model.getName()));
                        }
                    }
                }

                if (CollectionUtils.isEmpty(miniIdList)) {
                    DialogToastUtil.showDialogToast(mContext, mContext.getString(R.string.multi_size_empty));
                    return;
                }

                if (type == 0) {
                    StatisticsUtils.onClickMultiLike(mContext, miniIdList, true);
                    if (selectStuAdapter != null) {
                        for (RandomModel model : selectStuAdapter.getData()) {
                            if (model.isSelected()) {
                                model.setShowCrown(true);
                            }
                        }
                        selectStuAdapter.notifyDataSetChanged();
                    }
                } else if (type == 1) {
                    StatisticsUtils.onClickMultiAlert(mContext, miniIdList, true);
                } else if (type == 2) {
                    // Kept in a field so that commentsDismissListener can close it together with
                    // this dialog.
                    assessCommentsDialog = new AssessCommentsDialog(mContext, miniIdList, true);
                    assessCommentsDialog.show();
                    assessCommentsDialog.changeContent(radioId);
                }
            } else if (mSelectType == 1) {
                miniIdList = new ArrayList<>();
                if (selectStuAdapter != null) {
                    for (RandomModel model : selectStuAdapter.getData()) {
                        if (model.isSelected()) {
                            miniIdList.add(GroupUtils.getGroupIdByGroupName(mContext, model.getName()));
                        }
                    }
                }

                if (CollectionUtils.isEmpty(miniIdList)) {
                    DialogToastUtil.showDialogToast(mContext, mContext.getString(R.string.size_empty_group));
                    return;
                }

                if (type == 0) {
                    StatisticsUtils.onClickMultiLike(mContext, miniIdList, false);
                    if (selectStuAdapter != null) {
                        for (RandomModel model : selectStuAdapter.getData()) {
                            if (model.isSelected()) {
                                model.setShowCrown(true);
                            }
                        }
                        selectStuAdapter.notifyDataSetChanged();
                    }
                } else if (type == 1) {
                    StatisticsUtils.onClickMultiAlert(mContext, miniIdList, false);
                } else if (type == 2) {
                    assessCommentsDialog = new AssessCommentsDialog(mContext, miniIdList, false);
                    assessCommentsDialog.show();
                    assessCommentsDialog.changeContent(radioId);
                }
            } else if (mSelectType == 2) {
                miniIdList = new ArrayList<>();
                if (selectStuInGroupAdapter != null) {
                    for (RandomModel model : selectStuInGroupAdapter.getData()) {
                        if (model.isSelected()) {
                            miniIdList.add(StudentUtils.getStuUserByNameInAll(model.getName()));
                        }
                    }
                }

                if (CollectionUtils.isEmpty(miniIdList)) {
                    DialogToastUtil.showDialogToast(mContext, mContext.getString(R.string.multi_size_empty));
                    return;
                }

                if (type == 0) {
                    StatisticsUtils.onClickMultiLike(mContext, miniIdList, true);
                    if (selectStuInGroupAdapter != null) {
                        for (RandomModel model : selectStuInGroupAdapter.getData()) {
                            if (model.isSelected()) {
                                model.setShowCrown(true);
                            }
                        }
                        selectStuInGroupAdapter.notifyDataSetChanged();
                    }
                } else if (type == 1) {
                    StatisticsUtils.onClickMultiAlert(mContext, miniIdList, true);
                } else if (type == 2) {
                    assessCommentsDialog = new AssessCommentsDialog(mContext, miniIdList, true);
                    assessCommentsDialog.show();
                    assessCommentsDialog.changeContent(radioId);
                }
            }
        } catch (Exception e) {
            // Any failure in collecting ids or sending becomes a toast with the exception message.
            DialogToastUtil.showDialogToast(mContext, "评价出错, 请重新启动此界面: " + e.getMessage());
        }
    }

    private boolean isStuInGroupRandom() {
        return mSelectType == 2;
    }

    /**
     * Null-safe emptiness checks used to decide whether a mode can be entered or a tick can draw.
     */
    private boolean hasValidGroup() {
        return validGroupList != null && !validGroupList.isEmpty();
    }

    private boolean hasStu() {
        return allStuList != null && !allStuList.isEmpty();
    }

    private boolean hasOnlineStu() {
        return onlineStuList != null && !onlineStuList.isEmpty();
    }
}
