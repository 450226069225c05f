/*
 * Shows, for each group a question was sent to, the students who have not answered yet, as a
 * vertical list of group rows that each hold an eight-column grid of names. onCreate builds mData,
 * a list parallel to mSendGroupList in which index i holds the unanswered names of the group at
 * index i, and then attaches the outer adapter. Both adapters read mSendGroupList and mData
 * directly, so a refresh shows the current contents of these lists. Callers report each student
 * who answers through notifyDataSetChanged, which removes that name from its group's list and
 * rebinds every row.
 */
package com.cyvivo.interaction.interpic;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyvivo.interaction.R;
import com.cyvivo.interaction.global.GlobalConfig;
import com.cyvivo.interaction.group.exist.model.GroupInfo;
import com.cyvivo.interaction.group.exist.util.GroupUtils;
import com.cyvivo.interaction.ui.BaseDialog;
import com.cyvivo.interaction.util.RecyclerViewSpacesItemDecoration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 按分组显示未答题学生的对话框
 */
public class ShowUnansweredDialog extends BaseDialog {

    private Context mContext;
    /**
     * The reference passed in is stored; remove reads this list's size but does not change it.
     */
    private List<String> mUnAnsrStuNameList;
    private List<String> mSendGroupList;
    /**
     * Parallel to mSendGroupList: one name list per sent group, in the same order. It is null
     * until onCreate runs, and it stays null when either input list is null.
     */
    private List<List<String>> mData;
    private ShowUnansweredAdapter showUnansweredAdapter;
    private RecyclerView rvUnAnswered;

