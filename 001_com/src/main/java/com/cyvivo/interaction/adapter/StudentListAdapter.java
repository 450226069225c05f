/*
 * Shows the class roster with online students first and offline students after them. Each row has
 * a name and an avatar, and online rows also have a screen-status icon. The row count comes from
 * the class list held by GlobalConfig.sApplication, while rows are read from its separate online
 * and offline lists, so those two lists together must cover the class list. Every refresh and
 * every bound row rewrites the online-count text in mTvStuNum, and only online rows get the click
 * listener, with the row position as the tag.
 */
package com.cyvivo.interaction.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.cyvivo.interaction.R;
import com.cyvivo.interaction.global.GlobalConfig;
import com.cyvivo.interaction.model.ResponseLoginStu;
import com.cyvivo.interaction.util.ScreenStatusUtils;
import com.cyvivo.interaction.util.StudentUtils;

import java.util.List;

public class StudentListAdapter extends ArrayAdapter<ResponseLoginStu> {
    private Context mContext = null;
    private LayoutInflater mLayoutInflater = null;
    /**
     * Online students, read from GlobalConfig.sApplication; offline students follow them from
     * mOffLineList.
     */
    private List<ResponseLoginStu> mStudentList = null;
    private List<ResponseLoginStu> mOffLineList = null;

    private View.OnClickListener mOnClickListener = null;
    private TextView mTvStuNum = null;

    public StudentListAdapter(Context context, int resource, View.OnClickListener clickListener, TextView tvStuNum) {
        super(context, resource, GlobalConfig.sApplication.getClassStuList());
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
        mStudentList = GlobalConfig.sApplication.getStudentList();
        mOffLineList = GlobalConfig.sApplication.getOffLineList();
        mOnClickListener = clickListener;
        mTvStuNum = tvStuNum;
    }

    /**
     * Swapping the listener triggers a rebind, so visible online rows pick it up.
     */
    public void setOnClickListener(View.OnClickListener mOnClickListener) {
        this.mOnClickListener = mOnClickListener;
        notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetChanged() {
        // Fills the tip with the online count and the class size, and colors the text from
        // character offset 7 to the end. The count text is updated before the list rows rebind.
        String tip = mContext.getString(R.string.dialog_push_tip_onlinestu,
                mStudentList.size(), GlobalConfig.sApplication.getClassStuList().size());
        SpannableString msp = new SpannableString(tip);
        msp.setSpan(new ForegroundColorSpan(Color.parseColor("#1bce30")),
                7, msp.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTvStuNum.setText(msp);
        super.notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ResponseLoginStu student = null;
        boolean isOnline = false;
        // Positions below the online count map to online students, and later ones map into the
        // offline list; for example, with 3 online, position 4 is offline index 1.
        if (position < mStudentList.size()) {
            student = mStudentList.get(position);
            isOnline = true;
        } else {
            student = mOffLineList.get(position - mStudentList.size());
            isOnline = false;
        }
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.item_stu_list, parent, false);
        }
        String tip = mContext.getString(R.string.dialog_push_tip_onlinestu,
                mStudentList.size(), GlobalConfig.sApplication.getClassStuList().size());
        SpannableString msp = new SpannableString(tip);
        msp.setSpan(new ForegroundColorSpan(Color.parseColor("#1bce30")),
                7, msp.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTvStuNum.setText(msp);
        TextView tvName = convertView.findViewById(R.id.tv_name);
        tvName.setText(student.getName());
        if (isOnline) {
            tvName.setBackgroundColor(mContext.getResources().getColor(R.color.new_btn_bg_blue));
            tvName.setTextColor(mContext.getResources().getColor(R.color.white));
        } else {
            tvName.setBackgroundColor(mContext.getResources().getColor(R.color.stu_name_bg_offline));
            tvName.setTextColor(mContext.getResources().getColor(R.color.windowBackground));
        }

        ImageView iv_avatar = convertView.findViewById(R.id.iv_avatar);
        String avatarId = "";
        // The avatar id is taken from the class-list entry whose user value matches. If there is
        // no match, it stays empty.
        for (ResponseLoginStu student1 : GlobalConfig.sApplication.getClassStuList()) {
            if (student1 != null && student1.getUser() != null && student1.getUser().equals(student.getUser())) {
                avatarId = student1.getAvatarid();
                break;
            }
        }
        String avatarUrl = StudentUtils.getAvatarAddressByAvatarId(avatarId);

        // An empty address means there is no avatar, so the default head image is shown with no
        // network request.
        if (!avatarUrl.equals("")) {
            loadPicture(avatarUrl, iv_avatar);
        } else {
            iv_avatar.setImageResource(R.drawable.iv_student_head);
        }
        ImageView iv_status = convertView.findViewById(R.id.iv_status);
        // Online rows show the push-status icon; offline rows hide it and take no layout space for
        // it.
        if (position < mStudentList.size()) {
            iv_status.setVisibility(View.VISIBLE);
            ScreenStatusUtils.setStatusForStu(student.getPushStat(), iv_status);
        } else {
            iv_status.setVisibility(View.GONE);
        }
        RelativeLayout layoutRoot = convertView.findViewById(R.id.rl_list_item_root);
        layoutRoot.setTag(position);
        if (position < mStudentList.size()) {
            layoutRoot.setOnClickListener(mOnClickListener);
        }
        return (convertView);

    }

    /**
     * Loads the avatar center-cropped, with the default head as placeholder and as the image for a
     * null address. DiskCacheStrategy.NONE keeps the image out of the disk cache. Both listener
     * methods return false, which leaves Glide to set the image or error state as usual.
     */
    private void loadPicture(final String address, final ImageView imageView) {
        Glide.with(mContext)
                .load(address)
                .placeholder(R.drawable.iv_student_head)
                .fallback(R.drawable.iv_student_head)
                .centerCrop()
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        return false;
                    }
                })
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(imageView);


    }
}
