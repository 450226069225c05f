/*
 * Builds one full-screen page per list item for a ViewPager, in one of three modes chosen by the
 * type given at construction. Each page's widgets come from GalleryHolder. Its image is loaded by
 * loadPicture, which retries after delays through ReloadRunnable and the shared Handler. Taps are
 * not handled here: each one becomes a model object posted on the default EventBus. The adapter
 * registers itself on the bus when built and receives the student like-limit event, and doFinish
 * must be called to unregister, cancel pending retries and drop the context. List items are cast
 * for each mode, so the list's element type has to match the type.
 */
package com.cyvivo.interaction.gallery;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.cyvivo.interaction.R;
import com.cyvivo.interaction.gallery.model.DeleteModel;
import com.cyvivo.interaction.gallery.model.DownloadModel;
import com.cyvivo.interaction.gallery.model.ExplainModel;
import com.cyvivo.interaction.gallery.model.LikeModel;
import com.cyvivo.interaction.gallery.model.SelectModel;
import com.cyvivo.interaction.gallery.model.ShowLikeModel;
import com.cyvivo.interaction.global.GlobalConfig;
import com.cyvivo.interaction.model.FunctionLimitStuLike;
import com.cyvivo.interaction.model.FunctionSharePicStu;
import com.cyvivo.interaction.model.PictureBitmap;
import com.cyvivo.interaction.ui.photo.PhotoView;
import com.cyvivo.interaction.util.JLogUtils;

import de.greenrobot.event.EventBus;

import java.util.List;

@SuppressWarnings({"unchecked"})
public class GalleryAdapter<T> extends PagerAdapter {
    private Context mContext;
    // Kept as the caller's own list reference; getCount reads its size on every call, so outside
    // changes show up on the next notifyDataSetChanged.
    private List<T> mList;
    // One of the GalleryDialog.GalleryType values; it picks both the layout in GalleryHolder and
    // the branch taken in instantiateItem.
    private int mType;
    // SHOW pages load a local file from this folder on external storage, joined directly to the
    // picture name, so the trailing slash matters.
    private String tempPath = Environment.getExternalStorageDirectory() + "/cyvivo/InterAss/temp/";
    // SELECT and EXPLAIN pages load from this base plus the picture name.
    private String downPath = GlobalConfig.Http.sDownloadHttpPath;
    private OnPictureClickListener mPictureClickListener;
    private String groupId;
    // Zero hides the student like button in EXPLAIN mode and any other value shows it; written by
    // setShowLike and by the like-limit event.
    private int limitStuLike = 0;
    private boolean isShowIndex = true;//默认是显示页码的

    // A failed load is retried while its count is above zero: starting at 10 gives the first try
    // plus 10 retries, 11 loads in all, spaced 1500 ms apart.
    private static final int RETRY_COUNT = 10;
    private static final int RETRY_TIMESPAN = 1500;
    // Runs the delayed retries; doFinish sets it to null, and loadPicture checks for that before
    // scheduling another.
    Handler mHandler = new Handler();

