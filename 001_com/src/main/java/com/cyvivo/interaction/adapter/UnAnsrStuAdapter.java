/*
 * Lists the names of students who have not answered, one text row per name from
 * item_stu_list_no_icon. The name list is held by reference and read on each bind and each count.
 */
package com.cyvivo.interaction.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyvivo.interaction.R;

import java.util.List;

public class UnAnsrStuAdapter extends RecyclerView.Adapter<UnAnsrStuAdapter.UnAnsrHolder> {

    /**
     * Must not be null, since getItemCount reads its size.
     */
    private List<String> mUnAnsrStuNameList;
    private Context mContext;

    public UnAnsrStuAdapter(Context context, List<String> unAnsrStuName){
        mContext = context;
        mUnAnsrStuNameList = unAnsrStuName;
    }
    /**
     * Swaps in a new name list without notifying, so the caller must call a notify method for the
     * new names to appear.
     */
    public void setData(List<String> unAnsrStuName){
        mUnAnsrStuNameList = unAnsrStuName;
    }

    @Override
    public UnAnsrHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_stu_list_no_icon, parent, false);
        UnAnsrHolder holder = new UnAnsrHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(UnAnsrHolder holder, int position) {
        String stuName = mUnAnsrStuNameList.get(position);
        holder.tvStuName.setText(stuName);

    }

    @Override
    public int getItemCount() {
        return mUnAnsrStuNameList.size();
    }

    class UnAnsrHolder extends RecyclerView.ViewHolder{
        private TextView tvStuName;
        UnAnsrHolder(View itemView) {
            super(itemView);
            tvStuName = itemView.findViewById(R.id.tv_stu_name);
        }
    }
}
