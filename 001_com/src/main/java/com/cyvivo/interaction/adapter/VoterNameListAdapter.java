/*
 * Lists names in rows and, when times are available, shows each time next to its name with an "s"
 * suffix. The names list sets the row count and the times list is read at the same index, so it
 * must be at least as long whenever times are shown.
 */
package com.cyvivo.interaction.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyvivo.interaction.R;

import java.util.ArrayList;
import java.util.List;

public class VoterNameListAdapter extends RecyclerView.Adapter<VoterNameListAdapter.VH>{

    private LayoutInflater mLayoutInflater = null;
    private List<String> mVoterNameList = new ArrayList<>();
    private List<Double> mTimeList = new ArrayList<>();
    private boolean mIsVote;

    public VoterNameListAdapter(Context context, int textViewResourceId, List<String> list, List<Double> timeList, boolean isVote) {
        this.mIsVote = isVote;
        this.mLayoutInflater = LayoutInflater.from(context);
        this.mVoterNameList = list;
        this.mTimeList = timeList;
        // Without any times the rows fall back to names only, so onBindViewHolder never indexes a
        // null or empty times list.
        if(timeList == null || timeList.size() == 0){
            mIsVote=true;
        }

    }


    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.item_quiz_list, parent, false);
        return  new VH(view);
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        holder.tvName.setText(mVoterNameList.get(position));
        if(mIsVote){
            holder.tvTime.setVisibility(View.GONE);
        }else {
            // A time of 12.5 is shown as "12.5s".
            holder.tvTime.setText(mTimeList.get(position) + "s");
            holder.tvTime.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return mVoterNameList.size();
    }

    public static class VH extends RecyclerView.ViewHolder{
        private TextView tvName;
        private TextView tvTime;

        public VH(View itemView) {
            super(itemView);
            tvName = (TextView)itemView.findViewById(R.id.tv_vote_stu_name);
            tvTime = (TextView)itemView.findViewById(R.id.tv_vote_stu_time);
        }
    }
}
