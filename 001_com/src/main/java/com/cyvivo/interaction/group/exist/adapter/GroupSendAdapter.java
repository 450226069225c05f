/*
 * Lists groups as selectable cards and records which ones the user ticks, optionally showing each
 * group's students in a nested five-column grid. On bind, the card gets a click handler that flips
 * its CheckBox and adds or removes the bean in selectedGroupList. The check state and background
 * are then restored from that list, so recycled holders show the right selection. The isShowStu
 * flag, fixed at construction, picks between the nested grid and a centered group name with a set
 * text size.
 */
package com.cyvivo.interaction.group.exist.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.peldetro.base.utils.DisplayUtils;
import com.cyvivo.interaction.R;
import com.cyvivo.interaction.assess.utils.SpaceItemDecoration;
import com.cyvivo.interaction.group.exist.model.GroupInfo;

import java.util.ArrayList;
import java.util.List;

public class GroupSendAdapter extends RecyclerView.Adapter<GroupSendAdapter.GroupViewHolder> {
    private Context context;
    private List<GroupInfo.GroupInfoBean> groupList;
    /**
     * Holds the ticked beans in click order. It starts empty, so every card starts unchecked, and
     * membership is tested with the bean's equals.
     */
    private List<GroupInfo.GroupInfoBean> selectedGroupList = new ArrayList<>();
    private boolean isShowStu;

    public GroupSendAdapter(Context context, List<GroupInfo.GroupInfoBean> groupList, boolean isShowStu) {
        this.context = context;
        this.groupList = groupList;
        this.isShowStu = isShowStu;
    }

    @NonNull
    @Override
    public GroupViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_group_send, parent, false);
        return new GroupViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final GroupViewHolder holder, int position) {
        final GroupInfo.GroupInfoBean bean = groupList.get(position);
        holder.tvGroupName.setText(bean.getGroupName());
        holder.rlGroupSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The CheckBox is flipped first and then read back, so the background and the list
                // both follow the new state. For example, an unchecked card becomes checked,
                // switches to the selected drawable, and its bean is appended once.
                holder.cbRightSign.setChecked(!holder.cbRightSign.isChecked());
                holder.rlGroupSend.setBackgroundResource(holder.cbRightSign.isChecked() ?
                        R.drawable.bg_assess_item_selected : R.drawable.bg_assess_item_normal);
                if (holder.cbRightSign.isChecked()){
                    if (!selectedGroupList.contains(bean)){
                        selectedGroupList.add(bean);
                    }
                }
                else {
                    if (selectedGroupList.contains(bean)){
                        selectedGroupList.remove(bean);
                    }
                }
            }
        });
        // Blocking focus on the children keeps the card itself as the focus target.
        holder.rlGroupSend.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        if (selectedGroupList == null || selectedGroupList.isEmpty()){
            //默认全不选
            holder.cbRightSign.setChecked(false);
            holder.rlGroupSend.setBackgroundResource(R.drawable.bg_assess_item_normal);
        }
        else {
            // Check state is taken from the list rather than left on the holder, because a
            // recycled holder may still carry the tick of a different group.
            holder.cbRightSign.setChecked(selectedGroupList.contains(bean));
            holder.rlGroupSend.setBackgroundResource(holder.cbRightSign.isChecked() ?
                    R.drawable.bg_assess_item_selected : R.drawable.bg_assess_item_normal);
        }

        if (isShowStu){
            //展示
            holder.rvEachGroup.setVisibility(View.VISIBLE);
            GridLayoutManager manager = new GridLayoutManager(context,5);
            holder.rvEachGroup.setLayoutManager(manager);
            // Holders are reused, and adding a decoration on every bind would stack extra spacing,
            // so it is added only when none exists yet.
            if (holder.rvEachGroup.getItemDecorationCount() == 0) {
                holder.rvEachGroup.addItemDecoration(new SpaceItemDecoration(5));
            }
            GroupItemAdapter adapter = new GroupItemAdapter(context,bean.getStuList());
            holder.rvEachGroup.setAdapter(adapter);
            // Any touch that ends inside the nested grid is forwarded as a click on the card, so
            // tapping a student name toggles the whole group. Returning false still lets the grid
            // process the event itself.
            holder.rvEachGroup.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        holder.rlGroupSend.performClick();
                    }
                    return false;
                }
            });
        }
        else {
            //隐藏
            holder.rvEachGroup.setVisibility(View.GONE);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            holder.tvGroupName.setLayoutParams(params);
            // setTextSize takes sp, so the x30 pixel dimension is converted back to sp before use.
            holder.tvGroupName.setTextSize(DisplayUtils.px2sp(context,context.getResources().getDimensionPixelSize(R.dimen.x30)));
        }
        // Only the card stays clickable. The name, grid and CheckBox let touches fall through, so
        // the card handler is the one place selection changes.
        holder.rlGroupSend.setClickable(true);
        holder.tvGroupName.setClickable(false);
        holder.rvEachGroup.setClickable(false);
        holder.cbRightSign.setClickable(false);
    }

    @Override
    public int getItemCount() {
        return groupList.size();
    }

    public  List<GroupInfo.GroupInfoBean> getSelectedGroupList() {
        // Returns the adapter's own list rather than a copy. It reflects later taps, and any
        // change a caller makes alters the adapter's selection.
        return selectedGroupList;
    }

    static class GroupViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout rlGroupSend;
        private TextView tvGroupName;
        private RecyclerView rvEachGroup;
        private CheckBox cbRightSign;

        public GroupViewHolder(@NonNull View itemView) {
            super(itemView);
            rlGroupSend = itemView.findViewById(R.id.rl_group_send);
            tvGroupName = itemView.findViewById(R.id.tv_group_name);
            rvEachGroup = itemView.findViewById(R.id.rv_each_group);
            cbRightSign = itemView.findViewById(R.id.cb_right_sign);
        }
    }
}