    GalleryAdapter(Context context, List<T> list, int type) {
        this.mContext = context;
        this.mList = list;
        this.mType = type;
        // The check avoids registering the same instance twice; the matching unregister is in
        // doFinish.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE makes ViewPager destroy and recreate every page on
        // notifyDataSetChanged, so titles, like state and the like limit are bound again from
        // current data each time.
        return POSITION_NONE;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // Each page gets a new holder and view; nothing is recycled, and destroyItem only removes
        // the view.
        final GalleryHolder mHolder = new GalleryHolder(mContext, mType);
        View view = mHolder.getView();
        switch (mType) {
            case GalleryDialog.GalleryType.SHOW:
                PictureBitmap mPicture = (PictureBitmap) mList.get(position);
                loadPicture(tempPath + mPicture.getPicName(),mHolder.mPhotoView,RETRY_COUNT);

                // SHOW numbers pages from the position plus one, so position 0 is shown as page 1.
                mHolder.mTitle.setText(mContext.getString(R.string.show_page_index, position + 1));
                mHolder.mDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is fixed when this page is built; because every page is
                        // rebuilt by the notifyDataSetChanged call below, the pages that follow
                        // get fresh positions.
                        DeleteModel model = new DeleteModel(position);
                        EventBus.getDefault().post(model);
                        notifyDataSetChanged();
                    }
                });
                break;
            case GalleryDialog.GalleryType.SELECT:
                FunctionSharePicStu sharePicStu = (FunctionSharePicStu) mList.get(position);
                loadPicture(downPath + sharePicStu.getPicture().getPicName(),mHolder.mPhotoView,RETRY_COUNT);
                String fromStu = sharePicStu.getName();
                if (isShowIndex) {
                    // SELECT and EXPLAIN number the page by the picture's own id rather than its
                    // place in the list.
                    String page = mContext.getString(R.string.show_page_index,
                                         sharePicStu.getPicture().getPicture_id());
                    mHolder.mTitle.setText(fromStu + page);
                } else {
                    mHolder.mTitle.setText(fromStu);
                }
                mHolder.mCheckBox.setChecked(sharePicStu.isSelected());
                // The CheckBox has already toggled when onClick runs, so the posted state is the
                // new one.
                mHolder.mCheckBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SelectModel model = new SelectModel();
                        model.setPosition(position);
                        model.setSelected(mHolder.mCheckBox.isChecked());
                        EventBus.getDefault().post(model);
                    }
                });
                mHolder.mTitle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping the title goes through the checkbox's click, so it toggles the
                        // box and posts a SelectModel the same way.
                        mHolder.mCheckBox.performClick();
                    }
                });
                break;
            case GalleryDialog.GalleryType.EXPLAIN:
                FunctionSharePicStu explainPic = (FunctionSharePicStu) mList.get(position);
                loadPicture(downPath + explainPic.getPicture().getPicName(),mHolder.mPhotoView,RETRY_COUNT);
                String stuName = explainPic.getName();
                if (isShowIndex) {
                    String page = mContext.getString(R.string.show_page_index,
                            explainPic.getPicture().getPicture_id());
                    mHolder.mTitle.setText(stuName + page);
                } else {
                    mHolder.mTitle.setText(stuName);
                }

                // These widgets are only changed for a teacher; for a student they keep whatever
                // visibility the layout gives them.
                if (isTeacher()) {
                    //老师展示点赞数量
                    mHolder.mLikeNum.setVisibility(View.VISIBLE);
                    mHolder.mLikeNum.setText(explainPic.getLikeNum() + "");
                    //显示一起讲题
                    mHolder.mExplain.setVisibility(View.VISIBLE);
                    mHolder.mExplain.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ExplainModel model = new ExplainModel(position);
                            EventBus.getDefault().post(model);
                        }
                    });
                }

                // A student sees their own like state, and the button is hidden while the limit is
                // zero but still keeps its space.
                if (!isTeacher()) {
                    mHolder.mLike.setSelected(explainPic.isLike());
                    mHolder.mLike.setVisibility(limitStuLike == 0 ? View.INVISIBLE : View.VISIBLE); //判断是否展示点赞按钮
                }

                // One button serves both roles: a teacher's tap posts a ShowLikeModel, and a
                // student's tap posts a LikeModel that carries the button view itself.
                mHolder.mLike.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (isTeacher()) {
                            ShowLikeModel model = new ShowLikeModel(position);
                            EventBus.getDefault().post(model);
                        } else {
                            LikeModel model = new LikeModel(position, mHolder.mLike);
                            EventBus.getDefault().post(model);
                        }
                    }
                });

                // The selected state shows whether this picture is already downloaded; the tap
                // only posts the position and the button.
                mHolder.mDownload.setSelected(explainPic.isDownloaded());
                mHolder.mDownload.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DownloadModel model = new DownloadModel(position, mHolder.mDownload);
                        EventBus.getDefault().post(model);
                    }
                });
                break;
        }
        // The view itself is the page object returned to ViewPager, which is why isViewFromObject
        // compares by identity.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    // Shows the loading drawable while waiting and on error. currentCount is the number of retries
    // left. Both listener methods return false, so Glide still sets the error drawable or the
    // loaded image itself. The click listener is set again on every retry and forwards taps to
    // mPictureClickListener.
    private void loadPicture(final String path, final PhotoView view, final int currentCount) {
        Glide.with(mContext)
                .load(path)
                .error(com.cyvivo.interaction.R.drawable.gallery_loading)
                .placeholder(com.cyvivo.interaction.R.drawable.gallery_loading)
                .fallback(com.cyvivo.interaction.R.drawable.gallery_loading)
                .fitCenter()
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e,
                                                Object model,
                                                Target<Drawable> target,
                                                boolean isFirstResource) {
                        // A failure with the count at 0 is final. Otherwise a retry is scheduled,
                        // unless doFinish has already cleared the handler and context.
                        if (currentCount > 0) {
                            if (mHandler != null && mContext != null) {
                                mHandler.postDelayed(new ReloadRunnable(path, view, currentCount), RETRY_TIMESPAN);
                            }
                        }
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        return false;
                    }
                })

                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPictureClickListener != null) {
                    mPictureClickListener.onClick();
                }
            }
        });
    }

    // Holds one pending retry. Its count is decremented before reloading, so a failure at count 1
    // leads to a last load at count 0, which is not retried.
    private class ReloadRunnable implements Runnable {
        private String url;
        private PhotoView photoView;
        private int count;

        public ReloadRunnable(String url, PhotoView photoView, int count) {
            this.count = count;
            this.url = url;
            this.photoView = photoView;
        }

        @Override
        public void run() {
            count--;
            JLogUtils.d(mContext.getString(R.string.gallery_retry_tip, url,count));
            loadPicture(url, photoView, count);

        }
    }

    // Stops EventBus delivery, drops every pending retry, and nulls the handler and context so
    // that a load failing later schedules nothing. instantiateItem needs mContext, so no pages can
    // be built after this.
    public void doFinish() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        mHandler.removeCallbacksAndMessages(null);
        mHandler = null;
        mPictureClickListener = null;
        mContext = null;
        tempPath = null;
        downPath = null;
    }

    private boolean isTeacher() {
        // User type 1 is treated as teacher. It is read from the global application object on each
        // call, so a change applies when pages are next built.
        return GlobalConfig.sApplication.getUserType() == 1;
    }

    void setShowLike(boolean isShowLike) {
        // Stored as 1 or 0 in the same field the like-limit event writes, so whichever comes last
        // wins; pages already built are not refreshed.
        limitStuLike = isShowLike ? 1 : 0;
    }

    /**
     * 设置是否隐藏页码
     * @param isShowIndex  true 为显示页码 false为隐藏页码
     */
    void setShowIndex(boolean isShowIndex) {
        this.isShowIndex = isShowIndex;
    }

    // EventBus calls this on the main thread for each posted FunctionLimitStuLike. Only students
    // take the new limit, and every page is rebuilt so the like button's visibility changes at
    // once.
    public void onEventMainThread(FunctionLimitStuLike limitStuLike) {
        if (!isTeacher()) {
            this.limitStuLike = limitStuLike.getLimitStuLike();
            notifyDataSetChanged();
        }
    }

    void setOnPictureClickListener(OnPictureClickListener pictureClickListener) {
        mPictureClickListener = pictureClickListener;
    }

    public interface OnPictureClickListener {
        public void onClick();
    }

    // Stores a group id for callers; the adapter itself never reads it.
    public void setTag(String groupId) {
        this.groupId = groupId;
    }

    public String getTag() {
        return groupId;
    }
}
