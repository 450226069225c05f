/*
 * Lists student names in a RecyclerView and, on a tap, passes the tapped name, together with the
 * edit vote dialog, to the vote option adapter held by the given BackgroundService. The layout
 * resource given to the constructor is inflated for each row and must contain tv_voter_name.
 */
package com.cyvivo.interaction.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cyvivo.interaction.R;
import com.cyvivo.interaction.model.ResponseLoginStu;
import com.cyvivo.interaction.service.BackgroundService;

import java.util.ArrayList;
import java.util.List;

public class GetVoteStuAdapter extends RecyclerView.Adapter<GetVoteStuAdapter.VH> {

    private LayoutInflater mInflater = null;
    private List<ResponseLoginStu> mListData = new ArrayList<>();
    public List<String> mSelected = new ArrayList<String>();
    private BackgroundService mBack = null;
    private Context mContext;
    private int mLayoutId;

    public GetVoteStuAdapter(Context context, int resource, List<ResponseLoginStu> objects, BackgroundService back) {
        mInflater = LayoutInflater.from(context);
        mLayoutId = resource;
        mListData = objects;
        mBack = back;
        mContext = context;
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Rows use the layout id supplied at construction rather than a fixed layout.
        View view = LayoutInflater.from(mContext).inflate(mLayoutId, parent ,false);
        return new VH(view);
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        final String stuName = mListData.get(position).getName();
        holder.tvOption.setText(stuName);


        holder.tvOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mBack and its mOptionListNewAdapter must be set before any tap, or this call
                // throws a NullPointerException.
                mBack.mOptionListNewAdapter.setVoteContent(stuName, mBack.mEditVoteDialog);
            }
        });

    }

    @Override
    public int getItemCount() {
        // Counts the list given to the constructor, so that list must not be null.
        return mListData.size();
    }

    public static class VH extends RecyclerView.ViewHolder {

        public TextView tvOption ;

        public VH(@NonNull View itemView) {
            super(itemView);
            tvOption = (TextView) itemView.findViewById(R.id.tv_voter_name);

        }
    }

}
