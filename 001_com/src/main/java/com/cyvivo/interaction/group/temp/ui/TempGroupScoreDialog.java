/*
 * Shows a grid of temporary groups, six per row, where the user can add or remove groups and raise
 * or lower each group's score. The list is built once in onCreate through TempGroupDataUtils and
 * is shared by the dialog and its adapter. Every edit therefore changes mList in place and then
 * refreshes the adapter. The isModified flag is cleared on each show and set by any real change,
 * and it decides whether dismiss reports the scores through MqttUtils.
 */
package com.cyvivo.interaction.group.temp.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyvivo.interaction.R;
import com.cyvivo.interaction.assess.utils.SpaceItemDecoration;
import com.cyvivo.interaction.global.GlobalConfig;
import com.cyvivo.interaction.group.temp.model.TempGroupModel;
import com.cyvivo.interaction.group.temp.util.TempGroupDataUtils;
import com.cyvivo.interaction.ui.BaseDialog;
import com.cyvivo.interaction.util.DialogToastUtil;
import com.cyvivo.interaction.util.MqttUtils;
import com.lee.adapter.recyclerview.CommonAdapter;
import com.lee.adapter.recyclerview.base.ViewHolder;

import java.util.List;

public class TempGroupScoreDialog extends BaseDialog {


    /**
     * Number of groups created when the dialog is first built.
     */
    private static final int INITIAL_NUM = 6;
    private static final int COLUMN_NUM = 6;
    private static TempGroupScoreDialog instance;
    /**
     * Floor for the group cap; the cap is the larger of this value and the class size.
     */
    private static final int DEFAULT_MAX_NUM = 6;

    private RecyclerView rvTempGroupScore;
    private Context mContext;
    private List<TempGroupModel> mList;
    private GroupCommonAdapter groupCommonAdapter;
    private ImageView ivReset;
    private TextView ibPlusGroup, ibMinusGroup;
    /**
     * Tracks whether the group count or any score changed during the current showing.
     */
    private boolean isModified = false;


    /**
     * Clears the change flag before showing, so a reopened dialog reports only the edits made
     * while it is open.
     */
    @Override
    public void show() {

        isModified = false;
        super.show();
    }

    public TempGroupScoreDialog(Context context) {
        super(context, R.style.DialogMenu, WindowManager.LayoutParams.WRAP_CONTENT);
        mContext = context;
    }


    /**
     * The data is built before the views because initView hands mList to the adapter. onCreate
     * runs once per dialog instance, so later shows of the same instance keep the groups and
     * scores.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_temp_group_score);
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setType(GlobalConfig.DIALOG_WINDOW_TYPE);
        }
        getData();
        initView();
    }

    private void getData() {
        // 初始化时，固定生成INITIAL_NUM个小组
        mList = TempGroupDataUtils.getTempGroupDataList(INITIAL_NUM);
    }

    /**
     * Blocks growth at the larger of the class student count and 6, showing a toast instead. For
     * example, 30 students allow up to 30 groups, and 4 students still allow 6. After a successful
     * add, it scrolls to the last position so the end of the list is visible.
     */
    private void groupPlus() {

        if (mList.size() >= Math.max(GlobalConfig.sApplication.getClassStuList().size(), DEFAULT_MAX_NUM)) {
            DialogToastUtil.showDialogToast(mContext, R.string.temp_group_plus_limit);
        } else {
            TempGroupDataUtils.groupPlus(mList);
            groupCommonAdapter.notifyDataSetChanged();
            rvTempGroupScore.scrollToPosition(mList.size() - 1);
            isModified = true;
        }
    }

    /**
     * At least one group must remain; with only one group left, a toast is shown instead.
     */
    private void groupMinus() {
        if (mList.size() == 1) {
            DialogToastUtil.showDialogToast(mContext, R.string.temp_group_minus_limit);
        } else {
            TempGroupDataUtils.groupMinus(mList);
            groupCommonAdapter.notifyDataSetChanged();
            isModified = true;

        }
    }

    private void initView() {
        rvTempGroupScore = findViewById(R.id.rv_temp_group_score);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, COLUMN_NUM);

        //RecyclerView设置组件的方式和ListView类似
        rvTempGroupScore.setLayoutManager(gridLayoutManager);
        // Uses the same column count as the grid layout.
        SpaceItemDecoration spaceItemDecoration = new SpaceItemDecoration(COLUMN_NUM);
        rvTempGroupScore.addItemDecoration(spaceItemDecoration);
        groupCommonAdapter = new GroupCommonAdapter(mContext, R.layout.item_temp_group_score, mList);
        rvTempGroupScore.setAdapter(groupCommonAdapter);

        ivReset = findViewById(R.id.iv_reset);
        // Zeros every score but marks the dialog modified only when some score was non-zero.
        // Resetting an all-zero board therefore sends nothing on dismiss.
        ivReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (TempGroupModel temp : mList) {
                    if (temp.getScore() != 0) {
                        isModified = true;
                    }
                    temp.setScore(0);
                }
                rvTempGroupScore.getAdapter().notifyDataSetChanged();
            }
        });


        ibMinusGroup = findViewById(R.id.iv_minus_group);
        ibMinusGroup.setOnClickListener(new View.OnClickListener() {//减组

            @Override
            public void onClick(View v) {
                groupMinus();
            }
        });

        ibPlusGroup = (TextView) findViewById(R.id.iv_plus_group);
        ibPlusGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                groupPlus();
            }
        });

    }

    /**
     * Reports the scores only if something changed during this showing, and does so before the
     * dialog closes.
     */
    @Override
    public void dismiss() {

        if (isModified) {
            MqttUtils.sendStatisticsTempGroupScore();
        }

        super.dismiss();
    }


    /**
     * Binds each group's name and score and highlights scores above zero. Its per-item buttons
     * edit mList at the bound position and then rebind the whole list.
     */
    private class GroupCommonAdapter extends CommonAdapter<TempGroupModel> {

        public GroupCommonAdapter(Context context, int layoutId, List<TempGroupModel> datas) {
            super(context, layoutId, datas);
        }

        @Override
        protected void convert(ViewHolder holder, final TempGroupModel myData, final int position) {
            holder.setText(R.id.tv_temp_group_name, myData.getTempGroupName());

            final TextView tvTempGroupScore = holder.getView(R.id.tv_temp_group_score);
            tvTempGroupScore.setText(String.valueOf(myData.getScore()));
            tvTempGroupScore.setBackgroundResource(myData.getScore() > 0 ? R.drawable.mark_content_selected : R.drawable.mark_content_normal);

            final ImageButton ibPlus = holder.getView(R.id.iv_plus);
            final ImageButton ibMinus = holder.getView(R.id.iv_minus);


            // The score is capped at 100: at or above the cap it is pinned to 100 without marking
            // a change. For example, 99 goes to 100, and further taps leave it there.
            ibPlus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (myData.getScore() >= 100) {
                        mList.get(position).setScore(100);
                    } else {
                        mList.get(position).setScore(myData.getScore() + 1);
                        isModified = true;
                    }
                    notifyDataSetChanged();
                }
            });

            // The score floors at 0, and only an actual decrement marks the dialog modified.
            ibMinus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (myData.getScore() > 0) {
                        mList.get(position).setScore(myData.getScore() - 1);
                        isModified = true;
                    } else {
                        mList.get(position).setScore(0);
                    }
                    notifyDataSetChanged();
                }
            });
        }
    }
}
