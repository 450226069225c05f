/*
 * Backs the login box's drop-down list of saved logins. Each row shows the user name from one
 * LoginBean and a cross icon. Tapping the cross deletes that login through SharedUtils, reloads
 * the whole history table and puts it in place of the list. Subclasses supply userIsEmpty, which
 * runs once the reloaded history holds no entries.
 */
package com.cyvivo.idealclass.login.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.peldetro.base.mod.LoginBean;
import com.peldetro.base.utils.SharedUtils;
import com.cyvivo.idealclass.R;

import java.util.List;

/**
 * 功能：登录框下拉列表Adapter
 */
public abstract class UserAdapter extends BaseAdapter {

    private LayoutInflater mInflater;

    private List<LoginBean> mArrayList;

    private Context mContext;

    public UserAdapter(Context context, List<LoginBean> arrayList) {
        mInflater = LayoutInflater.from(context);
        mArrayList = arrayList;
        mContext = context;
    }

    public void setData(List<LoginBean> arrayList) {
        mArrayList = arrayList;
        // Without this notification the list would keep drawing rows from the old list until
        // something else refreshed it.
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mArrayList.size();
    }

    @Override
    public LoginBean getItem(int position) {
        return mArrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as its id, so an id moves with the row after a deletion.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Declared final so the click listener below can capture this row's own bean.
        final LoginBean user = mArrayList.get(position);
        if (convertView == null) {
            // Rows are recycled, so inflation happens only when no old view is passed in.
            convertView = mInflater.inflate(R.layout.login_user_item, parent, false);
        }
        ViewHolder holder = new ViewHolder();
        holder.mTextView = convertView.findViewById(R.id.itemText);
        holder.mImageView = convertView.findViewById(R.id.itemImage);
        String userName = user.getUser();
        holder.mTextView.setText(userName);
        holder.mImageView.setImageDrawable(mContext.getDrawable(R.mipmap.login_cross));
        holder.mImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedUtils.deleteLoginBean(user);
                List<LoginBean> arrayList = SharedUtils.getLoginHistoryTable();
                // The list is reloaded from storage after the delete, not edited in place.
                setData(arrayList);
                if (arrayList.size() == 0) {
                    userIsEmpty();
                }
            }
        });
        return convertView;
    }

    private class ViewHolder {

        private TextView mTextView;

        private ImageView mImageView;
    }

    /**
     * Called from the cross-icon click, right after the reloaded list turns out empty.
     */
    protected abstract void userIsEmpty();
}
