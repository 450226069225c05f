package com.cyvivo.idealclass.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cyvivo.idealclass.R;
import com.cyvivo.idealclass.adapter.holder.MainNavigationHolder;
import com.cyvivo.idealclass.config.HttpConfig;

/**
 * 首页功能导航网格：每格对应 HttpConfig.HTML5_FUNCTIONS 中的一项，列表为空时不显示任何格子
 */
public class MainNavigationAdapter extends RecyclerView.Adapter<MainNavigationHolder> {

    private Context mContext;

    public MainNavigationAdapter(Context context) {
        mContext = context;
    }

    @NonNull
    @Override
    public MainNavigationHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_main_navigation, parent, false);
        return new MainNavigationHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MainNavigationHolder holder, int position) {
        holder.setPosition(position);
        holder.setContext(mContext);
        holder.setData(HttpConfig.HTML5_FUNCTIONS.get(position));
    }

    @Override
    public int getItemCount() {
        return HttpConfig.HTML5_FUNCTIONS == null ? 0 : HttpConfig.HTML5_FUNCTIONS.size();
    }
}
