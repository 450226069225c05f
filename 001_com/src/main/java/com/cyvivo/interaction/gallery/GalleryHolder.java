/*
 * Inflates the page layout for one gallery mode and finds its widgets, which the adapter then
 * binds and wires. Only the fields present in that mode's layout are set and the rest stay null,
 * so code using a holder must keep to the fields of its own mode.
 */
package com.cyvivo.interaction.gallery;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvivo.interaction.R;
import com.cyvivo.interaction.ui.photo.PhotoView;

public class GalleryHolder {
    private View mView;
    private Context mContext;
    private int mType;
    PhotoView mPhotoView;

    CheckBox mCheckBox;
    TextView mTitle;
    TextView mDelete;

    ImageView mLike;
    TextView mLikeNum;
    ImageView mExplain;
    ImageView mDownload;

    GalleryHolder(Context context, int type) {
        mContext = context;
        LayoutInflater inflater = LayoutInflater.from(mContext);
        mType = type;
        switch (mType) {
            case GalleryDialog.GalleryType.SHOW:
                //添加插图
                mView = inflater.inflate(R.layout.item_gallery_add, null);
                mPhotoView = mView.findViewById(R.id.photo_view);
                mDelete = mView.findViewById(R.id.delete_picture);
                mTitle = mView.findViewById(R.id.picture_name);
                break;
            case GalleryDialog.GalleryType.SELECT:
                //Vote投票结束，选择
                mView = inflater.inflate(R.layout.item_gallery_select, null);
                mPhotoView = mView.findViewById(R.id.photo_view);
                mCheckBox = mView.findViewById(R.id.check_box);
                // SELECT and EXPLAIN both read their title from the from_stu id, each in its own
                // layout.
                mTitle = mView.findViewById(R.id.from_stu);
                break;
            case GalleryDialog.GalleryType.EXPLAIN:
                //一起讲题
                mView = inflater.inflate(R.layout.item_gallery_explain, null);
                mPhotoView = mView.findViewById(R.id.photo_view);
                mLike = mView.findViewById(R.id.like);
                mLikeNum = mView.findViewById(R.id.likeNum);
                mExplain = mView.findViewById(R.id.together_explain);
                mDownload = mView.findViewById(R.id.download);
                mTitle = mView.findViewById(R.id.from_stu);
                break;
        }
    }

    /**
     * Null if the type matched none of the three modes.
     */
    public View getView() {
        return mView;
    }
}
