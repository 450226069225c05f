package com.cyvivo.idealclass.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cyvivo.idealclass.R;
import com.cyvivo.idealclass.adapter.holder.PushMsgHolder;
import com.peldetro.base.retrofit.model.ResponsePushMsg;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页待办消息列表：每次 setDataBeans 用新返回的消息整体替换列表
 */
public class PushMsgAdapter extends RecyclerView.Adapter<PushMsgHolder> {

    private Context mContext;

    private List<ResponsePushMsg.PushMsgBean> mDataBeans = new ArrayList<>();

    public PushMsgAdapter(Context context) {
        mContext = context;
    }

    public void setDataBeans(ResponsePushMsg response) {
        mDataBeans = new ArrayList<>();
        if (response != null && response.getList() != null) {
            mDataBeans.addAll(response.getList());
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public PushMsgHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_push_msg, parent, false);
        return new PushMsgHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull PushMsgHolder holder, int position) {
        holder.setContext(mContext);
        holder.setData(mDataBeans.get(position));
    }

    @Override
    public int getItemCount() {
        return mDataBeans.size();
    }
}
