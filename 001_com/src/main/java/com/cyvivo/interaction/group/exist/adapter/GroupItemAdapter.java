/*
 * Shows the user names from one group's student list in a nested RecyclerView, inflating
 * item_each_group for each entry and binding the name at that position. Nothing here handles
 * clicks, so touches pass through to the list that hosts this grid.
 */
package com.cyvivo.interaction.group.exist.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cyvivo.interaction.R;
import com.cyvivo.interaction.group.exist.model.GroupInfo;

import java.util.List;

public class GroupItemAdapter extends RecyclerView.Adapter<GroupItemAdapter.ItemViewHolder> {
    private Context context;
    private List<GroupInfo.GroupInfoBean.StuListBean> mStuList;

    public GroupItemAdapter(Context context, List<GroupInfo.GroupInfoBean.StuListBean> stuList) {
        this.context = context;
        mStuList = stuList;
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_each_group, parent,false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
        holder.tvStuName.setText(mStuList.get(position).getUserName());
        // Both the row and its text are made non-clickable so they do not consume taps; the parent
        // list's touch listener then turns a finger lift into a click on the whole group card.
        holder.tvStuName.setClickable(false);
        holder.llRoot.setClickable(false);
    }

    @Override
    public int getItemCount() {
        return mStuList.size();
    }

    static class ItemViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout llRoot;
        private TextView tvStuName;

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            llRoot = itemView.findViewById(R.id.ll_root);
            tvStuName = itemView.findViewById(R.id.tv_stu_name);
        }
    }
}