    /**
     * Only stores the arguments. Grouping happens in onCreate, so both lists must be filled by
     * then.
     */
    public ShowUnansweredDialog(Context context, List<String> unAnsrStuNameList, List<String> sendGroupList) {
        super(context, R.style.DialogMenu, WindowManager.LayoutParams.WRAP_CONTENT);
        this.mContext = context;
        this.mUnAnsrStuNameList = unAnsrStuNameList;
        this.mSendGroupList = sendGroupList;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_show_unanswered);
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        Window window = getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setType(GlobalConfig.DIALOG_WINDOW_TYPE);
        // The per-group lists are built before the adapter exists. If either input is null, mData
        // stays null and the method returns early. The adapter is then never created, so later
        // notifyDataSetChanged calls do nothing.
        initMapData();
        if (mData == null) {
            return;
        }
        showUnansweredAdapter = new ShowUnansweredAdapter();
        rvUnAnswered = (RecyclerView) findViewById(R.id.rv_unanswered);
        // Vertical outer list with one row per sent group.
        LinearLayoutManager linearLayoutManager=new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL,false);
        rvUnAnswered.setLayoutManager(linearLayoutManager);
        HashMap<String,Integer> spaceValues = new HashMap<>();
        spaceValues.put("bottom_decoration",0);
        rvUnAnswered.addItemDecoration(new RecyclerViewSpacesItemDecoration(spaceValues));
        rvUnAnswered.setAdapter(showUnansweredAdapter);
    }

    /**
     * 初始化数据,默认为每个分组创建空列表
     */
    private void initMapData() {
        // Creates one empty list per group id before any names are added, so initData can index
        // mData by the group's position. For example, groups [A, B] give [[], []].
        if (mUnAnsrStuNameList != null && mSendGroupList != null) {
            mData = new ArrayList<List<String>>();
            for (String s : mSendGroupList) {
                List<String> stringArrayList = new ArrayList<String>();
                mData.add(stringArrayList);
            }
            initData();
        } else {
            this.dismiss();
        }
    }

    /**
     * 按学生所在分组拆分未答题学生
     */
    private void initData() {
        if (mUnAnsrStuNameList != null && mSendGroupList != null) {
            // Each student's group is looked up by name, and the student is appended at every
            // index whose id equals it. A student whose group is not in mSendGroupList is left
            // out. For example, groups [A, B] with s1 in B and s2 in A give [[s2], [s1]].
            for (String stuName : mUnAnsrStuNameList) {
                String groupId = GroupUtils.getGroupIdByStuName(mContext, stuName);
                for (int i = 0; i < mSendGroupList.size(); i++) {
                    String sendId = mSendGroupList.get(i);
                    if (sendId.equals(groupId)) {
                        List<String> list = mData.get(i);
                        list.add(stuName);
                    }
                }
            }
        } else {
            this.dismiss();
        }
    }

    /**
     * 根据学生名称移除学生
     *
     * @param stuName 传入要移除的学生名称
     */
    private void remove(String stuName) {
        if (mUnAnsrStuNameList != null && mSendGroupList != null) {
            // While mUnAnsrStuNameList is empty, the dialog is dismissed instead. Otherwise the
            // first equal name is removed from its group's list. A name that is not present leaves
            // the list unchanged.
            if (mUnAnsrStuNameList.size() == 0) {
                this.dismiss();
            } else {
                String groupId = GroupUtils.getGroupIdByStuName(mContext, stuName);
                for (int i = 0; i < mSendGroupList.size(); i++) {
                    String sendId = mSendGroupList.get(i);
                    if (sendId.equals(groupId)) {
                        List<String> list = mData.get(i);
                        list.remove(stuName);
                    }
                }
            }
        } else {
            this.dismiss();
        }
    }

    /**
     * 刷新数据
     *
     * @param stuName 传入当前答题的学生姓名
     */
    public void notifyDataSetChanged(String stuName) {
        // Does nothing until onCreate has created the adapter. After that it removes the name and
        // rebinds every row, which also replaces each row's grid adapter.
        if (showUnansweredAdapter != null) {
            remove(stuName);
            showUnansweredAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 未答题分组recyclerView的适配器
     */
    private class ShowUnansweredAdapter extends RecyclerView.Adapter<ShowUnansweredAdapter.VH> {

        @Override
        public VH onCreateViewHolder(ViewGroup parent, int viewType) {
            View rootView= LayoutInflater.from(mContext).inflate(R.layout.item_voter_name,parent, false);
            return new VH(rootView);
        }

        @Override
        public void onBindViewHolder(VH holder, int position) {
            // A row's position is the same index in both mSendGroupList and mData.
            String id = mSendGroupList.get(position);
            List<String> list=mData.get(position);
            // The group name is set only when the group info is found; otherwise the text view is
            // left unchanged.
            GroupInfo.GroupInfoBean groupInfoBean =GroupUtils.getGroupInfoByGroupId(mContext,id);
            if(groupInfoBean!=null){
                String groupName = groupInfoBean.getGroupName();
                holder.tv_group_name.setText(groupName);
            }
            // Rows whose group has no unanswered students are hidden. After a refresh, a group
            // disappears once its last student has answered.
            if(list == null || list.isEmpty()){
                holder.tv_group_name.setVisibility(View.GONE);
                holder.gv_voter_name.setVisibility(View.GONE);
                holder.ll_root.setVisibility(View.GONE);
            }else{
                holder.tv_group_name.setVisibility(View.VISIBLE);
                holder.gv_voter_name.setVisibility(View.VISIBLE);
                holder.ll_root.setVisibility(View.VISIBLE);
            }
            // A new eight-column grid manager and sub-adapter are created on every bind. The
            // sub-adapter shares the list object from mData.
            GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext,8);
            holder.gv_voter_name.setLayoutManager(gridLayoutManager);
            SubShowUnansweredAdapter adapter = new SubShowUnansweredAdapter(list);
            holder.gv_voter_name.setAdapter(adapter);
        }

        @Override
        public int getItemCount() {
            // The count follows mSendGroupList. mData has the same length because initMapData
            // builds one list per group.
            return mSendGroupList.size();
        }

        private class VH extends RecyclerView.ViewHolder {

            private LinearLayout ll_root;
            private TextView tv_group_name;
            private RecyclerView gv_voter_name;

            public VH(View itemView) {
                super(itemView);
                ll_root = (LinearLayout) itemView.findViewById(R.id.ll_root);
                tv_group_name = (TextView) itemView.findViewById(R.id.tv_group_name);
                gv_voter_name = (RecyclerView) itemView.findViewById(R.id.gv_voter_name);
            }
        }

    }

    /**
     * 未答题学生姓名recyclerView的适配器
     */
    public class SubShowUnansweredAdapter extends RecyclerView.Adapter<SubShowUnansweredAdapter.SubShowUnansweredVH> {

        /**
         * The same list object held in mData, so removals made by remove show up on the next bind.
         */
        private List<String> names;
        private LayoutInflater mLayoutInflater=LayoutInflater.from(mContext);

        public SubShowUnansweredAdapter(List<String> names) {
            this.names = names;
        }

        @Override
        public SubShowUnansweredVH onCreateViewHolder(ViewGroup parent, int viewType) {
            View rootView= mLayoutInflater.inflate(R.layout.item_show_unanswered_sub, parent, false);
            return new SubShowUnansweredVH(rootView);
        }

        @Override
        public void onBindViewHolder(SubShowUnansweredVH holder, int position) {
            holder.tvName.setText(names.get(position));
        }

        @Override
        public int getItemCount() {
            return names.size();
        }

        public class SubShowUnansweredVH extends RecyclerView.ViewHolder {
            private TextView tvName;
            public SubShowUnansweredVH(View itemView) {
                super(itemView);
                tvName =  itemView.findViewById(R.id.tv_stu_name);
            }
        }
    }
}
